/*
 * Runs a manual walk-through against a local SQL Server: it opens a CMD_jdbc connection, then
 * prints the keys of a select, the subKeys output for a comma list and the dialect class the
 * connection chose. Next it prints a tEStcaRRy list as JSON and a full list size, and finally runs
 * edit between begin and end(true).
 */
package ixmelor.db.common;

import ixmelor.c.carry.RelationKey;
import ixmelor.db.jdbc.CMD_jdbc;
import ixmelor.db.jdbc.DB;
import ixmelor.json.common.JSONSwitcher;

public class tEST {
	
	public static void main(String[] args) {
		RelationKey.c2d("", "", "", "").relationMultiByComma();
		
		CMD_jdbc jcon = new CMD_jdbc(new DB(
				DB.Driver.SQLServer,
				"127.0.0.1:1433",
				"ecology_20160317",
				"sa",
				"<password>"));
		
		
		System.out.println(
				SQL.select("select * from hrmdepartment",
						jcon)
				.keys());
		
		System.out.println(
				SQL.subKeys(
						"1,2,3,4,5,6,7", "hrmdepartment", "id", "supdepid", jcon));
		
		System.out.println(jcon.specially().getClass());
		
		System.out.println(
		JSONSwitcher.toJSON(
				SQL.list(jcon, tEStcaRRy.class, 5, 3, new String[0])
		));
		
		System.out.println(
				SQL.list(jcon, tEStcaRRy.class).size()
		);
		
		jcon.begin();
		
		SQL.edit("", jcon);
		
		jcon.end(true);
		
	}
	
	public static void execute() {
	}
	
}
