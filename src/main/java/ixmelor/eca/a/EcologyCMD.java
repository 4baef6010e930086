/*
 * Runs SQL through a RecordSet for the default connection, or through a RecordSetDataSource when a
 * data source name is given, and wraps select results in DataSet_Ecology_Column. The database type
 * that the connection reports decides which shared Specially instance is used and whether washKey
 * rewrites keys. needSelectKeys looks up a getColumnName method and caches it in a static field
 * that SQLRunner_select reads later, so column names come from the result only after that lookup
 * has run. The Oracle major version is read once per instance and then cached.
 */
package ixmelor.eca.a;

import ixmelor.db.a.Specially_MySQL;
import ixmelor.db.a.Specially_Oracle;
import ixmelor.db.a.Specially_SQLServer;
import ixmelor.db.common.SQL;
import ixmelor.db.exception.SQLMiss;
import ixmelor.db.i.CMD;
import ixmelor.db.i.DataSet;
import ixmelor.db.i.Specially;
import ixmelor.eca.carry.DataSet_Ecology_Column;

import java.lang.reflect.Method;

import weaver.conn.RecordSet;
import weaver.conn.RecordSetDataSource;

public class EcologyCMD implements CMD {
    public EcologyCMD () {
    }
    
    public EcologyCMD (String dataSourceName) {
        this.dataSourceName = dataSourceName;
    }
    
    
    public EcologyCMD (Specially specially) {
        this.specially = specially;
    }
    
    public EcologyCMD (String dataSourceName, Specially specially) {
        this.dataSourceName = dataSourceName;
        this.specially = specially;
    }
    
    public EcologyCMD (String dataSourceName, Specially specially, String dataBaseVersion) {
        this.dataSourceName = dataSourceName;
        this.specially = specially;
        this.DataBaseVersion = dataBaseVersion;
    }
    
    /**
     * When this is null, every call goes through a fresh RecordSet; otherwise every call builds a
     * new RecordSetDataSource for this name.
     */
    private String dataSourceName = null;
    
    public String getDataSourceName () {
        return dataSourceName;
    }
    
    /**
     * Any failure while constructing the RecordSet, errors included, is rethrown as SQLMiss.
     */
    protected RecordSet getRecordSet () {
        try {
            return new RecordSet();
        } catch (Throwable e) {
            throw new SQLMiss(e);
        }
    }
    
    protected RecordSetDataSource getRecordSetDataSource () {
        try {
            return new RecordSetDataSource(dataSourceName);
        } catch (Throwable e) {
            throw new SQLMiss(e);
        }
    }
    
    /**
     * Returns null instead of throwing when the connection can't be created or queried, so callers
     * such as washKey must accept null.
     */
    @Override
    public String DataBaseType () {
        try {
            return dataSourceName == null ? getRecordSet().getDBType() : getRecordSetDataSource().getDBType();
        } catch (Throwable e) {
            return null;
        }
    }
    
    private String DataBaseVersion = null;
    
    /**
     * Cached by needSelectKeys and shared by every instance; getColumnName serves the RecordSet
     * path and getColumnName2 the RecordSetDataSource path.
     */
    private static Method getColumnName = null;
    
    private static Method getColumnName2 = null;
    
    @Override
    public String DataBaseVersion () {
        // "0" is stored before any query runs, so a non-Oracle type, an empty result or a failing
        // query all leave "0" cached, and the query is not run again.
        if (DataBaseVersion == null) {
            DataBaseVersion = "0";
            
            if ("oracle".equals(DataBaseType())) {
                // Takes the text before the first dot; for example, VERSION "19.3.0.0.0" gives
                // instr 3 and a length of 2, so the result is "19".
                DataSet d = SQLRunner_select ("select substr(VERSION,0,instr(VERSION,'.')-1) v from PRODUCT_COMPONENT_VERSION");
                if (d.next()) DataBaseVersion = d.get();
            }
        }
        
        return DataBaseVersion;
    }
    
    /**
     * Failure of the statement is reported only through the returned boolean; a failure to create
     * the record set surfaces as SQLMiss.
     */
    @Override
    public boolean SQLRunner_edit (String tSQL) {
        return dataSourceName == null ? getRecordSet().executeSql(tSQL) : getRecordSetDataSource().executeSql(tSQL);
    }
    
    @Override
    public boolean needSelectKeys () {
        // A successful lookup stores the method in the static field and returns false, meaning
        // column names can be read from the result; a failed lookup leaves the field as it was and
        // returns true, so the caller must supply keys.
        if (dataSourceName == null) {
            try {
                getColumnName = RecordSet.class.getMethod("getColumnName");
                return false;
            } catch (Throwable e) {
                return true;
            }
        } else {
            try {
                getColumnName2 = RecordSetDataSource.class.getMethod("getColumnName");
                return false;
            } catch (Throwable e) {
                return true;
            }
        }
    }
    
    @Override
    public DataSet SQLRunner_select (String tSQL, String... keys) {
        DataSet tD;
        
        if (dataSourceName == null) {
            RecordSet tRS = getRecordSet();
            // A false result becomes an SQLMiss that carries the connection message and the
            // statement text.
            if (!tRS.executeSql (tSQL.toString())) throw new SQLMiss( "The Select SQL Running Fail;查询语句执行失败;" 
                + "\nMsg > \n" + tRS.getMsg() + "\n"
                + "tSQL > " + "\n" + tSQL);
            
            String[] newKeys = null;
            // Stays null until needSelectKeys has found the method for this path.
            if (getColumnName != null) {
                try {
                    newKeys = (String[]) getColumnName.invoke(tRS);
                } catch (Throwable e) {
                    throw new SQLMiss("RecordSet Column Name Getting Fail.", e);
                }
            }
            
            // Column names are chosen in this order: those returned by getColumnName, then the
            // caller's keys if at least one was given, then names derived from the SQL text by
            // SQL.buildKeys; with no method and no keys, "select a, b from t" is described only by
            // what buildKeys returns.
            tD = (newKeys != null) ? new DataSet_Ecology_Column(tRS, newKeys)
                                   : ((keys != null && keys.length >= 1) ? new DataSet_Ecology_Column(tRS, keys)
                                                                         : new DataSet_Ecology_Column(tRS, SQL.buildKeys(tSQL)));
        } else {
            RecordSetDataSource tRS = getRecordSetDataSource();
            if (!tRS.executeSql (tSQL.toString())) throw new SQLMiss( "The Select SQL Running Fail;查询语句执行失败;" 
                + "\nMsg > \n" + tRS.getMsg() + "\n"
                + "tSQL > " + "\n" + tSQL);
            
            
            String[] newKeys = null;
            if (getColumnName2 != null) {
                try {
                    newKeys = (String[]) getColumnName2.invoke(tRS);
                } catch (Throwable e) {
                    throw new SQLMiss("RecordSet Column Name Getting Fail.", e);
                }
            }
            // Same three-way choice as the default path, made against the data source record set.
            tD = (newKeys != null) ? new DataSet_Ecology_Column(tRS, newKeys)
                                   : ((keys != null && keys.length >= 1) ? new DataSet_Ecology_Column(tRS, keys)
                                                                         : new DataSet_Ecology_Column(tRS, SQL.buildKeys(tSQL)));
        }
        return tD;
    }
    
    private Specially specially;
    
    @Override
    public Specially specially () {
        // Detection runs only while no Specially is set; a type other than the three known ones
        // leaves it null, so later calls detect again, and each comparison creates a new record
        // set.
        if (specially == null) {
            if (dataSourceName == null) {
                if ("oracle".equals(getRecordSet().getDBType())) specially = oracle;
                else if ("sqlserver".equals(getRecordSet().getDBType())) specially = sqlserver;
                else if ("mysql".equals(getRecordSet().getDBType())) specially = mysql;
            } else {
                if ("oracle".equals(getRecordSetDataSource().getDBType())) specially = oracle;
                else if ("sqlserver".equals(getRecordSetDataSource().getDBType())) specially = sqlserver;
                else if ("mysql".equals(getRecordSetDataSource().getDBType())) specially = mysql;
            }
        }
        return specially;
    }
    
    /**
     * Shared by every EcologyCMD and by EcologyCMD_Trans, which returns these same objects from
     * its own specially().
     */
    public static Specially_Oracle oracle = new Specially_Oracle();
    public static Specially_SQLServer sqlserver = new Specially_SQLServer();
    public static Specially_MySQL mysql = new Specially_MySQL();
    
    @Override
    public String washKey (String key) {
        // Only SQL Server and MySQL keys go through keyWordString; other types get the key unchanged.
        if (String.valueOf(DataBaseType()).matches("sqlserver|mysql")) return specially().keyWordString(key);
        return key;
    }
    
}
