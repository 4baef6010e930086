package ixmelor.c.a;

import ixmelor.c.carry.Collection;
import ixmelor.c.carry.RelationKey;
import ixmelor.c.i.Carry;

/**
 * 字段链接信息
 * 
 */
public abstract class KeyLink {

	public String getKey() {
		return key;
	}

	/**
	 * These are the primitive types. The SQL type mappings also accept the Integer and Double
	 * wrappers.
	 */
	public final static Class<?> type_int = Integer.TYPE;

	public final static Class<?> type_double = Double.TYPE;

	public final static Class<?> type_string = String.class;

	/**
	 * Java Field Name.
	 */
	protected String key;

	/**
	 * Java Field getter.
	 */
	protected String keyGetter_carry;

	/**
	 * Java Field setter.
	 */
	protected String keySetter_carry;

	/**
	 * Database Field Column.
	 */
	protected String key_database;
	/**
	 * Java Field Type.
	 */
	protected Class<?> type;
	/**
	 * 字段精确度, 小数点位置<br/>
	 * default=2.<br/>
	 * 4, 12.4567
	 */
	protected int places = 2;
	/**
	 * Java Field Text.
	 */
	protected String tipText;

	public String getKeyGetter_carry() {
		return keyGetter_carry;
	}

	public KeyLink setKeyGetter_carry(String keyGetter_carry) {
		this.keyGetter_carry = keyGetter_carry;
		return this;
	}

	public String getKeySetter_carry() {
		return keySetter_carry;
	}

	public KeyLink setKeySetter_carry(String keySetter_carry) {
		this.keySetter_carry = keySetter_carry;
		return this;
	}

	public String getKey_database() {
		return key_database;
	}

	public KeyLink setKey_database(String key_database) {
		this.key_database = key_database;
		return this;
	}

	public Class<?> getType() {
		return type;
	}

	public KeyLink setType(Class<?> type) {
		this.type = type;
		return this;
	}

	/**
	 * @return 字段精确度, 小数点位置.
	 */
	public int getPlaces() {
		return places;
	}

	/**
	 * @param places
	 *            字段精确度, 小数点位置, 4, 12.4567
	 */
	public KeyLink setPlaces(int places) {
		this.places = places;
		return this;
	}

	public String getTipText() {
		return tipText;
	}

	public KeyLink setTipText(String tipText) {
		this.tipText = tipText;
		return this;
	}

	/**
	 * 
	 * @param key
	 *            Java Field Name.
	 * @param keyGetter_carry
	 *            Java Field Getter in Carry.
	 * @param keySetter_carry
	 *            Java Field Setter in Carry.
	 * @param key_database
	 *            Database Field Column.
	 * @param type
	 *            Java Field Type.
	 */
	protected KeyLink(String key, String keyGetter_carry, String keySetter_carry, String key_database, Class<?> type) {
		this.key = key;
		this.keyGetter_carry = keyGetter_carry;
		this.keySetter_carry = keySetter_carry;
		this.key_database = key_database;
		this.type = type;
		// A null type throws NullPointerException. This default applies only here; a later
		// setType() leaves places unchanged.
		if (type.equals(KeyLink.type_string) || Carry.class.isAssignableFrom(type))
			places = 255;
	}

	/**
	 * 转换key到getter.
	 * 
	 * @param key
	 * @return getter
	 */
	public static String toGetter(String key) {
		// "name" gives "getName". Only the first character is upper-cased, and an empty key throws
		// StringIndexOutOfBoundsException.
		StringBuilder getter = new StringBuilder("get");
		getter.append(key.substring(0, 1).toUpperCase());
		getter.append(key.substring(1));
		return getter.toString();
	}

	/**
	 * 转换key到setter.
	 * 
	 * @param key
	 * @return setter
	 */
	public static String toSetter(String key) {
		StringBuilder setter = new StringBuilder("set");
		setter.append(key.substring(0, 1).toUpperCase());
		setter.append(key.substring(1));
		return setter.toString();
	}

	/**
	 * 转换getter到key.
	 * 
	 * @param getter
	 * @return key
	 */
	public static String toKeyByGetter(String getter) {
		// Assumes a three-letter prefix: "getName" gives "name". Input shorter than 4 characters
		// throws.
		return new StringBuilder(getter.substring(3, 4).toLowerCase()).append(getter.substring(4)).toString();
	}

	/**
	 * 转换setter到key.
	 * 
	 * @param setter
	 * @return key
	 */
	public static String toKeyBySetter(String setter) {
		return new StringBuilder(setter.substring(3, 4).toLowerCase()).append(setter.substring(4)).toString();
	}

	/**
	 * key_database 取值
	 * 
	 * @param c
	 * @return 取值
	 */
	public abstract Object getValue(Carry c);

	/**
	 * if could not place in go sql.<br/>
	 * <i>Collection Class</i> and so on.
	 * 
	 * @return
	 */
	public boolean noValue() {
		// True only for Collection subclasses, meaning the value cannot go into SQL directly.
		if (!Collection.class.isAssignableFrom(getClass()))
			return false;
		return true;
	}

	/**
	 * if cant sql.<br/>
	 * <i>Collection Class</i> and so on.
	 * 
	 * @return
	 */
	public boolean outKey() {
		// True for RelationKey and Collection subclasses; such links get no column in create-table
		// SQL.
		if (RelationKey.class.isAssignableFrom(getClass()) || Collection.class.isAssignableFrom(getClass()))
			return true;
		return false;
	}

}
