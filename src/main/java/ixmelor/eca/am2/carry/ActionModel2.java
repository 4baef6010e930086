/*
 * Maps an action model, a name plus an action class string, to the Ixmelor_AM2 table through the
 * ECC base. Table creation runs when the class loads, and a false result throws CarryIOFail, which
 * aborts class initialization. The static helpers table, pk and rSQL work through one lazily built
 * instance, so callers can get table and key names without holding a record.
 */
package ixmelor.eca.am2.carry;

import ixmelor.c.a.KeyLink;
import ixmelor.c.carry.ValueField;
import ixmelor.c.exception.CarryIOFail;
import ixmelor.ecp.a.ECC;
import ixmelor.src.CI;

import java.util.List;

public class ActionModel2 extends ECC {
	
	static {
		if (!ECC.createTable(ActionModel2.class, true))
			throw new CarryIOFail("Data Base Table Create Fail.");
	}

	private static ActionModel2 dbi;

	public static void main(String[] args) {
		CI.refreshDBI(ActionModel2.class);
		CI.refreshFields(ActionModel2.class);
	}

	/**
	 * 数据库字段命名定义
	 * 
	 * <ul>
	 * <li>KEY：对象小写字段名</li>
	 * <li>DB_KEY：数据库字段名</li>
	 * </ul>
	 */
	public static enum Keys {
		/**
		 * Each constant pairs the Java field name, returned by key(), with the column name,
		 * returned by toString. Here both are the same, so the constant works in string
		 * concatenation as the column.
		 */
		name("name", "name"),
		actionClass("actionClass", "actionClass");

		Keys(String key, String dbKey) {
			this._key = key;
			this._dbKey = dbKey;
		}

		private String _dbKey;
		private String _key;

		@Override
		public String toString() {
			return _dbKey;
		}

		public String key() {
			return _key;
		}

	}

	/**
	 * 定义数据库表名，一个对象定义一个表
	 */
	@Override
	public String tableName() {
		return "Ixmelor_AM2";
	}

	/**
	 * 对象与数据库表字段对应关系定义
	 */
	@Override
	public void keyLinks(List<KeyLink> kls) {
		kls.add(ValueField.c2d(Keys.name.key()).setTipText("动作名称"));
		kls.add(ValueField.c2d(Keys.actionClass.key()).setTipText("动作类"));
	}

	/**
	 * Synchronized so that concurrent first callers build only one instance; any later call
	 * returns at once. The helpers below call it first, so dbi is never null when they use it.
	 */
	public static synchronized void initDBI() {
		if (dbi != null) return;
		dbi = new ActionModel2();
	}

	/**
	 * 快速获取表名
	 */
	public static String table() {
		initDBI();
		return dbi.tableName();
	}

	/**
	 * 快速获取数据库主键字段名
	 */
	public static String pk() {
		initDBI();
		return dbi.pk4db();
	}

	/**
	 * @see ECC#relationSQL
	 */
	public static String rSQL(Keys k, String s) {
		initDBI();
		// Passes the Java field name from key(), not the column name from toString.
		return dbi.relationSQL(k.key(), s);
	}

	/**
	 * ID
	 */
	private String id;

	public String getId() {
		return id;
	}

	public ActionModel2 setId(String id) {
		this.id = id;
		return this;
	}

	/**
	 * 动作名称
	 */
	private String name;

	public String getName() {
		return name;
	}

	public ActionModel2 setName(String name) {
		this.name = name;
		return this;
	}

	/**
	 * 动作类
	 */
	private String actionClass;

	public String getActionClass() {
		return actionClass;
	}

	public ActionModel2 setActionClass(String actionClass) {
		this.actionClass = actionClass;
		return this;
	}
}
