/*
 * Defines a deprecated carry record that deploys an action model onto a workflow, stored in
 * Ixmelor_AM_Deploy and keyed by id. Besides the linked model and the workflow id, it carries two
 * relation fields, the model name and the workflow name, which keyLinks describes as lookups into
 * the tables of ActionModel and WFBase. Loading the class creates its table, and the static
 * helpers reuse one lazily built instance.
 */
package ixmelor.eca.am.carry;

import ixmelor.c.a.KeyLink;
import ixmelor.c.carry.RelationKey;
import ixmelor.c.carry.SubCarry;
import ixmelor.c.carry.ValueField;
import ixmelor.c.exception.CarryIOFail;
import ixmelor.ecp.a.ECC;
import ixmelor.ecp.carry.ec.workflow.WFBase;
import ixmelor.src.CI;

import java.util.List;

/**
 * 动作节点部署
 * 
 */
@Deprecated
public class ActionModelDeploy extends ECC {
    
    private static ActionModelDeploy dbi = null;
    
    static {
        // A false result aborts class initialization, so the class can't be used afterwards.
        if (!createTable(ActionModelDeploy.class, true)) throw new CarryIOFail ("Data Base Table Create Fail.");
    }
    
    private String id;
    
    private ActionModel actionModel;
    
    private String actionModelName;
    
    private String workflowID;
    
    private String workflowName;
    
    
    /** 字段 */
    public static enum Keys {
        actionModel ("actionModel",     "actionModel"),
        
        /**
         * The only constant whose two names differ: key() gives "actionModelName", while toString
         * gives "name".
         */
        actionModelName ("actionModelName","name"),
        
        workflowID  ("workflowID",  "workflowID"),
        
        workflowName ("workflowName", "workflowName");
        
        private String _dbKey;
        
        private String _key;
        
        private Keys (String key, String dbKey) {
            _key = key;
            _dbKey = dbKey;
        }
        
        @Override
        public String toString () {
            return _dbKey;
        }
        
        public String key () {
            return _key;
        }
    }
    
    public static void main (String[] args) {
        CI.refreshDBI(ActionModelDeploy.class);
        
        CI.refreshFields(ActionModelDeploy.class);
    }
    
    @Override
    public ValueField primaryKey () {
        return ValueField.c2d("id");
    }
    
    @Override
    public String tableName() {
        return "Ixmelor_AM_Deploy";
    }
    
    @Override
    public void keyLinks (List<KeyLink> keyLinks) {
        keyLinks.add (SubCarry.c2d ("actionModel", ActionModel.class).setTipText("所属模型"));
        
        // Relates actionModelName to the actionModel field through ActionModel's table, its name
        // key and its primary key; calling ActionModel.table() loads ActionModel and so runs its
        // table creation first.
        keyLinks.add (RelationKey.c2d("actionModelName", "actionModel", ActionModel.table(), ActionModel.Keys.name, ActionModel.pk()));
        
        keyLinks.add (ValueField.c2d("workflowID").setTipText("部署目标流程"));
        
        // Same shape for workflowName, which is looked up through workflowID in WFBase's table.
        keyLinks.add (RelationKey.c2d("workflowName", "workflowID", WFBase.table(), WFBase.Keys.workflowName, WFBase.pk()));
    }
    
    public static synchronized void initDBI () {
        if (dbi != null) return;
        dbi = new ActionModelDeploy();
    }
    
    public static String table () {
        initDBI();
        return dbi.tableName();
    }
    
    public static String pk () {
        initDBI();
        return dbi.pk4db();
    }
    
    /**
     * rSQL uses k.key(), so Keys.actionModelName passes "actionModelName", not "name".
     */
    public static String rSQL (Keys k, String t) {
        initDBI();
        return dbi.relationSQL(k.key(), t);
    }

    public String getId() {
        return id;
    }

    public ActionModelDeploy setId(String id) {
        this.id = id;
        return this;
    }

    public ActionModel getActionModel() {
        // Never returns null; the empty model created here also triggers ActionModel's table
        // creation when that class first loads.
        if (actionModel == null) this.actionModel = new ActionModel();
        return actionModel;
    }
    
    public ActionModelDeploy setActionModel(ActionModel actionModel) {
        this.actionModel = actionModel;
        return this;
    }
    
    public String getActionModelName() {
        return actionModelName;
    }

    public ActionModelDeploy setActionModelName(String actionModelName) {
        this.actionModelName = actionModelName;
        return this;
    }

    public String getWorkflowID() {
        return workflowID;
    }

    public ActionModelDeploy setWorkflowID(String workflowID) {
        this.workflowID = workflowID;
        return this;
    }

    public String getWorkflowName() {
        return workflowName;
    }

    public ActionModelDeploy setWorkflowName(String workflowName) {
        this.workflowName = workflowName;
        return this;
    }
    
}
