/*
 * Defines a deprecated carry record for an action model, a name plus an action class name, stored
 * in table Ixmelor_AM and keyed by id. Loading the class creates its table and fails if that
 * creation reports false. The static helpers reuse one lazily built instance.
 */
package ixmelor.eca.am.carry;

import ixmelor.c.a.KeyLink;
import ixmelor.c.carry.ValueField;
import ixmelor.c.exception.CarryIOFail;
import ixmelor.ecp.a.ECC;
import ixmelor.src.CI;

import java.util.List;

/**
 * 动作模型
 * 
 */
@Deprecated
public class ActionModel extends ECC {
    
    private static ActionModel dbi = null;
    
    static {
        // Throwing here makes class initialization fail, so every later use of ActionModel fails
        // as well.
        if (!createTable(ActionModel.class, true)) throw new CarryIOFail ("Data Base Table Create Fail.");
    }
    
    private String id;
    
    private String name;
    
    private String actionClass;
    
    /** 字段 */
    public static enum Keys {
        /**
         * For both constants the field name and the column name are the same.
         */
        name        ("name",         "name"),
        
        actionClass ("actionClass",  "actionClass");
        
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
        CI.refreshDBI(ActionModel.class);
        
        CI.refreshFields(ActionModel.class);
    }
    
    @Override
    public ValueField primaryKey () {
        return ValueField.c2d("id");
    }

    @Override
    public String tableName() {
        return "Ixmelor_AM";
    }

    @Override
    public void keyLinks (List<KeyLink> keyLinks) {
        // The tip texts mean action name and action class.
        keyLinks.add (ValueField.c2d("name").setTipText("动作名称"));
        
        keyLinks.add (ValueField.c2d("actionClass").setTipText("动作类"));
    }
    
    /**
     * Synchronized so that only one instance is ever created.
     */
    public static synchronized void initDBI () {
        if (dbi != null) return;
        dbi = new ActionModel();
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
     * Passes k.key(); for example, Keys.actionClass gives "actionClass".
     */
    public static String rSQL (Keys k, String t) {
        initDBI();
        return dbi.relationSQL(k.key(), t);
    }

    public String getId() {
        return id;
    }

    public ActionModel setId(String id) {
        this.id = id;
        return this;
    }

    public String getName() {
        return name;
    }

    public ActionModel setName(String name) {
        this.name = name;
        return this;
    }

    public String getActionClass() {
        return actionClass;
    }

    public ActionModel setActionClass(String actionClass) {
        this.actionClass = actionClass;
        return this;
    }
}
