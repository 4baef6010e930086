/*
 * Persistent log record for the Ixmelor_TL table: one row per entry, holding the calendar parts of
 * its time, a text stamp, a millisecond string and the message. Loading the class creates the
 * table through the ECC base, and keyLinks declares the stored columns. A lazily built shared
 * instance answers table name, primary key and relation SQL for static callers such as Logger.
 */
package ixmelor.txt.carry;

import ixmelor.c.a.KeyLink;
import ixmelor.c.carry.ValueField;
import ixmelor.ecp.a.ECC;

import java.util.List;

/** 日志记录表
 */
public class TL extends ECC {
	// global
	private static TL dbi = null;
	// cols fileds
	/**
	 * id
	 */
	private String id;
	public String getId() {
		return id;
	}
	public TL setId(String id) {
		this.id = id;
		return this;
	}
	/**
	 * year
	 */
	private int year;
	public int getYear() {
		return year;
	}
	public TL setYear(int year) {
		this.year = year;
		return this;
	}
	/**
	 * month
	 */
	private int month;
	public int getMonth() {
		return month;
	}
	public TL setMonth(int month) {
		this.month = month;
		return this;
	}
	/**
	 * day
	 */
	private int day;
	public int getDay() {
		return day;
	}
	public TL setDay(int day) {
		this.day = day;
		return this;
	}
	/**
	 * hour
	 */
	private int hour;
	public int getHour() {
		return hour;
	}
	public TL setHour(int hour) {
		this.hour = hour;
		return this;
	}
	/**
	 * minite
	 */
	private int minite;
	public int getMinite() {
		return minite;
	}
	public TL setMinite(int minite) {
		this.minite = minite;
		return this;
	}
	/**
	 * second
	 */
	private int second;
	public int getSecond() {
		return second;
	}
	public TL setSecond(int second) {
		this.second = second;
		return this;
	}
	/**
	 * t
	 */
	private String t;
	public String getT() {
		return t;
	}
	public TL setT(String t) {
		this.t = t;
		return this;
	}
	/**
	 * s
	 */
	private String s;
	public String getS() {
		return s;
	}
	public TL setS(String s) {
		this.s = s;
		return this;
	}
	/**
	 * x
	 */
	private String x;
	public String getX() {
		return x;
	}
	public TL setX(String x) {
		this.x = x;
		return this;
	}
	
	/**
	 * Each constant pairs a field key, returned by key(), with a column name, returned by
	 * toString(), so it can be appended straight into SQL text; here the two are the same.
	 */
	public static enum Keys {
		year("year","year"),month("month","month"),day("day","day"),hour("hour","hour"),minite("minite","minite"),second("second","second"),t("t","t"),s("s","s"),x("x","x");
		private String _db;private String _x;Keys(String v_x,String v_db){_x=v_x;_db=v_db;}public String toString(){return this._db;}public String key(){return this._x;}
	}
	// set fileds column | 设置字段列
	@Override
	public void keyLinks(List<KeyLink> lks){
		// Only these nine fields are declared here, and id is not among them; the six time parts
		// are typed as int, while t, s and x use the default form.
		lks.add(ValueField.c2d("year", int.class));
		lks.add(ValueField.c2d("month", int.class));
		lks.add(ValueField.c2d("day", int.class));
		lks.add(ValueField.c2d("hour", int.class));
		lks.add(ValueField.c2d("minite", int.class));
		lks.add(ValueField.c2d("second", int.class));
		lks.add(ValueField.c2d("t"));
		lks.add(ValueField.c2d("s"));
		lks.add(ValueField.c2d("x").setPlaces(9527));
	}
	// set table | 设置表名
	@Override
	public String tableName() {
		return "Ixmelor_TL";
	}
	
	// create table
	static{ createTable(TL.class,true); }
	// DBI
	public static synchronized void initDBI(){
		// The method is synchronized, so concurrent first callers build just one shared instance;
		// later calls return at once.
		if(dbi!=null) return;
		dbi = new TL();
	}
	public static void main(String[] args){
		refreshDBIandFields(TL.class);
	}
	// global function
	public static String table(){ initDBI();return dbi.tableName(); }
	/**
	 * pk and rSQL, like table above, call initDBI first, so they work even before anything else
	 * has touched the shared instance.
	 */
	public static String pk(){ initDBI();return dbi.pk4db(); }
	public static String rSQL(Keys k,String t){ initDBI();return dbi.relationSQL(k.key(),t); }

}
