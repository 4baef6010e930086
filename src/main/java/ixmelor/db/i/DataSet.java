package ixmelor.db.i;

import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * 数据集: 查询结果, 带一个行游标; 键(字段名)不区分大小写.
 */
public interface DataSet {

	/** 游标下移; 越过末行时返回false并复位, 可再次遍历. */
	boolean next();

	int size();

	String getNext();

	String getNext(String key);

	/** 当前行第一个值; 未next()时为第0行. */
	String get();

	int getInt();

	double getDouble();

	String get(String key);

	String get(String key, String dv);

	int getInt(String key);

	int getInt(String key, int dv);

	double getDouble(String key);

	double getDouble(String key, double dv);

	<T> T get(String key, Class<T> type);

	<T> T get(String key, T dv, Class<T> type);

	<T> T get(T dv, Class<T> type, String... keys);

	Map<String, String> get(int index);

	List<String> getColumn(String key);

	String get(Enum<?> key);

	String get(Enum<?> key, String dv);

	int get(Enum<?> key, int dv);

	double get(Enum<?> key, double dv);

	<T> T get(Enum<?> key, T dv, Class<T> type);

	<T> T get(Class<T> type, T dv, Enum<?>... keys);

	List<String> getColumn(Enum<?> key);

	void resetIndex();

	DataSet reset();

	/** 每行转换为一个承载者. */
	<T> List<T> toCarryList(Class<T> type, String... keys);

	String concat(String key);

	String concat(Enum<?> key);

	String concat(Enum<?> key, String spilt);

	String concat(String key, String spilt);

	/** 小写的字段名. */
	Set<String> keys();

	Set<String> rawKeys();

	boolean keyExist(Object o);

}
