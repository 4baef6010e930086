/*
 * Renders a browse field for the older page style as one HTML fragment: a clickable icon, a hidden
 * input holding the selected id, a span showing its display text, and two scripts. The icon calls
 * a generated <key_>BrowserShow function. That function is built from BrowserScript by filling its
 * placeholders; it opens a dialog and writes the chosen id and name back into the input and the
 * span. The second script registers the field with _E.editer, so the default value and
 * required-text settings take effect in the browser. All of this happens in toString, which reads
 * fields inherited from Browser.
 */
package ixmelor.ecp.carry.em;

import ixmelor.db.common.SQL;
import ixmelor.ecp.ECP;
import ixmelor.ecp.carry.html.DO;
import ixmelor.ecp.carry.html.X;
import ixmelor.ecp.carry.html.form.Input;
import ixmelor.ecp.common.ECR;

public class Browser7 extends Browser{
	/**
	 * 通用浏览框的图标地址
	 * */
	private static final String BrowserButtomImage_E7 = "/wui/theme/ecology7/skins/red/general/browser.png";
	private static final String BrowserButtomImage_E8 = "/wui/theme/ecology7/skins/red/general/browser_wev8.png";
	/**
	 * Placeholders in BrowserScript, filled in toString with the field key, its identifier-safe
	 * form, the dialog URL expression and the required flag. 【key】 can be replaced before 【key_】
	 * because 【key_】 does not contain 【key】 as a substring.
	 */
	private static final String BrowserScriptKey_key = "【key】";
	private static final String BrowserScriptKey_key_ = "【key_】";
	private static final String BrowserScriptKey_url = "【url】";
	private static final String BrowserScriptKey_requird = "【requird】";
	
	@Deprecated
	public Browser7(){
		super(null,null,null,null);
	}
	public Browser7(String url , String key, String value,String requirdString){
		super(url , key , value , requirdString);
	}
	@Override
	public String toString(){
		// JavaScript function names cannot contain - or ., so the key "form-a.b" becomes
		// "form_a_b" for the BrowserShow and BA names, while element ids keep getKey() unchanged.
		String key_ = getKey().replaceAll("-", "_").replaceAll("[.]", "_");
		// The icon depends on the EcologyVersion setting: exactly "8" selects the _wev8 image, and
		// any other value selects the older one.
		DO button = new X("img",null)
					.addStyle("cursor", "pointer")
					.addAttr("src", "8".equals(ECP.ep("EcologyVersion"))?BrowserButtomImage_E8:BrowserButtomImage_E7)
					.addAttr("id",getKey()+"Btn")
					.addAttr("name",getKey()+"Btn")
					.addAttr("onclick",key_+"BrowserShow()");
		Input input = new Input(key,value,"hidden",null);
			input.setScriptKey(getScriptKey());
			input.isReg = false;
		String t  = null;
		// Span text priority: fixed text wins; next is a display-name lookup of value through
		// SQL.relation when the relation settings are ready; next the required marker if the field
		// is required; otherwise the span is empty.
		if (ECR.hasCondition(fixText)){
			t = fixText;
		} else if (ECR.hasCondition(value) && relationReady()){
			t = SQL.relation(ECR.ns(value),relationTable,relationName,relationID,relationCMD);
		} else if (requird){
			t = "" + X.Img_Requird();
		} else {
			t = "";
		}
		DO textSpan = new X("span",t)
				.addAttr("id",getScriptKey()+"span")
				.addAttr("name",getScriptKey()+"span");
		// tURL is a JavaScript expression, not a plain string. With url "/b.jsp", valueParam "ids"
		// and key "f1" it is '/b.jsp?ids=' + _E.v('f1'), so the dialog receives whatever id is
		// current at click time. Without valueParam it is just '/b.jsp'.
		String tURL = ("'") + ECR.ns(url);
		if (ECR.hasCondition(valueParam)){
			tURL += (("?") + valueParam + "=' + _E.v('" + getKey() + "')");
		} else {
			tURL += ("'");
		}
		String scriptString =BrowserScript
			.replaceAll(BrowserScriptKey_key,getKey())
			.replaceAll(BrowserScriptKey_key_,key_)
			.replaceAll(BrowserScriptKey_url,tURL)
			.replaceAll(BrowserScriptKey_requird,String.valueOf(requird));
		// When the field is required, the required marker is passed to the controller as its
		// default text.
		EditerController controller = new EditerController(
				getScriptKey()				,
				EditerController.Type.Browser	,
				ECR.ns(getDefaultValue())	,
				isRequird()?("" + X.Img_Requird()):""	,
				isRequird()					,
				ECR.ns(getRequirdString()),
				getRequirdStringLevel()
			);
		return button + input.toString() + textSpan + X.JavaSctipt(scriptString) + X.JavaSctipt("_E.editer.create(" + controller.setRequirdStringScript(requirdStringScript) + ");");
	}
	/**
	 * resultValue drops one leading comma, so ",3,4" becomes "3,4", and returns undefined when the
	 * key is absent from the result. A page-defined <key_>BA hook, if present, receives the raw
	 * unstripped id and name. Double quotes in the required image are emitted as \" inside the
	 * single-quoted literal.
	 */
	private static final String BrowserScript = "\n"
			+"function " + BrowserScriptKey_key_ + "BrowserShow(){" + "\n"
			+"		var result = _E.e8o.open({" + "\n"
			+"			url : " + BrowserScriptKey_url + "\n"
			+"			,dialog : true" + "\n"
			+"		});" + "\n"
			+"	if (! result){" + "\n"
			+"		return;" + "\n"
			+"	}" + "\n"
			+"	var resultValue = function(k){" + "\n"
			+"		if (k in result){" + "\n"
			+"			var v = result[k];" + "\n"
			+"			if (v.indexOf(',') == 0){" + "\n"
			+"				v = v.substring(1);" + "\n"
			+"			}" + "\n"
			+"			return v;" + "\n"
			+"		}" + "\n"
			+"	};" + "\n"
			+"	_E.v('"+BrowserScriptKey_key+"' , resultValue('id'));" + "\n"
			+"	_E.t('"+BrowserScriptKey_key+"span' , resultValue('name'));" + "\n"
			+"	if ('' == _E.v('"+BrowserScriptKey_key+"') " + "\n"
			+"	&& "+BrowserScriptKey_requird+"){" + "\n"
			+"		_E.t('"+BrowserScriptKey_key+"span' , '"+X.Img_Requird().toString().replaceAll("\"", "\\\\\"")+"');" + "\n"
			+"	}" + "\n"
			+"	if (window."+BrowserScriptKey_key_+"BA){" + "\n"
			+"		"+BrowserScriptKey_key_+"BA(result['id'] , result['name']);" + "\n"
			+"	}" + "\n"
			+"}";
}
