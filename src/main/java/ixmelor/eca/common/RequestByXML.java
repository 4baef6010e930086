/*
 * Creates a workflow request from an XML document and manages the web-service entry that publishes
 * it. send parses the XML with external entities off and checks that the workflow exists. It then
 * loads each table's field names through fields and maps every main and detail element through
 * row, which resolves XML aliases and applies transform rules. Title, main values and detail
 * tables then go to ECA to create the request. xml builds a sample document from the same field
 * lists. The static block and serviceReady share the flag-delimited block in the XFire services
 * file: the block found at class load is kept in started, and serviceReady compares against it.
 */
package ixmelor.eca.common;

import ixmelor.db.common.SQL;
import ixmelor.db.exception.NoData;
import ixmelor.db.i.CMD;
import ixmelor.db.i.DataSet;
import ixmelor.eca.ECA;
import ixmelor.eca.carry.SubTable;
import ixmelor.eca.service.RequestByXMLSender;
import ixmelor.eca.service.WDTR;
import ixmelor.eca.service.exception.RequestByXMLException;
import ixmelor.ecp.common.ECR;
import ixmelor.ecp.common.EcologyDB;
import ixmelor.txt.common.Logger;
import ixmelor.txt.common.Text;

import java.io.File;
import java.io.IOException;
import java.io.StringReader;
import java.io.StringWriter;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.dom4j.Document;
import org.dom4j.DocumentHelper;
import org.dom4j.Element;
import org.dom4j.io.OutputFormat;
import org.dom4j.io.SAXReader;
import org.dom4j.io.XMLWriter;

/**
 * XML流程启动(默认实现)
 * <pre>
 * &lt;request&gt;
 * 	&lt;workflowID&gt;流程ID&lt;/workflowID&gt;
 * 	&lt;creater&gt;创建人ID&lt;/creater&gt;
 * 	&lt;title&gt;流程标题&lt;/title&gt;
 * 	&lt;submit&gt;Y:创建后提交到下一节点 / N:停留在创建节点&lt;/submit&gt;
 * 	&lt;main&gt;&lt;字段名或XML别名&gt;值&lt;/字段名或XML别名&gt;...&lt;/main&gt;
 * 	&lt;detail index="明细表序号"&gt;&lt;row&gt;&lt;字段名或XML别名&gt;值&lt;/字段名或XML别名&gt;...&lt;/row&gt;...&lt;/detail&gt;
 * &lt;/request&gt;
 * </pre>
 * 每个值按流程数据转换规则(WDTR)转换后写入；接口以XFire服务 IxmelorXMLRequestCreater 发布(serviceReady)
 */
public class RequestByXML implements RequestByXMLSender {

	/** 接口实现类 */
	public static Class<? extends RequestByXMLSender> serviceImplementation = RequestByXML.class;
	/** XML转换逻辑日志 */
	public static boolean RequestLogger = false;
	/** 数据转换逻辑日志 */
	public static boolean WDTRLogger = false;

	/** 服务名 */
	public static final String ServiceName = "IxmelorXMLRequestCreater";
	/**
	 * Marker comments that delimit the block this class owns inside services.xml; both the static
	 * block and serviceReady find and replace text only between them.
	 */
	private static final String FlagBegin = "<!-- Ixmelor XML Request Creater -->";
	private static final String FlagEnd = "<!-- Ixmelor XML Request Creater END -->";

	/** 启动时服务配置中的服务(服务按此发布) */
	private static String started = "";

	static {
		// 沿用服务配置中已设置的实现类
		try {
			// Runs once at class load: reads the implementationClass inside the flagged block and
			// keeps the whole block in started. Any failure, such as a missing file or an unknown
			// class name, is swallowed and the defaults stay.
			String t = Text.get(servicesFile());
			int b = t.indexOf("<implementationClass>", t.indexOf(FlagBegin)), e = t.indexOf("</implementationClass>", b);
			if (t.indexOf(FlagBegin) > -1 && b > -1 && e > b) {
				// started holds the text from FlagBegin through the end of FlagEnd, so
				// serviceReady can tell whether the file's block is the one in force since
				// startup.
				started = t.substring(t.indexOf(FlagBegin), t.indexOf(FlagEnd, e) + FlagEnd.length());
				serviceImplementation = Class.forName(t.substring(b + "<implementationClass>".length(), e).trim()).asSubclass(RequestByXMLSender.class);
			}
		} catch (Throwable e) {
		}
	}

	/**
	 * 创建流程
	 * @return 新流程的请求ID，失败时为失败原因
	 */
	@Override
	public String send(String xml) {
		// Never throws: any failure, including RequestByXMLException from the field checks, is
		// logged and its message is returned in place of a request ID.
		try {
			if (RequestLogger) Logger.log("RequestByXML XML", xml);
			SAXReader reader = new SAXReader();
			// External general and parameter entities and external DTD loading are turned off, so
			// the incoming XML cannot pull in outside files or URLs.
			reader.setFeature("http://xml.org/sax/features/external-general-entities", false);
			reader.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
			reader.setFeature("http://apache.org/xml/features/nonvalidating/load-external-dtd", false);
			Element r = reader.read(new StringReader(xml)).getRootElement();
			String w = ECR.ns(r.elementTextTrim("workflowID"));
			CMD db = EcologyDB.db();
			DataSet base = SQL.select(SQL.sql.array("select workflowname n from workflow_base where id = ?", w), db);
			// An empty workflowID, or one with no workflow_base row, ends here with a message
			// instead of an exception.
			if (!ECR.hasCondition(w) || base.size() < 1) {
				return "流程[" + w + "]不存在";
			}
			// One set of lowercase field names per table index, which row uses to accept element
			// names. Index 0 always exists because fields creates at least one list.
			List<Set<String>> fields = new ArrayList<Set<String>>();
			for (List<String[]> t : fields(w)) {
				Set<String> s = new HashSet<String>();
				for (String[] f : t) s.add(f[0]);
				fields.add(s);
			}
			Map<String, String> main = row(w, 0, r.element("main"), fields.get(0));
			List<Element> details = elements(r, "detail");
			// One slot per detail table, at index - 1. Tables with no matching detail element, or
			// with no rows, stay null.
			DataSet[] subs = new DataSet[fields.size() - 1];
			for (int i = 0; i < details.size(); i++) {
				Element d = details.get(i);
				// Without an index attribute the position is used: a second detail element with no
				// index becomes table 2.
				int ti = ECR.toNumber(d.attributeValue("index"), i + 1, int.class);
				// Valid indexes run from 1 to the number of detail tables. A repeated index
				// overwrites the earlier slot.
				if (ti < 1 || ti >= fields.size()) throw new RequestByXMLException("明细表[" + ti + "]不存在");
				List<Map<String, String>> rows = new ArrayList<Map<String, String>>();
				Set<String> keys = new LinkedHashSet<String>();
				for (Element e : elements(d, "row")) {
					rows.add(row(w, ti, e, fields.get(ti)));
					keys.addAll(rows.get(rows.size() - 1).keySet());
				}
				if (rows.isEmpty()) continue;
				// 每行都带上全部字段
				List<Map<String, String>> full = new ArrayList<Map<String, String>>();
				// Rows are widened to the union of keys so each map has the same keys; rows {a,b}
				// and {b,c} become {a,b,c=null} and {a=null,b,c}.
				for (Map<String, String> row : rows) {
					Map<String, String> m = new LinkedHashMap<String, String>();
					for (String k : keys) m.put(k, row.get(k));
					full.add(m);
				}
				subs[ti - 1] = new SubTable(full.toArray(new Map[0]));
			}
			// A blank creater falls back to user ID 1, and a blank title falls back to the
			// workflow name.
			String creater = ECR.hasCondition(r.elementTextTrim("creater")) ? r.elementTextTrim("creater") : "1";
			String title = ECR.hasCondition(r.elementTextTrim("title")) ? r.elementTextTrim("title") : base.get("n");
			// Only submit Y, in any case, moves the request on to the next node; any other value
			// or a missing element leaves it at the creation node.
			String id = "Y".equalsIgnoreCase(r.elementTextTrim("submit"))
					? ECA.newRequestCreater_toNextNode(title, main, creater, w, subs)
					: ECA.newRequestCreater_toFirstNode(title, main, creater, w, subs);
			if (RequestLogger) Logger.log("RequestByXML Result", id);
			return id;
		} catch (Throwable e) {
			try {
				Logger.logException("RequestByXML Fail.", e);
			} catch (Throwable e1) {
			}
			// A null message is replaced by the exception's toString, so the caller always gets
			// text.
			return e.getMessage() == null ? e.toString() : e.getMessage();
		}
	}

	/** 一行数据：字段名(或XML别名)对应的值，经转换规则转换 */
	private static Map<String, String> row(String workflowID, int tableIndex, Element e, Set<String> fields) {
		// LinkedHashMap keeps element order; a field given twice keeps its first position and the
		// later value.
		Map<String, String> row = new LinkedHashMap<String, String>();
		for (Element v : elements(e, null)) {
			// Element names are matched case-insensitively against the lowercase field set; the
			// alias lookup below uses the name as written, prefixed with XML-.
			String f = v.getName().toLowerCase();
			if (!fields.contains(f)) {
				WDTR nick = WDTR.wdtr(workflowID, tableIndex, "XML-" + v.getName());
				// The alias must resolve to a field of this same table; otherwise the whole
				// request fails, naming the table and the element.
				if (nick == null || !fields.contains(nick.getField())) {
					throw new RequestByXMLException((tableIndex == 0 ? "主表" : "明细表" + tableIndex) + "字段[" + v.getName() + "]不存在");
				}
				f = nick.getField();
			}
			// The rule is looked up by the resolved field name; with no rule the raw element text
			// is stored.
			WDTR rule = WDTR.wdtr(workflowID, tableIndex, f);
			String value = rule == null ? v.getText() : rule.transform(v.getText(), workflowID);
			if (WDTRLogger) Logger.log("RequestByXML WDTR", "[" + tableIndex + "][" + f + "] " + v.getText() + " > " + value);
			row.put(f, value);
		}
		return row;
	}

	@SuppressWarnings("unchecked")
	private static List<Element> elements(Element e, String name) {
		// A missing parent yields an empty list, so callers can loop without null checks; a null
		// name returns all child elements.
		if (e == null) return new ArrayList<Element>();
		return name == null ? e.elements() : e.elements(name);
	}

	/** 流程表单的字段 : 表序号(0主表) -> [字段名(小写), 显示名, 数据库类型] */
	private static List<List<String[]>> fields(String workflowID) {
		List<String> tables = new ArrayList<String>();
		try {
			// Collects table names for index 0, 1, 2 and so on until ECA throws NoData; index 0 is
			// the main table.
			for (int i = 0;; i++) tables.add(ECA.getRequestTableName(workflowID, i).toLowerCase());
		} catch (NoData e) {
		}
		List<List<String[]>> fields = new ArrayList<List<String[]>>();
		for (int i = 0; i < Math.max(tables.size(), 1); i++) fields.add(new ArrayList<String[]>());
		DataSet d = SQL.select(SQL.sql.array("select t.fieldname n , t.detailtable t , t.fielddbtype d , h.labelname h"
				+ " from workflow_billfield t inner join workflow_base w on w.formid = t.billid"
				+ " left join HtmlLabelInfo h on h.indexid = t.fieldlabel and h.languageid = 7"
				+ " where w.id = ? order by t.id", workflowID), EcologyDB.db());
		while (d.next()) {
			// Fields with an empty detailtable belong to the main table. Others are placed by
			// their table name's position, and names not among the collected tables (index -1) are
			// dropped.
			int ti = ECR.hasCondition(d.get("t")) ? tables.indexOf(d.get("t").toLowerCase()) : 0;
			// Each entry is {lowercase field name, language 7 label, database type}.
			if (ti > -1) fields.get(ti).add(new String[] { d.get("n").toLowerCase(), ECR.ns(d.get("h")), ECR.ns(d.get("d")) });
		}
		return fields;
	}

	/** 流程的示例XML(主表字段及各明细表) */
	public static XML xml(String workflowID) {
		DataSet base = SQL.select(SQL.sql.array("select workflowname n from workflow_base where id = ?", workflowID), EcologyDB.db());
		if (base.size() < 1) throw new RequestByXMLException("流程[" + workflowID + "]不存在");
		List<List<String[]>> fields = fields(workflowID);
		Document d = DocumentHelper.createDocument();
		Element r = d.addElement("request");
		r.addElement("workflowID").setText(workflowID);
		r.addElement("creater").setText("1");
		r.addElement("title").setText(base.get("n"));
		r.addComment(" Y:提交到下一节点 N:停留在创建节点 ");
		r.addElement("submit").setText("N");
		for (int i = 0; i < fields.size(); i++) {
			// Each detail table gets one empty sample row, with index set to the table position.
			Element t = i == 0 ? r.addElement("main") : r.addElement("detail").addAttribute("index", i + "").addElement("row");
			for (String[] f : fields.get(i)) {
				// An XML comment may not contain --, so any such run in the label is split before
				// the label and type are written as a hint above each empty field element.
				t.addComment(" " + f[1].replace("--", "- -") + " : " + f[2] + " ");
				t.addElement(f[0]);
			}
		}
		return new XML(d);
	}

	/** 示例XML */
	public static class XML {
		private final Document document;
		XML(Document document) {
			this.document = document;
		}
		public String xml() throws IOException {
			StringWriter s = new StringWriter();
			OutputFormat f = OutputFormat.createPrettyPrint();
			f.setEncoding("UTF-8");
			XMLWriter w = new XMLWriter(s, f);
			w.write(document);
			w.close();
			return s.toString();
		}
	}

	/** 服务配置文件(XFire) */
	private static File servicesFile() {
		return new File(ES.bp(), "classbean/META-INF/xfire/services.xml");
	}

	/** 当前实现类的服务是否已配置且已随启动发布；未配置时写入配置(需重新启动服务)并返回false */
	public static boolean serviceReady() throws IOException {
		return serviceReady(serviceImplementation, true);
	}

	/**
	 * 服务是否已按实现类 impl 配置且已随启动发布
	 * @param set 设置 impl 为接口实现类，未配置时写入服务配置
	 */
	public static synchronized boolean serviceReady(Class<? extends RequestByXMLSender> impl, boolean set) throws IOException {
		// The static implementation changes before the file is checked, so it takes effect even
		// when this call returns false.
		if (set) serviceImplementation = impl;
		File f = servicesFile();
		String text = f.exists() ? Text.get(f) : "";
		// Exact text that must appear in services.xml; any difference in whitespace or class name
		// makes the file count as not configured.
		String block = new StringBuilder(FlagBegin)
			.append("\n\t<service>")
			.append("\n\t\t<name>").append(ServiceName).append("</name>")
			.append("\n\t\t<namespace>http://localhost/services/").append(ServiceName).append("</namespace>")
			.append("\n\t\t<serviceClass>").append(RequestByXMLSender.class.getName()).append("</serviceClass>")
			.append("\n\t\t<implementationClass>").append(impl.getName()).append("</implementationClass>")
			.append("\n\t</service>\n\t")
			.append(FlagEnd).toString();
		// Returns true only when the file has this exact block and it equals the block captured at
		// class load. A block written during this run returns false until the service is
		// restarted.
		if (text.indexOf(block) > -1) return block.equals(started);
		if (!set) return false;
		// Replaces an existing flagged block, or else inserts before the last </beans>, or else
		// writes a new beans document holding only this block.
		int b = text.indexOf(FlagBegin), e = text.indexOf(FlagEnd);
		if (b > -1 && e > b) {
			text = text.substring(0, b) + block + text.substring(e + FlagEnd.length());
		} else if (text.lastIndexOf("</beans>") > -1) {
			text = text.substring(0, text.lastIndexOf("</beans>")) + "\t" + block + "\n" + text.substring(text.lastIndexOf("</beans>"));
		} else {
			text = "<beans xmlns=\"http://xfire.codehaus.org/config/1.0\">\n\t" + block + "\n</beans>\n";
		}
		// Parent directories are created so the first write succeeds when the file does not exist
		// yet.
		f.getParentFile().mkdirs();
		Text.set(f, text, true);
		return false;
	}
}
