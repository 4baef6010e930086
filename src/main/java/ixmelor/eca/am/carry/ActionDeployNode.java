/*
 * Defines a deprecated carry record for one node placement of an action model, stored in table
 * Ixmelor_AM_Deploy_Node with primary key field id. keyLinks registers links to ActionModelDeploy
 * and ActionModel plus four plain fields. The static helpers table, pk and rSQL all go through one
 * lazily built instance, so callers can get the table, key and relation SQL without creating their
 * own. The getters for the two linked records create empty ones on demand, so they never return
 * null.
 */
package ixmelor.eca.am.carry;

import ixmelor.c.a.KeyLink;
import ixmelor.c.carry.SubCarry;
import ixmelor.c.carry.ValueField;
import ixmelor.ecp.a.ECC;
import ixmelor.src.CI;

import java.util.List;

/**
 * 模型部署详细
 * 
 */
@Deprecated
public class ActionDeployNode extends ECC {
    
    /**
     * Built once by initDBI and used only by the static helpers.
     */
    private static ActionDeployNode dbi = null;
    
    
    private String id;
    
    private ActionModelDeploy modelDeploy;
    
    private ActionModel model;
    
    private String nodeID;
    
    private String ab;
    
    private String able;
    
    private int executeOrder ;
    
    /** 字段 */
    public static enum Keys {
        /**
         * Each constant holds a field name, returned by key(), and a column name, returned by
         * toString; here the two are equal.
         */
        modelDeploy ("modelDeploy", "modelDeploy"),
        
        model    ("model",   "model"),
        
        nodeID   ("nodeID",  "nodeID"),
        
        ab       ("ab",      "ab"),
        
        able     ("able",   "able"),
        
        executeOrder ("executeOrder", "executeOrder");
        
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
    
    /**
     * Standalone entry point that refreshes this class through CI.
     */
    public static void main (String[] args) {
        CI.refreshDBI(ActionDeployNode.class);
        
        CI.refreshFields(ActionDeployNode.class);
    }
    
    @Override
    public ValueField primaryKey () {
        return ValueField.c2d("id");
    }

    @Override
    public String tableName() {
        return "Ixmelor_AM_Deploy_Node";
    }

    @Override
    public void keyLinks (List<KeyLink> keyLinks) {
        // The tip texts are labels meaning owning deployment flow, owning model, node,
        // before/after node, enabled/disabled and execution order.
        keyLinks.add (SubCarry.c2d ("modelDeploy", ActionModelDeploy.class).setTipText("所属模型部署流程"));
        
        keyLinks.add (SubCarry.c2d ("model", ActionModel.class).setTipText("所属模型"));
        
        keyLinks.add (ValueField.c2d ("nodeID").setTipText("节点"));
        
        keyLinks.add(ValueField.c2d("ab").setTipText("节点前/节点后"));
        
        keyLinks.add(ValueField.c2d("able").setTipText("启用/禁用"));
        
        // Registered with int.class, which makes executeOrder the only non-string field here; when
        // unset it is 0.
        keyLinks.add(ValueField.c2d("executeOrder", int.class).setTipText("执行顺序"));
    }
    
    /**
     * Synchronized so that concurrent first calls still create only one instance.
     */
    public static synchronized void initDBI () {
        if (dbi != null) return;
        dbi = new ActionDeployNode();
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
     * Passes the field name from k.key(), not the column name from toString; for example,
     * Keys.nodeID passes "nodeID".
     */
    public static String rSQL (Keys k, String t) {
        initDBI();
        return dbi.relationSQL(k.key(), t);
    }

    public String getId() {
        return id;
    }

    public ActionDeployNode setId(String id) {
        this.id = id;
        return this;
    }

    public ActionModelDeploy getModelDeploy() {
        // Creates an empty ActionModelDeploy on first access, which loads that class and so runs
        // its table creation.
        if (modelDeploy == null) this.modelDeploy = new ActionModelDeploy();
        return modelDeploy;
    }

    public ActionDeployNode setModelDeploy(ActionModelDeploy modelDeploy) {
        this.modelDeploy = modelDeploy;
        return this;
    }

    public ActionModel getModel() {
        if (model == null) this.model = new ActionModel();
        return model;
    }

    public ActionDeployNode setModel(ActionModel model) {
        this.model = model;
        return this;
    }

    public String getNodeID() {
        return nodeID;
    }

    public ActionDeployNode setNodeID(String nodeID) {
        this.nodeID = nodeID;
        return this;
    }

    public String getAb() {
        return ab;
    }

    public ActionDeployNode setAb(String ab) {
        this.ab = ab;
        return this;
    }

    public String getAble() {
        return able;
    }

    public ActionDeployNode setAble(String able) {
        this.able = able;
        return this;
    }

    public int getExecuteOrder() {
        return executeOrder;
    }

    public ActionDeployNode setExecuteOrder(int executeOrder) {
        this.executeOrder = executeOrder;
        return this;
    }
}
