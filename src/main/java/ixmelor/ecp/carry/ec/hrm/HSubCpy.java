/*
 * Describes the sub-company record held in table "hrmSubCompany", keyed by column "id", and
 * carries one sub-company's values as a bean. keyLinks adds four more columns with tip texts,
 * matching the four Keys constants. The static table(), pk() and rSQL() helpers first make sure
 * the single shared instance exists via initDBI() and then answer through it.
 */
package ixmelor.ecp.carry.ec.hrm;

import ixmelor.c.a.KeyLink;
import ixmelor.c.carry.ValueField;
import ixmelor.ecp.a.ECC;
import ixmelor.src.CI;

import java.util.List;

public class HSubCpy extends ECC {

    /**
     * Lazily created shared instance; null until the first static helper or initDBI() call.
     */
    private static HSubCpy dbi;

    /**
     * Runs CI.refreshDBI and then CI.refreshFields for this class.
     */
    public static void main(String[] args) {
        CI.refreshDBI(HSubCpy.class);
        CI.refreshFields(HSubCpy.class);
    }

    @Override
    public ValueField primaryKey() { return ValueField.c2d("id"); }

    @Override
    public String tableName() { return "hrmSubCompany"; }

    /**
     * The four columns are listed in this order, without id, which primaryKey() supplies.
     */
    @Override
    public void keyLinks(List<KeyLink> keyLinks) {
        keyLinks.add(ValueField.c2d("subCompanyName").setTipText("分部名称"));
        keyLinks.add(ValueField.c2d("subCompanyCode").setTipText("分部编码"));
        keyLinks.add(ValueField.c2d("subCompanyDesc").setTipText("分部描述"));
        keyLinks.add(ValueField.c2d("canceled").setTipText("封存标识[0:启用|1:封存]"));
    }

    /**
     * Synchronized so that only one instance is ever created, even when several threads make the
     * first call together.
     */
    public static synchronized void initDBI() {
        if (dbi != null) return;
        dbi = new HSubCpy();
    }

    public static String table() {
        HSubCpy.initDBI();
        return dbi.tableName();
    }

    public static String pk() {
        HSubCpy.initDBI();
        return dbi.pk4db();
    }

    /**
     * Delegates to relationSQL with k.key() and t, so the enum's logical key, not its toString(),
     * is what goes in.
     */
    public static String rSQL(Keys k, String t) {
        HSubCpy.initDBI();
        return dbi.relationSQL(k.key(), t);
    }

    /**
     * Both strings of every constant are equal, so key() and toString() agree.
     */
    public enum Keys {
        subCompanyName ("subCompanyName", "subCompanyName"),
        subCompanyCode ("subCompanyCode", "subCompanyCode"),
        subCompanyDesc ("subCompanyDesc", "subCompanyDesc"),
        canceled ("canceled", "canceled");

        private String _key;
        private String _dbKey;
        Keys(String key, String dbKey) { _key = key;_dbKey = dbKey; }
        @Override
        public String toString() { return _dbKey; }
        public String key() { return _key; }
    }

    /**
     * 字段: 分部ID[id]
     */
    private String id;

    public String getId() { return id; }

    public HSubCpy setId(String id) {
        this.id = id;
        return this;
    }

    /**
     * 字段: 分部名称[subCompanyName]
     */
    private String subCompanyName;

    public String getSubCompanyName() { return subCompanyName; }

    public HSubCpy setSubCompanyName(String subCompanyName) {
        this.subCompanyName = subCompanyName;
        return this;
    }

    /**
     * 字段: 分部编码[subCompanyCode]
     */
    private String subCompanyCode;

    public String getSubCompanyCode() { return subCompanyCode; }

    public HSubCpy setSubCompanyCode(String subCompanyCode) {
        this.subCompanyCode = subCompanyCode;
        return this;
    }

    /**
     * 字段: 分部描述[subCompanyDesc]
     */
    private String subCompanyDesc;

    public String getSubCompanyDesc() { return subCompanyDesc; }

    public HSubCpy setSubCompanyDesc(String subCompanyDesc) {
        this.subCompanyDesc = subCompanyDesc;
        return this;
    }

    /**
     * 字段: 封存标识[0:启用|1:封存][canceled]
     */
    private String canceled;

    public String getCanceled() { return canceled; }

    /**
     * Setters return this for chaining; the flag is kept as the text "0" or "1".
     */
    public HSubCpy setCanceled(String canceled) {
        this.canceled = canceled;
        return this;
    }

}
