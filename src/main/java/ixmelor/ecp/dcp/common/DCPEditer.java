/*
 * Holds the settings of one configurable input control and turns them into an Editer for an edit
 * or filter form. keyLinks declares which fields are bound to stored columns. toEditer branches on
 * the type string to build a Select, Browser, DayPicker, DayRange or Input, then wraps it with the
 * title. Select options come either from running selectData as a query or from parsing it as
 * comma-separated value:text pairs. The type and data-type fields hold enum constant names and are
 * compared with name(), so their text must match exactly.
 */
package ixmelor.ecp.dcp.common;

import ixmelor.c.a.KeyLink;
import ixmelor.c.carry.ValueField;
import ixmelor.ecp.a.ECC;
import ixmelor.ecp.carry.em.Browser;
import ixmelor.ecp.carry.em.DayPicker;
import ixmelor.ecp.carry.em.DayRange;
import ixmelor.ecp.carry.em.Editer;
import ixmelor.ecp.carry.html.form.Input;
import ixmelor.ecp.carry.html.form.Select;
import ixmelor.ecp.common.ECR;
import ixmelor.ecp.common.EcologyDB;
import ixmelor.ecp.exception.WrongDocumentObject;

import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.Statement;
import java.util.List;

/**
 * <pre>
 * 可配置的输入控件定义(保存于子类的表中)，toEditer生成对应的Editer；
 * 下拉框数据：Custom为"值:文字,值:文字"，SQL为取(值,文字)两列的查询；
 * 浏览按钮：browserURL，或系统浏览按钮类型browserSystemKey；browserRelationer为"表,主键列,文字列"。
 * </pre>
 */
public abstract class DCPEditer extends ECC {

	/**
	 * Control kinds: the constant name is what the type field stores, and t is its display label.
	 */
	public static enum Type {
		Input("文本"), Textarea("多行文本"), Select("下拉框"), Browser("浏览按钮"), DayPicker("日期"), DayRange("日期区间");
		public final String t;

		private Type(String t) {
			this.t = t;
		}
	}

	/**
	 * Decides how selectData is read. Custom parses value:text pairs, and SQL runs the text as a
	 * query.
	 */
	public static enum SelectDataType {
		Custom, SQL
	}

	/**
	 * Binds each field to a stored column through ValueField.c2d. key is paired with key_,
	 * requirdStringLevel is declared as int, and selectData is given setPlaces(4000).
	 */
	@Override
	public void keyLinks(List<KeyLink> keyLinks) {
		keyLinks.add(ValueField.c2d("title"));
		keyLinks.add(ValueField.c2d("key", "key_"));
		keyLinks.add(ValueField.c2d("initValue"));
		keyLinks.add(ValueField.c2d("requirdString"));
		keyLinks.add(ValueField.c2d("requirdStringLevel", int.class));
		keyLinks.add(ValueField.c2d("type"));
		keyLinks.add(ValueField.c2d("textareaHeight"));
		keyLinks.add(ValueField.c2d("textareaWidth"));
		keyLinks.add(ValueField.c2d("isHTMLEditer"));
		keyLinks.add(ValueField.c2d("selectDataType"));
		keyLinks.add(ValueField.c2d("selectData").setPlaces(4000));
		keyLinks.add(ValueField.c2d("browserURL"));
		keyLinks.add(ValueField.c2d("browserSystemKey"));
		keyLinks.add(ValueField.c2d("browserRelationer"));
	}

	/**
	 * @param key 控件的请求参数名
	 * @param value 当前值(日期区间为 开始+DayRange.BEKS+结束)，null时用初始值
	 * @param defaultText 作为过滤条件时下拉框的"无选择"文字
	 * @param isFilter 作为过滤条件
	 */
	public Editer toEditer(String key, String value, String defaultText, boolean isFilter) {
		// Only null falls back to initValue; an empty string is kept as given.
		String v = value == null ? initValue : value;
		Object control;
		// Any type matching none of Select, Browser, DayPicker or DayRange, including null, falls
		// through to the Input branch at the end.
		if (Type.Select.name().equals(type)) {
			// The no-choice text is passed only when building a filter, so edit forms get null
			// here.
			Select s = new Select(key, v, isFilter ? defaultText : null);
			if (SelectDataType.SQL.name().equals(selectDataType)) {
				try (Connection c = EcologyDB.jdbc().connection(); Statement st = c.createStatement(); ResultSet rs = st.executeQuery(selectData)) {
					// With a single column, the same value is used as both option value and text;
					// columns beyond the second are ignored.
					boolean two = rs.getMetaData().getColumnCount() > 1;
					while (rs.next()) s.addOption(rs.getString(1), two ? rs.getString(2) : rs.getString(1));
				} catch (Exception e) {
					// Any failure while opening, running or reading the query is rethrown as
					// WrongDocumentObject carrying the query text.
					throw new WrongDocumentObject("下拉框数据[" + selectData + "]错误;", e);
				}
			} else {
				// Any non-SQL data type, including null, is parsed here. For example,
				// "1:Yes,2:No,3" gives (1,Yes), (2,No) and (3,3): only the first colon splits, and
				// an entry without a colon is used as its own text. Entries rejected by
				// ECR.hasCondition are skipped.
				for (String o : ECR.ns(selectData).split(","))
					if (ECR.hasCondition(o)) s.addOption(o.split(":", 2)[0], o.split(":", 2)[o.indexOf(':') < 0 ? 0 : 1]);
			}
			control = s;
		} else if (Type.Browser.name().equals(type)) {
			// A configured browserURL takes precedence; otherwise the URL is built from
			// browserSystemKey.
			Browser b = Browser.create(ECR.hasCondition(browserURL) ? browserURL : Browser.BrowserURLSystemSingle(browserSystemKey), key, v, requirdString);
			String[] r = ECR.ns(browserRelationer).split(",");
			// The relation is set only when browserRelationer splits into exactly three comma
			// parts, e.g. "dept,id,name"; each part is trimmed, and any other count leaves the
			// browser without one.
			if (r.length == 3) b.relation(r[0].trim(), r[1].trim(), r[2].trim());
			control = b.setRequirdStringLevel(requirdStringLevel);
		} else if (Type.DayPicker.name().equals(type)) {
			control = new DayPicker(key, v, requirdString).setRequirdStringLevel(requirdStringLevel);
		} else if (Type.DayRange.name().equals(type)) {
			DayRange dr = new DayRange(key);
			// The value is begin and end joined by DayRange.BEKS. A value without the separator
			// becomes the begin, with the end set to "".
			String[] be = ECR.ns(v).split(DayRange.BEKS, -1);
			dr.setBegin(be[0]);
			dr.setEnd(be.length > 1 ? be[1] : "");
			control = dr;
		} else {
			Input i = new Input(key, v, requirdString).setRequirdStringLevel(requirdStringLevel);
			// Textarea shares the Input branch; an unset width or height defaults to 95% or 60px.
			if (Type.Textarea.name().equals(type))
				i.textarea(ECR.hasCondition(textareaWidth) ? textareaWidth : "95%", ECR.hasCondition(textareaHeight) ? textareaHeight : "60px");
			control = i;
		}
		// Every control type is labelled with the configured title.
		return new Editer(title, control);
	}

	/**
	 * Each setter below returns this so settings can be chained, and each field name matches an
	 * entry in keyLinks.
	 */
	private String title;
	public String getTitle(){return title;}
	public DCPEditer setTitle(String title){this.title = title;return this;}

	private String key;
	public String getKey(){return key;}
	public DCPEditer setKey(String key){this.key = key;return this;}

	private String initValue;
	public String getInitValue(){return initValue;}
	public DCPEditer setInitValue(String initValue){this.initValue = initValue;return this;}

	/**
	 * Passed as the required hint to the Input, Browser and DayPicker controls.
	 */
	private String requirdString;
	public String getRequirdString(){return requirdString;}
	public DCPEditer setRequirdString(String requirdString){this.requirdString = requirdString;return this;}

	/**
	 * Applied through setRequirdStringLevel to the same three control kinds.
	 */
	private int requirdStringLevel;
	public int getRequirdStringLevel(){return requirdStringLevel;}
	public DCPEditer setRequirdStringLevel(int requirdStringLevel){this.requirdStringLevel = requirdStringLevel;return this;}

	/**
	 * Holds a Type constant name; toEditer treats anything else as a plain input.
	 */
	private String type;
	public String getType(){return type;}
	public DCPEditer setType(String type){this.type = type;return this;}

	private String textareaHeight;
	public String getTextareaHeight(){return textareaHeight;}
	public DCPEditer setTextareaHeight(String textareaHeight){this.textareaHeight = textareaHeight;return this;}

	private String textareaWidth;
	public String getTextareaWidth(){return textareaWidth;}
	public DCPEditer setTextareaWidth(String textareaWidth){this.textareaWidth = textareaWidth;return this;}

	private String isHTMLEditer;
	public String getIsHTMLEditer(){return isHTMLEditer;}
	public DCPEditer setIsHTMLEditer(String isHTMLEditer){this.isHTMLEditer = isHTMLEditer;return this;}

	private String selectDataType;
	public String getSelectDataType(){return selectDataType;}
	public DCPEditer setSelectDataType(String selectDataType){this.selectDataType = selectDataType;return this;}

	/**
	 * Holds either a value:text list or query text, depending on selectDataType.
	 */
	private String selectData;
	public String getSelectData(){return selectData;}
	public DCPEditer setSelectData(String selectData){this.selectData = selectData;return this;}

	private String browserURL;
	public String getBrowserURL(){return browserURL;}
	public DCPEditer setBrowserURL(String browserURL){this.browserURL = browserURL;return this;}

	private String browserSystemKey;
	public String getBrowserSystemKey(){return browserSystemKey;}
	public DCPEditer setBrowserSystemKey(String browserSystemKey){this.browserSystemKey = browserSystemKey;return this;}

	private String browserRelationer;
	public String getBrowserRelationer(){return browserRelationer;}
	public DCPEditer setBrowserRelationer(String browserRelationer){this.browserRelationer = browserRelationer;return this;}
}
