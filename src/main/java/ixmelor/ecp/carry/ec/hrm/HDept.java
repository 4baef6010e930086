/*
 * Describes the department record held in table "hrmDepartment" with primary key column "id", and
 * doubles as a bean that carries one department's values. keyLinks registers the other six columns
 * in a fixed order, each with a tip text. The static helpers table(), pk() and rSQL() each call
 * initDBI() first, which lazily creates one shared HDept, and then answer from that instance, so
 * callers need no object of their own. The Keys enum names the same six columns for type-checked
 * use with rSQL.
 */
package ixmelor.ecp.carry.ec.hrm;

import ixmelor.c.a.KeyLink;
import ixmelor.c.carry.ValueField;
import ixmelor.ecp.a.ECC;
import ixmelor.src.CI;

import java.util.List;

public class HDept extends ECC {

    /**
     * Shared instance used only by the static helpers; it stays null until initDBI() first runs.
     */
    private static HDept dbi;

    /**
     * Passes this class to CI.refreshDBI and then to CI.refreshFields, in that order.
     */
    public static void main(String[] args) {
        CI.refreshDBI(HDept.class);
        CI.refreshFields(HDept.class);
    }

    @Override
    public ValueField primaryKey() { return ValueField.c2d("id"); }

    @Override
    public String tableName() { return "hrmDepartment"; }

    /**
     * The id column is not added here because primaryKey() supplies it; entries land in the list
     * in the order of these calls.
     */
    @Override
    public void keyLinks(List<KeyLink> keyLinks) {
        keyLinks.add(ValueField.c2d("supDepID").setTipText("上级部门ID"));
        keyLinks.add(ValueField.c2d("departmentName").setTipText("部门名称"));
        keyLinks.add(ValueField.c2d("departmentCode").setTipText("部门编码"));
        keyLinks.add(ValueField.c2d("departmentMark").setTipText("部门标识(有啥用?)"));
        keyLinks.add(ValueField.c2d("canceled").setTipText("封存标识[0:启用|1:封存]"));
        keyLinks.add(ValueField.c2d("subCompanyID1").setTipText("分部ID"));
    }

    /**
     * Synchronized, so concurrent first calls create only one instance; every later call returns
     * at the null check.
     */
    public static synchronized void initDBI() {
        if (dbi != null) return;
        dbi = new HDept();
    }

    public static String table() {
        HDept.initDBI();
        return dbi.tableName();
    }

    public static String pk() {
        HDept.initDBI();
        return dbi.pk4db();
    }

    /**
     * Passes k.key(), not k.toString(), together with t to the inherited relationSQL and returns
     * its result.
     */
    public static String rSQL(Keys k, String t) {
        HDept.initDBI();
        return dbi.relationSQL(k.key(), t);
    }

    /**
     * Each constant holds a logical key and a database name. Here both are equal, so key() and
     * toString() give the same text; if they ever differ, string concatenation uses the database
     * name while rSQL uses the key.
     */
    public enum Keys {
        supDepID ("supDepID", "supDepID"),
        departmentName ("departmentName", "departmentName"),
        departmentCode ("departmentCode", "departmentCode"),
        departmentMark ("departmentMark", "departmentMark"),
        canceled ("canceled", "canceled"),
        subCompanyID1 ("subCompanyID1", "subCompanyID1");

        private String _key;
        private String _dbKey;
        Keys(String key, String dbKey) { _key = key;_dbKey = dbKey; }
        @Override
        public String toString() { return _dbKey; }
        public String key() { return _key; }
    }

    /**
     * 字段: 部门ID[id]
     */
    private String id;

    public String getId() { return id; }

    /**
     * Setters return this, so values can be chained, e.g. new
     * HDept().setId("1").setDepartmentName("A").
     */
    public HDept setId(String id) {
        this.id = id;
        return this;
    }

    /**
     * 字段: 上级部门ID[supDepID]
     */
    private String supDepID;

    public String getSupDepID() { return supDepID; }

    public HDept setSupDepID(String supDepID) {
        this.supDepID = supDepID;
        return this;
    }

    /**
     * 字段: 部门名称[departmentName]
     */
    private String departmentName;

    public String getDepartmentName() { return departmentName; }

    public HDept setDepartmentName(String departmentName) {
        this.departmentName = departmentName;
        return this;
    }

    /**
     * 字段: 部门编码[departmentCode]
     */
    private String departmentCode;

    public String getDepartmentCode() { return departmentCode; }

    public HDept setDepartmentCode(String departmentCode) {
        this.departmentCode = departmentCode;
        return this;
    }

    /**
     * 字段: 部门标识(有啥用?)[departmentMark]
     */
    private String departmentMark;

    public String getDepartmentMark() { return departmentMark; }

    public HDept setDepartmentMark(String departmentMark) {
        this.departmentMark = departmentMark;
        return this;
    }

    /**
     * 字段: 封存标识[0:启用|1:封存][canceled]
     */
    private String canceled;

    public String getCanceled() { return canceled; }

    /**
     * The flag is stored as text, so checks must compare against "0" or "1" as strings, not
     * numbers.
     */
    public HDept setCanceled(String canceled) {
        this.canceled = canceled;
        return this;
    }

    /**
     * 字段: 分部ID[subCompanyID1]
     */
    private String subCompanyID1;

    public String getSubCompanyID1() { return subCompanyID1; }

    public HDept setSubCompanyID1(String subCompanyID1) {
        this.subCompanyID1 = subCompanyID1;
        return this;
    }

}
