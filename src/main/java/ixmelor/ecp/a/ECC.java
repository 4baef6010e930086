/*
 * Base for table-backed carry classes on the Ecology database. It creates a subclass's table from
 * the dialect-specific DDL the subclass supplies. It also assembles the field list, from clause,
 * order-by column and key column of a list query from the subclass's key links. createTable picks
 * the DDL by the database type that EcologyCMD reports and runs it on a connection from EcologyDB.
 * simpleTableSQL reads tableName(), keyLinks() and primaryKey() and packs the result into a
 * TableSQL.
 */
package ixmelor.ecp.a;

import ixmelor.c.CarryIO;
import ixmelor.c.a.AbstractCarry;
import ixmelor.c.a.KeyLink;
import ixmelor.c.carry.RelationKey;
import ixmelor.c.carry.ValueField;
import ixmelor.c.exception.CarryIOFail;
import ixmelor.db.common.SQL;
import ixmelor.db.exception.SQLMiss;
import ixmelor.eca.a.EcologyCMD;
import ixmelor.ecp.carry.tableString.TableSQL;
import ixmelor.ecp.common.EcologyDB;
import ixmelor.txt.common.Logger;
import ixmelor.txt.exception.TextNotFound;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.SQLException;
import java.util.HashSet;
import java.util.Set;

public abstract class ECC extends AbstractCarry {
	
	/**
	 * Column name returned by primaryKey(); simpleTableSQL uses it both to prepend the key column
	 * and to check whether a plain column already is the key.
	 */
	public static final String PK = "id";
	@Deprecated
	@Override
	public ValueField primaryKey(){
		return ValueField.c2d(PK);
	}
	
	/**
	 * Returns true when the table already exists, which is only checked if checkExist is true, and
	 * also after the DDL runs. Every failure throws instead, so false is never returned. Tabs and
	 * newlines in the DDL become spaces before it is prepared. An unrecognised database type
	 * leaves sql null, which is logged and then raised as CarryIOFail. A failing statement is
	 * logged and rethrown as SQLMiss, and the connection is closed in every case once it has been
	 * opened.
	 */
	public static boolean createTable( ECC carry, boolean checkExist ) {
		EcologyCMD ecologyCMD = new EcologyCMD();
		if ( checkExist ) {
			if ( SQL.hasTable(carry.tableName(), ecologyCMD) ) {
				return true;
			}
		}
		String sql = null;
		if ( "sqlserver".equals( ecologyCMD.DataBaseType() ) ) {
			sql = carry.createTableSQLServer().replaceAll("\t", " ").replaceAll("\n", " ");
		} else if ( "oracle".equals( ecologyCMD.DataBaseType() ) ) {
			sql = carry.createTableOracle().replaceAll("\t", " ").replaceAll("\n", " ");
		} else if ( "mysql".equals( ecologyCMD.DataBaseType() ) ) {
			sql = carry.createTableMySQL().replaceAll("\t", " ").replaceAll("\n", " ");
		}
		try {
			Logger.log("Create Table SQL", sql);
		} catch (TextNotFound e) {}
		if ( sql == null ) {
			throw new CarryIOFail("Unknow Data Base Type.");
		} else {
			Connection connection = EcologyDB.jdbc().connection();
			try {
				PreparedStatement statement = connection.prepareStatement(sql);
				try {
					statement.executeUpdate();
				} finally {
					statement.close();
				}
			} catch ( SQLException throwable ) {
				try {
					Logger.logException("Create Table Fail" , throwable);
				} catch (Throwable e) {}
				
				throw new SQLMiss(throwable);
			} finally {
				try {
					connection.close();
				} catch (SQLException e) {
					throw new SQLMiss(e);
				}
			}
			return true;
		}
	}
	
	/**
	 * Obtains a carry instance for the class through CarryIO and delegates, so the table name and
	 * DDL come from that instance.
	 */
	public static boolean createTable( Class<? extends ECC> carryClass, boolean checkExist ) {
		return createTable(CarryIO.getInstance(carryClass),checkExist);
	}
	
	public TableSQL simpleTableSQL(){
		return simpleTableSQL(new String[0]);
	}
	/**
	 * Relation keys whose key is named in leftJoinKeys are switched to LeftJoin before they are
	 * rendered; a null array counts as empty.
	 */
	public TableSQL simpleTableSQL(String ... leftJoinKeys){
		// 左连接表
		Set<String> leftJoinKeySet = new HashSet<String>();
		if (leftJoinKeys != null) {
			for (String leftJoinKey : leftJoinKeys) {
				leftJoinKeySet.add(leftJoinKey);
			}
		}
		StringBuilder sqlField = new StringBuilder();
		StringBuilder sqlTableName = new StringBuilder("from ")
				.append(tableName()).append(" t");
		boolean hasPk = true;
		// The main table's alias is t. A relation key adds either a left-join column plus a join
		// onto the from clause, or a correlated sub-select column. An out key adds nothing, and a
		// plain key adds t.column.
		for ( KeyLink keyLink : keyLinks() ) {
			if (keyLink instanceof RelationKey) {
				if (sqlField.length() > 0) {
					sqlField.append(",");
				}
				RelationKey relationKey = (RelationKey) keyLink;

				if (leftJoinKeySet.contains(relationKey.getKey())) {
					relationKey.relationTableType(RelationKey.RelationTableType.LeftJoin);
				}

				if (RelationKey.RelationTableType.LeftJoin.equals(relationKey.relationTableType())) { // 左连接表
					sqlField.append(relationKey.leftJoinSQLField()).append(" ")
							.append(keyLink.getKey());
					sqlTableName.append(relationKey.leftJoinSQLTable("t"));
				} else if (RelationKey.RelationTableType.SubSelect.equals(relationKey.relationTableType())) { // 子查询
					sqlField.append(relationKey.relationSQL("t")).append(" ")
							.append(keyLink.getKey());
				}
			} else if (keyLink.outKey()) {
			} else {
				if (sqlField.length() > 0) {
					sqlField.append(",");
				}
				sqlField.append("t").append(".").append(keyLink.getKey_database());
				// hasPk stays true only when no plain column matches the key column, compared
				// trimmed and case-insensitively; it then means the key still has to be prepended.
				if (keyLink.getKey_database().toLowerCase().trim().equals(primaryKey().getKey_database().toLowerCase().trim())) {
					hasPk = false;
				}
			}
		}
		
		// if need primary field
		if ( hasPk ) {
			sqlField = new StringBuilder("t").append(".").append(primaryKey().getKey_database()).append(",").append(sqlField);
		}
		// order by an empty placeholder column
		String temp_field = "Auto_Carry_Empty_Column";
		sqlField.append( new StringBuilder(", ''").append(" ").append(temp_field).toString() );
		return new TableSQL().setField(sqlField.toString()).setFrom(sqlTableName.toString()).setOrderBy(temp_field).setPk(new StringBuilder("t").append(".").append(primaryKey().getKey_database()).toString());
	}
}
