/*
 * Key link for a plain field mapped one-to-one to a column. Its value is whatever the carrier's
 * getter returns, and the Java key doubles as the column name unless one is given.
 */
package ixmelor.c.carry;

import ixmelor.c.CarryIO;
import ixmelor.c.a.KeyLink;
import ixmelor.c.i.Carry;

/**
 * 值字段: 一个Java字段对应一个数据库字段.
 */
public class ValueField extends KeyLink {

	protected ValueField(String key, String key_database, Class<?> type) {
		super(key, toGetter(key), toSetter(key), key_database, type);
	}

	/**
	 * String 字段, 数据库字段名与key相同.
	 */
	public static ValueField c2d(String key) {
		return new ValueField(key, key, type_string);
	}

	/**
	 * 指定类型的字段(int.class, double.class ...), 数据库字段名与key相同.
	 */
	public static ValueField c2d(String key, Class<?> type) {
		return new ValueField(key, key, type);
	}

	/**
	 * String 字段, 指定数据库字段名.
	 */
	public static ValueField c2d(String key, String key_database) {
		return new ValueField(key, key_database, type_string);
	}

	@Override
	public Object getValue(Carry c) {
		return CarryIO.getterRunner_ne(c, getKeyGetter_carry());
	}

}
