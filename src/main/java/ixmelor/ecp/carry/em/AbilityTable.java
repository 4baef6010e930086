/*
 * Base for HTML tables that carry one of three layout types. Rendering runs the subclass's
 * ownStyle first, then applies the type's text as the CSS class, then hands off to Table. The
 * inner markup is the colGroup output followed by whatever innerStyle appends to the same builder.
 */
package ixmelor.ecp.carry.em;

import ixmelor.ecp.carry.html.table.Table;

public abstract class AbilityTable extends Table{
	public enum Type{
		/**
		 * ViewForm renders as "Viewform" with a lowercase f, and that text is what becomes the CSS
		 * class.
		 */
		ViewForm("Viewform"),ListStyle("ListStyle"),LayoutTable("LayoutTable"),
		;
		private final String s;
		private Type(String s){
			this.s = s;
		}
		public String toString(){
			return s;
		}
	}
	private final static String Type_ViewForm = "Viewform";
	private final static String Type_ListStyle = "ListStyle";
	private final static String Type_LayoutTable = "LayoutTable";
	
	public enum Line{
		 Line0("Line"),Line1("Line1");
		 
		private final String s;
		private Line(String s){
			this.s = s;
		}
		public String toString(){
			return s;
		}
	}
	private final static String Line_0 = "Line";
	private final static String Line_1 = "Line1";
	
	public final static String Style_Row_ListHead = "HeaderForXtalbe";
	public final static String Style_Row_ListLight = "DataLight";
	public final static String Style_Row_ListDark = "DataDark";
	
	public final static String Style_Cell_Field = "Field";
	public final static String Style_Cell_EditerTitle = "fieldName";
	public final static String Style_Cell_Editer = "field";
	
	private Type type;
	
	public AbilityTable(Type type){
		super();
		setType(type);
	}
	public AbilityTable(Type type,Table table){
		super(table);
		setType(type);
	}
	
	@Override
	protected String innerHTML(){
		StringBuilder tStr = new StringBuilder();
		colGroup(tStr);
		innerStyle(tStr);
		return tStr.toString();
	}
	
	@Override
	public String toString(){
		// ownStyle runs on every toString call, before the class is set. A null type leaves the
		// CSS class untouched.
		ownStyle();
		if(type!=null)setCssClass(type.toString());
		return super.toString();
	}
	
	public Type getType(){
		return type;
	}
	
	public AbilityTable setType(Type type){
		this.type = type;
		return this;
	}
	
	protected abstract void ownStyle();
	protected abstract void innerStyle(StringBuilder tStr);
}
