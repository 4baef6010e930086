/*
 * Stores one field mapping of a deployment in Ixmelor_AM2_DeployField. Each row records which
 * action model field is paired with which workflow model field, plus a display order and an
 * optional fixed value. Four columns are links to other record classes (ActionModel2Deploy,
 * ActionModel2Field, ActionModel2 and WorkflowModelField), and two are plain values. Loading the
 * class creates the table or throws CarryIOFail, and table, pk and rSQL use one shared lazily
 * built instance.
 */
package ixmelor.eca.am2.carry;

import ixmelor.c.a.KeyLink;
import ixmelor.c.carry.SubCarry;
import ixmelor.c.carry.ValueField;
import ixmelor.c.exception.CarryIOFail;
import ixmelor.ecp.a.ECC;
import ixmelor.src.CI;

import java.util.List;

public class ActionModel2DeployField extends ECC {
	
	static {
		if (!ECC.createTable(ActionModel2DeployField.class, true))
			throw new CarryIOFail("Data Base Table Create Fail.");
	}

	private static ActionModel2DeployField dbi;

	public static void main(String[] args) {
		CI.refreshDBI(ActionModel2DeployField.class);
		CI.refreshFields(ActionModel2DeployField.class);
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
		 * Every constant here uses the same name for key() and toString, so either one serves as
		 * the column name for this table.
		 */
		am2Deploy("am2Deploy", "am2Deploy"),
		am2Field("am2Field", "am2Field"),
		am2("am2", "am2"),
		wmField("wmField", "wmField"),
		showOrder("showOrder", "showOrder"),
		fixValue("fixValue", "fixValue");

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
		return "Ixmelor_AM2_DeployField";
	}

	/**
	 * 对象与数据库表字段对应关系定义
	 */
	@Override
	public void keyLinks(List<KeyLink> kls) {
		kls.add(SubCarry.c2d(Keys.am2Deploy.key(), ActionModel2Deploy.class));
		kls.add(SubCarry.c2d(Keys.am2Field.key(), ActionModel2Field.class));
		kls.add(SubCarry.c2d(Keys.am2.key(), ActionModel2.class));
		kls.add(SubCarry.c2d(Keys.wmField.key(), WorkflowModelField.class));
		// showOrder is declared as int-typed, while fixValue uses the default form, which gives no
		// type.
		kls.add(ValueField.c2d(Keys.showOrder.key(), int.class));
		kls.add(ValueField.c2d(Keys.fixValue.key()));
	}

	/**
	 * Synchronized so that the shared instance behind table, pk and rSQL is built only once, even
	 * under concurrent first calls.
	 */
	public static synchronized void initDBI() {
		if (dbi != null) return;
		dbi = new ActionModel2DeployField();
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

	public ActionModel2DeployField setId(String id) {
		this.id = id;
		return this;
	}

	/**
	 * 动作部署
	 */
	private ActionModel2Deploy am2Deploy;

	/**
	 * None of the link getters ever returns null. Each creates an empty target object on first
	 * access and keeps it, so getAm2Deploy().getId() on a new record gives null instead of
	 * throwing a NullPointerException.
	 */
	public ActionModel2Deploy getAm2Deploy() {
		if (this.am2Deploy == null) {
			this.am2Deploy = new ActionModel2Deploy();
		}
		return this.am2Deploy;
	}

	public ActionModel2DeployField setAm2Deploy(ActionModel2Deploy am2Deploy) {
		this.am2Deploy = am2Deploy;
		return this;
	}

	/**
	 * 动作模型字段
	 */
	private ActionModel2Field am2Field;

	public ActionModel2Field getAm2Field() {
		if (this.am2Field == null) {
			this.am2Field = new ActionModel2Field();
		}
		return this.am2Field;
	}

	public ActionModel2DeployField setAm2Field(ActionModel2Field am2Field) {
		this.am2Field = am2Field;
		return this;
	}

	/**
	 * 动作模型
	 */
	private ActionModel2 am2;

	public ActionModel2 getAm2() {
		if (this.am2 == null) {
			this.am2 = new ActionModel2();
		}
		return this.am2;
	}

	public ActionModel2DeployField setAm2(ActionModel2 am2) {
		this.am2 = am2;
		return this;
	}

	/**
	 * 流程字段
	 */
	private WorkflowModelField wmField;

	public WorkflowModelField getWmField() {
		if (this.wmField == null) {
			this.wmField = new WorkflowModelField();
		}
		return this.wmField;
	}

	public ActionModel2DeployField setWmField(WorkflowModelField wmField) {
		this.wmField = wmField;
		return this;
	}

	/**
	 * 显示顺序
	 */
	private int showOrder;

	/**
	 * Returns 0 when the value was never set, because the field is a primitive int.
	 */
	public int getShowOrder() {
		return showOrder;
	}

	public ActionModel2DeployField setShowOrder(int showOrder) {
		this.showOrder = showOrder;
		return this;
	}

	/**
	 * 固定值
	 */
	private String fixValue;

	public String getFixValue() {
		return fixValue;
	}

	public ActionModel2DeployField setFixValue(String fixValue) {
		this.fixValue = fixValue;
		return this;
	}
}
