/*
 * Holds extra SQL strings for a dialect, reachable by position in a list or by name in a map,
 * while subclasses supply the dialect's expression builders.
 */
package ixmelor.db.a;

import ixmelor.db.i.Specially;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public abstract class Specially_Abstract implements Specially {

	protected List<String> speciallySQLs = new ArrayList<>();
	protected Map<String,String> speciallySQLMap = new HashMap<>();

	@Override
	public String speciallySQL(int index) {
		// An index outside the list throws IndexOutOfBoundsException; an unknown name gives null.
		return speciallySQLs.get(index);
	}
	public void setSpeciallySQLs(List<String> speciallySQLs) {
		// Stores the given list itself, so later additions go into the caller's list.
		this.speciallySQLs = speciallySQLs;
	}
	public void addSpeciallySQL(String speciallySQL) {
		this.speciallySQLs.add(speciallySQL);
	}
	@Override
	public String speciallySQL(String name) {
		return speciallySQLMap.get(name);
	}
	public void setSpeciallySQLMap(Map<String, String> speciallySQLMap) {
		this.speciallySQLMap = speciallySQLMap;
	}
	public void addSpeciallySQL(String name,String speciallySQL) {
		this.speciallySQLMap.put(name, speciallySQL);
	}

}
