/*
 * Links groups to time ranges: each row holds one Group and one Range, so a group can have many
 * ranges and a range can belong to many groups. Group reads its ranges through this table. The
 * static block creates the table, and the static helpers use one lazily created instance.
 */
package ixmelor.esm.att.c.b;

import ixmelor.c.a.KeyLink;
import ixmelor.c.carry.SubCarry;
import ixmelor.ecp.a.ECC;
import ixmelor.src.CI;

import java.util.List;

/**
 * 描述:【Ixmelor_Att_R_G2R】考勤时段关系<br>
 */
public class R4G2R extends ECC {

	public enum Keys {
		/**
		 * Stored as group_ because GROUP is an SQL keyword; Group matches on this column through
		 * Keys.group.toString().
		 */
		group("group", "group_"), //
		range("range", "range"), //
		;

		private String _key, _dbKey;

		private Keys(String key, String dbKey) {
			_key = key;
			_dbKey = dbKey;
		}

		public String toString() {
			return _dbKey;
		}

		public String key() {
			return _key;
		}
	}

	static {
		createTable(R4G2R.class, true);
	}

	public static void main(String[] args) {
		CI.refreshDBI(R4G2R.class);
		CI.refreshFields(R4G2R.class);
	}

	@Override
	public String tableName() {
		return "Ixmelor_Att_R_G2R";
	}

	@Override
	public void keyLinks(List<KeyLink> keyLinks) {
		// The explicit column name group_ must match Keys.group.
		keyLinks.add(SubCarry.c2d("group", Group.class, "group_"));
		keyLinks.add(SubCarry.c2d("range", Range.class));
	}

	private static R4G2R dbi;

	public static synchronized void initDBI() {
		if (dbi != null)
			return;
		dbi = new R4G2R();
	}

	public static String table() {
		initDBI();
		return dbi.tableName();
	}

	public static String pk() {
		initDBI();
		return dbi.pk4db();
	}

	public static String rSQL(Keys k, String t) {
		initDBI();
		return dbi.relationSQL(k.key(), t);
	}

	// ---------------------------------------------------------

	/** 标识 */
	private String id;
	/** 工作组 */
	private Group group;
	/** 工作时段 */
	private Range range;

	public String getId() {
		return id;
	}

	public R4G2R setId(String id) {
		this.id = id;
		return this;
	}

	/**
	 * Never returns null: when unset it makes and keeps an empty Group, so callers can read or
	 * fill it directly.
	 */
	public Group getGroup() {
		if (group == null)
			group = new Group();
		return group;
	}

	public R4G2R setGroup(Group group) {
		this.group = group;
		return this;
	}

	/**
	 * Works like getGroup: an empty Range is made and kept when none is set.
	 */
	public Range getRange() {
		if (range == null)
			range = new Range();
		return range;
	}

	public R4G2R setRange(Range range) {
		this.range = range;
		return this;
	}
}
