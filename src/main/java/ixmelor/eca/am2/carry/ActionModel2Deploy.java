/*
 * Maps the deployment of an action model onto a workflow model and stores it in
 * Ixmelor_AM2_Deploy. Two fields, am2 and wm, are links to ActionModel2 and WorkflowModel records.
 * The other three, am2Name, workflowName and workflowID, are declared as RelationKeys resolved
 * through those links rather than as plain columns. The table is created when the class loads, and
 * the static table, pk and rSQL helpers share one lazily built instance.
 */
package ixmelor.eca.am2.carry;

import ixmelor.c.a.KeyLink;
import ixmelor.c.carry.RelationKey;
import ixmelor.c.carry.SubCarry;
import ixmelor.c.exception.CarryIOFail;
import ixmelor.ecp.a.ECC;
import ixmelor.ecp.carry.ec.workflow.WFBase;
import ixmelor.src.CI;

import java.util.List;

public class ActionModel2Deploy extends ECC {
	
	static {
		if (!ECC.createTable(ActionModel2Deploy.class, true))
			throw new CarryIOFail("Data Base Table Create Fail.");
	}

	private static ActionModel2Deploy dbi;

	public static void main(String[] args) {
		CI.refreshDBI(ActionModel2Deploy.class);
		CI.refreshFields(ActionModel2Deploy.class);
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
		/**
		 * This is the one key whose Java name and column differ: key() gives am2Name, while
		 * toString gives name.
		 */
		am2Name("am2Name", "name"),
		wm("wm", "wm"),
		workflowName("workflowName", "workflowName"),
		workflowID("workflowID", "workflowID");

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
		return "Ixmelor_AM2_Deploy";
	}

	/**
	 * 对象与数据库表字段对应关系定义
	 */
	@Override
	public void keyLinks(List<KeyLink> kls) {
		kls.add(SubCarry.c2d(Keys.am2.key(), ActionModel2.class));
		// Calling ActionModel2.table() and pk() initializes ActionModel2 if it is not already
		// loaded, which runs its own table creation first. The ActionModel2.Keys.name constant is
		// passed as the column to read through the am2 link.
		kls.add(RelationKey.c2d(Keys.am2Name.key(), Keys.am2.key(), ActionModel2.table(), ActionModel2.Keys.name, ActionModel2.pk()));
		kls.add(SubCarry.c2d(Keys.wm.key(), WorkflowModel.class));
		// wm holds a WorkflowModel id rather than a WFBase id, so the format wraps the lookup
		// value in a subquery that first maps it to the stored workflowID. It builds "(select
		// s.workflowID from Ixmelor_AM2_WM s where s.<pk> = ?)": workflowID comes from the key's
		// toString and <pk> from WorkflowModel.pk().
		kls.add(RelationKey.c2d(Keys.workflowName.key(), Keys.wm.key(), WFBase.table(), WFBase.Keys.workflowName, WFBase.pk())
				.setRelationCDFormat(
						new StringBuilder("(select s.").append(WorkflowModel.Keys.workflowID).append(" from ")
								.append(WorkflowModel.table()).append(" s").append(" where s.").append(WorkflowModel.pk()).append(" = ?)")
								.toString()));
		// workflowID reads the WorkflowModel row directly by that table's primary key with no
		// subquery, because WorkflowModel stores workflowID as a plain value column.
		kls.add(RelationKey.c2d(Keys.workflowID.key(), Keys.wm.key(), WorkflowModel.table(), WorkflowModel.Keys.workflowID,
				WorkflowModel.pk()));
	}

	/**
	 * Synchronized lazy creation, so that concurrent first calls to table, pk or rSQL share one
	 * instance.
	 */
	public static synchronized void initDBI() {
		if (dbi != null) return;
		dbi = new ActionModel2Deploy();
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

	public ActionModel2Deploy setId(String id) {
		this.id = id;
		return this;
	}

	/**
	 * AM2
	 */
	private ActionModel2 am2;

	/**
	 * Never returns null. A missing link is replaced by an empty ActionModel2 with no ID, which is
	 * kept in the field, so setAm2(null) followed by getAm2 yields a fresh instance rather than
	 * null.
	 */
	public ActionModel2 getAm2() {
		if (this.am2 == null) {
			this.am2 = new ActionModel2();
		}
		return this.am2;
	}

	public ActionModel2Deploy setAm2(ActionModel2 am2) {
		this.am2 = am2;
		return this;
	}

	/**
	 * AM2名称
	 */
	private String am2Name;

	public String getAm2Name() {
		return am2Name;
	}

	public ActionModel2Deploy setAm2Name(String am2Name) {
		this.am2Name = am2Name;
		return this;
	}

	/**
	 * WM
	 */
	private WorkflowModel wm;

	/**
	 * Uses the same lazy fallback as getAm2: an absent workflow model becomes an empty
	 * WorkflowModel that is stored in wm.
	 */
	public WorkflowModel getWm() {
		if (this.wm == null) {
			this.wm = new WorkflowModel();
		}
		return this.wm;
	}

	public ActionModel2Deploy setWm(WorkflowModel wm) {
		this.wm = wm;
		return this;
	}

	/**
	 * 流程名称
	 */
	private String workflowName;

	public String getWorkflowName() {
		return workflowName;
	}

	public ActionModel2Deploy setWorkflowName(String workflowName) {
		this.workflowName = workflowName;
		return this;
	}

	/**
	 * 流程标识
	 */
	private String workflowID;

	public String getWorkflowID() {
		return workflowID;
	}

	public ActionModel2Deploy setWorkflowID(String workflowID) {
		this.workflowID = workflowID;
		return this;
	}
}
