/*
 * Copies workflow request data into configured tables. Each ERDW for the current workflow is taken
 * in ascending execution level, skipped unless its source and node conditions match, and turned
 * into a parameterized insert whose values come from main-form fields or detail rows. Generated
 * subclasses can transform those values. Source code held on the ERDW and its fields is compiled
 * at runtime into ERD subclasses and cached per ERDW id. For each ERDW the hooks run in a fixed
 * order: ready, then each field's dataCalcReady, then the per-value dataCalc calls and inserts,
 * then over.
 */
package ixmelor.erdm.wfact;

import ixmelor.db.common.SQL;
import ixmelor.db.exception.NoData;
import ixmelor.db.i.DataSet;
import ixmelor.eca.ECA;
import ixmelor.eca.a.EcologyCMD_Trans;
import ixmelor.ecp.common.ECR;
import ixmelor.erdm.carry.ERDW;
import ixmelor.erdm.carry.ERDWField;
import ixmelor.erdm.exception.ERDException;
import ixmelor.src.ts2c.TempJava;
import ixmelor.txt.common.Logger;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import weaver.soa.workflow.request.RequestInfo;

public class ERD extends ECA{

	@Override
	protected String ecaAct() throws Exception {
		// Only ERDWs whose workflowID equals this request's workflow are loaded, sorted by
		// executeLevel ascending so lower levels insert first.
		List<ERDW>ws=SQL.list(defaultCMD,ERDW.Keys.executeLevel+" asc",ERDW.class,SQL.cd.equals(ERDW.Keys.workflowID,workflowID));
		// Each ERDW's field collection and its related c (which supplies the target table) must be
		// loaded before executeERDW reads them.
		SQL.orm_Collection(ws,ERDW.Keys.fields.key());
		SQL.orm_Carry(ws,ERDW.Keys.c.key());
		// Fields of all ERDWs are gathered so their modelField, which gives the column name, is
		// loaded in one pass.
		List<ERDWField>_awfs=new ArrayList<ERDWField>();
		for(ERDW w : ws){
			if(w.getFields()!=null)
			_awfs.addAll(w.getFields());
		}
		SQL.orm_Carry(_awfs,ERDWField.Keys.modelField.key());
		EcologyCMD_Trans ect=new EcologyCMD_Trans();
		ect.isThrow=true;
		String msg=null;
		try{
			for(ERDW w:ws){
				// The checks short-circuit: an ERDW with no fields, or whose earlier condition
				// already failed, skips the later checks.
				boolean isSkip=w.getFields()==null;
				isSkip=isSkip||!executeConditionCheck(target,w.getExecuteWhenSrc());
				isSkip=isSkip||!executeConditionCheck(nodeLast,w.getExecuteWhenNodeLast());
				isSkip=isSkip||!executeConditionCheck(nodeThis,w.getExecuteWhenNodeThis());
				isSkip=isSkip||!executeConditionCheck(nodeNext,w.getExecuteWhenNodeNext());
				if(isSkip)continue;
				try{
				executeERDW(w,ect);
				}catch(Exception e){
					// The ERDW's breakMsg becomes the return value only if it holds a condition;
					// the exception is rethrown so the outer catch stops the loop.
					if(ECR.hasCondition(w.getBreakMsg()))msg=w.getBreakMsg();
					throw e;
				}
				// end(true) is called after each ERDW that succeeds, so earlier ERDWs are ended
				// before a later one runs.
				ect.end(true);
			}
		}catch(Exception e){
			// A failure in any ERDW abandons the remaining ones; errors thrown by logging are
			// swallowed so msg is still returned, null unless set above.
			ect.isThrow=false;
			ect.end(false);
			try{
				Logger.logException("Ecology Request Data DB Operation Fail.",e);
			}catch(Throwable e1){}
		}
		return msg;
	}
	
	/**
	 * An empty condition matches everything; otherwise the value must equal one comma-separated
	 * part exactly, e.g. "3,5" matches "5" but not "4" or " 5".
	 */
	protected boolean executeConditionCheck(String value, String condition) {
		if(!ECR.hasCondition(condition))return true;
		for(String part:condition.split(",")){
			if(part.equals(value))return true;
		}
		return false;
	}

	protected void executeERDW(ERDW w, EcologyCMD_Trans cmd) throws InstantiationException, IllegalAccessException {
		String tableName;
		try{
			tableName=getRequestTableName(w.getDataTableIndex());
		}catch(NoData e){
			// A missing data table is reported as an ERDException naming the workflow and the
			// requested index.
			throw new ERDException("流程["+workflowID+"]不存在索引为["+w.getDataTableIndex()+"]的数据表；");
		}
		Map<String,String>allCode=new HashMap<String,String>();
		// The ERDW and its fields share one code map keyed by id, and each id becomes a generated
		// class name.
		allCode.put(w.getId(),TempERD_W(w.getId(),w.getReadyCode(),w.getOverCode()));
		// For two fields a and b on table T this yields "insert into T(a,b) values (?,?)". Columns
		// follow field order, which the value lists below also follow.
		StringBuilder insertSQL=new StringBuilder("insert into ").append(w.getC().getTable()).append("(");
		StringBuilder _insertSQL=new StringBuilder(") values (");
		boolean isFirst=true;
		for(ERDWField f:w.getFields()){
			if(isFirst)isFirst=false;
			else{insertSQL.append(",");_insertSQL.append(",");}
			insertSQL.append(f.getModelField().getKey());
			_insertSQL.append("?");
			// Only fields flagged for ready or calc code get a generated class; other fields never
			// appear in xClassMap or fxMap.
			if("Y".equals(f.getCalcReadyAble())||"Y".equals(f.getCalcAble()))
			allCode.put(f.getId(), TempERD_DC(f.getId(),f.getCalcReadyCode(),f.getCalcCode()));
		}
		insertSQL.append(_insertSQL).append(")");
		// Classes are cached by the ERDW id, so code changed later under the same id is not
		// recompiled while the cache holds it.
		Map<String,Class<ERD>>xClassMap=TempERD(w.getId(),allCode);
		// If compilation failed, this is a plain ERD, whose hooks do nothing and whose dataCalc
		// returns v unchanged.
		ERD wx=xClassMap.get(w.getId()).newInstance();
		if("Y".equals(w.getReadyCodeAble()))wx.ready(requestInfo, cmd, requestID, workflowID, w);
		Map<String,ERD>fxMap=new HashMap<String,ERD>();
		for(ERDWField f:w.getFields()){
			if(!xClassMap.containsKey(f.getId()))continue;
			ERD fx=xClassMap.get(f.getId()).newInstance();
			fxMap.put(f.getId(), fx);
			if("Y".equals(f.getCalcReadyAble()))fx.dataCalcReady(wx);
		}
		// A positive data table index means one insert per row of that detail table; otherwise a
		// single insert is built from main-form values.
		if(w.getDataTableIndex()>0){
			// one insert per row of the detail table
			DataSet d=subData(w.getDataTableIndex());
			while(d.next()){
				List<Object>vs=new ArrayList<Object>();
				for(ERDWField f:w.getFields()){
					String k=f.getValueFrom();
					String v=null;
					DataSet sd=null;
					// A field from the same detail table reads the current row. A field from
					// another detail table keeps v null and gets that table as sd for dataCalc to
					// use.
					if(f.getDetailTableIndex()>0){
						if(f.getDetailTableIndex()==w.getDataTableIndex()){
							v=d.get(k);
						}
						sd=subData(f.getDetailTableIndex());
					}
					else{
						v=mainValue(k);
					}
					// fxMap has an entry here because a calc flag of "Y" guaranteed the field was
					// compiled.
					if("Y".equals(f.getCalcAble()))
						v=fxMap.get(f.getId()).dataCalc(requestInfo, cmd, k, v, d, sd, requestID, workflowID, tableName, w, f);
					vs.add(v);
				}
				// With insertAble not "Y", rows are still walked and dataCalc still runs, but
				// nothing is inserted.
				if("Y".equals(w.getInsertAble()))SQL.edit(SQL.sql.array(insertSQL,vs.toArray(new Object[]{})),cmd);
			}
		}
		else{
			List<Object>vs=new ArrayList<Object>();
			for(ERDWField f:w.getFields()){
				String k=f.getValueFrom();
				String v=null;
				DataSet sd=null;
				if(f.getDetailTableIndex()>0){
					sd=subData(f.getDetailTableIndex());
				}
				else{
					v=mainValue(k);
				}
				if("Y".equals(f.getCalcAble()))
					v=fxMap.get(f.getId()).dataCalc(requestInfo, cmd, k, v, null, sd, requestID, workflowID, tableName, w, f);
				vs.add(v);
			}
			if("Y".equals(w.getInsertAble()))SQL.edit(SQL.sql.array(insertSQL,vs.toArray(new Object[]{})),cmd);
		}
		// over runs once, after all inserts for this ERDW.
		if("Y".equals(w.getOverCodeAble()))wx.over(requestInfo, cmd, requestID, workflowID, w);
	}
	
	/**
	 * Empty by default; the generated ERDW subclass replaces the body with its configured
	 * readyCode.
	 */
	protected void ready(
			RequestInfo requestInfo
			, EcologyCMD_Trans cmd
			, String requestID
			, String workflowID
			, ERDW w
			){}

	protected void over(
			RequestInfo requestInfo
			, EcologyCMD_Trans cmd
			, String requestID
			, String workflowID
			, ERDW w
			){}
	
	/**
	 * Generated field subclasses receive the ERDW-level instance here, before any dataCalc call.
	 */
	public void dataCalcReady(ERD base){}
	
	/**
	 * The base implementation passes v through. Generated versions start resultValue as "", so the
	 * configured code must assign it.
	 */
	protected String dataCalc(
			RequestInfo requestInfo
			, EcologyCMD_Trans cmd
			, String k
			, String v
			, DataSet cd
			, DataSet sd
			, String requestID
			, String workflowID
			, String tableName
			, ERDW erdw
			, ERDWField erdwField
			){
		String resultValue=v;
		return resultValue;
	}
	
	/**
	 * Maps an ERDW id to the classes compiled for it, keyed by ERDW or field id; shared by all
	 * instances and guarded by the synchronized methods.
	 */
	private static Map<String,Map<String,Class<ERD>>>TempERDMap=new HashMap<String,Map<String,Class<ERD>>>();
	/**
	 * Prepended to every generated source so configured code can use these types unqualified.
	 */
	private static final String TempERDImportClasses = "\n"
			+"\t\n"
			+"\timport java.util.ArrayList;\n"
			+"\timport java.util.HashMap;\n"
			+"\timport java.util.HashSet;\n"
			+"\timport java.util.List;\n"
			+"\timport java.util.Map;\n"
			+"\timport java.util.Set;\n"
			+"\t\n"
			+"\timport weaver.soa.workflow.request.RequestInfo;\n"
			+"\timport ixmelor.db.common.SQL;\n"
			+"\timport ixmelor.db.i.DataSet;\n"
			+"\timport ixmelor.eca.a.EcologyCMD_Trans;\n"
			+"\timport ixmelor.ecp.common.EcologyDB;\n"
			+"\timport ixmelor.erdm.carry.ERDW;\n"
			+"\timport ixmelor.erdm.carry.ERDWField;\n"
			+"\timport ixmelor.erdm.wfact.ERD;\n"
			+"\t"
			;
	// compiles the generated sources once per key; falls back to ERD itself if compilation fails
	private synchronized static void initTempERD(String key, Map<String, String> codes) {
		// The entry is stored before compiling, so after a failure no later call for this key
		// compiles again.
		if(TempERDMap.containsKey(key))return;
		Map<String,Class<ERD>>classes=new HashMap<String,Class<ERD>>();
		TempERDMap.put(key,classes);
		try{
			Map<String,String>classNameToKey=new HashMap<String,String>();
			Map<String,String>classNameToCode=new HashMap<String,String>();
			for(String name:codes.keySet()){
				// An id such as 12 becomes class name TempERD12, which the generated source
				// declares, letting compiled classes be mapped back to ids.
				String className=new StringBuilder(TempERDHeadName).append(name).toString();
				classNameToKey.put(className, name);
				classNameToCode.put(className, codes.get(name));
			}
			Map<String,Class<?>>compiled=TempJava.x(classNameToCode);
			for(String className:compiled.keySet()){
				@SuppressWarnings("unchecked")
				Class<ERD>erdClass=(Class<ERD>)compiled.get(className);
				classes.put(classNameToKey.get(className), erdClass);
			}
		}
		catch(Exception e){
			try{
				Logger.logException("Temp ERD Class Init Fail.",e);
			}catch(Throwable e1){}
			for(String name:codes.keySet()){
				// On failure every id maps to ERD itself, so executeERDW proceeds with no-op hooks
				// and unchanged values.
				classes.put(name, ERD.class);
			}
		}
	}
	
	/**
	 * The key is checked here and again in initTempERD; both lock on the class, so codes for one
	 * key compile only once.
	 */
	public synchronized static Map<String, Class<ERD>> TempERD(String key, Map<String, String> codes) {
		if(!TempERDMap.containsKey(key))initTempERD(key, codes);
		return TempERDMap.get(key);
	}
	private static final String TempERDHeadName="TempERD";
	
	/**
	 * Builds the ERDW-level subclass, pasting readyCode and overCode verbatim into the ready and
	 * over bodies.
	 */
	public static final String TempERD_W(String id,String readyCode,String overCode){
		return new StringBuilder()
				.append(TempERDImportClasses)
				.append("\n"
				+"\tpublic class "+TempERDHeadName+"").append(id).append(" extends ixmelor.erdm.wfact.ERD {"
						).append("\n"
				+"		protected void ready("
						).append("\n"
				+"				weaver.soa.workflow.request.RequestInfo requestInfo"
						).append("\n"
				+"				, ixmelor.eca.a.EcologyCMD_Trans cmd"
						).append("\n"
				+"				, String requestID"
						).append("\n"
				+"				, String workflowID"
						).append("\n"
				+"				, ixmelor.erdm.carry.ERDW w) {"
						).append("\n"
				+"			"
						).append("\n"
				+"			"
						).append(readyCode
						).append("\n"
				+"			"
						).append("\n"
				+"		}"
						).append("\n"
				+"		protected void over("
						).append("\n"
				+"				weaver.soa.workflow.request.RequestInfo requestInfo"
						).append("\n"
				+"				, ixmelor.eca.a.EcologyCMD_Trans cmd"
						).append("\n"
				+"				, String requestID"
						).append("\n"
				+"				, String workflowID"
						).append("\n"
				+"				, ixmelor.erdm.carry.ERDW w) {"
						).append("\n"
				+"			"
						).append("\n"
				+"			"
						).append(overCode
						).append("\n"
				+"			"
						).append("\n"
				+"		}"
						).append("\n"
				+"	}"
						).toString();
	}
	/**
	 * Builds a field subclass: calcCode goes into dataCalc, whose cd and sd arrive as mainDataSet
	 * and relationDataSet, and readyCode goes into dataCalcReady.
	 */
	public static final String TempERD_DC(String id,String readyCode,String calcCode){
		return new StringBuilder()
				.append(TempERDImportClasses)
				.append("\n"
				+"\tpublic class "+TempERDHeadName+"").append(id).append(" extends ixmelor.erdm.wfact.ERD {"
				).append("\n"
				+"		protected String dataCalc("
				).append("\n"
				+"				weaver.soa.workflow.request.RequestInfo requestInfo"
				).append("\n"
				+"				, ixmelor.eca.a.EcologyCMD_Trans cmd"
				).append("\n"
				+"				, String k, String v"
				).append("\n"
				+"				, ixmelor.db.i.DataSet mainDataSet"
				).append("\n"
				+"				, ixmelor.db.i.DataSet relationDataSet"
				).append("\n"
				+"				, String requestID, String workflowID, String tableName"
				).append("\n"
				+"				, ixmelor.erdm.carry.ERDW w"
				).append("\n"
				+"				, ixmelor.erdm.carry.ERDWField f) {"
				).append("\n"
				+"			String resultValue = \"\";"
				).append("\n"
				+"			"
				).append("\n"
				+"			"
				).append(calcCode
				).append("\n"
				+"			"
				).append("\n"
				+"			return resultValue;"
				).append("\n"
				+"		}"
				).append("\n"
				+"		public void dataCalcReady(ixmelor.erdm.wfact.ERD base) {"
				).append("\n"
				+"			"
				).append("\n"
				+"			"
				).append(readyCode
				).append("\n"
				+"			"
				).append("\n"
				+"		}"
				).append("\n"
				+"	}"
				).toString();
	}
	
}
