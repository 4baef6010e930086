/*
 * Describes an attendance group: a name, a priority, and the people, departments and sub-companies
 * it covers, each kept as a comma-separated id list. For each list, a RelationKey fills a display
 * field with names looked up from the matching HR, department or sub-company table. Work days come
 * back as WorkDay rows whose group column points at this group, and time ranges come through the
 * R4G2R link table. The static block creates the table and stores the browser URL from
 * GroupBrowser; table(), pk() and rSQL() use one lazily created instance.
 */
package ixmelor.esm.att.c.b;

import ixmelor.c.a.KeyLink;
import ixmelor.c.carry.Collection;
import ixmelor.c.carry.RelationKey;
import ixmelor.c.carry.ValueField;
import ixmelor.ecp.a.ECC;
import ixmelor.ecp.carry.ec.hrm.HDept;
import ixmelor.ecp.carry.ec.hrm.HR;
import ixmelor.ecp.carry.ec.hrm.HSubCpy;
import ixmelor.ecp.carry.em.Browser;
import ixmelor.esm.att.p.b.GroupBrowser;
import ixmelor.src.CI;

import java.util.List;

/**
 * 描述:【Ixmelor_Att_Group】考勤组<br>
 */
public class Group extends ECC {

	/**
	 * Filled once in the static block; it stays null until this class has been loaded.
	 */
	public static String BrowserURL;

	/**
	 * For the name fields the column side differs from the field side: toPsnName maps to lastName,
	 * toDeptName to departmentName and toCpyName to subCompanyName, while workDays and ranges map
	 * to path-like keys.
	 */
	public enum Keys {
		name("name", "name"), //
		remark("remark", "remark"), //
		toPsn("toPsn", "toPsn"), //
		toPsnName("toPsnName", "lastName"), //
		toDept("toDept", "toDept"), //
		toDeptName("toDeptName", "departmentName"), //
		toCpy("toCpy", "toCpy"), //
		toCpyName("toCpyName", "subCompanyName"), //
		relationLevel("relationLevel", "relationLevel"), //
		workDays("workDays", "group/id"), //
		ranges("ranges", "group/range"), //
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
		createTable(Group.class, true);
		BrowserURL = GroupBrowser.EU(GroupBrowser.class);
	}

	public static void main(String[] args) {
		CI.refreshDBI(Group.class);
		CI.refreshFields(Group.class);
	}

	/**
	 * Points the given browser at this table, using the primary key as the stored value and the
	 * name column as the shown text.
	 */
	public static Browser relation(Browser b) {
		return b.relation(Group.table(), Group.pk(), Group.Keys.name);
	}

	@Override
	public String tableName() {
		return "Ixmelor_Att_Group";
	}

	@Override
	public void keyLinks(List<KeyLink> keyLinks) {
		keyLinks.add(ValueField.c2d("name").setTipText("名称"));
		keyLinks.add(ValueField.c2d("remark").setTipText("描述"));

		// Holds the ids of the linked people; 4000 places leaves room for long comma-separated
		// lists.
		keyLinks.add(ValueField.c2d("toPsn").setPlaces(4000).setTipText("关联人员"));
		// Derives toPsnName from toPsn: each comma-separated id is matched against the HR primary
		// key and its lastName is taken, so toPsn "3,7" gives the names of people 3 and 7.
		keyLinks.add(RelationKey
				.c2d("toPsnName", "toPsn", HR.table(), HR.Keys.lastName, HR.pk()).relationMultiByComma()
				.setTipText("关联人员名称"));
		// Department ids, handled like toPsn but resolved against the department table.
		keyLinks.add(ValueField.c2d("toDept").setPlaces(4000).setTipText("关联部门"));
		keyLinks.add(RelationKey
				.c2d("toDeptName", "toDept", HDept.table(), HDept.Keys.departmentName,
						HDept.pk()).relationMultiByComma().setTipText("关联部门名称"));
		// Sub-company ids, resolved against the sub-company table for toCpyName.
		keyLinks.add(ValueField.c2d("toCpy").setPlaces(4000).setTipText("关联分部"));
		keyLinks.add(RelationKey
				.c2d("toCpyName", "toCpy", HSubCpy.table(), HSubCpy.Keys.subCompanyName,
						HSubCpy.pk()).relationMultiByComma().setTipText("关联分部名称"));
		// Stored as a double rather than text, so priorities compare as numbers.
		keyLinks.add(ValueField.c2d("relationLevel", double.class).setTipText("关联优先级"));

		// Loads the WorkDay rows whose group field refers to this group.
		keyLinks.add(Collection.targetOwn("workDays", WorkDay.class, WorkDay.Keys.group.key()));
		// Reads ranges through the link table: rows are matched on its group_ column
		// (Keys.group.toString()), and their range field gives the Range rows.
		keyLinks.add(Collection.fieldToKey("ranges", Range.class, R4G2R.table(), R4G2R.Keys.group
				.toString(), R4G2R.Keys.range.key()));
	}

	/**
	 * Shared instance for the static helpers, created on first use.
	 */
	private static Group dbi;

	public static synchronized void initDBI() {
		if (dbi != null)
			return;
		dbi = new Group();
	}

	public static String table() {
		initDBI();
		return dbi.tableName();
	}

	public static String pk() {
		initDBI();
		return dbi.pk4db();
	}

	/**
	 * Builds the relation SQL from the field-side key k.key().
	 */
	public static String rSQL(Keys k, String t) {
		initDBI();
		return dbi.relationSQL(k.key(), t);
	}

	// ---------------------------------------------------------

	/** 标识 */
	private String id;
	/** 名称 */
	private String name;
	/** 描述 */
	private String remark;
	/** 关联人员 */
	private String toPsn;
	/** 关联人员名称 */
	private String toPsnName;
	/** 关联部门 */
	private String toDept;
	/** 关联部门名称 */
	private String toDeptName;
	/** 关联分部 */
	private String toCpy;
	/** 关联分部名称 */
	private String toCpyName;
	/** 关联优先级 */
	private double relationLevel;
	/** 工作日 */
	private List<WorkDay> workDays;
	/** 时间段 */
	private List<Range> ranges;

	public String getId() {
		return id;
	}

	public Group setId(String id) {
		this.id = id;
		return this;
	}

	public String getName() {
		return name;
	}

	public Group setName(String name) {
		this.name = name;
		return this;
	}

	public String getRemark() {
		return remark;
	}

	public Group setRemark(String remark) {
		this.remark = remark;
		return this;
	}

	public String getToPsn() {
		return toPsn;
	}

	public Group setToPsn(String toPsn) {
		this.toPsn = toPsn;
		return this;
	}

	public String getToPsnName() {
		return toPsnName;
	}

	public Group setToPsnName(String toPsnName) {
		this.toPsnName = toPsnName;
		return this;
	}

	public String getToDept() {
		return toDept;
	}

	public Group setToDept(String toDept) {
		this.toDept = toDept;
		return this;
	}

	public String getToDeptName() {
		return toDeptName;
	}

	public Group setToDeptName(String toDeptName) {
		this.toDeptName = toDeptName;
		return this;
	}

	public String getToCpy() {
		return toCpy;
	}

	public Group setToCpy(String toCpy) {
		this.toCpy = toCpy;
		return this;
	}

	public String getToCpyName() {
		return toCpyName;
	}

	public Group setToCpyName(String toCpyName) {
		this.toCpyName = toCpyName;
		return this;
	}

	public double getRelationLevel() {
		return relationLevel;
	}

	public Group setRelationLevel(double relationLevel) {
		this.relationLevel = relationLevel;
		return this;
	}

	public List<WorkDay> getWorkDays() {
		return workDays;
	}

	public Group setWorkDays(List<WorkDay> workDays) {
		this.workDays = workDays;
		return this;
	}

	public List<Range> getRanges() {
		return ranges;
	}

	public Group setRanges(List<Range> ranges) {
		this.ranges = ranges;
		return this;
	}
}
