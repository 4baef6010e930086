/*
 * Records one calendar day for an attendance group, with its year, month, day, date text and a day
 * type. RestType lists the three day types and turns them into dropdown options and into an SQL
 * CASE expression that shows each stored name as colored text. Group loads its work days through
 * the group_ column that is written here. The static block creates the table, and the static
 * helpers use one lazily created instance.
 */
package ixmelor.esm.att.c.b;

import ixmelor.c.a.KeyLink;
import ixmelor.c.carry.SubCarry;
import ixmelor.c.carry.ValueField;
import ixmelor.ecp.ECPExecuter;
import ixmelor.ecp.a.ECC;
import ixmelor.ecp.carry.html.X;
import ixmelor.ecp.carry.html.form.Select;
import ixmelor.src.CI;

import java.util.List;

/**
 * 描述:【Ixmelor_Att_WorkDay】工作日<br>
 */
public class WorkDay extends ECC {

	/**
	 * Each type carries its label, a background color and a font color; its name is the value
	 * stored in restType.
	 */
	public static enum RestType {
		Work("工作日", "#ccf", "#000"), //
		Rest("休息日", "#fcc", "#070"), //
		Holiday("节假日", "#faa", "#f00"), //
		;

		public final String t, bgColor, fontColor;

		private RestType(String t, String bgColor, String fontColor) {
			this.t = t;
			this.bgColor = bgColor;
			this.fontColor = fontColor;
		}

		/**
		 * Maps a stored name back to the enum; an unknown name, or null, for which valueOf throws,
		 * falls back to Work. "Holiday" gives Holiday, "xyz" gives Work.
		 */
		public static RestType k2e(String name) {
			try {
				return RestType.valueOf(name);
			} catch (Exception e) {
				return Work;
			}
		}

		/**
		 * Both overloads build the select and then fill it with the same options, so the choices
		 * match whichever overload is used.
		 */
		public static Select select(ECPExecuter executer, Object key) {
			Select select = new Select(executer, String.valueOf(key));
			selectOption(select);
			return select;
		}

		public static Select select(String name, Object value) {
			Select select = new Select(name, String.valueOf(value), null);
			selectOption(select);
			return select;
		}

		private static void selectOption(Select select) {
			for (RestType type : RestType.values()) {
				// The option value is the enum name, which is what restType stores, and the label
				// is the display text.
				select.addOption(type + "", type.t);
			}
		}

		/**
		 * Builds a CASE over the given column that turns each stored name into its colored label
		 * and anything else into an empty string. For field "w.restType" it gives "(case
		 * w.restType when 'Work' then '…' when 'Rest' then '…' when 'Holiday' then '…' else ''
		 * end)".
		 */
		public static String caseSQL(String field) {
			StringBuilder sb = new StringBuilder("(case ").append(field);
			for (RestType type : RestType.values()) {
				sb.append(" when '").append(type).append("' then '").append(
						X.cs(type.t, type.fontColor, true)).append("'");
			}
			return sb.append(" else '' end)").toString();
		}
	}

	public enum Keys {
		year_("year_", "year_"), //
		month_("month_", "month_"), //
		day_("day_", "day_"), //
		calendar_("calendar_", "calendar_"), //
		restType("restType", "restType"), //
		/**
		 * The column is group_; Group's workDays collection finds rows through it.
		 */
		group("group", "group_"), //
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
		createTable(WorkDay.class, true);
	}

	public static void main(String[] args) {
		CI.refreshDBI(WorkDay.class);
		CI.refreshFields(WorkDay.class);
	}

	@Override
	public String tableName() {
		return "Ixmelor_Att_WorkDay";
	}

	@Override
	public void keyLinks(List<KeyLink> keyLinks) {
		// Year, month and day are stored as integers next to the calendar_ text.
		keyLinks.add(ValueField.c2d("year_", int.class).setTipText("年"));
		keyLinks.add(ValueField.c2d("month_", int.class).setTipText("月"));
		keyLinks.add(ValueField.c2d("day_", int.class).setTipText("日"));
		keyLinks.add(ValueField.c2d("calendar_").setTipText("日期文本"));
		keyLinks.add(ValueField.c2d("restType").setTipText("休息类型"));
		// Links the day to its group through column group_, matching Keys.group.
		keyLinks.add(SubCarry.c2d("group", Group.class, "group_")
				.setTipText("工作组(班次)"));
	}

	private static WorkDay dbi;

	public static synchronized void initDBI() {
		if (dbi != null)
			return;
		dbi = new WorkDay();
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
	/** 年 */
	private int year_;
	/** 月 */
	private int month_;
	/** 日 */
	private int day_;
	/** 日期文本 */
	private String calendar_;
	/** 休息类型 */
	private String restType;
	/** 工作组(班次) */
	private Group group;

	public String getId() {
		return id;
	}

	public WorkDay setId(String id) {
		this.id = id;
		return this;
	}

	public int getYear_() {
		return year_;
	}

	public WorkDay setYear_(int year_) {
		this.year_ = year_;
		return this;
	}

	public int getMonth_() {
		return month_;
	}

	public WorkDay setMonth_(int month_) {
		this.month_ = month_;
		return this;
	}

	public int getDay_() {
		return day_;
	}

	public WorkDay setDay_(int day_) {
		this.day_ = day_;
		return this;
	}

	public String getCalendar_() {
		return calendar_;
	}

	public WorkDay setCalendar_(String calendar_) {
		this.calendar_ = calendar_;
		return this;
	}

	public String getRestType() {
		return restType;
	}

	/**
	 * Stored as a name string; RestType.k2e turns it back into the enum.
	 */
	public WorkDay setRestType(String restType) {
		this.restType = restType;
		return this;
	}

	/**
	 * When unset it makes and keeps an empty Group, so the result is never null.
	 */
	public Group getGroup() {
		if (group == null)
			group = new Group();
		return group;
	}

	public WorkDay setGroup(Group group) {
		this.group = group;
		return this;
	}
}
