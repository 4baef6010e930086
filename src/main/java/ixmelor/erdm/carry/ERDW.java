/*
 * Maps one workflow configuration record to table Ixmelor_ERDW through the ECC base class.
 * keyLinks declares each stored column, primaryKey supplies id, and the Keys enum gives each
 * column a Java-side name and a database-side name. Loading the class runs createTable, and a
 * false result aborts class initialization. The static helpers table, pk and rSQL all answer
 * through one lazily built instance. The fluent setters let a caller fill a record in one chain.
 */
package ixmelor.erdm.carry;

import ixmelor.c.a.KeyLink;
import ixmelor.c.carry.Collection;
import ixmelor.c.carry.RelationKey;
import ixmelor.c.carry.SubCarry;
import ixmelor.c.carry.ValueField;
import ixmelor.ecp.a.ECC;
import ixmelor.ecp.carry.ec.workflow.WFBase;
import ixmelor.src.CI;

import java.util.List;

/**
 * Persistent workflow configuration stored in table Ixmelor_ERDW, with primary key column id. The
 * columns are declared by keyLinks, not taken from the Java fields directly.
 */
public class ERDW extends ECC {
	/**
	 * Template instance created on demand by initDBI; it holds no record data and lets the static
	 * helpers call instance methods such as tableName and pk4db.
	 */
	private static ERDW dbi;
	
	private String id;	//主键
	private ERDMC c;	// 数据模型
	private String workflowID;	// 流程ID
	private String workflowName;// 流程名称
	private String insertAble;	// 写入启用
	private String breakMsg;	//失败中断信息
	private double executeLevel;	// 行动优先级
	private int dataTableIndex;	// 主数据表索引
	/**
	 * Unlike c, this has no lazy default: getFields returns null until setFields is called.
	 */
	private List<ERDWField> fields;	// 字段
	private String readyCode;	// 预备操作
	private String readyCodeAble;	// 预备操作启用
	private String overCode;	// 结束操作
	private String overCodeAble;	// 结束操作启用
	
	private String executeWhenSrc;	// 行动时机-操作类型
	private String executeWhenNodeLast;	// 行动时机-上个节点
	private String executeWhenNodeThis;	// 行动时机-当前节点
	private String executeWhenNodeNext;	// 行动时机-下个节点
	
	/**
	 * Each constant pairs the Java-side name, returned by key(), with the database-side name,
	 * returned by toString(). The two names match for every constant except fields, whose database
	 * name is workflow/id, a path through ERDWField's workflow link.
	 */
	public enum Keys {
		/** 数据模型 **/
		c("c", "c"),

		/** 流程ID **/
		workflowID("workflowID", "workflowID"),

		/** 流程名称 **/
		workflowName("workflowName", "workflowName"),

		/** 写入启用 **/
		insertAble("insertAble", "insertAble"),

		/** 失败中断信息 **/
		breakMsg("breakMsg", "breakMsg"),

		/** 行动优先级 **/
		executeLevel("executeLevel", "executeLevel"),

		/** 主数据表索引 **/
		dataTableIndex("dataTableIndex", "dataTableIndex"),

		/** 字段 **/
		fields("fields", "workflow/id"),

		/** 预备操作 **/
		readyCode("readyCode", "readyCode"),

		/** 预备操作启用 **/
		readyCodeAble("readyCodeAble", "readyCodeAble"),

		/** 结束操作 **/
		overCode("overCode", "overCode"),

		/** 结束操作启用 **/
		overCodeAble("overCodeAble", "overCodeAble"),

		/** 行动时机-操作类型 **/
		executeWhenSrc("executeWhenSrc", "executeWhenSrc"),

		/** 行动时机-上个节点 **/
		executeWhenNodeLast("executeWhenNodeLast", "executeWhenNodeLast"),

		/** 行动时机-当前节点 **/
		executeWhenNodeThis("executeWhenNodeThis", "executeWhenNodeThis"),

		/** 行动时机-下个节点 **/
		executeWhenNodeNext("executeWhenNodeNext", "executeWhenNodeNext");
		private String _dbKey;
		private String _key;

		private Keys(String key, String dbKey) {
			this._key = key;
			this._dbKey = dbKey;
		}

		/**
		 * Because toString gives the database name, Keys.workflowID.toString() in keyLinks yields
		 * the column name, not the Java name.
		 */
		public String toString() {
			return (this._dbKey);
		}

		public String key() {
			return (this._key);
		}
	}
	
	/**
	 * Invoking main initializes the class first, so the static createTable block has already run
	 * before the two CI refresh calls.
	 */
	public static void main(String[] args) {
		CI.refreshDBI(ERDW.class);
		CI.refreshFields(ERDW.class);
	}
	
	/**
	 * id comes from here rather than from keyLinks, so it is the only column missing from that
	 * list.
	 */
	public ValueField primaryKey() {
		return (ValueField.c2d("id"));
	}
	public String tableName() {
		return ("Ixmelor_ERDW");
	}

	public void keyLinks(List<KeyLink> keyLinks) {
		keyLinks.add(SubCarry.c2d("c",ERDMC.class).setTipText("数据模型"));		/** 数据模型 **/
		keyLinks.add(ValueField.c2d("workflowID").setTipText("流程ID"));		/** 流程ID **/
		// workflowName is a relation, not a plain value: it matches this record's workflowID
		// against WFBase's primary key and takes WFBase's workflowName column.
		keyLinks.add(RelationKey.c2d(WFBase.Keys.workflowName.toString(), Keys.workflowID.toString(), WFBase.table(), WFBase.Keys.workflowName, WFBase.pk()).setTipText("流程名称"));		/** 流程名称 **/
		keyLinks.add(ValueField.c2d("insertAble").setTipText("写入启用"));		/** 写入启用 **/
		// breakMsg, readyCode and overCode get setPlaces(4000); the other text columns keep the
		// default.
		keyLinks.add(ValueField.c2d("breakMsg").setPlaces(4000).setTipText("失败中断信息"));		/** 失败中断信息 **/
		keyLinks.add(ValueField.c2d("executeLevel",double.class).setTipText("行动优先级"));		/** 行动优先级 **/
		keyLinks.add(ValueField.c2d("dataTableIndex",int.class).setTipText("主数据表索引"));		/** 主数据表索引 **/
		// Holds the ERDWField records matched on their workflow key; each ERDWField has a single
		// workflow link, so it belongs to at most one ERDW.
		keyLinks.add(Collection.targetOwn("fields",ERDWField.class,ERDWField.Keys.workflow.key()).setTipText("字段"));		/** 字段 **/
		keyLinks.add(ValueField.c2d("readyCode").setPlaces(4000).setTipText("预备操作"));		/** 预备操作 **/
		keyLinks.add(ValueField.c2d("readyCodeAble").setTipText("预备操作启用"));		/** 预备操作启用 **/
		keyLinks.add(ValueField.c2d("overCode").setPlaces(4000).setTipText("结束操作"));		/** 结束操作 **/
		keyLinks.add(ValueField.c2d("overCodeAble").setTipText("结束操作启用"));		/** 结束操作启用 **/
		keyLinks.add(ValueField.c2d("executeWhenSrc").setTipText("行动时机-操作类型"));		/** 行动时机-操作类型 **/
		keyLinks.add(ValueField.c2d("executeWhenNodeLast").setTipText("行动时机-上个节点"));		/** 行动时机-上个节点 **/
		keyLinks.add(ValueField.c2d("executeWhenNodeThis").setTipText("行动时机-当前节点"));		/** 行动时机-当前节点 **/
		keyLinks.add(ValueField.c2d("executeWhenNodeNext").setTipText("行动时机-下个节点"));		/** 行动时机-下个节点 **/
	}

	static { if( !ERDW.createTable( ERDW.class, true ) ) throw new ixmelor.c.exception.CarryIOFail("Data Base Table Create Fail."); }

	/**
	 * Synchronized so that concurrent first calls create only one template; every later call
	 * returns at once.
	 */
	public synchronized static void initDBI() {
		if (ERDW.dbi != null) {
			return;
		}
		ERDW.dbi = new ERDW();
	}

	public static String table() {
		ERDW.initDBI();
		return (ERDW.dbi.tableName());
	}

	public static String pk() {
		ERDW.initDBI();
		return (ERDW.dbi.pk4db());
	}

	/**
	 * Passes k.key(), the Java-side name, to relationSQL, so Keys.fields contributes fields, not
	 * workflow/id. t is forwarded unchanged.
	 */
	public static String rSQL(Keys k, String t) {
		ERDW.initDBI();
		return (ERDW.dbi.relationSQL(k.key(), t));
	}
	
	public String getId() {
		return id;
	}

	/**
	 * Setters return this so that a record can be built in one chain, for example new
	 * ERDW().setId(a).setWorkflowID(b).
	 */
	public ERDW setId(String id) {
		this.id = id;return this;
	}

	/**
	 * Creates and keeps an empty ERDMC when none is set, so this never returns null and repeated
	 * calls return the same object.
	 */
	public ERDMC getC() {
		if(null==c){
			c= new ERDMC();
		}
		return c;
	}

	public ERDW setC(ERDMC c) {
		this.c = c;return this;
	}

	public String getWorkflowID() {
		return workflowID;
	}

	public ERDW setWorkflowID(String workflowID) {
		this.workflowID = workflowID;return this;
	}

	public String getWorkflowName() {
		return workflowName;
	}

	public ERDW setWorkflowName(String workflowName) {
		this.workflowName = workflowName;return this;
	}

	public String getInsertAble() {
		return insertAble;
	}

	public ERDW setInsertAble(String insertAble) {
		this.insertAble = insertAble;return this;
	}

	public String getBreakMsg() {
		return breakMsg;
	}

	public ERDW setBreakMsg(String breakMsg) {
		this.breakMsg = breakMsg;return this;
	}

	/**
	 * executeLevel is 0.0 and dataTableIndex is 0 until set, because both are primitives.
	 */
	public double getExecuteLevel() {
		return executeLevel;
	}

	public ERDW setExecuteLevel(double executeLevel) {
		this.executeLevel = executeLevel;return this;
	}

	public int getDataTableIndex() {
		return dataTableIndex;
	}

	public ERDW setDataTableIndex(int dataTableIndex) {
		this.dataTableIndex = dataTableIndex;return this;
	}

	public List<ERDWField> getFields() {
		return fields;
	}

	public ERDW setFields(List<ERDWField> fields) {
		this.fields = fields;return this;
	}

	public String getReadyCode() {
		return readyCode;
	}

	public ERDW setReadyCode(String readyCode) {
		this.readyCode = readyCode;return this;
	}

	public String getReadyCodeAble() {
		return readyCodeAble;
	}

	public ERDW setReadyCodeAble(String readyCodeAble) {
		this.readyCodeAble = readyCodeAble;return this;
	}

	public String getOverCode() {
		return overCode;
	}

	public ERDW setOverCode(String overCode) {
		this.overCode = overCode;return this;
	}

	public String getOverCodeAble() {
		return overCodeAble;
	}

	public ERDW setOverCodeAble(String overCodeAble) {
		this.overCodeAble = overCodeAble;return this;
	}

	public String getExecuteWhenSrc() {
		return executeWhenSrc;
	}

	public ERDW setExecuteWhenSrc(String executeWhenSrc) {
		this.executeWhenSrc = executeWhenSrc;return this;
	}

	public String getExecuteWhenNodeLast() {
		return executeWhenNodeLast;
	}

	public ERDW setExecuteWhenNodeLast(String executeWhenNodeLast) {
		this.executeWhenNodeLast = executeWhenNodeLast;return this;
	}

	public String getExecuteWhenNodeThis() {
		return executeWhenNodeThis;
	}

	public ERDW setExecuteWhenNodeThis(String executeWhenNodeThis) {
		this.executeWhenNodeThis = executeWhenNodeThis;return this;
	}

	public String getExecuteWhenNodeNext() {
		return executeWhenNodeNext;
	}

	public ERDW setExecuteWhenNodeNext(String executeWhenNodeNext) {
		this.executeWhenNodeNext = executeWhenNodeNext;return this;
	}
}
