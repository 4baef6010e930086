/*
 * Stores attendance settings as key/value rows in the Ixmelor_Att_CI table and hands them out by
 * key. The static block creates the table, loads every row into a map by key, and inserts a
 * default row for each of the six key constants that has none yet. Other code reads a value
 * through v(key), which queries the table on each call. The lazily created dbi instance only
 * supplies the table name, primary key and relation SQL.
 */
package ixmelor.esm.att.c.b;

import ixmelor.c.a.KeyLink;
import ixmelor.c.carry.ValueField;
import ixmelor.db.common.SQL;
import ixmelor.eca.a.EcologyCMD;
import ixmelor.ecp.a.ECC;
import ixmelor.ecp.carry.ec.hrm.HR;
import ixmelor.ecp.common.EcologyDB;
import ixmelor.src.CI;
import ixmelor.txt.sc.RK;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 描述:【Ixmelor_Att_CI】考勤配置项<br>
 */
public class ACI extends ECC {

	/**
	 * These constants are the key_ values of the setting rows; v() and the static block look rows
	 * up by them.
	 */
	public static final String AttCodeField = "AttCodeField";
	public static final String AttDataDB = "AttDataDB";
	public static final String AttManagerRole = "AttManagerRole";
	public static final String AttRangeBrowserKey = "AttRangeBrowserKey";
	public static final String AttDataSplitTime = "AttDataSplitTime";
	public static final String AttDataZeroSecond = "AttDataZeroSecond";

	static {
		// The table must exist before SQL.list reads it below.
		createTable(ACI.class, true);
		EcologyCMD db = EcologyDB.db();

		// 数据初始化
		Map<String, ACI> initMap = new HashMap<String, ACI>();
		// If two rows share a key, the later one replaces the earlier in the map; only whether a
		// key is present matters here.
		for (ACI item : SQL.list(db, ACI.class)) {
			initMap.put(item.getKey_(), item);
		}
		// Each default is written only when its key is absent, so values already stored are kept
		// on the next class load.
		if (!initMap.containsKey(AttCodeField)) {
			SQL.insert(new ACI().setId(RK.rk()).setKey_(AttCodeField).setValue_("Ixmelor_Att_Code").setRemark(
					"人员考勤机卡号字段，注意：修改此值会尝试在人力资源信息表创建同名字段"), db);
			// The HR column Ixmelor_Att_Code is added only in the same step that first inserts the
			// code-field row, so the alter runs once, together with the default value.
			SQL.edit("alter table " + HR.table() + " add Ixmelor_Att_Code varchar(255)", db);
		}
		if (!initMap.containsKey(AttDataDB)) {
			SQL.insert(new ACI().setId(RK.rk()).setKey_(AttDataDB).setValue_("ZK").setRemark("中控考勤数据源名称"), db);
		}
		if (!initMap.containsKey(AttManagerRole)) {
			SQL.insert(new ACI().setId(RK.rk()).setKey_(AttManagerRole).setValue_("考勤管理员").setRemark(
					"考勤管理员角色名，多个用逗号隔开"), db);
		}
		if (!initMap.containsKey(AttRangeBrowserKey)) {
			SQL.insert(new ACI().setId(RK.rk()).setKey_(AttRangeBrowserKey).setValue_("Att_Range").setRemark(
					"考勤时段自定义多选浏览按钮标识"), db);
		}
		if (!initMap.containsKey(AttDataSplitTime)) {
			SQL.insert(new ACI().setId(RK.rk()).setKey_(AttDataSplitTime).setValue_("6:00").setRemark(
					"签卡日期区分时间点，[12:00]以前则为次日，[12:00]以后则为当日，如输入非法时间将默认以[6:00]作为区分点"), db);
		}
		if (!initMap.containsKey(AttDataZeroSecond)) {
			SQL.insert(new ACI().setId(RK.rk()).setKey_(AttDataZeroSecond).setValue_("Y").setRemark(
					"签卡时间0秒处理，默认为Y"), db);
		}
	}

	/**
	 * toString() gives the database column name and key() the field name; for this class the two
	 * are the same.
	 */
	public enum Keys {
		key_("key_", "key_"), //
		value_("value_", "value_"), //
		remark("remark", "remark"), //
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

	/**
	 * Runs a fresh query for the single row whose key_ equals key and returns its value_; results
	 * are not cached, so changes to the table are seen on the next call.
	 */
	public static String v(String key) {
		ACI aci = SQL.one(EcologyDB.db(), ACI.class, true, SQL.cd.equals(Keys.key_, key));
		return aci.getValue_();
	}

	public static void main(String[] args) {
		CI.refreshDBI(ACI.class);
		CI.refreshFields(ACI.class);
	}

	@Override
	public String tableName() {
		return "Ixmelor_Att_CI";
	}

	@Override
	public void keyLinks(List<KeyLink> keyLinks) {
		// Three columns; remark gets 4000 places for longer descriptions.
		keyLinks.add(ValueField.c2d("key_"));
		keyLinks.add(ValueField.c2d("value_"));
		keyLinks.add(ValueField.c2d("remark").setPlaces(4000));
	}

	/**
	 * Single shared instance, created on first use by initDBI; its synchronized check stops two
	 * threads from each creating one.
	 */
	private static ACI dbi;

	public static synchronized void initDBI() {
		if (dbi != null)
			return;
		dbi = new ACI();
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
	 * Passes the field-side name k.key(), not the column name from toString().
	 */
	public static String rSQL(Keys k, String t) {
		initDBI();
		return dbi.relationSQL(k.key(), t);
	}

	// ---------------------------------------------------------

	/** 标识 */
	private String id;
	/** key值 */
	private String key_;
	/** value值 */
	private String value_;
	/** 备注 */
	private String remark;

	public String getId() {
		return id;
	}

	public ACI setId(String id) {
		this.id = id;
		return this;
	}

	public String getKey_() {
		return key_;
	}

	public ACI setKey_(String key_) {
		this.key_ = key_;
		return this;
	}

	public String getValue_() {
		return value_;
	}

	public ACI setValue_(String value_) {
		this.value_ = value_;
		return this;
	}

	public String getRemark() {
		return remark;
	}

	public ACI setRemark(String remark) {
		this.remark = remark;
		return this;
	}
}
