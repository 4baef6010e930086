/*
 * Column-oriented DataSet base: subclasses fill datas one value at a time through addValue, keyed
 * by the lower-cased column name, and record original names in rawKeys. Every read except keys and
 * rawKeys goes through a row view that is built from the columns on first use and also holds the
 * cursor, so cursor, lookup and conversion behave as in DataSet_AR. All values must be added
 * before the first read, because the view is never rebuilt.
 */
package ixmelor.db.a;

import ixmelor.db.i.DataSet;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * 按列存放的数据集: datas 以小写字段名为键, 值为该列各行的值. 读取时按行视图(DataSet_AR)进行, 行为与按行数据集相同.
 */
public abstract class DataSet_AC implements DataSet {

	/**
	 * LinkedHashMap keeps the columns in the order they were first added.
	 */
	protected Map<String, List<String>> datas = new LinkedHashMap<>();

	/** 原始大小写的字段名. */
	protected Set<String> rawKeys = new LinkedHashSet<>();

	/** 按行视图, 首次读取时建立, 游标在其中. */
	private DataSet_AR rows;

	protected void addValue(String key, String value) {
		// Lower-casing merges columns whose names differ only by case, e.g. ID and id append to
		// the same list.
		List<String> column = datas.get(key.toLowerCase());
		if (column == null)
			datas.put(key.toLowerCase(), column = new ArrayList<>());
		column.add(value);
	}

	private DataSet_AR rows() {
		if (rows == null) {
			// An anonymous subclass whose fields are filled directly below.
			DataSet_AR r = new DataSet_AR() {
			};
			// _keys is the live key set of datas, not a copy.
			r._keys = datas.keySet();
			int size = 0;
			for (List<String> column : datas.values())
				size = Math.max(size, column.size());
			for (int k = 0; k < size; k++) {
				Map<String, String> row = new LinkedHashMap<>();
				for (Map.Entry<String, List<String>> e : datas.entrySet())
					row.put(e.getKey(), k < e.getValue().size() ? e.getValue().get(k) : null);
				r.datas.add(row);
			}
			rows = r;
		}
		return rows;
	}

	@Override
	public boolean next() {
		return rows().next();
	}

	@Override
	public int size() {
		return rows().size();
	}

	@Override
	public String getNext() {
		return rows().getNext();
	}

	@Override
	public String getNext(String key) {
		return rows().getNext(key);
	}

	@Override
	public String get() {
		return rows().get();
	}

	@Override
	public int getInt() {
		return rows().getInt();
	}

	@Override
	public double getDouble() {
		return rows().getDouble();
	}

	@Override
	public String get(String key) {
		return rows().get(key);
	}

	@Override
	public String get(String key, String dv) {
		return rows().get(key, dv);
	}

	@Override
	public int getInt(String key) {
		return rows().getInt(key);
	}

	@Override
	public int getInt(String key, int dv) {
		return rows().getInt(key, dv);
	}

	@Override
	public double getDouble(String key) {
		return rows().getDouble(key);
	}

	@Override
	public double getDouble(String key, double dv) {
		return rows().getDouble(key, dv);
	}

	@Override
	public <T> T get(String key, Class<T> type) {
		return rows().get(key, type);
	}

	@Override
	public <T> T get(String key, T dv, Class<T> type) {
		return rows().get(key, dv, type);
	}

	@Override
	public <T> T get(T dv, Class<T> type, String... keys) {
		return rows().get(dv, type, keys);
	}

	@Override
	public Map<String, String> get(int index) {
		return rows().get(index);
	}

	@Override
	public List<String> getColumn(String key) {
		return rows().getColumn(key);
	}

	@Override
	public String get(Enum<?> key) {
		return rows().get(key);
	}

	@Override
	public String get(Enum<?> key, String dv) {
		return rows().get(key, dv);
	}

	@Override
	public int get(Enum<?> key, int dv) {
		return rows().get(key, dv);
	}

	@Override
	public double get(Enum<?> key, double dv) {
		return rows().get(key, dv);
	}

	@Override
	public <T> T get(Enum<?> key, T dv, Class<T> type) {
		return rows().get(key, dv, type);
	}

	@Override
	public <T> T get(Class<T> type, T dv, Enum<?>... keys) {
		return rows().get(type, dv, keys);
	}

	@Override
	public List<String> getColumn(Enum<?> key) {
		return rows().getColumn(key);
	}

	@Override
	public void resetIndex() {
		rows().resetIndex();
	}

	@Override
	public DataSet reset() {
		// The cursor rewinds in the row view, but this, not the view, is returned, so chained
		// calls stay on this data set.
		resetIndex();
		return this;
	}

	@Override
	public <T> List<T> toCarryList(Class<T> type, String... keys) {
		return rows().toCarryList(type, keys);
	}

	@Override
	public String concat(String key) {
		return rows().concat(key);
	}

	@Override
	public String concat(Enum<?> key) {
		return rows().concat(key);
	}

	@Override
	public String concat(Enum<?> key, String spilt) {
		return rows().concat(key, spilt);
	}

	@Override
	public String concat(String key, String spilt) {
		return rows().concat(key, spilt);
	}

	@Override
	public Set<String> keys() {
		// Answered from datas directly, so the row view is not built.
		return datas.keySet();
	}

	@Override
	public Set<String> rawKeys() {
		return rawKeys;
	}

	@Override
	public boolean keyExist(Object o) {
		return rows().keyExist(o);
	}

	@Override
	public String toString() {
		return rows().toString();
	}

}
