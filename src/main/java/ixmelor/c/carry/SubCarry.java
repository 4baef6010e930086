/*
 * Key link for a field holding another carrier, stored in this table as that carrier's primary key
 * value. getValue reads the nested carrier and then its primary key, so writes see only the key,
 * while SQL.orm_Carry later fills the field with the full carrier.
 */
package ixmelor.c.carry;

import ixmelor.c.CarryIO;
import ixmelor.c.a.KeyLink;
import ixmelor.c.i.Carry;

/**
 * 子承载者(多对一): 数据库字段保存目标承载者的主键.
 */
public class SubCarry extends KeyLink {

	protected SubCarry(String key, Class<? extends Carry> type, String key_database) {
		super(key, toGetter(key), toSetter(key), key_database, type);
	}

	/**
	 * 数据库字段名与key相同.
	 */
	public static SubCarry c2d(String key, Class<? extends Carry> type) {
		return new SubCarry(key, type, key);
	}

	public static SubCarry c2d(String key, Class<? extends Carry> type, String key_database) {
		return new SubCarry(key, type, key_database);
	}

	@SuppressWarnings("unchecked")
	@Override
	public Class<? extends Carry> getType() {
		return (Class<? extends Carry>) type;
	}

	/**
	 * @return 子承载者的主键值, 子承载者为空时为null.
	 */
	@Override
	public Object getValue(Carry c) {
		Object sub = CarryIO.getterRunner_ne(c, getKeyGetter_carry());
		if (sub == null)
			return null;
		return CarryIO.getterRunner_ne(sub, ((Carry) sub).primaryKey().getKeyGetter_carry());
	}

}
