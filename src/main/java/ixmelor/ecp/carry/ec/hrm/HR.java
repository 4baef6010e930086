/*
 * Describes the person record held in table "hrmResource", keyed by column "id", and also serves
 * as a bean for one person's values. keyLinks registers nine further columns with tip texts, and
 * the Keys enum names the same nine. The static table(), pk() and rSQL() helpers lazily build one
 * shared HR through initDBI() and delegate to it, so they work without a caller-made instance. The
 * departmentID, subCompanyID1 and managerID fields hold IDs as strings that tie a person to a
 * department, a sub-company and another person.
 */
package ixmelor.ecp.carry.ec.hrm;

import ixmelor.c.a.KeyLink;
import ixmelor.c.carry.ValueField;
import ixmelor.ecp.a.ECC;
import ixmelor.src.CI;

import java.util.List;

public class HR extends ECC {

    /**
     * Created on first use by initDBI(); read by table(), pk() and rSQL() right after that call.
     */
    private static HR dbi;

    /**
     * Calls CI.refreshDBI before CI.refreshFields for this class.
     */
    public static void main(String[] args) {
        CI.refreshDBI(HR.class);
        CI.refreshFields(HR.class);
    }

    @Override
    public ValueField primaryKey() { return ValueField.c2d("id"); }

    @Override
    public String tableName() { return "hrmResource"; }

    /**
     * The list gets nine entries in this order; the primary key is not among them because
     * primaryKey() gives it.
     */
    @Override
    public void keyLinks(List<KeyLink> keyLinks) {
        keyLinks.add(ValueField.c2d("lastName").setTipText("人员姓名"));
        keyLinks.add(ValueField.c2d("loginID").setTipText("登录账号"));
        keyLinks.add(ValueField.c2d("workCode").setTipText("工号or编码"));
        keyLinks.add(ValueField.c2d("password").setTipText("登录密码(MD5加密)"));
        keyLinks.add(ValueField.c2d("departmentID").setTipText("所属部门ID"));
        keyLinks.add(ValueField.c2d("subCompanyID1").setTipText("所属分部ID"));
        keyLinks.add(ValueField.c2d("managerID").setTipText("直接上级ID"));
        keyLinks.add(ValueField.c2d("status").setTipText("状态[0:试用|1:正式|2:临时|3:试用延期|4:解聘|5:离职|6:退休|7:无效]"));
        keyLinks.add(ValueField.c2d("email").setTipText("邮箱"));
    }

    /**
     * The null check runs under the class lock, so two threads arriving first still create a
     * single instance.
     */
    public static synchronized void initDBI() {
        if (dbi != null) return;
        dbi = new HR();
    }

    public static String table() {
        HR.initDBI();
        return dbi.tableName();
    }

    public static String pk() {
        HR.initDBI();
        return dbi.pk4db();
    }

    /**
     * Uses the enum's key() as the field name, with t passed through unchanged, and returns
     * whatever relationSQL builds.
     */
    public static String rSQL(Keys k, String t) {
        HR.initDBI();
        return dbi.relationSQL(k.key(), t);
    }

    /**
     * key() and toString() return identical text for every constant here because both constructor
     * arguments are the same.
     */
    public enum Keys {
        lastName ("lastName", "lastName"),
        loginID ("loginID", "loginID"),
        workCode ("workCode", "workCode"),
        password ("password", "password"),
        departmentID ("departmentID", "departmentID"),
        subCompanyID1 ("subCompanyID1", "subCompanyID1"),
        managerID ("managerID", "managerID"),
        status ("status", "status"),
        email ("email", "email");

        private String _key;
        private String _dbKey;
        Keys(String key, String dbKey) { _key = key;_dbKey = dbKey; }
        @Override
        public String toString() { return _dbKey; }
        public String key() { return _key; }
    }

    /**
     * 字段: 人员ID[id]
     */
    private String id;

    public String getId() { return id; }

    /**
     * Each setter returns this to allow chained calls when filling a record.
     */
    public HR setId(String id) {
        this.id = id;
        return this;
    }

    /**
     * 字段: 人员姓名[lastName]
     */
    private String lastName;

    public String getLastName() { return lastName; }

    public HR setLastName(String lastName) {
        this.lastName = lastName;
        return this;
    }

    /**
     * 字段: 登录账号[loginID]
     */
    private String loginID;

    public String getLoginID() { return loginID; }

    public HR setLoginID(String loginID) {
        this.loginID = loginID;
        return this;
    }

    /**
     * 字段: 工号or编码[workCode]
     */
    private String workCode;

    public String getWorkCode() { return workCode; }

    public HR setWorkCode(String workCode) {
        this.workCode = workCode;
        return this;
    }

    /**
     * 字段: 登录密码(MD5加密)[password]
     */
    private String password;

    public String getPassword() { return password; }

    /**
     * Stores the given string unchanged; no hashing happens in this class.
     */
    public HR setPassword(String password) {
        this.password = password;
        return this;
    }

    /**
     * 字段: 所属部门ID[departmentID]
     */
    private String departmentID;

    public String getDepartmentID() { return departmentID; }

    public HR setDepartmentID(String departmentID) {
        this.departmentID = departmentID;
        return this;
    }

    /**
     * 字段: 所属分部ID[subCompanyID1]
     */
    private String subCompanyID1;

    public String getSubCompanyID1() { return subCompanyID1; }

    public HR setSubCompanyID1(String subCompanyID1) {
        this.subCompanyID1 = subCompanyID1;
        return this;
    }

    /**
     * 字段: 直接上级ID[managerID]
     */
    private String managerID;

    public String getManagerID() { return managerID; }

    public HR setManagerID(String managerID) {
        this.managerID = managerID;
        return this;
    }

    /**
     * 字段: 状态[0:试用|1:正式|2:临时|3:试用延期|4:解聘|5:离职|6:退休|7:无效][status]
     */
    private String status;

    public String getStatus() { return status; }

    /**
     * Holds the status code as text, e.g. "1", so comparisons must use strings.
     */
    public HR setStatus(String status) {
        this.status = status;
        return this;
    }

    /**
     * 字段: 邮箱[email]
     */
    private String email;

    public String getEmail() { return email; }

    public HR setEmail(String email) {
        this.email = email;
        return this;
    }

}
