/*
 * Holds one attendance entry for a person: a person reference, a card code, day and time strings,
 * a type and a request ID, stored in the Ixmelor_Att_Data table. keyLinks describes each field,
 * and psnName is declared as a RelationKey tied to the HR table instead of a plain value. The
 * nested Type enum turns stored type names into labelled select controls and SQL. Static helpers
 * reach the table name, primary key and relation SQL through one lazily created shared instance.
 */
package ixmelor.esm.att.c.d;

import ixmelor.c.a.KeyLink;
import ixmelor.c.carry.RelationKey;
import ixmelor.c.carry.ValueField;
import ixmelor.ecp.ECPExecuter;
import ixmelor.ecp.a.ECC;
import ixmelor.ecp.carry.ec.hrm.HR;
import ixmelor.ecp.carry.html.form.Select;
import ixmelor.src.CI;

import java.util.List;

/**
 * 
 * 考勤数据
 **
 */
@SuppressWarnings("rawtypes")
public class AttData extends ECC {

	private static AttData dbi;

	private String id;
	private String psn;
	private String psnName;
	private String code;
	private String day_;
	private String time_;
	private String type_;
	private String requestID;

	/**
	 * Only psnName has a key that differs from its column: key() gives psnName while toString()
	 * gives lastName, which matches HR.Keys.lastName used by its RelationKey in keyLinks.
	 */
	public static enum Keys {

		// 关联人员
		psn("psn", "psn"),

		// 关联人员姓名
		psnName("psnName", "lastName"),

		// 考勤机卡号
		code("code", "code"),

		// 日期
		day_("day_", "day_"),

		// 时间
		time_("time_", "time_"),

		// 数据类型
		type_("type_", "type_"),

		// 关联流程
		requestID("requestID", "requestID");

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
	 * Each constant is stored under its enum name, and t is its display label. Type does not
	 * override toString, so both select option values and caseSQL use the constant name.
	 */
	public static enum Type {
		Syn4ZK("中控同步"),
		EI("Excel导入"),
		WA("补卡申请")
		;
		public final String t;
		private Type(String t){
			this.t = t;
		}
		/**
		 * An unknown or null name makes valueOf throw; the exception is caught and the result is
		 * Syn4ZK. For example, k2e("EI") gives EI and k2e("x") gives Syn4ZK.
		 */
		public static Type k2e(String k){
			try {
				return Type.valueOf(k);
			} catch (Exception e) {
				return Syn4ZK;
			}
		}
		public static Select select(ECPExecuter p, Object k){
			// String.valueOf turns a null k into the text "null", which is not the name of any
			// constant.
			Select select = new Select(p, String.valueOf(k));
			selectOption(select);
			return select;
		}
		public static Select select(String k, Object v){
			Select select = new Select(k,String.valueOf(v),null);
			selectOption(select);
			return select;
		}
		private static void selectOption(Select select){
			for (Type c : Type.values()) {
				select.addOption(c.toString(), c.t);
			}
		}
		/**
		 * For f = "type_" this builds (case type_ when 'Syn4ZK' then '中控同步' when 'EI' then
		 * 'Excel导入' when 'WA' then '补卡申请' else '' end). Any other stored value yields an empty
		 * string, and f is inserted exactly as given.
		 */
		public static String caseSQL(String f){
			StringBuilder s = new StringBuilder("(case ").append(f);
			for (Type a : Type.values()){
				s.append(" when '").append(a).append("' then '").append(a.t).append("'");
			}
			return s.append(" else '' end)").toString();
		}
	}
	
	/**
	 * 主方法
	 * 
	 * @param args - 参数值
	 */
	public static void main(String[] args) {
		// 重新生成dbi
		CI.refreshDBI(AttData.class);
		// 刷新keyLinks
		CI.refreshFields(AttData.class);
	}

	/**
	 * 表名
	 */
	public String tableName() {
		return "Ixmelor_Att_Data";
	}


	/**
	 * 键值字段
	 * 
	 * @param keyLinks
	 */
	public void keyLinks(List<KeyLink> keyLinks) {
		// 关联人员
		keyLinks.add(ValueField.c2d("psn").setTipText("关联人员"));

		// 关联人员姓名
		keyLinks.add(RelationKey.c2d("psnName", "psn", HR.table(), HR.Keys.lastName, HR.pk()).setTipText("关联人员姓名"));

		// 考勤机卡号
		keyLinks.add(ValueField.c2d("code").setTipText("考勤机卡号"));

		// 日期
		keyLinks.add(ValueField.c2d("day_").setTipText("日期"));

		// 时间
		keyLinks.add(ValueField.c2d("time_").setTipText("时间"));

		// 数据类型
		keyLinks.add(ValueField.c2d("type_").setTipText("数据类型"));

		// 关联流程
		keyLinks.add(ValueField.c2d("requestID").setTipText("关联流程"));
	}

	/**
	 * 初始化共享实例
	 */
	public static synchronized void initDBI() {
		if (dbi != null)
			return;
		dbi = new AttData();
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
	 * Passes the field key, not the column name from toString, to relationSQL; t is handed on
	 * unchanged.
	 */
	public static String rSQL(Keys k, String t) {
		initDBI();
		return dbi.relationSQL(k.key(), t);
	}

	public String getId() {
		return id;
	}

	public AttData setId(String id) {
		this.id = id;
		return this;
	}

	public String getPsn() {
		return psn;
	}

	public AttData setPsn(String psn) {
		this.psn = psn;
		return this;
	}

	public String getPsnName() {
		return psnName;
	}

	public AttData setPsnName(String psnName) {
		this.psnName = psnName;
		return this;
	}

	public String getCode() {
		return code;
	}

	public AttData setCode(String code) {
		this.code = code;
		return this;
	}

	public String getDay_() {
		return day_;
	}

	public AttData setDay_(String day_) {
		this.day_ = day_;
		return this;
	}

	public String getTime_() {
		return time_;
	}

	public AttData setTime_(String time_) {
		this.time_ = time_;
		return this;
	}

	public String getType_() {
		return type_;
	}

	public AttData setType_(String type_) {
		this.type_ = type_;
		return this;
	}

	public String getRequestID() {
		return requestID;
	}

	public AttData setRequestID(String requestID) {
		this.requestID = requestID;
		return this;
	}

}
