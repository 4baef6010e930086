/*
 * Key link for a list field holding carriers of another type, joined in one of two ways. With
 * targetOwn, the element table holds a column pointing back to the owner; with fieldToKey, a
 * separate link table pairs owner keys with element keys. Each factory fills only the fields of
 * its own mode and leaves the others null. The key_database passed up is a slash-joined
 * description, not a real column.
 */
package ixmelor.c.carry;

import ixmelor.c.CarryIO;
import ixmelor.c.a.KeyLink;
import ixmelor.c.i.Carry;

/**
 * 集合(一对多/多对多): 字段为 java.util.List&lt;type&gt;, 不对应数据库字段.
 */
public class Collection extends KeyLink {

	/** true: 目标表的 ownerKeyInTarget 字段指向本表主键; false: 经由关联表 linkTable. */
	private boolean targetOwn;

	/**
	 * Set only by targetOwn; this is a Java key in the target carrier, resolved later to its
	 * column.
	 */
	private String ownerKeyInTarget;

	/**
	 * Set only by fieldToKey, together with the two column fields below.
	 */
	private String linkTable;

	private String linkOwnerColumn;

	private String linkTargetColumn;

	protected Collection(String key, Class<? extends Carry> type, String key_database) {
		super(key, toGetter(key), toSetter(key), key_database, type);
	}

	/**
	 * 一对多: target.ownerKeyInTarget = owner.pk.
	 * 
	 * @param ownerKeyInTarget
	 *            目标承载者中指向本承载者的<b>Java key</b>.
	 */
	public static Collection targetOwn(String key, Class<? extends Carry> type, String ownerKeyInTarget) {
		// E.g. ownerKeyInTarget "dept" gives key_database "dept/id".
		Collection c = new Collection(key, type, ownerKeyInTarget + "/id");
		c.targetOwn = true;
		c.ownerKeyInTarget = ownerKeyInTarget;
		return c;
	}

	/**
	 * 多对多: linkTable.linkOwnerColumn = owner.pk and linkTable.linkTargetColumn = target.pk.
	 */
	public static Collection fieldToKey(String key, Class<? extends Carry> type, String linkTable,
			String linkOwnerColumn, String linkTargetColumn) {
		// E.g. columns owner_id and role_id give key_database "owner_id/role_id"; targetOwn stays
		// false.
		Collection c = new Collection(key, type, linkOwnerColumn + "/" + linkTargetColumn);
		c.linkTable = linkTable;
		c.linkOwnerColumn = linkOwnerColumn;
		c.linkTargetColumn = linkTargetColumn;
		return c;
	}

	/** @return 元素的承载者类型. */
	@SuppressWarnings("unchecked")
	@Override
	public Class<? extends Carry> getType() {
		// Every construction path takes a Class of a Carry subtype, so this cast holds.
		return (Class<? extends Carry>) type;
	}

	public boolean isTargetOwn() {
		return targetOwn;
	}

	public String getOwnerKeyInTarget() {
		return ownerKeyInTarget;
	}

	public String getLinkTable() {
		return linkTable;
	}

	public String getLinkOwnerColumn() {
		return linkOwnerColumn;
	}

	public String getLinkTargetColumn() {
		return linkTargetColumn;
	}

	@Override
	public Object getValue(Carry c) {
		return CarryIO.getterRunner_ne(c, getKeyGetter_carry());
	}

}
