/*
 * Keeps a database table in step with a model (ERDMC). If the table exists, it adds one column for
 * each model field not yet present; otherwise it builds and runs a create statement.
 * c2createTableSQL writes the fixed columns, each as varchar(255), and then the model's own
 * fields. cf2SQL renders each field as its key followed by a type string, which depends on the
 * field's value class, its places and the given CMD. synchronizTable is synchronized on the class,
 * so calls run one at a time, and each path closes its connection in a finally block.
 */
package ixmelor.erdm.common;

import ixmelor.db.common.SQL;
import ixmelor.db.exception.SQLMiss;
import ixmelor.db.i.CMD;
import ixmelor.db.i.DataSet;
import ixmelor.db.jdbc.CMD_jdbc;
import ixmelor.db.jdbc.DB;
import ixmelor.ecp.common.ECR;
import ixmelor.ecp.common.EcologyDB;
import ixmelor.erdm.carry.ERDMC;
import ixmelor.erdm.carry.ERDMCField;
import ixmelor.txt.common.Logger;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

public class ERDMCTM
{
	// Sync Table
	public synchronized static void synchronizTable(ERDMC c)
	{
			// Check Table Is Exist.
			CMD cmd = EcologyDB.jdbc();
    	// The existence check goes through cmd, but the DDL further down runs on connections taken
    	// separately from EcologyDB.jdbc().
    	if (SQL.hasTable(c.getTable(), cmd))
    	{
    		// Table Exist.
    		DataSet d = SQL.select("select * from "+c.getTable(), cmd);
    		Connection n = EcologyDB.jdbc().connection();
    		try
    		{
    			// A null field list means nothing to add; the table is left as it is.
    			if (c.getFields() != null) for (ERDMCField f : c.getFields())
    			{
    				// The key passes through ECR.ns and is lower-cased, so a field counts as
    				// present only when d.keys() holds that lower-case form.
    				if (d.keys().contains(ECR.ns(f.getKey()).toLowerCase())) continue;
    				// Each missing field becomes its own alter statement, run as soon as it is
    				// built.
    				String sql = "alter table "+c.getTable()+" add "+cf2SQL(f, cmd);
    				Logger.log("Synchroniz Table (Add Column) SQL >>>>>>> ");
    				Logger.log(sql);
    				PreparedStatement p = n.prepareStatement(sql);
    	      p.executeUpdate();
    	      Logger.log("Synchroniz Table (Add Column) Success.");
    			}
	    	} catch (SQLException e)
	    	{
	    		// Logging is guarded so that a logging failure cannot replace the SQLException,
	    		// which is rethrown wrapped in SQLMiss.
	    		try {Logger.logException("Synchroniz Table (Add Column) Fail.", e);} catch (Throwable e1) {}
	    		throw new SQLMiss(e);
	    	} finally
	    	{
	    		try {n.close();}catch (SQLException e) {throw new SQLMiss(e);}
	    	}
    	} else
    	{
    		// Table Is Not Exist.
    		String t = c2createTableSQL(c, cmd);
    		try {Logger.log("Synchroniz Table (Create) SQL >>>>>>> ");Logger.log(t);} catch (Throwable e) {}
    		Connection n = EcologyDB.jdbc().connection();
    		try
    		{
    			PreparedStatement p = n.prepareStatement(t);
    			p.executeUpdate();
    			Logger.log("Synchroniz Table (Create) Success.");
    		} catch (SQLException e)
    		{
    			try {Logger.logException("Synchroniz Table (Create) Fail.", e);} catch (Throwable e1) {}
    			throw new SQLMiss(e);
    		} finally
    		{
    			try {n.close();}catch (SQLException e) {throw new SQLMiss(e);}
    		}
    	}
	}
	
	// Request Store Module --> Create Table SQL
	public static String c2createTableSQL(ERDMC c, CMD cmd)
	{
		StringBuilder tSQL  = new StringBuilder("create table ").append(c.getTable()).append("(");
		for (ERDMCField.FixFields ff:ERDMCField.FixFields.values())
		{
			// Only the ID constant is written without a leading comma, so the statement is well
			// formed only while ID is the first value of FixFields.
			if (ERDMCField.FixFields.ID.equals(ff)) tSQL.append("\n\t").append(ff.f).append(" varchar(255)");
			else tSQL.append("\n\t,").append(ff.f).append(" varchar(255)");
		}
		if (c.getFields() != null) for (ERDMCField f:c.getFields()) tSQL.append("\n\t,").append(cf2SQL(f, cmd));
		return tSQL.append("\n)").toString();
	}
	
	// Request Store Module Field --> SQL
	public static String cf2SQL(ERDMCField f, CMD cmd)
	{
		// String.valueOf turns a null key into the text "null". The type string comes from the
		// field's value class, the CMD and the field's places.
		return new StringBuilder(String.valueOf(f.getKey())).append(" ").append(ERDMCField.ValueClass.k2e(f.getValueClass()).dbt(cmd, f.getPlaces())).toString();
	}
	
	/**
	 * Builds a sample model with table T_ and fields K1 (Int), K2 (Double) and K3 (no class set),
	 * then prints its create statement for an Oracle CMD; nothing is executed.
	 */
	public static void main(String[] args)
	{
		ERDMC c = new ERDMC();
		List<ERDMCField> fs = new ArrayList<ERDMCField>();
		c.setFields(fs);
		ERDMCField f = new ERDMCField();
		f.setKey("K1");
		fs.add(f);
		// The field is changed after fs.add; the list holds the same object, so the change shows
		// in the output.
		f.setPlacesedValueClass(ERDMCField.ValueClass.Int);
		f = new ERDMCField();
		f.setKey("K2");
		fs.add(f);
		f.setPlacesedValueClass(ERDMCField.ValueClass.Double);
		f = new ERDMCField();
		f.setKey("K3");
		fs.add(f);
		
		c.setTable("T_");
		System.out.println(c2createTableSQL(c, new CMD_jdbc(new DB(DB.Driver.Oracle, "", "", ""))));
	}
}
