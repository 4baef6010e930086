/*
 * Stores one display column of a list page: its title, the data key it shows, a width, an orderBy
 * value and a numeric showOrder, plus a link to the owning DCPLister. Table setup runs at class
 * load, and the static helpers reach table metadata through a lazily built instance, as in
 * DCPLister.
 */
package ixmelor.ecp.dcp.list.carry;

import ixmelor.c.a.KeyLink;
import ixmelor.c.carry.SubCarry;
import ixmelor.c.carry.ValueField;
import ixmelor.c.exception.CarryIOFail;
import ixmelor.ecp.a.ECC;
import ixmelor.src.CI;

import java.util.List;

/**
 * One display column of a DCPLister, stored in Ixmelor_DCP_PM_ListerCol.
 */
public class ListerColumn extends ECC{

	private static ListerColumn dbi; 
	public static enum Keys{
		
		lister("lister","lister"),
		title("title","title"),
		dataKey("dataKey","dataKey"),
		width("width","width"),
		orderBy("orderBy","orderBy"),
		showOrder("showOrder","showOrder"),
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
		CI.refreshDBI(ListerColumn.class);
		CI.refreshFields(ListerColumn.class);
	}

	@Override
	public ValueField primaryKey(){
		return ValueField.c2d("id");
	}

	@Override
	public String tableName() {
		return "Ixmelor_DCP_PM_ListerCol";
	}

	@Override
	public void keyLinks(List<KeyLink> keyLinks) {
	    // SubCarry ties the lister column to the DCPLister class rather than registering it as a
	    // plain value.
	    keyLinks.add(SubCarry.c2d("lister", DCPLister.class));
	    keyLinks.add(ValueField.c2d("title"));
	    keyLinks.add(ValueField.c2d("dataKey"));
	    keyLinks.add(ValueField.c2d("width"));
	    keyLinks.add(ValueField.c2d("orderBy"));
	    // showOrder is the only column given an explicit type, double, matching its field; the
	    // others use the plain c2d form and are Strings here.
	    keyLinks.add(ValueField.c2d("showOrder" , double.class));
	    
	}
	
	/**Start Zone**/
	/*************************************************************************/
		/**Get Class DBInfo**/
	/*************************************************************************/
	public static synchronized void initDBI(){if(dbi != null){return ;}dbi = new ListerColumn();}
	public static String table(){initDBI();return dbi.tableName();}
	public static String pk(){initDBI();return dbi.pk4db();}
	/**
	 * rSQL passes the field name from key(), which equals the column name for every constant here.
	 */
	public static String rSQL(Keys k,String t){initDBI();return dbi.relationSQL(k.key(), t);}


	/*************************************************************************/
		/**Get/Set Methods Zone**/
	/*************************************************************************/
	private String id;
	public String getId(){return id;}
	public ListerColumn setId(String id){this.id = id;return this;}
	
	private DCPLister lister;
	/**
	 * Never returns null: the first call on an unlinked column creates a DCPLister with default
	 * fragments and no id, and keeps it, so later calls return that same object.
	 */
	public DCPLister getLister(){if(lister == null){lister=new DCPLister();}return lister;}
	public ListerColumn setLister(DCPLister lister){this.lister = lister;return this;}
	
	private String title;
	public String getTitle(){return title;}
	public ListerColumn setTitle(String title){this.title = title;return this;}
	
	private String dataKey;
	public String getDataKey(){return dataKey;}
	public ListerColumn setDataKey(String dataKey){this.dataKey = dataKey;return this;}
	
	private String width;
	public String getWidth(){return width;}
	public ListerColumn setWidth(String width){this.width = width;return this;}
	
	private String orderBy;
	public String getOrderBy(){return orderBy;}
	public ListerColumn setOrderBy(String orderBy){this.orderBy = orderBy;return this;}
	
	private double showOrder;
	public double getShowOrder(){return showOrder;}
	/**
	 * A primitive double, so a column whose showOrder was never set reads as 0.0.
	 */
	public ListerColumn setShowOrder(double showOrder){this.showOrder = showOrder;return this;}
	

	static{
    	// A false createTable result aborts class initialization, as in DCPLister.
    	if(!createTable(ListerColumn.class, true)){
    		throw new CarryIOFail("Data Base Table Create Fail.");
    	}
	}
}
