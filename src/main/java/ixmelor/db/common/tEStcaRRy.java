/*
 * Maps rows of hrmResource to a carry object with id as primary key and departmentID and lastName
 * as value fields, declared through the tableName, primaryKey and keyLinks overrides of
 * AbstractCarry. Setters return this so calls can chain, and main prints what AbstractCarry.dbi
 * derives from the class.
 */
package ixmelor.db.common;

import ixmelor.c.a.AbstractCarry;
import ixmelor.c.a.KeyLink;
import ixmelor.c.carry.ValueField;

import java.util.List;

public class tEStcaRRy extends AbstractCarry {
	private String id;
	private String departmentID;
	private String lastName;
	
	public static void main(String[] args) {
		System.out.println(AbstractCarry.dbi(tEStcaRRy.class));
	}
	
	public String getId() {
		return id;
	}

	public tEStcaRRy setId(String id) {
		this.id = id;
		return this;
	}

	public String getDepartmentID() {
		return departmentID;
	}

	public tEStcaRRy setDepartmentID(String departmentID) {
		this.departmentID = departmentID;
		return this;
	}

	public String getLastName() {
		return lastName;
	}

	public tEStcaRRy setLastName(String lastName) {
		this.lastName = lastName;
		return this;
	}

	@Override
	public void keyLinks(List<KeyLink> keyLinks) {
		// The names given match the private field names exactly.
		keyLinks.add(ValueField.c2d("departmentID"));
		keyLinks.add(ValueField.c2d("lastName"));
	}

	@Override
	public ValueField primaryKey() {
		return ValueField.c2d("id");
	}
	
	
	
	@Override
	public String tableName() {
		return "hrmResource";
	}
	
}
