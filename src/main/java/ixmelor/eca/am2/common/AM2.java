package ixmelor.eca.am2.common;

import ixmelor.db.common.SQL;
import ixmelor.db.i.DataSet;
import ixmelor.eca.ECA;
import ixmelor.eca.am2.carry.ActionModel2;
import ixmelor.eca.am2.carry.ActionModel2Deploy;
import ixmelor.eca.am2.carry.ActionModel2DeployField;
import ixmelor.eca.am2.carry.ActionModel2Field;
import ixmelor.eca.am2.carry.WorkflowModelField;
import ixmelor.eca.am2.exception.AM2Exception;
import ixmelor.ecp.common.ECR;
import ixmelor.ecp.common.EcologyDB;

import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/** <center>AM2 快捷操作</center>
 *  <br/>
 */
public class AM2 {
    // 接口模型缓存 key:接口动作类名
    private static Map<String, ActionModel2>                  AM2Mapping       = Collections.synchronizedMap(new HashMap<String, ActionModel2>());
    // 接口字段缓存 key:接口动作类名+接口字段Key,value:接口关系表字段
    private static Map<String, Map<String, ActionModel2Field>>      AM2FieldsMapping = new HashMap<>();
    // 接口发布缓存 key:接口动作类名+流程ID,value:接口发布表记录
    private static Map<String, Map<String, ActionModel2Deploy>>     AM2DeployMapping = new HashMap<>();
    // 接口发布字段缓存 key:接口发布ID+接口字段Key,value:发布的接口对应关系配置
    private static Map<String, Map<String, ActionModel2DeployField>> AM2DeployFieldsMapping = new HashMap<>();
    // 移除指定接口发布的字段映射缓存
    public static synchronized void removeAM2DeployFieldsMapping(String am2DeployID) {
    	// Dropping the entry makes the next fd() call for this deployment reload the whole
    	// deploy-field table, because fdInit skips the load only when the requested key is already
    	// cached.
    	if(am2DeployID != null && AM2DeployFieldsMapping.containsKey(am2DeployID)) {
    		AM2DeployFieldsMapping.remove(am2DeployID);
    	}
    }
    // 工作流模型字段缓存 key:接口发布ID+接口字段Key,value:发布的工作流字段关系
    private static Map<String, Map<String, WorkflowModelField>> WMFieldMapping = new HashMap<>();
    /**
     * The key is a deployment ID, matching how fwInit fills this cache. The next fw() call for
     * that deployment reloads every deploy field.
     */
    public static synchronized void removeWMFieldMapping(String k) {
    	if(k != null && WMFieldMapping.containsKey(k)) {
    		WMFieldMapping.remove(k);
    	}
    }
	/** 模型初始化 
	 * @param clazz
	 */
	private static synchronized void mInit(Class<? extends ECA> clazz) {
		// Only a cache hit returns early. A class without a model reloads the full model table on
		// every call.
		ActionModel2 aim = AM2Mapping.get(clazz.getName());
		if(aim != null) return;
		// 获取所有模型
		List<ActionModel2> lst = SQL.list(EcologyDB.db(), ActionModel2.class);
		
        // Entries are keyed by the stored action class name, which must equal Class.getName() for
        // m() to find them. Existing entries are overwritten here and never cleared.
        for (ActionModel2 am : lst) {
            AM2Mapping.put(am.getActionClass(), am);
        }
	}
	/** 获取模型 
	 * @param eca
	 * @return
	 */
	public static ActionModel2 m(ECA eca) {
        return m(eca.getClass());
    }
	/** 获取模型 
	 * @param clazz
	 * @return
	 */
	public static ActionModel2 m(Class<? extends ECA> clazz) {
        mInit(clazz);
        
        ActionModel2 aim = AM2Mapping.get(clazz.getName());
        // 如果结果为空抛出异常提示
        if (aim == null) {
            throw new AM2Exception("未能获取接口动作["+clazz.getName()+"]的相关设定；\n此接口动作可能不是一个合法的模型；");
        }
        return aim;

    }
	/** 字段模型初始化
	 * @param clazz
	 * @param key
	 */
	private static synchronized void fmInit(Class<? extends ECA> clazz,String key) {
		// Resolving the model first makes an unknown action class fail with the model error before
		// any field table is read. m() calls the synchronized mInit, which re-enters the class
		// lock already held here.
		ActionModel2 model = m(clazz);
		// 如果AM2FieldsMapping中已有该接口动作，并且其中包含当前字段；直接返回
		if (AM2FieldsMapping.get(model.getActionClass()) != null
				&& AM2FieldsMapping.get(model.getActionClass()).get(key) != null) {
			// The check is per key. A key missing from the cache forces a reload of every model
			// field, even for an action class that is already cached.
			return;
		}
		// 缓存转换
		List<ActionModel2Field> lst = SQL.list(EcologyDB.db(), ActionModel2Field.class);
		// The am2 reference must be carried before the loop, which reads getAm2().getActionClass()
		// to group the fields by action class.
		SQL.orm_Carry(lst, ActionModel2Field.Keys.am2.key(), EcologyDB.db()); // 转换接口关系主表
		for (ActionModel2Field as : lst) {
			String am2ID = as.getAm2().getActionClass();
			// 如果模型字段缓存中没有该接口动作类，初始化一个
			if (AM2FieldsMapping.get(am2ID) == null) {
				AM2FieldsMapping.put(am2ID,
						new HashMap<String,ActionModel2Field>());
			}
			// 缓存对应字段和对应的前后台对照关系表信息
			AM2FieldsMapping.get(am2ID).put(as.getKey(), as);
		}
	}
	/** 根据key在模型字段表中查找字段
	 * @param eca
	 * @param key
	 * @return
	 */
	public static ActionModel2Field fm(ECA eca,Enum<?> key) {
        return fm(eca.getClass(), key);
    }
	/** 根据key在模型字段表中查找字段
	 * @param clazz
	 * @param key
	 * @return
	 */
	public static ActionModel2Field fm(Class<? extends ECA> clazz,Enum<?> key) {
        // key + "" uses the enum's toString(), so the stored field key must match that text.
        return fm(clazz, key +"");
    }
	/** 根据key在模型字段表中查找字段
	 * @param clazz
	 * @param key
	 * @return
	 */
	public static ActionModel2Field fm(Class<? extends ECA> clazz, String key) {
        fmInit(clazz, key);
        ActionModel2 model = m(clazz);
        // 取前后台映射关系表，判断要查询的key是否在映射表中存在；
        if (AM2FieldsMapping.get(model.getActionClass()) != null
                && AM2FieldsMapping.get(model.getActionClass()).get(key + "") != null) {
            return AM2FieldsMapping.get(model.getActionClass()).get(key + "");
        } 
        // 如果结果为空抛出异常提示
        throw new AM2Exception(
                "未能获取接口动作[" + clazz.getName() + "]中关于字段[" + key + "]的相关设定；\n" +
                "请检查模型设置；");
    }
	/** 工作流模型初始化 将工作流发布表的字段缓存;
	 * @param clazz
	 * @param workflowID
	 */
	private static synchronized void deployInit(Class<? extends ECA> clazz, String workflowID) {
		// 如果发布表中接口动作和workflowId已经存在直接返回，跳出方法
		if (AM2DeployMapping.get(clazz.getName()) != null
				&& AM2DeployMapping.get(clazz.getName()).get(workflowID) != null) {
			// The check uses clazz.getName() while deploy() reads with model.getActionClass(). The
			// two agree because m() found the model under that same name.
			return;
		}
		// 查询工作流发布表把工作流发布表的所有字段转换回来
		List<ActionModel2Deploy> lst = SQL.list(EcologyDB.db(), ActionModel2Deploy.class);
		// A later row with the same action class and workflow ID replaces an earlier one in the
		// cache.
		SQL.orm_Carry(lst, ActionModel2Deploy.Keys.am2.key(), EcologyDB.db());// 只转换接口关系字段
		// 遍历工作流发布表,把映射关系写入缓存中；
		for (ActionModel2Deploy asd : lst) {
			String am2ID = asd.getAm2().getActionClass();
			// 如果接口发布缓存中没有当前接口动作类，初始化一个
			if (AM2DeployMapping.get(am2ID) == null) {
				AM2DeployMapping.put(am2ID,
						new HashMap<String, ActionModel2Deploy>());
			}
			// 把发布表中的流程ID和内容存入缓存表中；
			AM2DeployMapping.get(am2ID).put(asd.getWorkflowID(), asd);
		}

	}
	/** 获取工作流中接口动作的模型关联关系
	 * @param eca
	 * @return
	 */
	public static ActionModel2Deploy deploy(ECA eca) {
        // The workflow ID comes from the request of this action instance.
        return deploy(eca.getClass(), ECA.getRequestInfo(eca).getWorkflowid());
    }
	/** 获取工作流中接口动作的模型关联关系
	 * @param clazz
	 * @param workflowID
	 * @return
	 */
	public static ActionModel2Deploy deploy(Class<? extends ECA> clazz, String workflowID) {
        // This runs before m(), so for a class with no model the deploy table is still loaded
        // before the model error is thrown.
        deployInit(clazz, workflowID);
        // 获取当前接口动作模型
        ActionModel2 model = m(clazz);
        // 获取发布表中java和workflowid所在的条目
        if (AM2DeployMapping.get(model.getActionClass()) != null
                && AM2DeployMapping.get(model.getActionClass()).get(workflowID) != null) {
            return AM2DeployMapping.get(model.getActionClass()).get(workflowID);
        }
        // 如果结果为空抛出异常提示
        throw new AM2Exception("接口动作[" + clazz.getName() + "]不存在工作流[" + workflowID + "]的应用部署；\n"
                + "请检查模型应用部署；");
    }
	/** 工作流发布的字段初始化缓存；并转换关联字段
	 * @param clazz
	 * @param workflowID
	 * @param key
	 */
	private static synchronized void fdInit(Class<? extends ECA> clazz, String workflowID, String key) {
		// Fields are cached per deployment ID, so a deployment for this class and workflow must
		// exist. deploy() throws otherwise.
		ActionModel2Deploy deploy = deploy(clazz, workflowID);
		if (AM2DeployFieldsMapping.get(deploy.getId()) != null
				&& AM2DeployFieldsMapping.get(deploy.getId()).get(key) != null) {
			return;
		}
		// 否则查询工作流发布字段表的所有记录
		List<ActionModel2DeployField> lst = SQL.list(EcologyDB.db(), ActionModel2DeployField.class);
		// Both references are carried. am2Deploy gives the deployment ID used as the outer key,
		// and am2Field gives the field key used as the inner key.
		SQL.orm_Carry(lst, ActionModel2DeployField.Keys.am2Deploy.key(), EcologyDB.db());// 根据查询出来的所有情况，找源数据，并替换到lst集合中对应位置；
		SQL.orm_Carry(lst, ActionModel2DeployField.Keys.am2Field.key(), EcologyDB.db());
		// 遍历工作流的所有发布字段，并找到对应的接口关系字段，初始化缓存
		for (ActionModel2DeployField asd : lst) {
			String asdId = asd.getAm2Deploy().getId();
			if (AM2DeployFieldsMapping.get(asdId) == null) {
				AM2DeployFieldsMapping.put(asdId,new HashMap<String, ActionModel2DeployField>());
			}
			// 缓存对应字段和对应的前后台对照关系表信息
			AM2DeployFieldsMapping.get(asdId).put(asd.getAm2Field().getKey(), asd);
		}
	}
	/** 获取工作流对象对应关系的字段
	 * @param eca
	 * @param key
	 * @param isThrow
	 * @return
	 */
	public static ActionModel2DeployField fd(ECA eca, Enum<?> key, boolean isThrow) {
        return fd(eca.getClass(), ECA.getRequestInfo(eca).getWorkflowid(), key, isThrow);
    }
	/** 获取工作流对象对应关系的字段
	 * @param clazz
	 * @param workflowID
	 * @param key
	 * @param isThrow
	 * @return
	 */
	public static ActionModel2DeployField fd(Class<? extends ECA> clazz, String workflowID, Enum<?> key, boolean isThrow) {
        return fd(clazz, workflowID, key + "", isThrow);
    }
	/** 获取工作流对象对应关系的字段
	 * @param clazz
	 * @param workflowID
	 * @param key
	 * @param isThrow
	 * @return
	 */
	public static ActionModel2DeployField fd(Class<? extends ECA> clazz, String workflowID, String key, boolean isThrow) {
        fdInit(clazz, workflowID, key);
        // 通过当前接口Class和当前流程ID，获取工作流发布表对应条目，从中获取发布表ID
        ActionModel2Deploy deploy = deploy(clazz, workflowID);
        // With isThrow false, a missing key returns null instead of raising an exception.
        if (isThrow) {
            // 结果不存在，且要求抛出异常时，抛出异常
            if (AM2DeployFieldsMapping.get(deploy.getId()) == null || AM2DeployFieldsMapping.get(deploy.getId()).get(key + "") == null) {
                throw new AM2Exception(
                        "接口动作[" + clazz.getName() + "]在工作流[" + workflowID + "]的应用部署中不存在字段[" + key + "]；\n" 
                        + "请检查模型应用部署；");
            }
            if (AM2DeployFieldsMapping.get(deploy.getId()) == null) {
                throw new AM2Exception(
                        "接口动作[" + clazz.getName() + "]不存在在工作流[" + workflowID + "]的相关字段设定；\n"
                        + "请检查模型应用部署；");
            }
        }
        Map<String, ActionModel2DeployField> fields = AM2DeployFieldsMapping.get(deploy.getId());
        return fields == null ? null : fields.get(key + "");
    }
	/** 工作流中的应用字段初始化缓存
	 * @param clazz
	 * @param workflowID
	 * @param key
	 */
	private static synchronized void fwInit(Class<? extends ECA> clazz, String workflowID, String key) {
		ActionModel2Deploy deploy = deploy(clazz, workflowID);
		// 已经存在返回
		if (WMFieldMapping.get(deploy.getId()) != null
				&& WMFieldMapping.get(deploy.getId()).get(key) != null) {
			return;
		}
		// 获取工作流关系表字段，并实例化工作流对象和关系表对象
		List<ActionModel2DeployField> asdfLst = SQL.list(EcologyDB.db(), ActionModel2DeployField.class);
		// wmField is carried for the cached value, while am2Field and am2Deploy give the inner and
		// outer keys. A row without a workflow field caches an empty one (no key), and v() then
		// falls back to the fixed value.
		SQL.orm_Carry(asdfLst, ActionModel2DeployField.Keys.wmField.key(), EcologyDB.db());// 根据查询出来的所有情况，找源数据，并替换到asdfLst集合中对应位置；
		SQL.orm_Carry(asdfLst, ActionModel2DeployField.Keys.am2Field.key(), EcologyDB.db());
		SQL.orm_Carry(asdfLst, ActionModel2DeployField.Keys.am2Deploy.key(), EcologyDB.db());
		// 遍历工作流的所有发布字段，获取关联关系，并存储
		for (ActionModel2DeployField asdf : asdfLst) {
			String asdId = asdf.getAm2Deploy().getId();
			if (WMFieldMapping.get(asdId) == null) {
				WMFieldMapping.put(asdId,new HashMap<String, WorkflowModelField>());
			}
			// 缓存对应字段和对应的前后台对照关系表信息
			WMFieldMapping.get(asdId).put(asdf.getAm2Field().getKey(), asdf.getWmField());
		}
	}
	/** 获取工作流中字段
	 * @param eca
	 * @param key
	 * @param isThrow
	 * @return
	 */
	public static WorkflowModelField fw(ECA eca, Enum<?> key, boolean isThrow) {
        return fw(eca.getClass(), ECA.getRequestInfo(eca).getWorkflowid(), key, isThrow);
    }
	/** 获取工作流中字段
	 * @param eca
	 * @param key
	 * @param isThrow
	 * @return
	 */
	public static WorkflowModelField fw(ECA eca, String key, boolean isThrow) {
        return fw(eca.getClass(), ECA.getRequestInfo(eca).getWorkflowid(), key, isThrow);
    }
	/** 获取工作流中字段
	 * @param clazz
	 * @param workflowID
	 * @param key
	 * @param isThrow
	 * @return
	 */
	public static WorkflowModelField fw(Class<? extends ECA> clazz, String workflowID, Enum<?> key, boolean isThrow) {
        return fw(clazz, workflowID, key + "", isThrow);
    }
	/** 获取工作流中字段
	 * @param clazz
	 * @param workflowID
	 * @param key
	 * @param isThrow
	 * @return
	 */
	public static WorkflowModelField fw(Class<? extends ECA> clazz, String workflowID, String key, boolean isThrow) {
        fwInit(clazz, workflowID, key);
        ActionModel2Deploy asddf = deploy(clazz, workflowID);
        if (isThrow) {
            // 结果不存在，且要求抛出异常时，抛出异常
            if (WMFieldMapping.get(asddf.getId()) == null || WMFieldMapping.get(asddf.getId()).get(key + "") == null) {
                throw new AM2Exception("接口动作[" + clazz.getName() + "]在工作流[" + workflowID + "]的应用部署中不存在字段" + "[" + key + "]；\n请检查模型应用部署；");
            }
            if (WMFieldMapping.get(asddf.getId()) == null) {
                throw new AM2Exception("接口动作[" + clazz.getName() + "]不存在在工作流[" + workflowID + "]的相关字段设定；\n请检查模型应用部署；");
            }
        }
        Map<String, WorkflowModelField> fields = WMFieldMapping.get(asddf.getId());
        return fields == null ? null : fields.get(key + "");
    }
	/** 根据key获取workflowField中KEY层面的字段<br/>
	 *   返回:WorkflowModelField.getKey()
	 * @param eca
	 * @param key
	 * @return
	 */
	public static String f(ECA eca, Enum<?> key) {
        // f() always passes isThrow true, so it throws rather than returning null for a key that
        // is not deployed.
        return fw(eca, key, true).getKey();
    }
	/** 根据key获取workflowField中KEY层面的字段<br/>
	 * 返回:WorkflowModelField.getKey()
	 * @param eca
	 * @param key
	 * @return
	 */
	public static String f(ECA eca, String key) {
        return fw(eca, key, true).getKey();
    }
	/** 根据key获取workflowField中KEY层面的字段<br/>
	 * 返回:WorkflowModelField.getKey()
	 * @param clazz
	 * @param workflowID
	 * @param key
	 * @return
	 */
	public static String f(Class<? extends ECA> clazz, String workflowID, Enum<?> key) {
        return fw(clazz, workflowID, key, true).getKey();
    }
	/** 根据key获取workflowField中KEY层面的字段<br/>
	 * 返回:WorkflowModelField.getKey()
	 * @param clazz
	 * @param workflowID
	 * @param key
	 * @return
	 */
	public static String f(Class<? extends ECA> clazz, String workflowID, String key) {
        return fw(clazz, workflowID, key, true).getKey();
    }
	/** 根据key获取workflowField中TableIndex层面的明细表索引<br/>
	 * 返回:WorkflowModelField.getTableIndex()
	 * @param eca
	 * @param key
	 * @return
	 */
	public static int tableIndex(ECA eca, Enum<?> key) {
        return fw(eca, key, true).getTableIndex();
    }
	/** 根据key获取workflowField中TableIndex层面的明细表索引<br/>
	 * 返回:WorkflowModelField.getTableIndex()
	 * @param eca
	 * @param key
	 * @return
	 */
	public static int tableIndex(ECA eca, String key) {
        return fw(eca, key, true).getTableIndex();
    }
	/** 根据key获取workflowField中TableIndex层面的明细表索引<br/>
	 * 返回:WorkflowModelField.getTableIndex()
	 * @param clazz
	 * @param workflowID
	 * @param key
	 * @return
	 */
	public static int tableIndex(Class<? extends ECA> clazz, String workflowID, Enum<?> key) {
        return fw(clazz, workflowID, key, true).getTableIndex();
    }
	/** 根据key获取workflowField中TableIndex层面的明细表索引<br/>
	 * 返回:WorkflowModelField.getTableIndex()
	 * @param clazz
	 * @param workflowID
	 * @param key
	 * @return
	 */
	public static int tableIndex(Class<? extends ECA> clazz, String workflowID, String key){
        return fw(clazz, workflowID, key, true).getTableIndex();
    }
	/** 根据key获取对应的坐标值
	 * @param eca
	 * @param data
	 * @param key
	 * @param defaultValue
	 * @return
	 */
	public static String v(ECA eca, DataSet data, Enum<?> key, String defaultValue) {
        // 根据 key，取 ActionModel2DeployField对象
        ActionModel2DeployField asdf = fd(eca, key, true);
        // fd() above uses isThrow true, so a key absent from the deployment fails there. fw() uses
        // false because a deployed field may have only a fixed value and no workflow field.
        WorkflowModelField wmf = fw(eca, key, false);
        // wmf 是否为空，如果为空取asdf的固定值；
        if (wmf == null || !ECR.hasCondition(wmf.getKey())) {
            return asdf.getFixValue();
        }
        // 若wmf不为空，取表索引；如果表索引大于0，取明细表的值；明细表不能传空
        if (wmf.getTableIndex() > 0) {
            // A table index above 0 points at a detail table, so its value can only come from the
            // supplied row. Without a row, this configuration is reported as an error.
            if (data == null) {
                throw new AM2Exception(
                        "接口动作[" + eca.getClass().getName() + "]的字段[" + key + "]"
                                + "不支持明细表取数，而在工作流[" + ECA.getRequestInfo(eca).getWorkflowid() +
                                "]却为字段[" + key + "]配置了明细表[" + wmf.getTableIndex() + "]的字段；"
                                + "\n请检查模型应用部署；");
            }
            return data.get(wmf.getKey(), defaultValue);
        }
        // An index of 0 or below reads the main table through ECA.mainValue, and data is ignored.
        return ECA.mainValue(eca, wmf.getKey(), defaultValue);
    }
	/** 根据key获取对应的坐标值
	 * @param eca
	 * @param data
	 * @param key
	 * @return
	 */
	public static String v(ECA eca, DataSet data, Enum<?> key) {
        return v(eca, data, key, "");
    }
	/** 根据key获取对应的坐标值
	 * @param eca
	 * @param data
	 * @param key
	 * @param defaultValue
	 * @return
	 */
	public static double v(ECA eca, DataSet data, Enum<?> key, double defaultValue) {
		// The text lookup passes "" as its default, so a missing value reaches ECR.toNumber as an
		// empty string together with the numeric default.
		return ECR.toNumber(v(eca, data, key, ""), defaultValue, double.class);
	}
	/** 根据key获取对应的坐标值
	 * @param eca
	 * @param data
	 * @param key
	 * @param defaultValue
	 * @return
	 */
	public static int v(ECA eca, DataSet data, Enum<?> key, int defaultValue) {
		return ECR.toNumber(v(eca, data, key, ""), defaultValue, int.class);
	}
}
