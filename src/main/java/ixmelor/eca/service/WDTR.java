/*
 * Stores conversion rules for workflow data, one per workflow, table index and field, as rows
 * persisted through ECC, and applies them to incoming values. A static cache maps each workflow to
 * a list indexed by table index. Each list slot is a map from the lowercased field, or from "xml-"
 * plus the lowercased XML alias, to a rule, and a key that was looked up but has no row maps to
 * null. wdtr(workflow, tableIndex, field) fills the cache from the database on a miss and returns
 * only enabled rules; wdtr(WDTR) stores a saved rule, and wdtrClean blanks an entry. transform
 * converts one value, either by reflection or by SQL.
 */
package ixmelor.eca.service;

import ixmelor.c.CarryIO;
import ixmelor.c.a.KeyLink;
import ixmelor.c.carry.RelationKey;
import ixmelor.c.carry.ValueField;
import ixmelor.c.exception.CarryIOFail;
import ixmelor.db.common.SQL;
import ixmelor.ecp.a.ECC;
import ixmelor.ecp.common.ECR;
import ixmelor.ecp.common.EcologyDB;
import ixmelor.txt.common.Logger;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Wf_Dt_Trsfm_Rule
 *
 */
public class WDTR extends ECC {

    /**
     * create the table and the rule cache
     */
    static {
        // Table creation runs once, when the class loads; a failure aborts class initialisation,
        // so the class cannot be used at all instead of running without its table.
        if (!ECC.createTable(WDTR.class,true)){
            throw new CarryIOFail("Data Base Table Create Fail.");
        }
        // The cache starts empty and is filled by lookups and by rules passed to wdtr(WDTR).
        WDTRs = new HashMap<String, List<Map<String, WDTR>>>();
    }
    private String id;
    /** 流程 */
    private String workflow;
    /** 流程名称 */
    private String workflowName;
    /** 表序号 */
    private int tableIndex;
    /** 字段 */
    private String field;
    /** XML别名 */
    private String nickField;
    
    /*-------------------------------------------------------------*/
    public String getId() {
        return id;
    }
    public WDTR setId(String id) {
        this.id = id;
        return this;
    }
    /** 流程 */
    public String getWorkflow() {
        return workflow;
    }
    /** 流程 */
    public WDTR setWorkflow(String workflow) {
        this.workflow = workflow;
        return this;
    }
    /** 流程名称 */
    public String getWorkflowName() {
        return workflowName;
    }
    /** 流程名称 */
    public WDTR setWorkflowName(String workflowName) {
        this.workflowName = workflowName;
        return this;
    }
    /** 表序号 */
    public int getTableIndex() {
        return tableIndex;
    }
    /** 表序号 */
    public WDTR setTableIndex(int tableIndex) {
        this.tableIndex = tableIndex;
        return this;
    }
    /** 字段 */
    public String getField() {
        return field;
    }
    /** 字段 */
    public WDTR setField(String field) {
        // Values that ECR.hasCondition accepts are stored lowercased, matching the lowercase keys
        // the cache uses; other values are kept as given.
        this.field = ECR.hasCondition(field)?field.toLowerCase():field;
        return this;
    }
    /** XML别名 */
    public String getNickField() {
        return nickField;
    }
    /** XML别名 */
    public WDTR setNickField(String nickField) {
        this.nickField = nickField;
        return this;
    }
    
    /*-------------------------------------------------------------*/
    
    /** 启用[Y/N] */
    private String able = "Y";
    /** 自定义转换文件 */
    private String invokeClass;
    /** 自定义转换动作 */
    private String invokeMethod;
    /** 转换SQL */
    private String transformSQL;
    /** 启用[Y/N] */
    public String getAble() {
        return able;
    }
    /** 启用[Y/N] */
    public WDTR setAble(String able) {
        this.able = able;
        return this;
    }

    /**
     * 自定义转换文件，如：ixmelor.eca.service.WDTCR
     * @return
     */
    public String getInvokeClass() {
        return invokeClass;
    }

    /**
     * 自定义转换文件，如：ixmelor.eca.service.WDTCR
     * @param invokeClass
     */
    public WDTR setInvokeClass(String invokeClass) {
        this.invokeClass = invokeClass;
        return this;
    }

    /**
     * 自定义转换动作，如：toInt
     * @return
     */
    public String getInvokeMethod() {
        return invokeMethod;
    }

    /**
     * 自定义转换动作，如：toInt
     * @param invokeMethod
     */
    public WDTR setInvokeMethod(String invokeMethod) {
        this.invokeMethod = invokeMethod;
        return this;
    }

    /**
     * 自定义转换SQL
     * @return
     */
    public String getTransformSQL() {
        return transformSQL;
    }

    /**
     * 自定义转换SQL，使用?表示
     * @param transformSQL
     */
    public WDTR setTransformSQL(String transformSQL) {
        this.transformSQL = transformSQL;
        return this;
    }
    
    @Override
    public void keyLinks(List<KeyLink> keyLinks) {
        // Each link ties a bean property to a column for ECC persistence; workflow, tableIndex and
        // field are the key columns that loadWDTR and the editor query by. workflowName is
        // declared through RelationKey with workflow_base, workflow and id rather than through
        // ValueField.c2d.
        keyLinks.add(ValueField.c2d("workflow"));
        keyLinks.add(RelationKey.fieldToKey("workflowName","workflow","workflow_base","workflowName","id"));
        keyLinks.add(ValueField.c2d("tableIndex", int.class));
        keyLinks.add(ValueField.c2d("field"));
        keyLinks.add(ValueField.c2d("nickField"));
        keyLinks.add(ValueField.c2d("able"));
        keyLinks.add(ValueField.c2d("invokeClass"));
        keyLinks.add(ValueField.c2d("invokeMethod"));
        keyLinks.add(ValueField.c2d("transformSQL"));
    }

    @Override
    public ValueField primaryKey() {
        // Rules receive this id from RK.rk() when the editor or the importer first inserts them.
        return ValueField.c2d("id");
    }

    @Override
    public String tableName() {
        return "Ixmelor_Wf_Dt_Trsfm_Rule";
    }


    /////////////////////////////////////////////////////////////////////////
    ///  <ALL DATA>
    /////////////////////////////////////////////////////////////////////////
    
    /** Key[WorkflowID_TableIndex_Field] */
    private static Map<String, List<Map<String, WDTR>>> WDTRs;
    
    /**
     * Loads one rule into the cache under the class lock. It returns at once when the key is
     * already cached, including a cached null, so a field with no row is queried only once.
     */
    private static synchronized void loadWDTR(String workflow, int tableIndex, String field){
        if (WDTRs.containsKey(workflow) && 
                (WDTRs.get(workflow).size()>tableIndex) && 
                WDTRs.get(workflow).get(tableIndex).containsKey(field.toLowerCase()))
            return;
        WDTR wdtr = new WDTR();
        // "XML-"+别名 按XML别名查找
        boolean nick = field.toLowerCase().startsWith("xml-");
        // The new instance here only supplies column names through dbKey before the query result
        // replaces it. A plain field is matched as given, all lowercase or all uppercase, so
        // "OrderNo" finds a stored "orderno" or "ORDERNO" but not "orderNo".
        wdtr = SQL.one(EcologyDB.db(), WDTR.class, false, 
                SQL.cd.equals(wdtr.dbKey("workflow"), workflow),
                SQL.cd.equals(wdtr.dbKey("tableIndex"), tableIndex),
                nick ? SQL.cd.equals(wdtr.dbKey("nickField"), field.substring(4)) : SQL.cd.or(
                        SQL.cd.equals(wdtr.dbKey("field"), field),
                        SQL.cd.equals(wdtr.dbKey("field"), field.toLowerCase()),
                        SQL.cd.equals(wdtr.dbKey("field"), field.toUpperCase()))
                );
        if (!WDTRs.containsKey(workflow))
            WDTRs.put(workflow, new ArrayList<Map<String, WDTR>>());
        // Pads the list with empty maps so that slot tableIndex exists; for tableIndex 2 on a new
        // workflow, three maps are added for slots 0 to 2. wdtr(workflow, tableIndex, field)
        // relies on this when it calls get(tableIndex) after loading.
        while (WDTRs.get(workflow).size() < tableIndex + 1)
            WDTRs.get(workflow).add(new HashMap<String, WDTR>());
        // A found rule that has an alias is also cached under its alias key, so a later "XML-"
        // lookup hits the cache without a query.
        if (wdtr!=null&&ECR.hasCondition(wdtr.getNickField())){
            WDTRs.get(workflow).get(tableIndex).put(("XML-"+wdtr.getNickField()).toLowerCase(), wdtr);
        }
        // The lookup key is stored even when no row was found, which caches null so that later
        // lookups return null without querying again.
        WDTRs.get(workflow).get(tableIndex).put(field.toLowerCase(), wdtr);
    }

    /** 启用的规则；field 为 "XML-"+XML别名 时按别名查找 */
    public static synchronized WDTR wdtr(String workflow, int tableIndex, String field){
        // Loads on any miss: an unknown workflow, a list too short for tableIndex, or no entry for
        // the lowercased field. Lowercasing in both places makes the lookup case-insensitive.
        if (!WDTRs.containsKey(workflow) || 
                (WDTRs.get(workflow).size()<tableIndex + 1) || 
                !WDTRs.get(workflow).get(tableIndex).containsKey(field.toLowerCase()))
            loadWDTR(workflow, tableIndex, field);
        WDTR wdtr = WDTRs.get(workflow).get(tableIndex).get(field.toLowerCase());
        // Disabled rules stay in the cache but are reported as absent; only an able value of
        // exactly "Y" counts as enabled.
        if (wdtr!=null && "Y".equals(wdtr.getAble())) return wdtr;
        return null;
    }
    
    /**
     * Caches a saved rule under its lowercased field and, if it has one, under "xml-" plus its
     * lowercased alias, replacing any earlier rule or cached null. A rule whose workflow or field
     * ECR.hasCondition rejects is not cached.
     */
    public static synchronized void wdtr(WDTR wdtr){
        if (ECR.hasCondition(wdtr.workflow) &&
                ECR.hasCondition(wdtr.field)){
            if (!WDTRs.containsKey(wdtr.workflow))
                WDTRs.put(wdtr.workflow, new ArrayList<Map<String, WDTR>>());
            while (WDTRs.get(wdtr.workflow).size() < wdtr.tableIndex + 1)
                WDTRs.get(wdtr.workflow).add(new HashMap<String, WDTR>());
            WDTRs.get(wdtr.workflow).get(wdtr.tableIndex).put(wdtr.field.toLowerCase(), wdtr);
            if (ECR.hasCondition(wdtr.nickField))
                WDTRs.get(wdtr.workflow).get(wdtr.tableIndex).put(("XML-"+wdtr.nickField).toLowerCase(), wdtr);
        }
    }
    
    /**
     * Sets a cached field entry to null and removes the alias key of the rule it held. The field
     * key itself stays, so wdtr(workflow, tableIndex, field) returns null for it without reloading
     * until wdtr(WDTR) stores a rule there again. An entry that is not cached is left alone.
     */
    public static synchronized void wdtrClean(String workflow, int tableIndex, String field){
        if (WDTRs.containsKey(workflow) && WDTRs.get(workflow).size() >= tableIndex + 1 && 
                WDTRs.get(workflow).get(tableIndex).containsKey(field.toLowerCase())) {
            WDTR old = WDTRs.get(workflow).get(tableIndex).put(field.toLowerCase(), null);
            if (old != null && ECR.hasCondition(old.nickField))
                WDTRs.get(workflow).get(tableIndex).remove(("XML-"+old.nickField).toLowerCase());
        }
    }
    
/////////////////////////////////////////////////////////////////////////
//  </ALL DATA>
/////////////////////////////////////////////////////////////////////////

    public String transform(String value, String workflowRequestID) {
        // A class and method pair takes precedence over transformSQL. The method is first looked
        // up as m(String value, String workflowRequestID) and, after any failure, as m(String
        // value), on an instance obtained from CarryIO.getInstance. A null result becomes the
        // string "null" through String.valueOf.
        if (ECR.hasCondition(invokeClass) && ECR.hasCondition(invokeMethod)) {
            try {
                Class <?> t = Class.forName(invokeClass);
                Object r =CarryIO.getInstance(t);
                return String.valueOf(t.getMethod(invokeMethod,String.class,String.class).invoke(r, value, workflowRequestID));
            } catch (Throwable e) {
                // Errors from the logger itself are swallowed, so a failing logger cannot block
                // the one-argument attempt.
                try {
                    Logger.logException("TransformFail.",e);
                } catch (Throwable e1) {
                }
                try {
                    Class <?> t = Class.forName(invokeClass);
                    Object r =CarryIO.getInstance(t);
                    return String.valueOf(t.getMethod(invokeMethod,String.class).invoke(r, value));
                } catch (Throwable e1) {
                    try {
                        Logger.logException("TransformFail.",e1);
                    } catch (Throwable e2) {
                    }
                }
            }
            // When both reflective calls fail, the value is returned unchanged.
            return value;
        } else if (ECR.hasCondition(transformSQL)){
               try {
                // transformSQL runs with value supplied for its ? placeholder, and what get()
                // yields becomes the converted value; on an exception the value passes through
                // unchanged.
                return SQL.select(SQL.sql.array(transformSQL,value), EcologyDB.db()).get();
            } catch (Throwable e) {
                try {
                    Logger.logException("TransformFail.",e);
                } catch (Throwable e1) {
                }
            }
        }
        // Reached when there is neither a class and method pair nor SQL, or after the SQL failed;
        // the value is returned as given.
        return value;
    }
    
    
}
