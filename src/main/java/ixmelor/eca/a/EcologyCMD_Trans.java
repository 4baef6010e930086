/*
 * Runs SQL inside one RecordSetTrans transaction, which is opened lazily with auto-commit off and
 * closed by end; end commits or rolls back, then drops the connection so that the next getDB
 * starts a new one. isThrow decides whether edit, commit and rollback failures throw SQLMiss or
 * are reported only as false, while select failures always throw. Column names for select results
 * follow the same order as in EcologyCMD and use a static method handle set by needSelectKeys. The
 * Specially objects are the static ones held by EcologyCMD.
 */
package ixmelor.eca.a;

import ixmelor.db.common.SQL;
import ixmelor.db.exception.SQLMiss;
import ixmelor.db.i.CMD;
import ixmelor.db.i.DataSet;
import ixmelor.db.i.Specially;
import ixmelor.eca.carry.DataSet_Ecology_Column;

import java.lang.reflect.Method;

import weaver.conn.RecordSetTrans;

public class EcologyCMD_Trans implements CMD {
    public EcologyCMD_Trans() {}
    
    public EcologyCMD_Trans(RecordSetTrans db) {
        this.db = db;
    }
    
    /** 
     * 异常模式<br>
     * true  - 所有异常时刻将直接Throw;<br>
     * false - 异常不予理会;<br>
     * <br>
     * Exception Throw Model<br>
     * true  - throw when Exception;<br>
     * false - Ignored when Exception Happened;
     */
    public boolean isThrow = false;
    
    /**
     * Null means no transaction is open; getDB creates one and end sets the field back to null.
     */
    private RecordSetTrans db;
    
    /**
     * Every query method goes through here, so the first call to any of them opens a transaction.
     */
    public RecordSetTrans getDB() {
        if (db == null) {
            try {
                db = new RecordSetTrans();
            } catch (Throwable e) {
                throw new SQLMiss(e);
            }
            db.setAutoCommit(false);
        }
        return db;
    }
    
    public boolean begin() {
        return begin(true);
    }
    
    /**
     * Closes any open transaction, committing when isCommit is true and rolling back otherwise,
     * and returns false if that fails; no connection is made here, because the next getDB does
     * that. When closing succeeds or nothing was open, the result is isCommit itself.
     */
    public boolean begin(boolean isCommit) {
        if (db != null) {
            if (!end(isCommit)) return false;
        }
        return isCommit;
    }

    /**
     * With no open transaction this returns true without touching the database.
     */
    public boolean end(boolean isCommit) {
        if (db == null) return true;
        boolean tempBoolean;
        if (isCommit) {
            tempBoolean = db.commit();
            if ((!tempBoolean) && isThrow) {
                throw new SQLMiss("Commit Last Transaction Fail.");
            }
        } else {
            tempBoolean = db.rollback();
            if (!tempBoolean && isThrow) {
                throw new SQLMiss("Roll Back Last Transaction Fail.");
            }
        }
        // Reached only when the commit or rollback succeeded or isThrow is false, so a failure
        // that throws keeps the connection open.
        db = null;
        return tempBoolean;
    }

    @Override
    public String DataBaseType() {
        // Opens a transaction if none is open.
        return getDB().getDBType();
    }

    private String DataBaseVersion = null;

    @Override
    public String DataBaseVersion () {
        // Same caching as in EcologyCMD: "0" is stored first, and the Oracle query replaces it
        // with the major version.
        if (DataBaseVersion == null) {
            DataBaseVersion = "0";
            if ("oracle".equals(DataBaseType())) {
                DataSet d = SQLRunner_select ("select substr(VERSION,0,instr(VERSION,'.')-1) v from PRODUCT_COMPONENT_VERSION");
                if (d.next()) DataBaseVersion = d.get();
            }
        }

        return DataBaseVersion;
    }

    @Override
    public boolean SQLRunner_edit(String tSQL) {
        boolean b = false;
        // With isThrow false, an exception from executeSql is swallowed and b stays false.
        try {
            b = getDB().executeSql(tSQL);
        } catch (Exception e) {
            if (isThrow) throw new SQLMiss( "The Edit SQL Running Fail;编辑语句执行失败;"
                                                         + "\nMsg > \n" + e.getMessage() + "\n"
                                                         + "tSQL > " + "\n" + tSQL, e);
        }
        // A plain false result throws only when isThrow is true, and it carries the connection
        // message.
        if (!b && isThrow) throw new SQLMiss( "The Edit SQL Running Fail;编辑语句执行失败;"
                + "\nMsg > \n" + getDB().getMsg() + "\n"
                + "tSQL > " + "\n" + tSQL);
        return b;
    }
    
    /**
     * Static, so once any instance finds the method, every instance reads column names through it.
     */
    private static Method getColumnName = null;

    @Override
    public boolean needSelectKeys () {
        try {
            getColumnName = RecordSetTrans.class.getMethod("getColumnName");
            return false;
        } catch (Throwable e) {
            return true;
        }
    }

    @Override
    public DataSet SQLRunner_select (String tSQL, String... keys) {
        DataSet tD = null;
        // Unlike edit, select failures throw whatever isThrow is, and any exception from
        // executeSql is wrapped together with the statement text.
        try {
            if (!getDB().executeSql (tSQL.toString())) throw new SQLMiss( "The Select SQL Running Fail;查询语句执行失败;"
                                                            + "\nMsg > \n" + getDB().getMsg() + "\n"
                                                            + "tSQL > " + "\n" + tSQL);
        } catch (Exception e) {
            throw new SQLMiss( "The Select SQL Running Fail;查询语句执行失败;"
                              + "\nMsg > \n" + e.getMessage() + "\n"
                              + "tSQL > " + "\n" + tSQL, e);
        }
        
        String[] newKeys = null;
        if (getColumnName != null) {
            try {
                newKeys = (String[]) getColumnName.invoke(getDB());
            } catch (Throwable e) {
                throw new SQLMiss("RecordSet Column Name Getting Fail.", e);
            }
        }
        
        // Names come from getColumnName if it is set, else from the caller's keys when at least
        // one is given, else from SQL.buildKeys on the statement, converted to an array.
        tD = (newKeys != null) ? new DataSet_Ecology_Column(getDB(), newKeys)
                        : ((keys != null && keys.length >= 1) ? new DataSet_Ecology_Column(getDB(), keys)
                                                              : new DataSet_Ecology_Column(getDB(), SQL.buildKeys(tSQL).toArray(new String[0])));
        
        return tD;
    }

    @Override
    public Specially specially() {
        // Not cached; returns null for any type other than oracle, sqlserver and mysql.
        if ("oracle".equals(getDB().getDBType())) return EcologyCMD.oracle;
        else if ("sqlserver".equals(getDB().getDBType())) return EcologyCMD.sqlserver;
        else if ("mysql".equals(getDB().getDBType())) return EcologyCMD.mysql;

        return null;
    }
    
    @Override
    public String washKey(String key) {
        // specially() is consulted only for sqlserver and mysql, where it returns a non-null
        // object.
        if (String.valueOf(getDB().getDBType()).matches("sqlserver|mysql")) return specially().keyWordString(key);
        return key;
    }

}
