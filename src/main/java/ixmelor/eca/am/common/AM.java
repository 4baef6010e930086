/*
 * Resolves action-model field values for a running workflow action. initAMFM loads the model by
 * action class name, its fields and the deployment for one workflow id, attaches deployment rows
 * to fields, rejects missing required ones, and caches a key-to-field map per class and workflow
 * in AMFM. f reads that cache under the AM class lock; fn and v use the attached row to read a
 * value from the main table or a detail DataSet, falling back to the field's default. fields()
 * runs a separate uncached query returning deployment rows keyed by field key.
 */
package ixmelor.eca.am.common;

import ixmelor.db.common.SQL;
import ixmelor.db.exception.NoData;
import ixmelor.db.i.DataSet;
import ixmelor.eca.ECA;
import ixmelor.eca.am.carry.ActionModel;
import ixmelor.eca.am.carry.ActionModelDeploy;
import ixmelor.eca.am.carry.ActionModelDeployField;
import ixmelor.eca.am.carry.ActionModelField;
import ixmelor.ecp.common.ECR;
import ixmelor.ecp.common.EcologyDB;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

//	ActionModel 缩写 AM
//	ActionModelField 缩写 AMF
//	key 转换 f(ECA eca,Enum<?> k):ActionModelField
//	主表字段转换 fn(ECA eca,Enum<?> k)
// 	字段值输出 v(ECA eca,DataSet d,Enum<?> k) / v(ECA eca,DataSet d,Enum<?> k,String dv) / v(ECA eca,DataSet d,Enum<?> k,double dv) / v(ECA eca,DataSet d,Enum<?> k,int dv)
@Deprecated
public class AM {
	public static void main(String[] args) {

	}
	
	//region : 获取指定模型的指定流程 的部署明细map
	/**
	 * 获取指定接口动作模型的指定流程id对应的数据明细部署项
	 * @param ac 接口动作类
	 * @param workflowID 工作流id
	 */
	public static Map<String,ActionModelDeployField> fields(Class<?> ac,String workflowID){
		// Uses the fully qualified class name, the same form f() derives from
		// eca.getClass().getName() and compares with actionClass.
		return AM.fields(ac.getName(), workflowID);
	}
	//region 获取指定模型的指定流程 的部署明细map
	/**
	 * 根据接口动作名获取指定接口动作模型的指定流程id对应的数据明细部署项
	 * @param ac 接口动作类
	 * @param workflowID 工作流id
	 */
	public static Map<String,ActionModelDeployField> fields(String ac,String workflowID){
		// The actionModel condition embeds SQL.relation, matching the model whose actionClass
		// equals ac, so one query finds the deployment; its result is checked for null below,
		// while initAMFM passes true and catches NoData instead.
		ActionModelDeploy deploy = SQL.one(EcologyDB.db(),ActionModelDeploy.class,false
				,SQL.cd.equals(ActionModelDeploy.Keys.actionModel
						, SQL.relation(ac, ActionModel.table(), ActionModel.pk(), ActionModel.Keys.actionClass))
				,SQL.cd.equals(ActionModelDeploy.Keys.workflowID, workflowID)
				);
		if(null == deploy){throw new RuntimeException("接口动作模型不存在或未应用当前流程");}

		List<ActionModelDeployField> fields = SQL.list(EcologyDB.db(),ActionModelDeployField.class, SQL.cd.equals(ActionModelDeployField.Keys.modelDeploy,deploy.getId()));
		// Called with the modelField link key before the loop reads each row's field key.
		SQL.orm_Carry(fields,ActionModelDeployField.Keys.modelField.key(),EcologyDB.db());
		Map<String,ActionModelDeployField> m = new HashMap<String,ActionModelDeployField>();
		for(ActionModelDeployField f:fields){
			if(null == f.getModelField()){continue;}
			// If two rows share a field key, the later one in list order replaces the earlier.
			m.put(f.getModelField().getKey(), f);
		}
		return m;
	}
	//endregion
	//endregion
	
	//region : 获取当前流程的所有字段键值对
	//region ActionModelField-字段映射
	private static Map<String, Map<String, Map<String, ActionModelField>>> AMFM = new HashMap<String, Map<String, Map<String, ActionModelField>>>();

	/**
	 * Drops every cached workflow of the class, so the next f() call reloads from the database.
	 */
	public synchronized static void removeAMFM(String ac){
		AMFM.remove(ac);
	}
	public synchronized static void removeAMFM(String ac,String w){
		if(AMFM.containsKey(ac)){
			AMFM.get(ac).remove(w);
		}
	}
	/**
	 * Shares the AM class lock with the synchronized block in f(), so a lookup and its
	 * initialisation cannot interleave with another thread's.
	 */
	public synchronized static void initAMFM(String ac, String w){
		if(AMFM.containsKey(ac) && AMFM.get(ac).containsKey(w)){
			return;
		}
		ActionModel model;
		try{
			model = SQL.one(EcologyDB.db(),ActionModel.class,true, SQL.cd.equals(ActionModel.Keys.actionClass, ac));
		}catch (NoData d){
			throw new NoData("接口动作未模型化");
		}
		// The class entry is created before the deployment and required checks; if those throw,
		// the entry exists without w, and the next call retries the load.
		if(!AMFM.containsKey(ac)){
			AMFM.put(ac, new HashMap<String, Map<String, ActionModelField>>());
		}
		// fm keys fields by value key for enum lookup; fmByID keys them by id so deployment rows
		// can be attached.
		Map<String,ActionModelField> fm = new HashMap<String,ActionModelField>();
		List<ActionModelField> fs = SQL.list(EcologyDB.db(),ActionModelField.class, SQL.cd.equals(ActionModelField.Keys.model,model.getId()));
		Map<String,ActionModelField> fmByID = new HashMap<String,ActionModelField>();
		for(ActionModelField f:fs){
			fm.put(f.getKey(), f);
			fmByID.put(f.getId(),f);
		}
		ActionModelDeploy deploy;
		try{
			deploy = SQL.one(EcologyDB.db(),ActionModelDeploy.class,true
					, SQL.cd.equals(ActionModelDeploy.Keys.actionModel,model.getId())
					, SQL.cd.equals(ActionModelDeploy.Keys.workflowID,w));
		}catch (NoData d){
			throw new NoData("接口动作模型未应用到当前流程");
		}

		List<ActionModelDeployField> dfs = SQL.list(EcologyDB.db(),ActionModelDeployField.class, SQL.cd.equals(ActionModelDeployField.Keys.modelDeploy,deploy.getId()));
		for(ActionModelDeployField df:dfs){
			// fmByID attaches each deployment row to its field by id. Fields left without a row
			// are not deployed for this workflow; a row of a field removed from the model is skipped (as in fields()).
			if(fmByID.containsKey(df.getModelField().getId())){fmByID.get(df.getModelField().getId()).setDeployField(df);}
		}
		// Gathers names of fields without a deployment row whose isRequird is not exactly "N":
		// fields A ("Y"), B ("N") and C (null), none deployed, give the message part "A / C".
		StringBuilder s = new StringBuilder();
		for(ActionModelField f:fs){
			if(null == f.getDeployField()){
				if(!"N".equals(f.getIsRequird())){
					if(s.length() > 0){s.append(" / ");}
					s.append(f.getName());
				}
			}
		}
		if(s.length() > 0){
			throw new NoData(new StringBuilder("接口动作模型中的 ").append(s).append(" 字段是必须的但未维护").toString());
		}
		// Stored only after every check passed, so a cached map always has all required fields
		// deployed.
		AMFM.get(ac).put(w, fm);
	}

	//endregion
	public static String fn(ECA eca,Enum<?> k){
		ActionModelField f = f(eca,k);
		if(f.getDeployField() == null){return null;}
		return f.getDeployField().getFieldName();
	}
	public static ActionModelField f(ECA eca,Enum<?> k){
		// The cache is keyed by the runtime class name and the request's workflow id; k + "" uses
		// the enum's toString, which must equal a field key.
		String ac = eca.getClass().getName(), w = ECA.getRequestInfo(eca).getWorkflowid();
		synchronized(AM.class){
			initAMFM(ac,w);
			return AMFM.get(ac).get(w).get(k + "");
		}
	}
	public static String v(ECA eca,DataSet d,Enum<?> k){
		return v(eca,d,k,"");
	}
	/**
	 * No row and required throws; a row whose field name passes ECR.hasCondition is read; anything
	 * else falls through to the default value. With tableIndex 1 and a non-null d,
	 * d.get(fieldName, dv) is returned; with d null the main table is read.
	 */
	public static String v(ECA eca,DataSet d,Enum<?> k,String dv){
		ActionModelField f = f(eca, k);
		if(f.getDeployField() == null){
			if(!"N".equals(f.getIsRequird())){
				throw new NoData(new StringBuilder("接口动作模型中的 ").append(f.getName()).append(" 字段是必须的但未维护").toString());
			}
		}else if(ECR.hasCondition( f.getDeployField().getFieldName() )){
			if(f.getDeployField().getTableIndex() > 0 && d != null){
				return d.get(f.getDeployField().getFieldName(), dv);
			}else{
				return ECA.mainValue( eca, f.getDeployField().getFieldName(), dv);
			}
		}
		return ECR.ns(f.getDefaultValue());
	}
	/**
	 * The string lookup gets "" rather than dv; dv is handed only to ECR.toNumber.
	 */
	public static double v(ECA eca,DataSet d,Enum<?> k,double dv){
		return ECR.toNumber(v(eca, d, k,""), dv,double.class);
	}
	public static int v(ECA eca,DataSet d,Enum<?> k,int dv){
		return ECR.toNumber(v(eca, d, k,""), dv,int.class);
	}
	//endregion
}
