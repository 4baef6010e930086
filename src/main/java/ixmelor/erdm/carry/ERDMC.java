/*
 * Persistent carry describing a model with a name, a table and a list of ERDMCField children,
 * stored in Ixmelor_ERDMC. keyLinks maps name, maps table to column table_, and links fields as a
 * collection owned through ERDMCField's c key. The static block creates the database table when
 * the class loads. Static helpers lazily build one shared instance to answer table name, primary
 * key and relation SQL queries.
 */
package ixmelor.erdm.carry;

import ixmelor.c.a.KeyLink;
import ixmelor.c.carry.Collection;
import ixmelor.c.carry.ValueField;
import ixmelor.c.exception.CarryIOFail;
import ixmelor.ecp.a.ECC;
import ixmelor.src.CI;

import java.util.List;

public class ERDMC extends ECC {
	
	/**
	 * Refreshes this class's database binding and field definitions when run as a program.
	 */
	public static void main( String[] args ) {
		CI.refreshDBI( ERDMC.class );
		CI.refreshFields( ERDMC.class );
	}
	
	private String id;
	private String name;
	private String table;
	private List<ERDMCField> fields;
	
	public ValueField primaryKey() { return ValueField.c2d("id"); }
	public @Deprecated String tableName() { return "Ixmelor_ERDMC"; }
	
	public static enum Keys {
		/**
		 * Each constant pairs a property key with its database column. toString returns the
		 * column, so concatenating table into SQL gives "table_", while key() gives "table".
		 */
		name ( "name", "name" )
		, table ( "table", "table_" )
		, fields ( "fields", "c/id" )
		;
		private String _dbKey;
		private String _key;
		private Keys( String key, String dbKey ) { _key = key; _dbKey = dbKey; }
		public String toString() { return _dbKey; }
		public String key() { return _key; }
	}
	
	public void keyLinks( List<KeyLink> keyLinks ) {
		keyLinks.add( ValueField.c2d( "name" ) );
		keyLinks.add( ValueField.c2d( "table", "table_" ) );
		keyLinks.add( Collection.targetOwn( "fields", ERDMCField.class, ERDMCField.Keys.c.key() ) );
	}
	
	static { if( !ERDMC.createTable( ERDMC.class, true ) ) throw new CarryIOFail("Data Base Table Create Fail."); }
	
	static private ERDMC dbi;
	/**
	 * Synchronized so that concurrent first calls create only one shared instance. Every static
	 * helper below calls it first.
	 */
	static public synchronized void initDBI() {
		if( dbi != null ) return;
		dbi = new ERDMC();
	}
	static public String table() { initDBI(); return dbi.tableName(); }
	static public String pk() { initDBI(); return dbi.pk4db(); }
	static public String rSQL( Keys k, String t ) { initDBI(); return dbi.relationSQL(k.key(), t); }
	
	public String getId() { return id; }
	public ERDMC setId(String id) { this.id = id; return this; }
	public String getName() { return name; }
	public ERDMC setName(String name) { this.name = name; return this; }
	public String getTable() { return table; }
	public ERDMC setTable(String table) { this.table = table; return this; }
	public List<ERDMCField> getFields() { return fields; }
	public ERDMC setFields(List<ERDMCField> fields) { this.fields = fields; return this; }
}
