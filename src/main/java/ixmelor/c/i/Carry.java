package ixmelor.c.i;

import ixmelor.c.a.KeyLink;
import ixmelor.c.carry.ValueField;

/**
 * 承载者(Carry): 描述一张表的实体.
 */
public interface Carry {

	/**
	 * @return 字段链接(不含主键).
	 */
	public KeyLink[] keyLinks();

	/**
	 * @return 主键.
	 */
	public ValueField primaryKey();

	/**
	 * @return 数据库表名.
	 */
	public String tableName();

}
