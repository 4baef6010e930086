/*
 * Describes a stored record with name, code, remark, isSystem and able string fields, mapped to
 * the Att_ALType table. Loading the class runs createTable(ALType.class, true) from its static
 * block. keyLinks adds one tip-texted descriptor per field, and the static helpers table, pk and
 * rSQL all work through one lazily created shared instance.
 */
package ixmelor.esm.att.c.d;

import ixmelor.c.a.KeyLink;
import ixmelor.c.carry.ValueField;
import ixmelor.ecp.a.ECC;
import ixmelor.src.CI;

import java.util.List;

/**
 * 假别
 **
 */
@SuppressWarnings("rawtypes")
public class ALType extends ECC {

	/**
	 * Shared instance built on first use by initDBI. The static helpers read the table name,
	 * primary key and relation SQL from it, not from a caller's object.
	 */
	private static ALType dbi;

	private String id;

	private String name;
	private String code;
	private String remark;
	private String isSystem;
	private String able;

	static {
		/**
		 * 初始化表
		 */
		createTable(ALType.class, true);
	}

	/**
	 * Each constant pairs a field key, returned by key(), with a database column name, returned by
	 * toString(). Here both strings are equal, and the constants follow the order of the entries
	 * in keyLinks.
	 */
	public static enum Keys {

		// 名称
		name("name", "name"),

		// 编码
		code("code", "code"),

		// 描述
		remark("remark", "remark"),

		// 是否系统内置类型
		isSystem("isSystem", "isSystem"),

		// 是否禁用
		able("able", "able");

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
		CI.refreshDBI(ALType.class);
		// 刷新keyLinks
		CI.refreshFields(ALType.class);
	}

	/**
	 * 表名
	 */
	public String tableName() {
		return "Att_ALType";
	}


	/**
	 * 键值字段
	 * 
	 * @param keyLinks
	 */
	public void keyLinks(List<KeyLink> keyLinks) {
		// 名称
		keyLinks.add(ValueField.c2d("name").setTipText("名称"));

		// 编码
		keyLinks.add(ValueField.c2d("code").setTipText("编码"));

		// 描述
		keyLinks.add(ValueField.c2d("remark").setTipText("描述"));

		// 是否系统内置类型
		keyLinks.add(ValueField.c2d("isSystem").setTipText("是否系统内置类型"));

		// 是否禁用
		keyLinks.add(ValueField.c2d("able").setTipText("是否禁用"));
	}

	/**
	 * 初始化共享实例
	 */
	public static synchronized void initDBI() {
		// Synchronized so that two threads calling a helper at once cannot both see null and build
		// separate instances. After the first call it returns at once.
		if (dbi != null)
			return;
		dbi = new ALType();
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

	public String getId() {
		return id;
	}

	public ALType setId(String id) {
		this.id = id;
		return this;
	}

	public String getName() {
		return name;
	}

	public ALType setName(String name) {
		this.name = name;
		return this;
	}

	public String getCode() {
		return code;
	}

	public ALType setCode(String code) {
		this.code = code;
		return this;
	}

	public String getRemark() {
		return remark;
	}

	public ALType setRemark(String remark) {
		this.remark = remark;
		return this;
	}

	public String getIsSystem() {
		return isSystem;
	}

	public ALType setIsSystem(String isSystem) {
		this.isSystem = isSystem;
		return this;
	}

	public String getAble() {
		return able;
	}

	public ALType setAble(String able) {
		this.able = able;
		return this;
	}

}
