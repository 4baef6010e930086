/*
 * Maps one row of table Ixmelor_AM_Field: a named input of an action model with the key used to
 * look it up, a default value and an isRequird flag. It follows the same ECC pattern: keyLinks
 * declares the stored columns, and static helpers reuse one lazily built instance for table name,
 * primary key and relation SQL. Class loading creates the table or throws CarryIOFail. deployField
 * is held outside keyLinks; AM.initAMFM fills it with the deployment row of the current workflow,
 * and AM reads it to locate the field's value.
 */
package ixmelor.eca.am.carry;

import ixmelor.c.a.KeyLink;
import ixmelor.c.carry.SubCarry;
import ixmelor.c.carry.ValueField;
import ixmelor.c.exception.CarryIOFail;
import ixmelor.ecp.a.ECC;
import ixmelor.src.CI;

import java.util.List;

@Deprecated
public class ActionModelField extends ECC {
    public static enum Keys {
        model("model","model"),
        name("name","name"),
        /**
         * The column is key_ while the Java key is key, so conditions built from this constant
         * target key_.
         */
        key("key","key_"),
        defaultValue("defaultValue","defaultValue"),
        isRequird("isRequird","isRequird"),
        ;

        private String _dbKey;
        private String _key;
        private Keys(String key,String dbKey){
            this._key = key;
            this._dbKey = dbKey;
        }
        public String toString(){return _dbKey;}
        public String key(){return this._key;}
    }

    @Override
    public ValueField primaryKey() {
        return ValueField.c2d("id");
    }

    @Override
    public String tableName() {
        return "Ixmelor_AM_Field";
    }

    @Override
    public void keyLinks(List<KeyLink> keyLinks) {
        keyLinks.add(SubCarry.c2d("model",ActionModel.class).setTipText("所属模型"));
        keyLinks.add(ValueField.c2d("name").setTipText("名称"));
        // The second argument names the column key_, matching Keys.key's column.
        keyLinks.add(ValueField.c2d("key","key_").setTipText("取值键"));
        keyLinks.add(ValueField.c2d("defaultValue").setTipText("默认值"));
        // Stored as a string; AM treats every value except exactly "N", null included, as
        // required.
        keyLinks.add(ValueField.c2d("isRequird").setTipText("是否必须"));
    }

    //region : 转静态...
    private static ActionModelField dbi;    //数据库代理

    public static void main(String[] args) {
        CI.refreshDBI(ActionModelField.class);
        CI.refreshFields(ActionModelField.class);
    }

    /**
     * Synchronized lazy creation of the single helper instance; table(), pk() and rSQL() call it
     * first so dbi is set before use.
     */
    public static synchronized void initDBI(){if (dbi != null){return;}dbi = new ActionModelField();}
    static{if(!ECC.createTable(ActionModelField.class,true)){throw new CarryIOFail("Data Base Table Create Fail.");}}
    public static String table(){initDBI();return dbi.tableName();}
    public static String pk(){initDBI();return dbi.pk4db();}
    public static String rSQL(Keys k,String t){initDBI();return dbi.relationSQL(k.key(),t);}
    //endregion

    //region ========================================================================= Get & Set
    private String id;
    public String getId() {
        return id;
    }

    public ActionModelField setId(String id) {
        this.id = id;
        return this;
    }


    private ActionModel model;
    public ActionModel getModel() {
        if(null == model){model = new ActionModel();}
        return model;
    }

    public ActionModelField setModel(ActionModel model) {
        this.model = model;
        return this;
    }


    private String name;
    public String getName() {
        return name;
    }

    public ActionModelField setName(String name) {
        this.name = name;
        return this;
    }


    /**
     * AM uses this as the map key that an enum constant's string form must equal for lookup.
     */
    private String key;
    public String getKey() {
        return key;
    }

    public ActionModelField setKey(String key) {
        this.key = key;
        return this;
    }


    private String defaultValue;
    public String getDefaultValue() {
        return defaultValue;
    }

    public ActionModelField setDefaultValue(String defaultValue) {
        this.defaultValue = defaultValue;
        return this;
    }


    private String isRequird;
    public String getIsRequird() {
        return isRequird;
    }

    public ActionModelField setIsRequird(String isRequird) {
        this.isRequird = isRequird;
        return this;
    }

    //endregion
    
    private ActionModelDeployField deployField;

    /**
     * Null means no deployment row exists for the workflow being resolved; AM.fn then returns null
     * and AM.v throws or falls back to the default value.
     */
    public ActionModelDeployField getDeployField() {
        return deployField;
    }

    /**
     * Returns void, unlike the other setters, so it cannot be chained.
     */
    public void setDeployField(ActionModelDeployField deployField) {
        this.deployField = deployField;
    }
}
