/*
 * Maps a Carry's Java fields to database columns through KeyLink descriptions and generates text
 * from that mapping. It produces Java source for a Keys enum with table helpers, Java source for
 * fields with getters and setters, and create-table statements for SQL Server, Oracle and MySQL.
 * Subclasses supply the links through keyLinks(List) and primaryKey(), and every other method
 * builds its output from those two. The static entry points get an instance with
 * CarryIO.getInstance and delegate to its instance methods. Key lookups go through a
 * case-insensitive map that each instance builds on first use and then keeps.
 */
package ixmelor.c.a;

import ixmelor.c.CarryIO;
import ixmelor.c.carry.Collection;
import ixmelor.c.carry.RelationKey;
import ixmelor.c.carry.SubCarry;
import ixmelor.c.carry.ValueField;
import ixmelor.c.exception.CarryIOFail;
import ixmelor.c.i.Carry;
import ixmelor.db.common.SQL;
import ixmelor.src.CI;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public abstract class AbstractCarry implements Carry {

	/**
	 * Marker comment lines written around the generated blocks. The DBI markers have no space
	 * after the slashes while the field markers do, so anything searching for them must use these
	 * exact strings.
	 */
	public static final class Flag {

		public static final String FieldsBegin = "// XXX Fields Begin.";

		public static final String FieldsEnd = "// XXX Fields End.";

		public static final String DBIBegin = "//XXX DBI Begin.";

		public static final String DBIEnd = "//XXX DBI End.";

	}

	/**
	 * Set DBI class body.
	 * 
	 * @param t
	 * @return DBI class body.
	 */
	public static String dbi(Class<? extends Carry> t) {
		StringBuilder s = new StringBuilder();
		s.append("	" + Flag.DBIBegin + "");
		s.append("\n	public enum Keys{");
		boolean isFirst = true;
		// Only keyLinks() is walked, so the primary key gets no Keys constant. Each constant
		// carries the Java key and the column name: a link with key "name" and column "NAME"
		// yields name("name","NAME"), whose toString() gives the column.
		for (KeyLink k : CarryIO.getInstance(t).keyLinks()) {
			s.append("\n		");
			// A comma goes before every constant except the first, so the list never ends with a
			// trailing comma. An empty link list gives an enum holding only the closing ";".
			if (isFirst)
				isFirst = false;
			else
				s.append(",");
			if (k.getTipText() != null)
				s.append("/** <b>").append(k.getTipText()).append("</b> */");
			s.append(k.getKey()).append("(\"").append(k.getKey()).append("\",\"").append(k.getKey_database()).append("\")");
		}
		// The generated code creates one instance of t lazily in a synchronized initDBI(), so t
		// needs a no-argument constructor for that code to compile. table(), pk() and rSQL() each
		// call initDBI() first and then delegate to tableName(), pk4db() and relationSQL().
		s.append("\n		;").append("\n		private String _dbKey;").append("\n		private String _key;")
				.append("\n		Keys(String key,String dbKey){_key=key;_dbKey=dbKey;}").append("\n		@Override")
				.append("\n		public String toString(){return _dbKey;}")
				.append("\n		/**  <b>Key</b> in <b>Carry</b>. */")
				.append("\n		public String key(){return _key;}").append("\n	}").append("\n	private static ")
				.append(t.getName()).append(" dbi;")
				.append("\n	public synchronized static void initDBI(){if(null!=dbi)return;dbi=new ")
				.append(t.getName()).append("();}").append("\n	/**  <b>DB Table</b> of <b>Carry</b>. */")
				.append("\n	public static String table(){initDBI();return dbi.tableName();}")
				.append("\n	/**  <b>Primary Key</b> of <b>Carry</b>. */")
				.append("\n	public static String pk(){initDBI();return dbi.pk4db();}")
				.append("\n	/**  <b>Relation SQL</b> of <b>Relation Key</b>. */")
				.append("\n	public static String rSQL(").append(t.getName())
				.append(".Keys k,String t){initDBI();return dbi.relationSQL(k.key(),t);}").append("\n	" + Flag.DBIEnd + "");
		return s.toString();
	}

	/**
	 * Built once per instance and never rebuilt. It is volatile so that the unsynchronized null
	 * check in getKeyLinks sees the map only after initKeyLinks has fully filled it.
	 */
	private volatile Map<String, KeyLink> keyLinks = null;

	private synchronized void initKeyLinks() {
		// Checked again under the lock because two threads may both have seen null in getKeyLinks;
		// only the first one builds the map.
		if (keyLinks != null)
			return;
		Map<String, KeyLink> links = new HashMap<String, KeyLink>();
		for (KeyLink k : keyLinks())
			links.put(k.getKey().toLowerCase(), k);
		// The primary key is added last, so it replaces any listed link whose key matches it
		// ignoring case.
		links.put(primaryKey().getKey().toLowerCase(), primaryKey());
		// The map is filled completely before being assigned, so readers never see a partial map.
		keyLinks = links;
	}

	/**
	 * For <b>DBI</b>.
	 * 
	 * @return key Map Object.
	 */
	public Map<String, KeyLink> getKeyLinks() {
		if (keyLinks == null)
			initKeyLinks();
		return keyLinks;
	}

	/**
	 * Get KeyLink By Key.
	 * 
	 * @param key
	 * @return KeyLink
	 */
	public KeyLink getKeyLink(String key) {
		// The key is lowercased before lookup, so "UserName" and "username" find the same link. An
		// unknown key returns null, and a null key throws NullPointerException.
		return getKeyLinks().get(key.toLowerCase());
	}

	/**
	 * 查询Key对应的数据库字段<br/>
	 * For DBI.
	 * 
	 * @param key
	 * @return 数据库字段
	 */
	public String dbKey(String key) {
		KeyLink keyLink;
		// getKeyLink has already built the map, which is why the message can print the keyLinks
		// field directly.
		if (null == (keyLink = getKeyLink(key)))
			throw new CarryIOFail("Key Not Found > [" + key + "]" + "\nKey Links > " + "\n" + keyLinks);
		return keyLink.getKey_database();
	}

	/**
	 * Get Relation SQL By Key.
	 * 
	 * @param key
	 * @param t   alias.
	 * @return SQL.
	 */
	public String relationSQL(String key, String t) {
		KeyLink keyLink;
		RelationKey r;
		// Fails both for unknown keys and for keys whose link is not a RelationKey, such as a
		// plain value column.
		if (null == (keyLink = getKeyLink(key)) || !(keyLink instanceof RelationKey))
			throw new CarryIOFail("Relation Key Not Found > [" + key + "]" + "\nKey Links > " + "\n" + keyLinks);
		r = (RelationKey) keyLink;
		// The link is switched to sub-select form before it is asked for SQL, so the returned text
		// always uses that form.
		r.relationTableType(RelationKey.RelationTableType.SubSelect);
		return r.relationSQL(t);
	}

	/**
	 * DB Table Creater for SQLServer.
	 * 
	 * @param t
	 * @return DB Table Creater SQL for SQLServer.
	 */
	public static String createTableSQLServer(Class<? extends AbstractCarry> t) {
		return CarryIO.getInstance(t).createTableSQLServer();
	}

	/**
	 * DB Table Creater for SQLServer.
	 * 
	 * @return DB Table Creater SQL for SQLServer.
	 */
	public String createTableSQLServer() {
		StringBuilder tStr = new StringBuilder();
		tStr.append("create table ").append(tableName()).append("(");
		// The primary key is always the first column and is the only one with the primary key and
		// not-null clauses.
		KeyLink pk = primaryKey();
		tStr.append("\n	").append(pk.getKey_database()).append(" ")
				.append(typeSwitcherSQLServer(pk.getType(), pk.getPlaces())).append(" primary key not null");
		// Skips RelationKey and Collection links (outKey). It also skips any link whose column
		// equals the primary key's column ignoring case, so a subclass may list its primary key
		// among its links without getting a duplicate column.
		for (KeyLink k : keyLinks())
			if (!k.outKey() && !pk.getKey_database().toLowerCase().equals(k.getKey_database().toLowerCase()))
				if (!k.noValue() && !(k instanceof SubCarry)) {
					tStr.append("\n	").append(",").append(k.getKey_database()).append(" ")
							.append(typeSwitcherSQLServer(k.getType(), k.getPlaces()));
				} else if (Carry.class.isAssignableFrom(k.getType())) {
					// 如果是Carry字段，一般来说是那张表的主键。
					tStr.append("\n	").append(",").append(k.getKey_database()).append(" ").append(
							typeSwitcherSQLServer(CarryIO.getInstance((Class<? extends Carry>) k.getType()).primaryKey()
									.getType(), k.getPlaces()));
				} else {
					// Reached only for SubCarry links whose type is not a Carry; their own type is
					// mapped, and unsupported types throw.
					tStr.append("\n	").append(",").append(k.getKey_database()).append(" ")
							.append(typeSwitcherSQLServer(k.getType(), k.getPlaces()));
				}
		// The SQL Server text ends with ");", while the Oracle and MySQL texts end with ")" only.
		tStr.append("\n);");
		return tStr.toString();
	}

	private String typeSwitcherSQLServer(Class<?> type, int places) {
		// Strings up to 4000 places become varchar(places) and longer ones become text: the String
		// default of 255 gives varchar(255), and 4001 gives text. Ints, boxed or primitive, become
		// int, and doubles become decimal(15,places), so places 2 gives decimal(15,2). Any other
		// type, such as long, throws CarryIOFail.
		if (KeyLink.type_string.equals(type)) {
			if (places > 4000)
				return "text";
			else
				return "varchar(" + places + ")";
		} else if (KeyLink.type_int.equals(type) || Integer.class.equals(type)) {
			return "int";
		} else if (KeyLink.type_double.equals(type) || Double.class.equals(type)) {
			return "decimal(15," + places + ")";
		} else {
			throw new CarryIOFail("Unknow KeyLink Type.");
		}
	}

	/**
	 * DB Table Creater for Oracle.
	 * 
	 * @param t
	 * @return DB Table Creater SQL for Oracle.
	 */
	public static String createTableOracle(Class<? extends AbstractCarry> t) {
		return CarryIO.getInstance(t).createTableOracle();
	}

	/**
	 * DB Table Creater for Oracle.
	 * 
	 * @return DB Table Creater SQL for Oracle.
	 */
	public String createTableOracle() {
		StringBuilder tStr = new StringBuilder();
		tStr.append("create table ").append(tableName()).append("(");
		KeyLink pk = primaryKey();
		tStr.append("\n	").append(pk.getKey_database()).append(" ")
				.append(typeSwitcherOracle(pk.getType(), pk.getPlaces())).append(" primary key not null");
		// Column selection is the same as in the SQL Server version; only the type names differ.
		for (KeyLink k : keyLinks())
			if (!k.outKey() && !pk.getKey_database().toLowerCase().equals(k.getKey_database().toLowerCase()))
				if (!k.noValue() && !(k instanceof SubCarry)) {
					tStr.append("\n	").append(",").append(k.getKey_database()).append(" ")
							.append(typeSwitcherOracle(k.getType(), k.getPlaces()));
				} else if (Carry.class.isAssignableFrom(k.getType())) {
					// 如果是Carry字段，一般来说是那张表的主键。
					tStr.append("\n	").append(",").append(k.getKey_database()).append(" ").append(
							typeSwitcherOracle(CarryIO.getInstance((Class<? extends Carry>) k.getType()).primaryKey()
									.getType(), k.getPlaces()));
				} else {
					tStr.append("\n	").append(",").append(k.getKey_database()).append(" ")
							.append(typeSwitcherOracle(k.getType(), k.getPlaces()));
				}
		tStr.append("\n)");
		return tStr.toString();
	}

	private String typeSwitcherOracle(Class<?> type, int places) {
		// Strings over 4000 places become clob, while exactly 4000 stays varchar(4000). Ints
		// become number(10,0) and doubles become number(12,places), so places 4 gives
		// number(12,4).
		if (KeyLink.type_string.equals(type)) {
			if (places > 4000)
				return "clob";
			else
				return "varchar(" + places + ")";
		} else if (KeyLink.type_int.equals(type) || Integer.class.equals(type)) {
			return "number(10,0)";
		} else if (KeyLink.type_double.equals(type) || Double.class.equals(type)) {
			return "number(12," + places + ")";
		} else {
			throw new CarryIOFail("Unknow KeyLink Type.");
		}
	}

	/**
	 * DB Table Creater for MySQL.
	 * 
	 * @param t
	 * @return DB Table Creater SQL for MySQL.
	 */
	public static String createTableMySQL(Class<? extends AbstractCarry> t) {
		return CarryIO.getInstance(t).createTableMySQL();
	}

	/**
	 * DB Table Creater for MySQL.
	 * 
	 * @return DB Table Creater SQL for MySQL.
	 */
	public String createTableMySQL() {
		StringBuilder tStr = new StringBuilder();
		tStr.append("create table ").append(tableName()).append("(");
		KeyLink pk = primaryKey();
		tStr.append("\n	").append(pk.getKey_database()).append(" ")
				.append(typeSwitcherMySQL(pk.getType(), pk.getPlaces())).append(" primary key not null");
		for (KeyLink k : keyLinks())
			if (!k.outKey() && !pk.getKey_database().toLowerCase().equals(k.getKey_database().toLowerCase()))
				if (!k.noValue() && !(k instanceof SubCarry)) {
					// Only the non-primary columns are wrapped in backquotes; the primary key
					// column name is written bare.
					tStr.append("\n	").append(",`").append(k.getKey_database()).append("` ")
							.append(typeSwitcherMySQL(k.getType(), k.getPlaces()));
				} else if (Carry.class.isAssignableFrom(k.getType())) {
					// 如果是Carry字段，一般来说是那张表的主键。
					tStr.append("\n	").append(",`").append(k.getKey_database()).append("` ").append(
							typeSwitcherMySQL(CarryIO.getInstance((Class<? extends Carry>) k.getType()).primaryKey()
									.getType(), k.getPlaces()));
				} else {
					tStr.append("\n	").append(",`").append(k.getKey_database()).append("` ")
							.append(typeSwitcherMySQL(k.getType(), k.getPlaces()));
				}
		tStr.append("\n)");
		return tStr.toString();
	}

	/**
	 * Strings use varchar(places) below 4000 and text from 4000 (a row holds at most 65535 bytes).
	 * Ints map to double(10,0), and doubles map to double(12,places).
	 */
	private String typeSwitcherMySQL(Class<?> type, int places) {
		// Unlike the other two switchers, exactly 4000 already switches to text: places 3999 gives
		// varchar(3999) and 4000 gives text.
		if (KeyLink.type_string.equals(type)) {
			if (places >= 4000)
				return "text";
			else
				return "varchar(" + places + ")";
		} else if (KeyLink.type_int.equals(type) || Integer.class.equals(type)) {
			return "double(10,0)";
		} else if (KeyLink.type_double.equals(type) || Double.class.equals(type)) {
			return "double(12," + places + ")";
		} else {
			throw new CarryIOFail("Unknow KeyLink Type.");
		}
	}

	/**
	 * condition for <b>Primary Key</b>.
	 * 
	 * @return condition.
	 */
	public String conditionPrimaryKey() {
		KeyLink pk = primaryKey();
		// The primary key value is read by calling its getter by name and is then cast to String.
		// The primary-key getter must therefore return a String or null; any other type fails with
		// ClassCastException.
		String v = (String) CarryIO.getterRunner_ne(this, pk.getKeyGetter_carry());
		return SQL.cd.equals(pk.getKey_database(), v, false);
	}

	/**
	 * Primary Key for DB.
	 * 
	 * @return Primary Key
	 */
	public String pk4db() {
		return primaryKey().getKey_database();
	}

	@Override
	@Deprecated
	public KeyLink[] keyLinks() {
		// A fresh list is filled from the subclass on every call, so callers get a new array each
		// time. An empty list yields an empty array.
		List<KeyLink> keyLinks = new ArrayList<KeyLink>();
		keyLinks(keyLinks);
		KeyLink[] keyLinkArray = new KeyLink[] {};
		return keyLinks == null ? keyLinkArray : keyLinks.toArray(keyLinkArray);
	}

	/**
	 * Subclasses append their links to the given list. showFields prints the primary key and then
	 * every listed link, so also listing the primary key here would generate its field twice.
	 */
	public abstract void keyLinks(List<KeyLink> keyLinks);

	/**
	 * Show <b>Field</b> code.
	 * 
	 * @param t
	 * @return java fields.
	 */
	public static String showFields(Class<? extends Carry> t) {
		Carry c = CarryIO.getInstance(t);
		return showFields(c.primaryKey(), c.keyLinks(), t);
	}

	public static String showFields(ValueField primaryKey, KeyLink[] keyLinks) {
		return showFields(primaryKey, keyLinks, null);
	}

	public static String showFields(ValueField primaryKey, KeyLink[] keyLinks, Class<?> c) {
		// The primary key's field is written first, then each link in list order, all between the
		// field markers.
		StringBuilder s = new StringBuilder("\n	").append(Flag.FieldsBegin).append("\n");
		s.append(keyLinkShow(primaryKey, c));
		for (KeyLink k : keyLinks)
			s.append(keyLinkShow(k, c));
		s.append("\n\n\n	").append(Flag.FieldsEnd);
		return s.toString();
	}

	private static StringBuilder keyLinkShow(KeyLink k, Class<?> c) {
		// A missing tip text is replaced by a placeholder rather than left out.
		String tipText = k.getTipText() == null ? "...(Miss Tip Text.)"
				: new StringBuilder("<b>").append(k.getTipText()).append("</b>").toString();
		boolean isCollection = k instanceof Collection;
		boolean isSubCarry = k instanceof SubCarry;
		// Take key "age" of type int with getter getAge, setter setAge and c = Person. This yields
		// a private int age field, getAge() returning it, and a Person setAge(int age) that
		// assigns the field and returns this; with c null the setter returns void. Collection
		// links wrap the type in java.util.List<...>. SubCarry getters create the value with new
		// Type() when it is null.
		return new StringBuilder("\n\n").append("\n	/** ").append(tipText).append(" */").append("\n	private ")
				.append(isCollection ? "java.util.List<" : "").append(k.getType().getName())
				.append(isCollection ? ">" : "").append(" ").append(k.getKey()).append(";")
				.append("\n	/** Getter for ").append(tipText).append(" */").append("\n	public ")
				.append(isCollection ? "java.util.List<" : "").append(k.getType().getName())
				.append(isCollection ? ">" : "").append(" ").append(k.getKeyGetter_carry()).append("(){")
				.append(isSubCarry ? "\n		if (null == " : "").append(isSubCarry ? k.getKey() : "")
				.append(isSubCarry ? "){" : "").append(isSubCarry ? "\n			" : "")
				.append(isSubCarry ? k.getKey() : "").append(isSubCarry ? " = new " : "")
				.append(isSubCarry ? k.getType().getName() : "").append(isSubCarry ? "();" : "")
				.append(isSubCarry ? "\n		}" : "").append("\n		return ").append(k.getKey()).append(";")
				.append("\n	}").append("\n	/** Setter for ").append(tipText).append(" */").append("\n	public ")
				.append(c == null ? "void" : c.getName()).append(" ").append(k.getKeySetter_carry()).append("(")
				.append(isCollection ? "java.util.List<" : "").append(k.getType().getName())
				.append(isCollection ? ">" : "").append(" ").append(k.getKey()).append("){").append("\n		this.")
				.append(k.getKey()).append(" = ").append(k.getKey()).append(";")
				.append(c == null ? "" : "\n		return this;").append("\n	}");
	}

	/**
	 * Refresh <b>DBI</b> and <b>Fields</b> body in the Carry source.
	 * 
	 * @param t
	 */
	public static void refreshDBIandFields(Class<? extends AbstractCarry> t) {
		// The DBI block is refreshed before the fields block.
		CI.refreshDBI(t);
		CI.refreshFields(t);
	}

	/**
	 * Print DB Table Creater for Oracle.
	 * 
	 * @param t
	 */
	public static void printTableCreater4Oracle(Class<? extends AbstractCarry> t) {
		System.out.println(createTableOracle(t));
	}

	/**
	 * Print DB Table Creater for SQLServer.
	 * 
	 * @param t
	 */
	public static void printTableCreater4SQLServer(Class<? extends AbstractCarry> t) {
		System.out.println(createTableSQLServer(t));
	}

}
