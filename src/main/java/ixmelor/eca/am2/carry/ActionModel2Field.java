/*
 * Describes one input field of an action model and stores it in Ixmelor_AM2_Field, linked back to
 * its owning ActionModel2 through am2. Each row carries a display order, a name, a lookup key, a
 * default value and a required flag kept as text. Loading the class creates the table or throws
 * CarryIOFail. The static helpers resolve names through one shared lazily built instance.
 */
package ixmelor.eca.am2.carry;

import ixmelor.c.a.KeyLink;
import ixmelor.c.carry.SubCarry;
import ixmelor.c.carry.ValueField;
import ixmelor.c.exception.CarryIOFail;
import ixmelor.ecp.a.ECC;
import ixmelor.src.CI;

import java.util.List;

public class ActionModel2Field extends ECC {
	
	static {
		if (!ECC.createTable(ActionModel2Field.class, true))
			throw new CarryIOFail("Data Base Table Create Fail.");
	}

	private static ActionModel2Field dbi;

	public static void main(String[] args) {
		CI.refreshDBI(ActionModel2Field.class);
		CI.refreshFields(ActionModel2Field.class);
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
		am2("am2", "am2"),
		showOrder("showOrder", "showOrder"),
		name("name", "name"),
		/**
		 * The Java field is key but the column is key_. So Keys.key.key() returns "key", while
		 * Keys.key.toString() returns "key_".
		 */
		key("key", "key_"),
		defaultValue("defaultValue", "defaultValue"),
		isRequird("isRequird", "isRequird");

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
		return "Ixmelor_AM2_Field";
	}

	/**
	 * 对象与数据库表字段对应关系定义
	 */
	@Override
	public void keyLinks(List<KeyLink> kls) {
		kls.add(SubCarry.c2d(Keys.am2.key(), ActionModel2.class).setTipText("所属模型"));
		kls.add(ValueField.c2d(Keys.showOrder.key(), int.class));
		kls.add(ValueField.c2d(Keys.name.key()).setTipText("名称"));
		// The explicit key_ column must stay equal to the toString of Keys.key; changing one
		// without the other splits the enum from the stored column.
		kls.add(ValueField.c2d(Keys.key.key(), "key_").setTipText("取值键"));
		kls.add(ValueField.c2d(Keys.defaultValue.key()).setTipText("默认值"));
		// isRequird is mapped in the default form, so its getter and setter carry the stored text
		// as a String, not a boolean.
		kls.add(ValueField.c2d(Keys.isRequird.key()).setTipText("是否必须"));
	}

	/**
	 * Synchronized lazy creation of the single instance that table, pk and rSQL read from.
	 */
	public static synchronized void initDBI() {
		if (dbi != null) return;
		dbi = new ActionModel2Field();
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
		return dbi.relationSQL(k.key(), s);
	}

	/**
	 * ID
	 */
	private String id;

	public String getId() {
		return id;
	}

	public ActionModel2Field setId(String id) {
		this.id = id;
		return this;
	}

	/**
	 * AM2
	 */
	private ActionModel2 am2;

	/**
	 * Never returns null. An absent owner is replaced by an empty ActionModel2 that stays in the
	 * field.
	 */
	public ActionModel2 getAm2() {
		if (this.am2 == null) {
			this.am2 = new ActionModel2();
		}
		return this.am2;
	}

	public ActionModel2Field setAm2(ActionModel2 am2) {
		this.am2 = am2;
		return this;
	}

	/**
	 * 显示顺序
	 */
	private int showOrder;

	public int getShowOrder() {
		return showOrder;
	}

	public ActionModel2Field setShowOrder(int showOrder) {
		this.showOrder = showOrder;
		return this;
	}

	/**
	 * 名称
	 */
	private String name;

	public String getName() {
		return name;
	}

	public ActionModel2Field setName(String name) {
		this.name = name;
		return this;
	}

	/**
	 * 取值键
	 */
	private String key;

	public String getKey() {
		return key;
	}

	public ActionModel2Field setKey(String key) {
		this.key = key;
		return this;
	}

	/**
	 * 默认值
	 */
	private String defaultValue;

	public String getDefaultValue() {
		return defaultValue;
	}

	public ActionModel2Field setDefaultValue(String defaultValue) {
		this.defaultValue = defaultValue;
		return this;
	}

	/**
	 * 是否必须
	 */
	private String isRequird;

	public String getIsRequird() {
		return isRequird;
	}

	public ActionModel2Field setIsRequird(String isRequird) {
		this.isRequird = isRequird;
		return this;
	}
}
