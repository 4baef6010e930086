/*
 * Maps one field rule of a workflow to table Ixmelor_ERDW_Fields. Each rule links to its owning
 * ERDW and to an ERDMCField, with keyLinks declaring the columns and Keys naming them. As in ERDW,
 * loading the class runs createTable and a false result fails initialization. table, pk and rSQL
 * answer through one lazily created template instance.
 */
package ixmelor.erdm.carry;

import ixmelor.c.a.KeyLink;
import ixmelor.c.carry.SubCarry;
import ixmelor.c.carry.ValueField;
import ixmelor.ecp.a.ECC;
import ixmelor.src.CI;

import java.util.List;

/**
 * One field mapping of an ERDW, stored in table Ixmelor_ERDW_Fields with primary key column id.
 */
public class ERDWField extends ECC {
	private static ERDWField dbi;
	
	private String id;	//主键
	/**
	 * ERDW.fields matches on this link through Keys.workflow.key(), so renaming it breaks that
	 * collection.
	 */
	private ERDW workflow;	// 流程
	private ERDMCField modelField;	// 模型字段
	private int detailTableIndex;	// 所属明细表索引
	private String valueFrom;	// 取值字段
	private String calcReadyCode;	// 初始化计算逻辑
	private String calcReadyAble;	// 是否启用初始化计算逻辑
	private String calcCode;	// 计算逻辑
	private String calcAble;	// 是否启用计算逻辑
	
	/**
	 * Unlike ERDW.Keys, every constant here uses the same Java and database name, so key() and
	 * toString() return the same string.
	 */
	public enum Keys {
		/** 流程 **/
		workflow("workflow", "workflow"),

		/** 模型字段 **/
		modelField("modelField", "modelField"),

		/** 所属明细表索引 **/
		detailTableIndex("detailTableIndex", "detailTableIndex"),

		/** 取值字段 **/
		valueFrom("valueFrom", "valueFrom"),

		/** 初始化计算逻辑 **/
		calcReadyCode("calcReadyCode", "calcReadyCode"),

		/** 是否启用初始化计算逻辑 **/
		calcReadyAble("calcReadyAble", "calcReadyAble"),

		/** 计算逻辑 **/
		calcCode("calcCode", "calcCode"),

		/** 是否启用计算逻辑 **/
		calcAble("calcAble", "calcAble");
		private String _dbKey;
		private String _key;

		private Keys(String key, String dbKey) {
			this._key = key;
			this._dbKey = dbKey;
		}

		public String toString() {
			return (this._dbKey);
		}

		public String key() {
			return (this._key);
		}
	}
	
	public static void main(String[] args) {
		CI.refreshDBI(ERDWField.class);
		CI.refreshFields(ERDWField.class);
	}
	
	public ValueField primaryKey() {
		return (ValueField.c2d("id"));
	}
	public String tableName() {
		return ("Ixmelor_ERDW_Fields");
	}

	public void keyLinks(List<KeyLink> keyLinks) {
		// Both links are SubCarry fields, so a row refers to at most one workflow and at most one
		// model field.
		keyLinks.add(SubCarry.c2d("workflow",ERDW.class).setTipText("流程"));		/** 流程 **/
		keyLinks.add(SubCarry.c2d("modelField",ERDMCField.class).setTipText("模型字段"));		/** 模型字段 **/
		keyLinks.add(ValueField.c2d("detailTableIndex",int.class).setTipText("所属明细表索引"));		/** 所属明细表索引 **/
		keyLinks.add(ValueField.c2d("valueFrom").setTipText("取值字段"));		/** 取值字段 **/
		// Both code columns get setPlaces(4000); their enable flags are ordinary text columns.
		keyLinks.add(ValueField.c2d("calcReadyCode").setPlaces(4000).setTipText("初始化计算逻辑"));		/** 初始化计算逻辑 **/
		keyLinks.add(ValueField.c2d("calcReadyAble").setTipText("是否启用初始化计算逻辑"));		/** 是否启用初始化计算逻辑 **/
		keyLinks.add(ValueField.c2d("calcCode").setPlaces(4000).setTipText("计算逻辑"));		/** 计算逻辑 **/
		keyLinks.add(ValueField.c2d("calcAble").setTipText("是否启用计算逻辑"));		/** 是否启用计算逻辑 **/
	}

	static { if( !ERDWField.createTable( ERDWField.class, true ) ) throw new ixmelor.c.exception.CarryIOFail("Data Base Table Create Fail."); }

	/**
	 * Synchronized so that concurrent first calls build only one template instance.
	 */
	public synchronized static void initDBI() {
		if (ERDWField.dbi != null) {
			return;
		}
		ERDWField.dbi = new ERDWField();
	}

	public static String table() {
		ERDWField.initDBI();
		return (ERDWField.dbi.tableName());
	}

	public static String pk() {
		ERDWField.initDBI();
		return (ERDWField.dbi.pk4db());
	}

	/**
	 * Forwards k.key(); since both names coincide in this enum, the result is the same as using
	 * toString.
	 */
	public static String rSQL(Keys k, String t) {
		ERDWField.initDBI();
		return (ERDWField.dbi.relationSQL(k.key(), t));
	}
	
	public String getId() {
		return id;
	}

	public ERDWField setId(String id) {
		this.id = id;return this;
	}

	/**
	 * Never returns null: on first access an empty ERDW is created and kept, so an unset link
	 * cannot be detected by a null check here.
	 */
	public ERDW getWorkflow() {
		if(null==workflow){
			workflow= new ERDW();
		}
		return workflow;
	}

	public ERDWField setWorkflow(ERDW workflow) {
		this.workflow = workflow;return this;
	}

	/**
	 * Same lazy default as getWorkflow, creating and keeping an empty ERDMCField.
	 */
	public ERDMCField getModelField() {
		if(null==modelField){
			modelField= new ERDMCField();
		}
		return modelField;
	}

	public ERDWField setModelField(ERDMCField modelField) {
		this.modelField = modelField;return this;
	}

	/**
	 * Primitive, so 0 until setDetailTableIndex is called.
	 */
	public int getDetailTableIndex() {
		return detailTableIndex;
	}

	public ERDWField setDetailTableIndex(int detailTableIndex) {
		this.detailTableIndex = detailTableIndex;return this;
	}

	public String getValueFrom() {
		return valueFrom;
	}

	public ERDWField setValueFrom(String valueFrom) {
		this.valueFrom = valueFrom;return this;
	}

	public String getCalcReadyCode() {
		return calcReadyCode;
	}

	public ERDWField setCalcReadyCode(String calcReadyCode) {
		this.calcReadyCode = calcReadyCode;return this;
	}

	public String getCalcReadyAble() {
		return calcReadyAble;
	}

	public ERDWField setCalcReadyAble(String calcReadyAble) {
		this.calcReadyAble = calcReadyAble;return this;
	}

	public String getCalcCode() {
		return calcCode;
	}

	public ERDWField setCalcCode(String calcCode) {
		this.calcCode = calcCode;return this;
	}

	public String getCalcAble() {
		return calcAble;
	}

	public ERDWField setCalcAble(String calcAble) {
		this.calcAble = calcAble;return this;
	}
}
