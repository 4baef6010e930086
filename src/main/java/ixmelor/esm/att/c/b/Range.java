/*
 * Defines a named time range with a start and end time and a rest break inside it, stored in the
 * Ixmelor_Att_Range table. Groups link to ranges through R4G2R. The browser key comes from the ACI
 * setting, and relation() connects a browser to this table by name. The static block creates the
 * table; table(), pk() and rSQL() use one lazily created instance.
 */
package ixmelor.esm.att.c.b;

import ixmelor.c.a.KeyLink;
import ixmelor.c.carry.ValueField;
import ixmelor.ecp.a.ECC;
import ixmelor.ecp.carry.em.Browser;
import ixmelor.src.CI;

import java.util.List;

/**
 * 描述:【Ixmelor_Att_Range】时段范围<br>
 */
public class Range extends ECC {

	/**
	 * Field and column names are the same for every key here.
	 */
	public enum Keys {
		name("name", "name"), //
		remark("remark", "remark"), //
		rangeBegin("rangeBegin", "rangeBegin"), //
		rangeEnd("rangeEnd", "rangeEnd"), //
		restBegin("restBegin", "restBegin"), //
		restEnd("restEnd", "restEnd"), //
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
		createTable(Range.class, true);
	}

	public static void main(String[] args) {
		CI.refreshDBI(Range.class);
		CI.refreshFields(Range.class);
	}

	/**
	 * Reads the AttRangeBrowserKey setting from ACI on each call; the ACI static block seeds it
	 * with "Att_Range" when no row exists.
	 */
	public static String BrowserKey() {
		return ACI.v(ACI.AttRangeBrowserKey);
	}

	/**
	 * Shows the range name in the browser and stores its primary key.
	 */
	public static Browser relation(Browser b) {
		return b.relation(Range.table(), Range.pk(), Range.Keys.name);
	}

	@Override
	public String tableName() {
		return "Ixmelor_Att_Range";
	}

	@Override
	public void keyLinks(List<KeyLink> keyLinks) {
		keyLinks.add(ValueField.c2d("name").setTipText("名称"));
		// Only remark is widened to 4000 places; the other columns use the default length.
		keyLinks.add(ValueField.c2d("remark").setPlaces(4000).setTipText("备注"));
		// The four times are kept as plain text; nothing in this class checks their format or
		// order.
		keyLinks.add(ValueField.c2d("rangeBegin").setTipText("时段开始时间"));
		keyLinks.add(ValueField.c2d("rangeEnd").setTipText("时段结束时间"));
		keyLinks.add(ValueField.c2d("restBegin").setTipText("休息开始时间"));
		keyLinks.add(ValueField.c2d("restEnd").setTipText("休息结束时间"));
	}

	/**
	 * Shared instance for the static helpers, created on first use.
	 */
	private static Range dbi;

	public static synchronized void initDBI() {
		if (dbi != null)
			return;
		dbi = new Range();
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
	/** 名称 */
	private String name;
	/** 备注 */
	private String remark;
	/** 时段开始时间 */
	private String rangeBegin;
	/** 时段结束时间 */
	private String rangeEnd;
	/** 休息开始时间 */
	private String restBegin;
	/** 休息结束时间 */
	private String restEnd;

	public String getId() {
		return id;
	}

	public Range setId(String id) {
		this.id = id;
		return this;
	}

	public String getName() {
		return name;
	}

	public Range setName(String name) {
		this.name = name;
		return this;
	}

	public String getRemark() {
		return remark;
	}

	public Range setRemark(String remark) {
		this.remark = remark;
		return this;
	}

	public String getRangeBegin() {
		return rangeBegin;
	}

	public Range setRangeBegin(String rangeBegin) {
		this.rangeBegin = rangeBegin;
		return this;
	}

	public String getRangeEnd() {
		return rangeEnd;
	}

	public Range setRangeEnd(String rangeEnd) {
		this.rangeEnd = rangeEnd;
		return this;
	}

	public String getRestBegin() {
		return restBegin;
	}

	public Range setRestBegin(String restBegin) {
		this.restBegin = restBegin;
		return this;
	}

	public String getRestEnd() {
		return restEnd;
	}

	public Range setRestEnd(String restEnd) {
		this.restEnd = restEnd;
		return this;
	}
}
