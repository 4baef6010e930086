/*
 * Renders a browse field in the newer page style. The field is a nested div layout containing a
 * dialog button, a hidden input for the selected ids, a span listing the selected names, and an
 * optional text input for autocomplete. toString builds the markup with box, which calls valueShow
 * to look up display names from the relation table. toString then adds a document-ready script
 * that initialises the field through __browserNamespace__ and, where a source URL exists, attaches
 * autocomplete via completeScript. Finally it registers the field with _E.editer. Every element id
 * is derived from getScriptKey(), so the script, the markup and the client helpers must all agree
 * on that key.
 */
package ixmelor.ecp.carry.em;

import ixmelor.db.common.SQL;
import ixmelor.db.i.DataSet;
import ixmelor.ecp.carry.html.X;
import ixmelor.ecp.carry.html.div.Div;
import ixmelor.ecp.carry.html.form.Input;
import ixmelor.ecp.common.ECR;
import ixmelor.ecp.p.implemented.E8BrowserComboBoxDataFrom;

public class Browser8 extends Browser{
	@Deprecated
	public Browser8(){
		super(null,null,null,null);
	}
	public Browser8(String url , String key, String value,String requirdString){
		super(url , key , value , requirdString);
	}
	@Override
	public String toString(){
		// The autocomplete source is chosen in this order: an explicit completeURL; else, when the
		// relation settings are ready, the E8BrowserComboBoxDataFrom endpoint with
		// f=relationID,relationName and t=relationTable; else no autocomplete at all.
		X script = X.JavaSctipt(
				""
				+"\n"+"jQuery(document).ready(function() {"
				+"\n"+"		__browserNamespace__.e8formatInitData({"
				+"\n"+"			nameAndId : '"+getScriptKey()+"'"
				+"\n"+"			,name : '"+getScriptKey()+"'"
				+"\n"+"			,isMustInput : 1"
				+"\n"+"			,hasInput : false"
				+"\n"+"			,browserBox : ''"
				+"\n"+"		});"
				+(ECR.hasCondition(completeURL)?completeScript(completeURL):(relationReady()?completeScript(E8BrowserComboBoxDataFrom.EU(E8BrowserComboBoxDataFrom.class)+"?f="+relationID+","+relationName+"&t="+relationTable):""))
				+"\n"+"});"
				);
		// Unlike the older browse field, the controller's default text here is always empty.
		EditerController controller = new EditerController(
				getScriptKey()				,
				EditerController.Type.Browser	,
				ECR.ns(getDefaultValue())	,
				""	,
				isRequird()					,
				ECR.ns(getRequirdString()),
				getRequirdStringLevel()
			);
		return box().toString() + script + X.JavaSctipt("_E.editer.create(" + controller.setRequirdStringScript(requirdStringScript) + ");");
	}
	/**
	 * Returns the span content: fixed text wrapped by X.Browser8Value, or an empty string when
	 * there is no value or the relation settings are incomplete. Otherwise it returns a
	 * StringBuilder with one Browser8Value entry per row found.
	 */
	protected Object valueShow() {
		if (ECR.hasCondition(fixText)){
			return X.Browser8Value(fixText);
		}
		if (! ECR.hasCondition(value)){
			return "";
		}
		if (! relationReady()){
			return "";
		}
		// The id and name columns are aliased v and t. A relationTable written as a parenthesised
		// subquery, such as "(select ...)", gets the alias " t" so it can stand in the from
		// clause. In the bound value, single quotes are doubled and each comma becomes ',' so
		// "1,2" is passed as 1','2.
		DataSet data = SQL.select(
			SQL.sql.array(
				"select " + relationID + " v"
				+","+relationName + " t"
				+" from " + relationTable
				+(relationTable.trim().startsWith("(") && relationTable.trim().endsWith(")")?" t":"")
				+" where " + relationID + " in (?)",
				(ECR.ns(ECR.ns(value))).replaceAll("'", "''").replaceAll(",", "','")
			),
			relationCMD
		);
		// No matching rows means an empty span, even though a value is set.
		if (data.size() < 1){
			return "";
		}
		StringBuilder tStr = new StringBuilder();
		// Rows are appended in the order the query returns them.
		while(data.next()){
			tStr.append(X.Browser8Value(
				data.get("t") ,data.get("v")
			));
		}
		return tStr;
	}
	/**
	 * Builds the autocomplete setup, deferred by 500 ms inside the ready handler. It targets the
	 * input named getScriptKey()+"__", which box creates. Single quotes in url are
	 * backslash-escaped so the URL stays inside its single-quoted script literal. isSingle mirrors
	 * isMulti().
	 */
	private String completeScript(String url){
		return ""
		+"\n"+"		window.setTimeout(function() {"
		+"\n"+"			__browserNamespace__.hoverShowNameSpan('.e8_showNameClass');"
		+"\n"+"			__browserNamespace__.e8autocomplete({"
		+"\n"+"			nameAndId : '"+getScriptKey()+"',"
		+"\n"+"				inputNameAndId : '"+getScriptKey()+"__',"
		+"\n"+"				isMustInput : 1,"
		+"\n"+"				hasAdd : false,"
		+"\n"+"				completeUrl : '"+url.replaceAll("'","\\\\'")+"',"
		+"\n"+"				isSingle : "+(!isMulti())+","
		+"\n"+"				extraParams : {"
		+"\n"+"					\"_exclude\" : \"getNameAndIdVal\""
		+"\n"+"				},"
		+"\n"+"				row_height : 22,"
		+"\n"+"				linkUrl : '#',"
		+"\n"+"				needHidden : true,"
		+"\n"+"				sb : {},"
		+"\n"+"				_callback : '',"
		+"\n"+"				type : '',"
		+"\n"+"				browserBox : ''"
		+"\n"+"			});"
		+"\n"+"		} , 500);"
		;
	}
	
	/**
	 * Builds the nested div layout. The outer width comes from the inherited width field, and
	 * inner ids such as out<key>div, innerContent<key>div and inner<key>div are tied to the script
	 * key.
	 */
	private Div box(){
		Input input = new Input(key,value,"hidden",null);
		input.setScriptKey(getScriptKey());
		input.isReg = false;
		// These attributes describe the field to the client helpers: selection is required, single
		// versus multi follows isMulti(), and viewtype is 0.
		input.addAttr("isMustInput" , "1").addAttr("isSingle" , ""+!isMulti()).addAttr("viewtype" , "0");
		// The visible typing box for autocomplete. It is added to the layout only when
		// relationReady(), matching the condition under which toString attaches autocomplete from
		// the relation.
		Input input2 = new Input(getScriptKey()+"__",null);
		input2.isReg = false;
		input2
				.setCssClass("e8_browserInputMore ac_input")
				.addAttr("onkeydown","__browserNamespace__.delByBS(event,'"+getScriptKey()+"__',1,true,{});")
				.addAttr("onblur","__browserNamespace__.setAutocompleteOff(this);")
				.addStyle("width","17px")
				;
		// The button's onclick extends the dialog URL stored in xurl. If xurl exactly equals the
		// multi-resource browser path, it appends ?resourceids=<current value>. If xurl starts
		// with the multi common browser path, it appends &beanids= and &selectedids= with the
		// current value. Any other xurl is opened unchanged.
		return (Div)Div.createByClass("e8_os")
			.setInner(""
				+Div.createByClass("e8_innerShow e8_innerShow_button e8_innerShow_button_right30")
				.setInner(""
					+new X("span",
						new X("span",
							new X("button","")
								.setCssClass("e8_browflow")
								.addAttr("id",getScriptKey()+"_browserbtn")
								.addAttr("type","button")
								.addAttr("xurl",url)
								.addAttr("onclick","__browserNamespace__.showModalDialogForBrowser(event,( jQuery(this).attr('xurl')=='/systeminfo/BrowserMain.jsp?url=/hrm/resource/MutiResourceBrowser.jsp'"  +
										"?jQuery(this).attr('xurl')+'?resourceids='+_E.v('"+getScriptKey()+"')"
										+":jQuery(this).attr('xurl').indexOf('"+"/systeminfo/BrowserMain.jsp?url="+"/interface/MultiCommonBrowser.jsp')==0"
											+"?jQuery(this).attr('xurl')"
												+"+'&beanids='+_E.v('"+getScriptKey()+"')"
												+"+'&selectedids='+_E.v('"+getScriptKey()+"')"
											+":jQuery(this).attr('xurl') )"
										+",'#','"+getScriptKey()+"',true,"+"1,''"+",{name:'"+getScriptKey()+"',hasInput:false,zDialog:true,needHidden:true,dialogTitle:'',arguments:''});")
							)
							.setCssClass("e8_browserSpan")
					)
					.setCssClass("e8_spanFloat")
				)
				+Div.createByClass("e8_innerShow e8_innerShowMust")
				.setInner(""
						+new X("span","")
						.setCssClass("e8_spanFloat")
						.addAttr("id" ,  getScriptKey()+"spanimg")
						.addAttr("name" ,  getScriptKey()+"spanimg")
				)
				+Div.createByClass("e8_outScroll")
				.setInner(""
					+Div.createByClass("e8_innerShow e8_innerShowContent")
					.setInner(""
							+new Div()
							.setInner(input.toString()+
									(new X("span",valueShow())
											.addStyle("float","none")
											.addAttr("id",getScriptKey()+"span")
											.addAttr("name",getScriptKey()+"span"))
										+ (relationReady()?input2.toString():"")
							)
							.addStyle("margin-left","31px")
							.addAttr("id" , "inner"+getScriptKey()+"div")
							.addAttr("hasBrowser" , "true")
							.addAttr("hasAdd" , "false")
					)
					.addStyle("max-height","2200px")
					.addStyle("margin-right","30px")
					.addStyle("overflow-y","hidden")
					.addAttr("id" , "innerContent"+getScriptKey()+"div")
				)
				.addStyle("width" , "100%")
				.addStyle("margin-right" , "-30px")
				.addAttr("id" , "out"+getScriptKey()+"div")
			)
			.addStyle("width" , width);
	}
}
