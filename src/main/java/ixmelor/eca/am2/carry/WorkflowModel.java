/*
 * Records a workflow model in Ixmelor_AM2_WM: a stored workflow ID plus a workflow name resolved
 * from it. The name is not a plain column; keyLinks declares it as a RelationKey keyed on
 * workflowID against the WFBase table and its primary key. ActionModel2Deploy and
 * WorkflowModelField link to this class and read table(), pk() and Keys.workflowID to build their
 * own lookups.
 */
package ixmelor.eca.am2.carry;

import ixmelor.c.a.KeyLink;
import ixmelor.c.carry.RelationKey;
import ixmelor.c.carry.ValueField;
import ixmelor.c.exception.CarryIOFail;
import ixmelor.ecp.a.ECC;
import ixmelor.ecp.carry.ec.workflow.WFBase;
import ixmelor.src.CI;

import java.util.List;

public class WorkflowModel extends ECC {
	
	static {
		if (!ECC.createTable(WorkflowModel.class, true))
			throw new CarryIOFail("Data Base Table Create Fail.");
	}

	private static WorkflowModel dbi;

	public static void main(String[] args) {
		CI.refreshDBI(WorkflowModel.class);
		CI.refreshFields(WorkflowModel.class);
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
		workflowID("workflowID", "workflowID"),
		workflowName("workflowName", "workflowName");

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
		return "Ixmelor_AM2_WM";
	}

	/**
	 * 对象与数据库表字段对应关系定义
	 */
	@Override
	public void keyLinks(List<KeyLink> kls) {
		kls.add(ValueField.c2d(Keys.workflowID.key()));
		// WFBase.table() and pk() are called while the links are built, which initializes WFBase
		// if it is not already loaded.
		kls.add(RelationKey.c2d(Keys.workflowName.key(), Keys.workflowID.key(), WFBase.table(), WFBase.pk()));
	}

	/**
	 * Synchronized so that only one instance is built. Other classes call table() and pk() here
	 * while building their own links.
	 */
	public static synchronized void initDBI() {
		if (dbi != null) return;
		dbi = new WorkflowModel();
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

	public WorkflowModel setId(String id) {
		this.id = id;
		return this;
	}

	/**
	 * 流程标识
	 */
	private String workflowID;

	public String getWorkflowID() {
		return workflowID;
	}

	public WorkflowModel setWorkflowID(String workflowID) {
		this.workflowID = workflowID;
		return this;
	}

	/**
	 * 流程名称
	 */
	private String workflowName;

	public String getWorkflowName() {
		return workflowName;
	}

	public WorkflowModel setWorkflowName(String workflowName) {
		this.workflowName = workflowName;
		return this;
	}
}
