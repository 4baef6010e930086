/*
 * Maps one row of table Ixmelor_AM_Deploy_Field, which ties a model deployment to one model field
 * and records the form field name and table index that supply that field's value. Persistence is
 * described to the ECC base class through primaryKey, tableName and keyLinks. Static helpers reuse
 * one lazily built instance to answer table name, primary key column and relation SQL. Loading the
 * class runs ECC.createTable and throws CarryIOFail if that returns false. AM reads these rows by
 * modelDeploy id and attaches them to fields.
 */
package ixmelor.eca.am.carry;

import ixmelor.c.a.KeyLink;
import ixmelor.c.carry.RelationKey;
import ixmelor.c.carry.SubCarry;
import ixmelor.c.carry.ValueField;
import ixmelor.c.exception.CarryIOFail;
import ixmelor.ecp.a.ECC;
import ixmelor.src.CI;

import java.util.List;

@Deprecated
public class ActionModelDeployField extends ECC {
    /**
     * Each constant pairs a Java-side key, returned by key(), with a column name, returned by
     * toString(), so string concatenation of a constant yields the column; here the two are always
     * equal.
     */
    public static enum Keys {
        modelDeploy("modelDeploy","modelDeploy"),
        modelField("modelField","modelField"),
        isRequird("isRequird","isRequird"),
        model("model","model"),
        fieldName("fieldName","fieldName"),
        tableIndex("tableIndex","tableIndex"),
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
        return "Ixmelor_AM_Deploy_Field";
    }

    @Override
    public void keyLinks(List<KeyLink> keyLinks) {
        keyLinks.add(SubCarry.c2d("modelDeploy",ActionModelDeploy.class).setTipText("所属模型部署流程"));
        keyLinks.add(SubCarry.c2d("modelField",ActionModelField.class).setTipText("所属模型字段"));
        // isRequird is declared as a RelationKey reached through the modelField link against
        // ActionModelField's table and primary key, not as a plain ValueField stored on this row.
        keyLinks.add(RelationKey.c2d(ActionModelField.Keys.isRequird+"","modelField",ActionModelField.table(),ActionModelField.pk()));
        keyLinks.add(SubCarry.c2d("model",ActionModel.class).setTipText("所属模型"));
        keyLinks.add(ValueField.c2d("fieldName").setTipText("字段名"));
        // Declared with int.class to match the int field; AM.v reads a detail DataSet when this is
        // above 0 and the main table otherwise.
        keyLinks.add(ValueField.c2d("tableIndex",int.class).setTipText("表索引"));
    }

    //region : 转静态...
    private static ActionModelDeployField dbi;    //数据库代理

    public static void main(String[] args) {
        CI.refreshDBI(ActionModelDeployField.class);
        CI.refreshFields(ActionModelDeployField.class);
    }

    /**
     * Synchronized so concurrent first callers build exactly one instance; every later call
     * returns at the null check.
     */
    public static synchronized void initDBI(){if (dbi != null){return;}dbi = new ActionModelDeployField();}
    static{if(!ECC.createTable(ActionModelDeployField.class,true)){throw new CarryIOFail("Data Base Table Create Fail.");}}
    public static String table(){initDBI();return dbi.tableName();}
    public static String pk(){initDBI();return dbi.pk4db();}
    /**
     * Passes k.key(), the Java-side key, rather than the column name that toString() gives.
     */
    public static String rSQL(Keys k,String t){initDBI();return dbi.relationSQL(k.key(),t);}

    //endregion

    //region ========================================================================= Get & Set
    private String id;
    public String getId() {
        return id;
    }

    public ActionModelDeployField setId(String id) {
        this.id = id;
        return this;
    }


    private ActionModelDeploy modelDeploy;
    /**
     * Lazily creates an empty ActionModelDeploy, so callers never receive null even when the link
     * was never loaded; such an object has no id.
     */
    public ActionModelDeploy getModelDeploy() {
        if(null == modelDeploy){modelDeploy = new ActionModelDeploy();}
        return modelDeploy;
    }

    public ActionModelDeployField setModelDeploy(ActionModelDeploy modelDeploy) {
        this.modelDeploy = modelDeploy;
        return this;
    }


    private ActionModelField modelField;
    /**
     * Same lazy creation: AM calls getModelField().getId() and getKey() on every row without a
     * null check of its own.
     */
    public ActionModelField getModelField() {
        if(null == modelField){modelField = new ActionModelField();}
        return modelField;
    }

    public ActionModelDeployField setModelField(ActionModelField modelField) {
        this.modelField = modelField;
        return this;
    }


    private String isRequird;
    public String getIsRequird() {
        return isRequird;
    }

    public ActionModelDeployField setIsRequird(String isRequird) {
        this.isRequird = isRequird;
        return this;
    }


    private ActionModel model;
    public ActionModel getModel() {
        if(null == model){model = new ActionModel();}
        return model;
    }

    public ActionModelDeployField setModel(ActionModel model) {
        this.model = model;
        return this;
    }


    private String fieldName;
    public String getFieldName() {
        return fieldName;
    }

    public ActionModelDeployField setFieldName(String fieldName) {
        this.fieldName = fieldName;
        return this;
    }


    /**
     * Stays 0 unless set, which AM treats as a main-table field.
     */
    private int tableIndex;
    public int getTableIndex() {
        return tableIndex;
    }

    public ActionModelDeployField setTableIndex(int tableIndex) {
        this.tableIndex = tableIndex;
        return this;
    }

    //endregion
}
