/*
 * Describes one paged list as a stored row of string columns: a select list, a from clause, a
 * fixed condition, a default order column and direction, a key expression, a page title and a
 * name. At class load the static block asks createTable for the table, and the static helpers
 * table, pk and rSQL answer through one lazily built instance. ListerColumn and ListerDataFilter
 * rows point back to a DCPLister through their lister link.
 */
package ixmelor.ecp.dcp.list.carry;

import ixmelor.c.a.KeyLink;
import ixmelor.c.carry.ValueField;
import ixmelor.c.exception.CarryIOFail;
import ixmelor.ecp.a.ECC;
import ixmelor.src.CI;

import java.util.List;

/**
 * Carry bound to the Ixmelor_DCP_PM_Lister table. Each column name is repeated in Keys, in keyLinks
 * and as a private field, so all three must change together.
 */
public class DCPLister extends ECC{

	/**
	 * Shared instance used only to reach tableName, pk4db and relationSQL; it stays null until
	 * initDBI runs.
	 */
	private static DCPLister dbi; 
	/**
	 * Each constant holds a field name, returned by key(), and a column name, returned by
	 * toString(); here the two are equal for every constant.
	 */
	public static enum Keys{
		
		tbStr_fields("tbStr_fields","tbStr_fields"),
		tbStr_from("tbStr_from","tbStr_from"),
		tbStr_fixWhere("tbStr_fixWhere","tbStr_fixWhere"),
		tbStr_dfOrderBy("tbStr_dfOrderBy","tbStr_dfOrderBy"),
		tbStr_dfSortBy("tbStr_dfSortBy","tbStr_dfSortBy"),
		tbStr_pk("tbStr_pk","tbStr_pk"),
		page_title("page_title","page_title"),
		name("name","name"),
		;
		private String _dbKey;
		private String _key;
		private Keys(String key,String dbKey){
			_key = key;_dbKey =dbKey;
		}
		@Override
		public String toString(){
			return _dbKey;
		}
		public String key(){
			return _key;
		}
	};
		
	/**
	 * Running this entry point initializes the class first, so the static block's createTable call
	 * happens before refreshDBI and refreshFields receive the class.
	 */
	public static void main(String[] args) {
		CI.refreshDBI(DCPLister.class);
		CI.refreshFields(DCPLister.class);
	}

	/**
	 * The key column id has no Keys constant and no keyLinks entry; it appears only here and as
	 * the id field.
	 */
	@Override
	public ValueField primaryKey(){
		return ValueField.c2d("id");
	}

	@Override
	public String tableName() {
		return "Ixmelor_DCP_PM_Lister";
	}

	@Override
	public void keyLinks(List<KeyLink> keyLinks) {
	    // All eight columns get the same setPlaces(4000).
	    keyLinks.add(ValueField.c2d("tbStr_fields").setPlaces(4000));
	    keyLinks.add(ValueField.c2d("tbStr_from").setPlaces(4000));
	    keyLinks.add(ValueField.c2d("tbStr_fixWhere").setPlaces(4000));
	    keyLinks.add(ValueField.c2d("tbStr_dfOrderBy").setPlaces(4000));
	    keyLinks.add(ValueField.c2d("tbStr_dfSortBy").setPlaces(4000));
	    keyLinks.add(ValueField.c2d("tbStr_pk").setPlaces(4000));
	    keyLinks.add(ValueField.c2d("page_title").setPlaces(4000));
	    keyLinks.add(ValueField.c2d("name").setPlaces(4000));
	    
	}
	
	/**Start Zone**/
	/*************************************************************************/
		/**Get Class DBInfo**/
	/*************************************************************************/
	public static synchronized void initDBI(){if(dbi != null){return ;}dbi = new DCPLister();}
	/**
	 * Each helper calls initDBI first, and initDBI is synchronized, so concurrent first calls
	 * still build the shared instance once.
	 */
	public static String table(){initDBI();return dbi.tableName();}
	public static String pk(){initDBI();return dbi.pk4db();}
	public static String rSQL(Keys k,String t){initDBI();return dbi.relationSQL(k.key(), t);}


	/*************************************************************************/
		/**Get/Set Methods Zone**/
	/*************************************************************************/
	private String id;
	public String getId(){return id;}
	public DCPLister setId(String id){this.id = id;return this;}
	
	public String getTbStr_fields(){return tbStr_fields;}
	public DCPLister setTbStr_fields(String tbStr_fields){this.tbStr_fields = tbStr_fields;return this;}
	
	public String getTbStr_from(){return tbStr_from;}
	public DCPLister setTbStr_from(String tbStr_from){this.tbStr_from = tbStr_from;return this;}
	
	public String getTbStr_fixWhere(){return tbStr_fixWhere;}
	public DCPLister setTbStr_fixWhere(String tbStr_fixWhere){this.tbStr_fixWhere = tbStr_fixWhere;return this;}
	
	public String getTbStr_dfOrderBy(){return tbStr_dfOrderBy;}
	public DCPLister setTbStr_dfOrderBy(String tbStr_dfOrderBy){this.tbStr_dfOrderBy = tbStr_dfOrderBy;return this;}
	
	public String getTbStr_dfSortBy(){return tbStr_dfSortBy;}
	public DCPLister setTbStr_dfSortBy(String tbStr_dfSortBy){this.tbStr_dfSortBy = tbStr_dfSortBy;return this;}
	
	public String getTbStr_pk(){return tbStr_pk;}
	public DCPLister setTbStr_pk(String tbStr_pk){this.tbStr_pk = tbStr_pk;return this;}
	
	public String getPage_title(){return page_title;}
	public DCPLister setPage_title(String page_title){this.page_title = page_title;return this;}
	
	public String getName(){return name;}
	public DCPLister setName(String name){this.name = name;return this;}
	

	/**
	 * Instance defaults, so any new DCPLister, including one made by a child's getLister, starts
	 * with these fragments: columns of alias t, from hrmResource t, t.status = 5, ordering by
	 * t.lastName desc, key t.id.
	 */
	private String tbStr_fields = "t.id , t.lastName , t.departmentID , t.loginID , t.workCode";
	private String tbStr_from = "from hrmResource t";
	private String tbStr_fixWhere = "t.status = 5";
	private String tbStr_dfOrderBy = "t.lastName";
	private String tbStr_dfSortBy = "desc";
	private String tbStr_pk = "t.id";
	private String page_title = "分页列表标题";
	private String name = "分页列表";
	

	static{
    	// CarryIOFail thrown here aborts class initialization, so this and any later use of the
    	// class fails.
    	if(!createTable(DCPLister.class, true)){
    		throw new CarryIOFail("Data Base Table Create Fail.");
    	}
	}
}
