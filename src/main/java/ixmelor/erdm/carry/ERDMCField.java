/*
 * Persistent carry for one field of an ERDMC model, stored in Ixmelor_ERDMC_Fields. It holds a
 * parent link c, a database key, a value class, places, a name and a show order. FixFields lists
 * built-in field identifiers with bilingual labels. ValueClass maps three value types to display
 * markup, a Java class and a column type per database. Both enums offer k2e lookup with a default,
 * Select builders, and caseSQL for turning stored constant names into display values in SQL. Table
 * creation and the shared static instance follow the same pattern as ERDMC.
 */
package ixmelor.erdm.carry;

import ixmelor.c.a.KeyLink;
import ixmelor.c.carry.SubCarry;
import ixmelor.c.carry.ValueField;
import ixmelor.c.exception.CarryIOFail;
import ixmelor.db.i.CMD;
import ixmelor.ecp.ECPExecuter;
import ixmelor.ecp.a.ECC;
import ixmelor.ecp.carry.html.X;
import ixmelor.ecp.carry.html.form.Select;
import ixmelor.src.CI;

import java.util.List;

public class ERDMCField extends ECC {

	public static void main( String[] args ) {
		CI.refreshDBI( ERDMCField.class );
		CI.refreshFields( ERDMCField.class );
	}
	
	private String id;
	private ERDMC c;
	private String key;
	
	public ValueField primaryKey() { return ValueField.c2d("id"); }
	public String tableName() { return "Ixmelor_ERDMC_Fields"; }
	
	/**
	 * toString yields the database column, so key gives "key_". key() yields the property name.
	 */
	public static enum Keys {
		c ( "c", "c" )
		, key ( "key", "key_" )
		, valueClass ( "valueClass", "valueClass" )
		, places ( "places", "places" )
		, name ( "name", "name" )
		, showOrder ( "showOrder", "showOrder" )
		;
		private String _dbKey;
		private String _key;
		private Keys( String key, String dbKey ) { _key = key; _dbKey = dbKey; }
		public String toString() { return _dbKey; }
		public String key() { return _key; }
	}
	
	public static enum FixFields {
		/**
		 * n holds two labels separated by '|'; f is the identifier shown as option text and in
		 * caseSQL.
		 */
		ID ( "id", "主键|Primary Key" )
		, RequestID ( "requestID", "Request ID|Request ID" )
		, Creator ( "creator", "数据创建人|Creator" )
		, CreatorDepartment ( "creatorDept", "数据创建人部门|Creator Department" )
		, CreateDay ( "createDay", "数据创建日期|Create Day" )
		, CreateTime ( "createTime", "数据创建时间|Create Time" )
		, CompelAble ( "compelAble", "强制生效|Compel Able" )
		, CompelEnd ( "compelEnd", "强制归档|Compel End" )
		;
		public final String f;
		public final String n;
		private FixFields( String f, String n ) { this.f = f; this.n = n; }
		/**
		 * Any name that is not a constant, including null (valueOf throws NullPointerException,
		 * which is caught), falls back to ID.
		 */
		public static FixFields k2e( String k ) { try { return FixFields.valueOf(k); } catch( Exception e ) { return ID; } }
		public static Select select( ECPExecuter p, Object k ) { Select select = new Select(p, k + ""); selectOption(select); return select; }
		public static Select select( String k, Object v ) { Select select = new Select(k, v + "", null); selectOption(select); return select; }
		/**
		 * Each option gets the constant's name and its f value, in declaration order.
		 */
		private static void selectOption( Select select ) { for( FixFields c : values() ) select.addOption( c + "", c.f ); }
		/**
		 * caseSQL("x") yields "(case x when 'ID' then 'id' when 'RequestID' then 'requestID' ...
		 * else '' end)". Values matching no constant become an empty string.
		 */
		public static String caseSQL( String f ) {
			StringBuilder s = new StringBuilder()
			.append("(case ").append(f)
			;
			for( FixFields a : values() ) {
				s.append(" when '").append(a).append("' then '").append(a.f).append("'");
			}
			return s.append(" else '' end)").toString();
		}
	}
	public static enum ValueClass {
		/**
		 * "_P_" in a column type is replaced by places in dbt. Int's types contain no "_P_", so
		 * places has no effect on them. t is HTML markup built by X.cs.
		 */
		String ( "String." + X.cs("class", "#000", true), java.lang.String.class, "varchar(_P_)", "varchar(_P_)" )
		, Int ( X.cs("int", "#000", true) + "." + X.cs("class", "#000", true), int.class, "number(10,0)", "int" )
		, Double ( X.cs("double", "#000", true) + "." + X.cs("class", "#000", true), double.class, "number(12,_P_)", "decimal(12,_P_)" )
		;
		private ValueClass( String t, Class<?> x, String dbtOracle, String dbtSQLServer ) { this.t = t; this.x = x; this.dbtOracle = dbtOracle; this.dbtSQLServer = dbtSQLServer; }
		public final String P = "_P_";
		public final String t;
		public final Class<?> x;
		private final String dbtOracle;
		private final String dbtSQLServer;
		/**
		 * With places 2, Double gives number(12,2) on Oracle and decimal(12,2) on SQL Server and
		 * MySQL. With 255, String gives varchar(255). Other database types throw CarryIOFail.
		 */
		public String dbt(CMD cmd, int places) {
			// replaceAll treats P as a regular expression, and "_P_" contains no special
			// characters. A null database type becomes "null" in the second test, matches neither,
			// and throws.
			if( "oracle".equals( cmd.DataBaseType() ) ) return dbtOracle.replaceAll(P, places + "");
			if( ( cmd.DataBaseType() + "" ).matches( "sqlserver|mysql" ) ) return dbtSQLServer.replaceAll(P, places + "");
			throw new CarryIOFail("Unknow Data Base Type.");
		}
		/**
		 * Unknown or null names fall back to String, which is also the default of the valueClass
		 * field.
		 */
		public static ValueClass k2e( String k ) { try { return ValueClass.valueOf(k); } catch( Exception e ) { return String; } }
		public static Select select( ECPExecuter p, Object k ) { Select select = new Select(p, k + ""); selectOption(select); return select; }
		public static Select select( String k, Object v ) { Select select = new Select(k, v + "", null); selectOption(select); return select; }
		/**
		 * Option text is the HTML markup t, so a select shows styled class names.
		 */
		private static void selectOption( Select select ) { for( ValueClass c : values() ) select.addOption( c + "", c.t ); }
		public static String caseSQL( String f ) {
			StringBuilder s = new StringBuilder()
			.append("(case ").append(f)
			;
			for( ValueClass a : values() ) {
				// Maps each stored constant name to its display markup t; anything else becomes
				// ''.
				s.append(" when '").append(a).append("' then '").append(a.t).append("'");
			}
			return s.append(" else '' end)").toString();
		}
	}
	
	public void keyLinks( List<KeyLink> keyLinks ) {
		// Links the parent through SubCarry. ERDMC's fields collection is owned through this c
		// key.
		keyLinks.add( SubCarry.c2d( "c", ERDMC.class ).setTipText("Carry") );
		keyLinks.add( ValueField.c2d( "key", "key_" ).setTipText("DB Key") );
		keyLinks.add( ValueField.c2d( "valueClass" ).setTipText("Value Class </b>(String.<b>class</b>|<b>int.class</b>|<b>double.class</b>)") );
		keyLinks.add( ValueField.c2d( "places", int.class ).setTipText("Data Places") );
		keyLinks.add( ValueField.c2d( "name" ) );
		keyLinks.add( ValueField.c2d( "showOrder", double.class ) );
	}
	
	static { if( !ERDMCField.createTable( ERDMCField.class, true ) ) throw new CarryIOFail("Data Base Table Create Fail."); }
	
	static private ERDMCField dbi;
	static public synchronized void initDBI() {
		if( dbi != null ) return;
		dbi = new ERDMCField();
	}
	static public String table() { initDBI(); return dbi.tableName(); }
	static public String pk() { initDBI(); return dbi.pk4db(); }
	static public String rSQL( Keys k, String t ) { initDBI(); return dbi.relationSQL(k.key(), t); }
	
	public String getId() { return id; }
	public ERDMCField setId(String id) { this.id = id; return this; }
	/**
	 * Lazily creates an empty ERDMC, so callers never receive null from this getter.
	 */
	public ERDMC getC(){
		if( c == null ) c = new ERDMC();
		return c;
	}
	public ERDMCField setC(ERDMC c){ this.c = c; return this; }
	public String getKey() { return key; }
	public ERDMCField setKey(String key) { this.key = key; return this; }
	/**
	 * Defaults suit a String field: valueClass "String" with places 255, which dbt turns into
	 * varchar(255).
	 */
	private String valueClass = ValueClass.String + "";
	public String getValueClass() { return valueClass; }
	public ERDMCField setValueClass(String valueClass) { this.valueClass = valueClass; return this; }
	private int places = 255;
	public int getPlaces() { return places; }
	public ERDMCField setPlaces(int places) { this.places = places; return this; }
	private String name;
	public String getName() { return name; }
	public ERDMCField setName(String name) { this.name = name; return this; }
	private double showOrder;
	public double getShowOrder() { return showOrder; }
	public ERDMCField setShowOrder(double showOrder) { this.showOrder = showOrder; return this; }
	/**
	 * Sets the value class name and adjusts places to match it: String gets 255, Double gets 2,
	 * and Int leaves places unchanged.
	 */
	public ERDMCField setPlacesedValueClass(ValueClass valueClass) {
		this.valueClass = valueClass + "";
		if( ValueClass.String.equals( valueClass ) ) {
			this.setPlaces( 255 );
		} else if( ValueClass.Double.equals( valueClass ) ) {
			this.setPlaces( 2 );
		}
		return this;
	}
}
