/*
 * Creates database command objects for the OA database and its named data sources, and offers
 * helpers that turn an id into a display name. The db methods cache each source's database version
 * in DBVM. Only the first call for a source builds an EcologyCMD that queries the version; later
 * calls hand the cached version to the constructor. The jdbc methods instead build a CMD_jdbc from
 * weaver.properties or from a DataSourceXML entry.
 */
package ixmelor.ecp.common;

import ixmelor.db.common.SQL;
import ixmelor.db.exception.LostCammand;
import ixmelor.db.i.CMD;
import ixmelor.db.i.Specially;
import ixmelor.db.jdbc.CMD_jdbc;
import ixmelor.db.jdbc.DB;
import ixmelor.eca.a.EcologyCMD;
import ixmelor.eca.a.EcologyCMD_Trans;
import ixmelor.txt.common.PropertiesIO;

import java.util.Collections;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.Map;

import weaver.conn.RecordSetTrans;
import weaver.general.SecurityHelper;
import weaver.servicefiles.DataSourceXML;

/**
 * EcologyDB
 */
public class EcologyDB {
	private static final String ECOLOGYDBVMK = "ECOLOGY-DBVM";
	/**
	 * The keys are data source names, plus ECOLOGYDBVMK for the default database. The shown code
	 * never removes an entry.
	 */
	private static Map<String, String> DBVM = Collections.synchronizedMap(new HashMap<String, String>());
	/*
	 * relation
	 */
	/**
	 * 关联查询人员表
	 * @param call
	 * @return
	 */
	public static String relationHrmResource(String call) {
		return relationHrmResource(call, null);
	}
	/**
	 * 关联查询人员表
	 * @param call
	 * @param executer
	 * @return
	 */
	public static String relationHrmResource(String call, CMD executer) {
		// Arguments follow the order EFMO uses: the value to look up, the table, the column to
		// return, and the key column. A null executer falls back to db().
		return SQL.relation(call, "HrmResource", "lastName", "id", (executer == null) ? db() : executer);
	}
	/**
	 * 关联查询部门表
	 * @param call
	 * @return
	 */
	public static String relationDepartment(String call) {
		return relationDepartment(call, null);
	}
	/**
	 * 关联查询部门表
	 * @param call
	 * @param executer
	 * @return
	 */
	public static String relationDepartment(String call, CMD executer) {
		return SQL.relation(call, "HrmDepartment", "DepartmentName", "id", (executer == null) ? db() : executer);
	}
	/**
	 * 关联查询流程表
	 * @param call
	 * @return
	 */
	public static String relationRequest(String call) {
		return relationRequest(call, null);
	}
	/**
	 * 关联查询流程表
	 * @param call
	 * @param executer
	 * @return
	 */
	public static String relationRequest(String call, CMD executer) {
		return SQL.relation(call, "workflow_requestBase", "requestName", "requestID", (executer == null) ? db() : executer);
	}
	/*
	 * CMD_jdbc
	 */
	/**
	 * 自动登录OA数据库
	 * @return
	 */
	public static CMD_jdbc jdbc() {
		String properties = "weaver.properties";
		String key = "DriverClasses";
		String driver_className = EPM.get(properties, key, null);
		// When DriverClasses is missing or empty, the file is passed to
		// PropertiesIO.cleanProperties and read once more. A second failure is not checked, so the
		// value goes on to DB as it is.
		if (!ECR.hasCondition(driver_className)) {
			PropertiesIO.cleanProperties(EPM.toPropertiesPath(properties));
			driver_className = EPM.get(properties, key, null);
		}
		return new CMD_jdbc(new DB(
				driver_className,
				EPM.get(properties, "ecology.url", null),
				EPM.get(properties, "ecology.user", null),
				EPM.get(properties, "ecology.password", null)));
	}

	public static CMD_jdbc jdbc(String dsName) {
		// DataSourceXML supplies a raw Hashtable of settings per data source name. The user and
		// password entries are passed through SecurityHelper.decrypt before use.
		Hashtable dataBase = (Hashtable) new DataSourceXML().getDataHST().get(dsName);
		if (dataBase == null) {
			throw new LostCammand("Data Source [" + dsName + "] Not Found.");
		} else {
			try {
				String url = "";
				if (dataBase.containsKey("url")) {
					url = String.valueOf(dataBase.get("url"));
				}
				// The type is matched as a substring, and the checks run in the order oracle,
				// sqlserver, mysql.
				if (String.valueOf(dataBase.get("type")).indexOf("oracle") > -1) {
					/*
					 * oracle
					 */
					if (ECR.hasCondition(url)) {
						return new CMD_jdbc(new DB(
								DB.Driver.Oracle,
								url,
								SecurityHelper.decrypt("ecology", String.valueOf(dataBase.get("user"))),
								SecurityHelper.decrypt("ecology", String.valueOf(dataBase.get("password")))));
					}
					return new CMD_jdbc(new DB(
							DB.Driver.Oracle,
							String.valueOf(dataBase.get("host") + ":" + dataBase.get("port")),
							String.valueOf(dataBase.get("dbname")),
							SecurityHelper.decrypt("ecology", String.valueOf(dataBase.get("user"))),
							SecurityHelper.decrypt("ecology", String.valueOf(dataBase.get("password")))));
				} else if (String.valueOf(dataBase.get("type")).indexOf("sqlserver") > -1) {
					/*
					 * sql server
					 */
					if (ECR.hasCondition(url)) {
						return new CMD_jdbc(new DB(
								DB.Driver.SQLServer,
								url,
								SecurityHelper.decrypt("ecology", String.valueOf(dataBase.get("user"))),
								SecurityHelper.decrypt("ecology", String.valueOf(dataBase.get("password")))));
					}
					return new CMD_jdbc(new DB(
							DB.Driver.SQLServer,
							String.valueOf(dataBase.get("host") + ":" + dataBase.get("port")),
							String.valueOf(dataBase.get("dbname")),
							SecurityHelper.decrypt("ecology", String.valueOf(dataBase.get("user"))),
							SecurityHelper.decrypt("ecology", String.valueOf(dataBase.get("password")))));
				} else if (String.valueOf(dataBase.get("type")).indexOf("mysql") > -1) {
					/*
					 * mysql
					 */
					if (ECR.hasCondition(url)) {
						return new CMD_jdbc(new DB(
								DB.Driver.MySQL,
								url,
								SecurityHelper.decrypt("ecology", String.valueOf(dataBase.get("user"))),
								SecurityHelper.decrypt("ecology", String.valueOf(dataBase.get("password")))));
					}
					return new CMD_jdbc(new DB(
							DB.Driver.MySQL,
							String.valueOf(dataBase.get("host") + ":" + dataBase.get("port")),
							String.valueOf(dataBase.get("dbname")),
							SecurityHelper.decrypt("ecology", String.valueOf(dataBase.get("user"))),
							SecurityHelper.decrypt("ecology", String.valueOf(dataBase.get("password")))));
				} else {
					throw new LostCammand("Unknow Data Base Type.");
				}
			} catch (Exception e) {
				throw new LostCammand(e);
			}
		}
	}
	/*
	 * EcologyCMD
	 */
	/**
	 * 自动登录OA数据库
	 * @return
	 */
	public static EcologyCMD db() {
		// On the first call, the no-argument EcologyCMD queries the version and is returned
		// itself. Later calls pass a null data source name, no Specially, and the cached version.
		String dbver = DBVM.get(ECOLOGYDBVMK);
		if (ECR.hasCondition(dbver)) {
			return new EcologyCMD(null, null, dbver);
		} else {
			EcologyCMD db =  new EcologyCMD();
			dbver = db.DataBaseVersion();
			DBVM.put(ECOLOGYDBVMK, dbver);
			return db;
		}
	}
	/**
	 * 自动登录OA数据库
	 * @return
	 */
	public static EcologyCMD db(Specially specially) {
		// Shares the ECOLOGYDBVMK cache entry with db(), so the version cached by either method
		// serves both.
		String dbver = DBVM.get(ECOLOGYDBVMK);
		if (ECR.hasCondition(dbver)) {
			return new EcologyCMD(null, specially, dbver);
		} else {
			EcologyCMD db =  new EcologyCMD(specially);
			dbver = db.DataBaseVersion();
			DBVM.put(ECOLOGYDBVMK, dbver);
			return db;
		}
	}
	/**
	 * 自动登录OA数据库
	 * @return
	 */
	public static EcologyCMD db(String dsName) {
		return db(dsName, null);
	}
	/**
	 * 自动登录OA数据库
	 * @return
	 */
	public static EcologyCMD db(String dsName, Specially specially) {
		// The cache is keyed by the data source name itself, so each source queries its version
		// once.
		String dbver = DBVM.get(dsName);
		if (ECR.hasCondition(dbver)) {
			return new EcologyCMD(dsName, specially, dbver);
		} else {
			EcologyCMD db =  new EcologyCMD(dsName, specially);
			dbver = db.DataBaseVersion();
			DBVM.put(dsName, dbver);
			return db;
		}
	}
	/**
	 * 创建 EcologyCMD_Trans
	 * @return
	 */
	public static EcologyCMD_Trans dbTrans() {
		// Transaction commands take nothing from the version cache.
		return new EcologyCMD_Trans();
	}
	/**
	 * 通过OA RecordSetTrans 创建 EcologyCMD_Trans
	 * @return
	 */
	public static EcologyCMD_Trans dbTrans(RecordSetTrans recordSetTrans) {
		return new EcologyCMD_Trans(recordSetTrans);
	}
	/*
	  * specially。
	  */
	public static class specially {
		/**
		 * These re-export EcologyCMD's constants so callers can pass them to the db methods that
		 * take a Specially.
		 */
		public static Specially oracle = EcologyCMD.oracle;
		public static Specially sqlserver = EcologyCMD.sqlserver;
	}
}
