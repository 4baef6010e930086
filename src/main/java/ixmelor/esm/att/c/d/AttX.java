/*
 * Holds one person's attendance summary for a single day and stores it in Ixmelor_Att_X. A record
 * has year, month and day integers, a calendar string, company, department and person references,
 * three nested objects (WorkDay, Range, Group), two begin/end string pairs (ex and check), a data
 * source string and six double counters. keyLinks declares the numeric fields with int.class or
 * double.class and the nested objects through SubCarry with their classes. Static helpers go
 * through one lazily created shared instance, and setters return this so calls can be chained.
 */
package ixmelor.esm.att.c.d;

import ixmelor.c.a.KeyLink;
import ixmelor.c.carry.SubCarry;
import ixmelor.c.carry.ValueField;
import ixmelor.ecp.a.ECC;
import ixmelor.esm.att.c.b.Group;
import ixmelor.esm.att.c.b.Range;
import ixmelor.esm.att.c.b.WorkDay;
import ixmelor.src.CI;

import java.util.List;

/**
 * 考勤记录
 **
 */
@SuppressWarnings("rawtypes")
public class AttX extends ECC {

	/**
	 * Built on first use by initDBI and never replaced afterwards, so table, pk and rSQL always
	 * read from the same object.
	 */
	private static AttX dbi;

	private String id;
	/**
	 * Stored as ints and declared with int.class in keyLinks. A record whose date fields are not
	 * set holds 0 in each, not null.
	 */
	private int year_;
	private int month_;
	private int day_;
	private String calendar_;
	private String cpy;
	private String dept;
	private String psn;
	/**
	 * Stays null until getWorkDay_, getRange_ or getGroup_ first reads it; each of those getters
	 * then stores a new empty object.
	 */
	private WorkDay workDay_;
	private Range range_;
	private Group group_;
	private String exBegin;
	private String exEnd;
	private String checkBegin;
	private String checkEnd;
	private String db_;
	/**
	 * The counters are doubles, declared with double.class, so fractional amounts such as 0.5 can
	 * be held. Counters that are not set read as 0.0.
	 */
	private double numWork;
	private double numWorked;
	private double numNoCheck;
	private double numLate;
	private double numLeaveEarly;
	private double numAbsence;

	/**
	 * Key and column strings are identical for every constant here, so key() and toString() name
	 * the same column. The constants follow the order of keyLinks.
	 */
	public static enum Keys {

		// 年
		year_("year_", "year_"),

		// 月
		month_("month_", "month_"),

		// 日
		day_("day_", "day_"),

		// 日期
		calendar_("calendar_", "calendar_"),

		// 分部
		cpy("cpy", "cpy"),

		// 部门
		dept("dept", "dept"),

		// 人员
		psn("psn", "psn"),

		// 工作日
		workDay_("workDay_", "workDay_"),

		// 时段
		range_("range_", "range_"),

		// 班次
		group_("group_", "group_"),

		// 记录开始时间
		exBegin("exBegin", "exBegin"),

		// 记录结束时间
		exEnd("exEnd", "exEnd"),

		// 实际开始时间
		checkBegin("checkBegin", "checkBegin"),

		// 实际结束时间
		checkEnd("checkEnd", "checkEnd"),

		// 数据源
		db_("db_", "db_"),

		// 应出勤
		numWork("numWork", "numWork"),

		// 已出勤
		numWorked("numWorked", "numWorked"),

		// 缺卡
		numNoCheck("numNoCheck", "numNoCheck"),

		// 迟到
		numLate("numLate", "numLate"),

		// 早退
		numLeaveEarly("numLeaveEarly", "numLeaveEarly"),

		// 旷工
		numAbsence("numAbsence", "numAbsence");

		private String _dbKey;
		private String _key;

		Keys(String key, String dbKey) {
			this._key = key;
			this._dbKey = dbKey;
		}

		public String toString() {
			return this._dbKey;
		}

		public String key() {
			return this._key;
		}
	}

	/**
	 * 主方法
	 * 
	 * @param args - 参数值
	 */
	public static void main(String[] args) {
		// 重新生成dbi
		CI.refreshDBI(AttX.class);
		// 刷新keyLinks
		CI.refreshFields(AttX.class);
	}

	/**
	 * 表名
	 */
	public String tableName() {
		return "Ixmelor_Att_X";
	}

	/**
	 * 键值字段
	 * 
	 * @param keyLinks
	 */
	public void keyLinks(List<KeyLink> keyLinks) {
		// 年
		keyLinks.add(ValueField.c2d("year_", int.class).setTipText("年"));

		// 月
		keyLinks.add(ValueField.c2d("month_", int.class).setTipText("月"));

		// 日
		keyLinks.add(ValueField.c2d("day_", int.class).setTipText("日"));

		// 日期
		keyLinks.add(ValueField.c2d("calendar_").setTipText("日期"));

		// 分部
		keyLinks.add(ValueField.c2d("cpy").setTipText("分部"));

		// 部门
		keyLinks.add(ValueField.c2d("dept").setTipText("部门"));

		// 人员
		keyLinks.add(ValueField.c2d("psn").setTipText("人员"));

		// 工作日
		keyLinks.add(SubCarry.c2d("workDay_", WorkDay.class).setTipText("工作日"));

		// 时段
		keyLinks.add(SubCarry.c2d("range_", Range.class).setTipText("时段"));

		// 班次
		keyLinks.add(SubCarry.c2d("group_", Group.class).setTipText("班次"));

		// 记录开始时间
		keyLinks.add(ValueField.c2d("exBegin").setTipText("记录开始时间"));

		// 记录结束时间
		keyLinks.add(ValueField.c2d("exEnd").setTipText("记录结束时间"));

		// 实际开始时间
		keyLinks.add(ValueField.c2d("checkBegin").setTipText("实际开始时间"));

		// 实际结束时间
		keyLinks.add(ValueField.c2d("checkEnd").setTipText("实际结束时间"));

		// 数据源
		keyLinks.add(ValueField.c2d("db_").setTipText("数据源"));

		// 应出勤
		keyLinks.add(ValueField.c2d("numWork", double.class).setTipText("应出勤"));

		// 已出勤
		keyLinks.add(ValueField.c2d("numWorked", double.class).setTipText("已出勤"));

		// 缺卡
		keyLinks.add(ValueField.c2d("numNoCheck", double.class).setTipText("缺卡"));

		// 迟到
		keyLinks.add(ValueField.c2d("numLate", double.class).setTipText("迟到"));

		// 早退
		keyLinks.add(ValueField.c2d("numLeaveEarly", double.class).setTipText("早退"));

		// 旷工
		keyLinks.add(ValueField.c2d("numAbsence", double.class).setTipText("旷工"));
	}

	/**
	 * 初始化共享实例
	 */
	public static synchronized void initDBI() {
		// Synchronized check-then-create, so concurrent first calls still end with a single shared
		// instance.
		if (dbi != null)
			return;
		dbi = new AttX();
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
	 * Uses key() as the field name; t is passed to relationSQL unchanged.
	 */
	public static String rSQL(Keys k, String t) {
		initDBI();
		return dbi.relationSQL(k.key(), t);
	}

	public String getId() {
		return id;
	}

	public AttX setId(String id) {
		this.id = id;
		return this;
	}

	public int getYear_() {
		return year_;
	}

	public AttX setYear_(int year_) {
		this.year_ = year_;
		return this;
	}

	public int getMonth_() {
		return month_;
	}

	public AttX setMonth_(int month_) {
		this.month_ = month_;
		return this;
	}

	public int getDay_() {
		return day_;
	}

	public AttX setDay_(int day_) {
		this.day_ = day_;
		return this;
	}

	public String getCalendar_() {
		return calendar_;
	}

	public AttX setCalendar_(String calendar_) {
		this.calendar_ = calendar_;
		return this;
	}

	public String getCpy() {
		return cpy;
	}

	public AttX setCpy(String cpy) {
		this.cpy = cpy;
		return this;
	}

	public String getDept() {
		return dept;
	}

	public AttX setDept(String dept) {
		this.dept = dept;
		return this;
	}

	public String getPsn() {
		return psn;
	}

	public AttX setPsn(String psn) {
		this.psn = psn;
		return this;
	}

	public WorkDay getWorkDay_() {
		// Creates and keeps an empty WorkDay when none is set, so this getter never returns null.
		// A caller that edits the returned object changes this record's own WorkDay.
		if (workDay_ == null)
			workDay_ = new WorkDay();
		return workDay_;
	}

	@SuppressWarnings("unchecked")
	public AttX setWorkDay_(WorkDay workDay_) {
		// Accepts null. The next getWorkDay_ call then replaces it with a fresh empty WorkDay, so
		// setting null resets the value rather than leaving it empty.
		this.workDay_ = workDay_;
		return this;
	}

	public Range getRange_() {
		// Same lazy fill as getWorkDay_: a missing Range becomes a new empty one held by this
		// record.
		if (range_ == null)
			range_ = new Range();
		return range_;
	}

	@SuppressWarnings("unchecked")
	public AttX setRange_(Range range_) {
		this.range_ = range_;
		return this;
	}

	public Group getGroup_() {
		// Same lazy fill for Group, so callers can read nested values without a null check.
		if (group_ == null)
			group_ = new Group();
		return group_;
	}

	@SuppressWarnings("unchecked")
	public AttX setGroup_(Group group_) {
		this.group_ = group_;
		return this;
	}

	public String getExBegin() {
		return exBegin;
	}

	public AttX setExBegin(String exBegin) {
		this.exBegin = exBegin;
		return this;
	}

	public String getExEnd() {
		return exEnd;
	}

	public AttX setExEnd(String exEnd) {
		this.exEnd = exEnd;
		return this;
	}

	public String getCheckBegin() {
		return checkBegin;
	}

	public AttX setCheckBegin(String checkBegin) {
		this.checkBegin = checkBegin;
		return this;
	}

	public String getCheckEnd() {
		return checkEnd;
	}

	public AttX setCheckEnd(String checkEnd) {
		this.checkEnd = checkEnd;
		return this;
	}

	public String getDb_() {
		return db_;
	}

	public AttX setDb_(String db_) {
		this.db_ = db_;
		return this;
	}

	public double getNumWork() {
		return numWork;
	}

	public AttX setNumWork(double numWork) {
		this.numWork = numWork;
		return this;
	}

	public double getNumWorked() {
		return numWorked;
	}

	public AttX setNumWorked(double numWorked) {
		this.numWorked = numWorked;
		return this;
	}

	public double getNumNoCheck() {
		return numNoCheck;
	}

	public AttX setNumNoCheck(double numNoCheck) {
		this.numNoCheck = numNoCheck;
		return this;
	}

	public double getNumLate() {
		return numLate;
	}

	public AttX setNumLate(double numLate) {
		this.numLate = numLate;
		return this;
	}

	public double getNumLeaveEarly() {
		return numLeaveEarly;
	}

	public AttX setNumLeaveEarly(double numLeaveEarly) {
		this.numLeaveEarly = numLeaveEarly;
		return this;
	}

	public double getNumAbsence() {
		return numAbsence;
	}

	public AttX setNumAbsence(double numAbsence) {
		this.numAbsence = numAbsence;
		return this;
	}

}
