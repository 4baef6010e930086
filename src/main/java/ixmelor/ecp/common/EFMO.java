/*
 * Links a data table name to the form-mode record built on it, going through workflow_bill:
 * tableName resolves ids to a table name, and id(String) runs the reverse lookup, skipping
 * modeInfo rows whose isDelete is '1'.
 */
package ixmelor.ecp.common;

import ixmelor.db.common.SQL;
import ixmelor.db.exception.NoData;
import ixmelor.db.i.DataSet;

/**
 * Ecology FormModeInfo
 */
public class EFMO {
	public static class tableName {
		public static String id(Object id) {
			return billID(SQL.relation(String.valueOf(id), "modeInfo", "formID", "id", EcologyDB.db()));
		}
		public static String billID(Object billID) {
			return SQL.relation(String.valueOf(billID), "workflow_bill", "tableName", "id", EcologyDB.db());
		}
	}

	public static int id(String tableName) {
		DataSet ds = SQL.select(SQL.sql.array("select t.id t from modeInfo t where t.formID = (select s.id from workflow_bill s where s.tableName = ?) and isDelete != '1' ", tableName), EcologyDB.db());
		// Several live form-mode records on one table are refused with NoData rather than picking
		// one of them.
		if (ds.size() > 1) {
			throw new NoData("同一个数据表出现了多个关联的建模，无法获取正确ID");
		}
		return ds.getInt("t", 0);
	}
}
