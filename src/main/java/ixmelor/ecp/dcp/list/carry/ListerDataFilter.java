/*
 * Stores one filter field of a list page: a link to the owning DCPLister, a grid position lctX and
 * lctY, and an injectType naming how the value is matched, on top of the columns DCPEditer
 * registers. keyLinks adds these four and then the inherited ones, and InjectType.k2v turns the
 * stored injectType string into a constant.
 */
package ixmelor.ecp.dcp.list.carry;

import ixmelor.c.a.KeyLink;
import ixmelor.c.carry.SubCarry;
import ixmelor.c.carry.ValueField;
import ixmelor.c.exception.CarryIOFail;
import ixmelor.ecp.dcp.common.DCPEditer;
import ixmelor.src.CI;

import java.util.List;

/**
 * A filter field shown on a DCPLister page, stored in Ixmelor_DCP_PM_ListerDtFlt.
 */
public class ListerDataFilter extends DCPEditer{

	private static ListerDataFilter dbi; 
	/**
	 * Matching modes for a filter value; k2v reads one from the stored string.
	 */
	public static enum InjectType{
		Equals,
		Like,
		In,
		DayRange,
		;
		/**
		 * valueOf throws on an unknown or null name, and the catch maps both to Equals: "Like"
		 * gives Like, but "like", "" or null give Equals, since the match is case-sensitive.
		 */
		public static InjectType k2v(String k){
			try{
				return valueOf(k);
			}catch(Exception er){
				return Equals;
			}
		}
	};
	/**
	 * Also names columns such as title and type that this class does not declare; key is the only
	 * constant whose names differ, with key() giving key and toString() giving key_.
	 */
	public static enum Keys{
		
		lister("lister","lister"),
		lctX("lctX","lctX"),
		lctY("lctY","lctY"),
		injectType("injectType","injectType"),
		title("title","title"),
		key("key","key_"),
		initValue("initValue","initValue"),
		requirdString("requirdString","requirdString"),
		requirdStringLevel("requirdStringLevel","requirdStringLevel"),
		type("type","type"),
		textareaHeight("textareaHeight","textareaHeight"),
		textareaWidth("textareaWidth","textareaWidth"),
		isHTMLEditer("isHTMLEditer","isHTMLEditer"),
		selectDataType("selectDataType","selectDataType"),
		selectData("selectData","selectData"),
		browserURL("browserURL","browserURL"),
		browserSystemKey("browserSystemKey","browserSystemKey"),
		browserRelationer("browserRelationer","browserRelationer"),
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
		
	public static void main(String[] args) {
		CI.refreshDBI(ListerDataFilter.class);
		CI.refreshFields(ListerDataFilter.class);
	}

	@Override
	 public ValueField primaryKey(){
	    return ValueField.c2d("id");
	  }
	
	@Override
	public String tableName() {
		return "Ixmelor_DCP_PM_ListerDtFlt";
	}

	@Override
	public void keyLinks(List<KeyLink> keyLinks) {
	    keyLinks.add(SubCarry.c2d("lister", DCPLister.class));
	    keyLinks.add(ValueField.c2d("lctX" , int.class));
	    keyLinks.add(ValueField.c2d("lctY" , int.class));
	    keyLinks.add(ValueField.c2d("injectType"));
	    // Inherited columns are registered after this class's own four, so they follow them in the
	    // list.
	    super.keyLinks(keyLinks);
	}
	
	/**Start Zone**/
	/*************************************************************************/
		/**Get Class DBInfo**/
	/*************************************************************************/
	public static synchronized void initDBI(){if(dbi != null){return ;}dbi = new ListerDataFilter();}
	public static String table(){initDBI();return dbi.tableName();}
	public static String pk(){initDBI();return dbi.pk4db();}
	/**
	 * rSQL passes k.key(), so Keys.key sends key, not the column name key_.
	 */
	public static String rSQL(Keys k,String t){initDBI();return dbi.relationSQL(k.key(), t);}


	/*************************************************************************/
		/**Get/Set Methods Zone**/
	/*************************************************************************/
	private String id;
	public String getId(){return id;}
	public ListerDataFilter setId(String id){this.id = id;return this;}
	
	private DCPLister lister;
	/**
	 * Lazily creates and keeps a new DCPLister with no id, so this never returns null.
	 */
	public DCPLister getLister(){if(lister == null){lister=new DCPLister();}return lister;}
	public ListerDataFilter setLister(DCPLister lister){this.lister = lister;return this;}
	
	private int lctX;
	public int getLctX(){return lctX;}
	public ListerDataFilter setLctX(int lctX){this.lctX = lctX;return this;}
	
	private int lctY;
	public int getLctY(){return lctY;}
	public ListerDataFilter setLctY(int lctY){this.lctY = lctY;return this;}
	
	/**
	 * Held as a raw string; InjectType.k2v converts it, falling back to Equals for any name it
	 * does not recognize.
	 */
	private String injectType;
	public String getInjectType(){return injectType;}
	public ListerDataFilter setInjectType(String injectType){this.injectType = injectType;return this;}
	

	static{
    	// A false createTable result aborts class initialization, so the class cannot be used
    	// afterwards.
    	if(!createTable(ListerDataFilter.class, true)){
    		throw new CarryIOFail("Data Base Table Create Fail.");
    	}
	}
}
