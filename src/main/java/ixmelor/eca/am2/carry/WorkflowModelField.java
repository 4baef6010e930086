/*
 * Describes one field of a workflow model and stores it in Ixmelor_AM2_WMField, linked to its
 * WorkflowModel through wm. Besides a display order, key, name and remark, it keeps a table index
 * and a table name. The table name is derived: setWm and setTableIndex each recompute it with
 * ECA.getRequestTableName from the model's workflow ID and the index, whenever ECR.hasCondition
 * accepts that ID. Loading the class creates the table or throws CarryIOFail, and table, pk and
 * rSQL share one lazily built instance.
 */
package ixmelor.eca.am2.carry;

import ixmelor.c.a.KeyLink;
import ixmelor.c.carry.SubCarry;
import ixmelor.c.carry.ValueField;
import ixmelor.c.exception.CarryIOFail;
import ixmelor.eca.ECA;
import ixmelor.ecp.a.ECC;
import ixmelor.ecp.common.ECR;
import ixmelor.src.CI;

import java.util.List;

public class WorkflowModelField extends ECC {
	
	static {
		if (!ECC.createTable(WorkflowModelField.class, true))
			throw new CarryIOFail("Data Base Table Create Fail.");
	}

	private static WorkflowModelField dbi;

	public static void main(String[] args) {
		CI.refreshDBI(WorkflowModelField.class);
		CI.refreshFields(WorkflowModelField.class);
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
		wm("wm", "wm"),
		showOrder("showOrder", "showOrder"),
		tableIndex("tableIndex", "tableIndex"),
		tableName("tableName", "tableName"),
		key("key", "key_"),
		name("name", "name"),
		remark("remark", "remark");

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
		return "Ixmelor_AM2_WMField";
	}

	/**
	 * 对象与数据库表字段对应关系定义
	 */
	@Override
	public void keyLinks(List<KeyLink> kls) {
		kls.add(SubCarry.c2d(Keys.wm.key(), WorkflowModel.class));
		kls.add(ValueField.c2d(Keys.showOrder.key(), int.class));
		kls.add(ValueField.c2d(Keys.tableIndex.key(), int.class));
		kls.add(ValueField.c2d(Keys.tableName.key()));
		// The key_ column here must match the toString of Keys.key.
		kls.add(ValueField.c2d(Keys.key.key(), "key_"));
		kls.add(ValueField.c2d(Keys.name.key()));
		kls.add(ValueField.c2d(Keys.remark.key()));
	}

	public static synchronized void initDBI() {
		if (dbi != null) return;
		dbi = new WorkflowModelField();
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

	public WorkflowModelField setId(String id) {
		this.id = id;
		return this;
	}

	/**
	 * WM
	 */
	private WorkflowModel wm;

	/**
	 * Unlike setWm, this lazy fallback assigns an empty WorkflowModel without recomputing
	 * tableName. That model's workflow ID stays null until it is set.
	 */
	public WorkflowModel getWm() {
		if (this.wm == null) {
			this.wm = new WorkflowModel();
		}
		return this.wm;
	}

	/**
	 * 显示顺序
	 */
	private int showOrder;

	public int getShowOrder() {
		return showOrder;
	}

	public WorkflowModelField setShowOrder(int showOrder) {
		this.showOrder = showOrder;
		return this;
	}

	/**
	 * 表索引
	 */
	private int tableIndex;

	public int getTableIndex() {
		return tableIndex;
	}

	/**
	 * 表名
	 */
	private String tableName;

	public String getTableName() {
		return tableName;
	}

	/**
	 * A name set directly here is overwritten by the next setWm or setTableIndex call whose
	 * workflow ID passes ECR.hasCondition.
	 */
	public WorkflowModelField setTableName(String tableName) {
		this.tableName = tableName;
		return this;
	}

	/**
	 * 取值Key
	 */
	private String key;

	public String getKey() {
		return key;
	}

	public WorkflowModelField setKey(String key) {
		this.key = key;
		return this;
	}

	/**
	 * 显示名称
	 */
	private String name;

	public String getName() {
		return name;
	}

	public WorkflowModelField setName(String name) {
		this.name = name;
		return this;
	}

	/**
	 * 备注
	 */
	private String remark;

	public String getRemark() {
		return remark;
	}

	public WorkflowModelField setRemark(String remark) {
		this.remark = remark;
		return this;
	}

	public WorkflowModelField setTableIndex(int tableIndex) {
		this.tableIndex = tableIndex;
		// Reads this.wm directly rather than calling getWm, so no empty model is created here. If
		// wm is absent or its ID is rejected, only the index changes and tableName keeps its old
		// value. For example, setWm(m) followed by setTableIndex(2) derives the name from m's
		// workflow ID and the index 2.
		if (this.wm != null && ECR.hasCondition(this.wm.getWorkflowID())) this.tableName = ECA.getRequestTableName(this.wm.getWorkflowID(),
				tableIndex);
		return this;
	}

	/**
	 * 设置所属流程模型，流程标识有值时同时刷新表名
	 */
	public WorkflowModelField setWm(WorkflowModel wm) {
		this.wm = wm;
		// Uses the current tableIndex, which is 0 if setTableIndex has not run yet. A later
		// setTableIndex call recomputes the name with the real index, so either order ends with
		// both values applied. Passing null only clears the link and leaves tableName unchanged.
		if (this.wm != null && ECR.hasCondition(wm.getWorkflowID())) this.tableName = ECA.getRequestTableName(wm.getWorkflowID(),
				this.tableIndex);
		return this;
	}
}
