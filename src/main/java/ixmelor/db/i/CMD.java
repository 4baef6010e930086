package ixmelor.db.i;

/**
 * 数据库命令: 执行SQL.
 */
public interface CMD {

	/** oracle | sqlserver | mysql */
	String DataBaseType();

	/** Oracle 的主版本号, 其他为 "0". */
	String DataBaseVersion();

	/** 执行 insert/update/delete/DDL. */
	boolean SQLRunner_edit(String tSQL);

	/** true: 无法自行取得查询的字段名, 须由 keys 给出. */
	boolean needSelectKeys();

	DataSet SQLRunner_select(String tSQL, String... keys);

	Specially specially();

	/** 字段名(关键字)转义. */
	String washKey(String key);

}
