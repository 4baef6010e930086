/*
 * Implements a page of admin tools for workflow actions and form scripts. Each public method
 * returning Page is a separate endpoint, and most page links and AJAX calls are built through
 * EU(this, name). HTMLBody renders the main deploy form: it loads the workflows found under an
 * action package and lets a user pick a workflow and node. It then deploys or cleans the generated
 * form scripts through HTMLCompleter, or edits a Cat configure file. ActionRunner sets bodyType
 * before delegating to __(), and HTMLBody, topTitle and simpleTopTabURL all branch on that field.
 * The action-setting page, the text editor and the field readers are static HTML whose scripts
 * call the small text endpoints further down.
 */
package ixmelor.eca;

import ixmelor.db.common.SQL;
import ixmelor.db.exception.OverSize;
import ixmelor.db.i.DataSet;
import ixmelor.db.i.Specially;
import ixmelor.db.p.SQLRunner;
import ixmelor.eca.a.EcologyCMD;
import ixmelor.eca.a.EcologyCMD_Trans;
import ixmelor.eca.carry.HTML;
import ixmelor.eca.carry.WorkFlow;
import ixmelor.eca.common.CatConfigureReader;
import ixmelor.eca.common.HTMLCompleter;
import ixmelor.eca.common.ScriptEncoder;
import ixmelor.eca.common.WorkflowActionLoader;
import ixmelor.eca.exception.HTMLCompleteFail;
import ixmelor.eca.i.HTMLForm;
import ixmelor.eca.script.ScriptLoader;
import ixmelor.ecp.ECP;
import ixmelor.ecp.ECPExecuter;
import ixmelor.ecp.carry.eb.TabPage;
import ixmelor.ecp.carry.eb.TopTitle;
import ixmelor.ecp.carry.em.EditTable;
import ixmelor.ecp.carry.em.Editer;
import ixmelor.ecp.carry.html.X;
import ixmelor.ecp.carry.html.div.Div;
import ixmelor.ecp.carry.html.div.ListItem;
import ixmelor.ecp.carry.html.div.Span;
import ixmelor.ecp.carry.html.div.UnorderList;
import ixmelor.ecp.carry.html.form.Form;
import ixmelor.ecp.carry.html.form.Input;
import ixmelor.ecp.carry.html.form.Select;
import ixmelor.ecp.carry.html.table.TDCell;
import ixmelor.ecp.carry.html.table.Table;
import ixmelor.ecp.carry.html.table.TableRow;
import ixmelor.ecp.common.ECR;
import ixmelor.mvc.RequestSender;
import ixmelor.mvc.carry.Page;
import ixmelor.mvc.i.ExecuteMethod;
import ixmelor.txt.common.Information;
import ixmelor.txt.common.Logger;
import ixmelor.txt.common.Text;
import ixmelor.txt.common.TextEditer;
import ixmelor.txt.exception.TextNotFound;
import ixmelor.txt.sc.RK;

import java.io.File;
import java.io.IOException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.regex.Matcher;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import weaver.interfaces.workflow.action.Action;
import weaver.servicefiles.ActionXML;
import weaver.servicefiles.ResetXMLFileCache;
import weaver.soa.workflow.request.RequestInfo;
import weaver.soa.workflow.request.RequestService;

/**
 * 
 * @description 通用表单配置工具页面.
 * 
 */
public class ECADeployer extends ECP {
	
	/**
	 * Chooses which body, title and tab URL the page overrides produce. Main is the deploy form
	 * and ActionRunner is the action test runner.
	 */
	public static enum HTMLBodyType {
		Main , ActionRunner;
	}
	
	/**
	 * Stays Main unless ActionRunner() is called. HTMLBody, topTitle and simpleTopTabURL all read
	 * it.
	 */
	private HTMLBodyType bodyType = HTMLBodyType.Main;
	
	/**
	 * This package name is prefilled into the Action Package input. HTMLBody clears it before
	 * scanning, and the text editor link sends an empty package in its place.
	 */
	private static final String DefaultActionPackage = "com.westvalley.ProjectName.workflow.action";
	
	/**
	 * 
	 * @description Action Class Runner Page.
	 * @return
	 * @throws Exception
	 */
	public Page ActionRunner() throws Exception {
		// Set before __() so that the body, title and tab URL overrides below, which all test
		// bodyType, render the runner and not the deploy form.
		this.bodyType = HTMLBodyType.ActionRunner;
		return __();
	}
	
	/**
	 * Action Runner Body.
	 * @return
	 */
	public String ActionRunnerBody() {
		// The form posts back to ActionRunner. Its fields are ac (class names), r (request IDs),
		// nl/nt/nn (node IDs), o (operator) and et (execute type), and the result table below
		// reads these same keys.
		Form form = new Form(this , this.formKey , 
				EU(this , "ActionRunner"));
		EditTable editTable = new EditTable();
		form.setInner(editTable);
		editTable.addRow(new Editer("Action Classes" , new Input(this , 
				"ac" , "<b>Action Classes</b> Can Not Be Empty.").textarea("88%" , "100px")));
		editTable.addRow(new Editer("Request IDs" , new Input(this , 
				"r" , "<b>Request IDs</b> Can Not Be Empty.").textarea("88%" , "100px")));
		editTable.addRow(new Editer("Last Node ID" , new Input(this , 
				"nl" , null).addStyle("width" , "88%")));
		editTable.addRow(new Editer("This Node ID" , new Input(this , 
				"nt" , null).addStyle("width" , "88%")));
		editTable.addRow(new Editer("Next Node ID" , new Input(this , 
				"nn" , null).addStyle("width" , "88%")));
		editTable.addRow(new Editer("Operator" , new Input(this , 
				"o" , null).addStyle("width" , "88%")));
		// Presets et to submit before the Select for et is built, so submit is the execute type
		// used when nothing else was chosen.
		this.rpInit("et" , "submit");
		editTable.addRow(new Editer("Execute Type" , new Select(this ,
				"et" , null)
			.addOption("save")
			.addOption("submit")
			.addOption("reject")
			.addOption("delete")
			.addOption("reopen")
			.addOption("active")
			.addOption("intervenor")
			.addOption("supervise")
			.addStyle("width" , "88%")));
		// The plain button calls the script function named formKey + "Submit" instead of
		// submitting directly, so the form's own submit handling runs.
		editTable.addRow(new X("input" , null)
			.addAttr("type" , "button")
			.addAttr("value" , "Run Action Classes By Request IDs.")
			.addAttr("onclick" , this.formKey + "Submit();")
			.addStyle("width" , "100%"));
		StringBuilder s = new StringBuilder();
		// Nothing runs and no table is drawn until both class names and request IDs were posted.
		// The page then shows only the empty form.
		if (this.rpExist("ac") && this.rpExist("r")) {
			// Both fields accept one entry per line or comma-separated entries. For example,
			// "a.A\r\nb.B,c.C" becomes ["a.A", "b.B", "c.C"] once the CRs are dropped and the line
			// breaks turn into commas.
			String[] acs = ECR.ns(this.rp("ac"))
					.replaceAll("\r" , "")
					.replaceAll("\n" , ",")
					.split(",");
			s.append("Execute Result :");
			// The header uses two rows. "Request ID" spans both, a class that loaded gets two
			// columns (Result and Message) under its name, and a class that failed to load gets
			// one Exception column.
			Table table = new Table();
			table.setBorderColor1px("#000");
			TableRow tr1 = table.addRow("Request ID");
			tr1.getCell(0).setRowSpan(2);
			tr1.addStyle("font-weight" , "bold");
			TableRow tr2 = table.addRow();
			tr2.addStyle("font-weight" , "bold");
			// aceMap keeps the formatted load error of each failing class. acMap keeps one
			// instance per loaded class, and that instance is reused for every request ID.
			Map<String , String> aceMap = new HashMap<String , String>();
			Map<String , Action> acMap = new HashMap<String , Action>();
			// Entries that ECR.hasCondition rejects, such as the blanks left by trailing commas,
			// add no column.
			for(String ac : acs) {
				if(ECR.hasCondition(ac)) {
					try{
						// The class needs a public no-argument constructor and must implement
						// Action. Any Throwable here, including a failed cast, only turns its
						// column into an Exception column and does not stop the other classes.
						Action action = (Action)Class.forName(ac)
								.newInstance();
						tr1.addCell(ac).setColSpan(2);
						tr2.addCells("Result" , "Message");
						acMap.put(ac , action);
					} catch (Throwable e) {
						tr1.addCell(ac);
						tr2.addCells("Exception");
						aceMap.put(ac , Information.exceptionInfo(e , 2)
								.replaceAll("\n" , "<br/>"));
					}
				}
			}
			// One RequestService serves all rows. The RequestInfo itself is fetched again for each
			// class, so one action's changes to it do not carry into the next action.
			RequestService service = new RequestService();
			// trMap de-duplicates request IDs by their raw text. rIndex numbers distinct IDs as
			// they appear, and rSize ends as their total. etds collects the exception cells of the
			// first row so they can be stretched over all rows afterwards.
			Map<String , TableRow> trMap = new HashMap<String , TableRow>();
			int rIndex = 0;
			List<TDCell> etds = new ArrayList<TDCell>();
			int rSize = 0;
			for(String rString : ECR.ns(this.rp("r"))
					.replaceAll("\r" , "")
					.replaceAll("\n" , ",")
					.split(",")) {
				// An ID already seen is skipped entirely, so a repeated request ID yields one row,
				// not two.
				if(ECR.hasCondition(rString) 
						&& !trMap.containsKey(rString)) {
					rIndex++; rSize = rIndex;
					trMap.put(rString , table.addRow(rString));
					// The trimmed text is parsed. A parsed value below 1 produces the "Unable
					// Request ID." cell in each loaded class's column, and no service call is
					// made.
					int r = ECR.toNumber(
							rString.trim() , int.class);
					for(String ac : acs) {
						if(acMap.containsKey(ac)) {
							Action action = acMap.get(ac);
							try{
								if(r < 1) {
									trMap.get(rString).addCell("Unable Request ID.").setColSpan(2);
								} else {
									// The posted last, current and next node IDs, the execute type
									// (as src) and the operator are written into the fetched
									// request before execute runs. The Result cell shows the value
									// execute returns, and the Message cell shows the request
									// manager's message content afterwards.
									RequestInfo requestInfo = service.getRequest(r);
									requestInfo.getRequestManager().setLastNodeid(
											ECR.toNumber(this.rp("nl") , int.class));
									requestInfo.getRequestManager().setNodeid(
											ECR.toNumber(this.rp("nt") , int.class));
									requestInfo.getRequestManager().setNextNodeid(
											ECR.toNumber(this.rp("nn") , int.class));
									requestInfo.getRequestManager().setSrc(this.rp("et"));
									requestInfo.setLastoperator(this.rp("o"));
									trMap.get(rString).addCells(action
											.execute(requestInfo) , requestInfo
											.getRequestManager()
											.getMessagecontent());
								}
							} catch (Throwable e) {
								trMap.get(rString).addCell("Exception : " + Information
										.exceptionInfo(e , 2).replaceAll("\n" , "<br/>"))
										.setColSpan(2);
							}
						} else if (1 == rIndex) {
							etds.add(trMap.get(rString).addCell(aceMap.get(ac)));
						}
					}
				}
			}
			// The span is only known after all IDs are read. With 3 distinct request IDs, each
			// exception cell gets rowspan 3.
			for(TDCell e : etds) {
				e.setRowSpan(rSize);
			}
			s.append(table);
		}
		// The result table, when present, is placed after the form.
		return form + s.toString();
	}
	
	/**
	 * Javascript Viewer.
	 */
	public Page js() {
		// k names the script to return. "a.b.c.js" is read as package "a.b" and text "c.js", while
		// a plain name such as "cw" loads "cw.js" through ScriptLoader.
		String x = ECR.ns(this.rp("k"));
		String s;
		if(x.toLowerCase().endsWith(".js") 
				&& x.substring(0 , x.lastIndexOf(".")).lastIndexOf(".") > 0) { // Text Style.
			// Worked example with "a.b.c.js": the part before the last dot is "a.b.c" and its last
			// dot is at 3, so the package is x.substring(0,3) = "a.b" and the file is
			// x.substring(4) = "c.js".
			int z = x.substring(0 , x.lastIndexOf(".")).lastIndexOf(".");
			try{
				// Text outside the text directory, and any read error, both yield an empty
				// response and not an error page.
				s = isInsideTextDirectory(x.substring(0 , z) , x.substring(z + 1))
						? Text.get(x.substring(0 , z) , x.substring(z + 1)) : "";
			} catch (Exception e) {
				s = "";
			}
		} else {
			s = ScriptLoader.load(x + ".js");
		}
		return Page.write(s);
	}
	
	/**
	 * Source WJS Viewer.
	 * @return
	 */
	public Page _C() {
		// cw.js is turned into a ready script. The marked '.c' literal becomes RequestSender.UEF
		// and EcologyVersion becomes the configured version. UserInterface becomes the ui value,
		// which Matcher.quoteReplacement keeps literal even if it holds $ or \. The last step
		// drops everything from // to the end of each line.
		String s = ScriptLoader.load("cw.js")
				.replaceAll("'.c'/[*]UEF[*]/" , "'" +
				RequestSender.UEF + "'/*UEF*/")
				.replaceAll("EcologyVersion" , 
				ECR.ns(ECPExecuter.ep("EcologyVersion")))
				.replaceAll("UserInterface" , 
				Matcher.quoteReplacement(ECR.ns(this.rp("ui"))))
				.replaceAll("//.*" , "");
		// Without f the script is squeezed onto one line by removing tabs, CR and LF. The //
		// comments had to be removed first, or the first one would swallow all the code after it.
		if(!this.rpExist("f")) {
			return Page.write(s.replaceAll("	" , "")
					.replaceAll("\r" , "")
					.replaceAll("\n" , ""));
		}
		return Page.write(s);
	}
	
	/**
	 * 
	 * @description Get All Dynamic Fields About The Workflow.
	 * @param request
	 * @return
	 */
	public Page dymanicFields(HttpServletRequest request) {
		// The reply is a script, not data. It fills top._IxmelorDymanicFields with one object per
		// form table, mapping each field name to its 'field<id>' element name, and aliases each
		// object as window.t0, window.t1 and so on.
		String w = ECR.ns(request.getParameter("w"));
		StringBuilder returnJSON = new StringBuilder("top._IxmelorDymanicFields=[];");
		EcologyCMD cmd = new EcologyCMD();
		Specially spcl = cmd.specially();
		// This literal stands in for a NULL detail table in the CASE below, so the main table's
		// rows get index 0.
		String fuckOracle = SQL.sql.sv("Fuck Oracle !");
		// The CASE turns a detail table name into its number, taken from the text after '_dt'. A
		// name ending "_dt2" gives 2 and a null name gives 0. It is used both as a column and as
		// the first sort key.
		StringBuilder tableIndexSQL = new StringBuilder("(case ")
				.append(spcl.isNull("t.detailtable", fuckOracle))
				.append(" when " + fuckOracle + " then 0 else ")
				.append(spcl.toInt(spcl.subString("t.detailtable", spcl
						.indexOf("t.detailtable" , "'_dt'") + "+3", 
						spcl.stringLength("t.detailtable"))))
				.append(" end)");
		// The sort by table index and then field id groups all fields of one table together, which
		// the change detection in the loop below relies on.
		StringBuilder tSQL = new StringBuilder("select")
				.append(" t.fieldname n ,t.id ,t.detailtable t ,h.labelname h, t.fielddbtype d")
				.append(" , ").append(tableIndexSQL).append(" ti") // table index.
				.append(" from")
				.append(" workflow_billfield t")
				.append(",workflow_base w")
				.append(",HtmlLabelInfo h")
				.append(" where w.formid = t.billid and t.fieldlabel = h.indexid and h.languageid = 7")
				.append(" and w.id = ?")
				.append(" order by ").append(tableIndexSQL).append(" , t.id");
		// w is bound as a parameter, so a workflow with no fields yields only the empty array
		// statement.
		DataSet datas = SQL.select(SQL.sql.array(tSQL.toString() , w) , cmd);
		int tableIndex = -1;
		String lastTable = null;
		while(datas.next()) {
			String thisTable = datas.get("t");
			// A change of detail table closes the previous object with "};" and opens the next one
			// at the next index, starting with _index. The first table opens at index 0.
			if(null == lastTable || !lastTable.equals(thisTable)) { // new Table.
				tableIndex++;
				if(null != lastTable) { // if not first.
					returnJSON.append("};");
				}
				lastTable = thisTable;
				returnJSON.append("top._IxmelorDymanicFields[")
					.append(tableIndex)
					.append("]={")
					.append("_index:")
					.append(tableIndex);
			}
			// Each field adds ",name:'field<id>'". For example, field amount with id 101 gives
			// ",amount:'field101'".
			returnJSON.append(",")
				.append(datas.get("n"))
				.append(":'field")
				.append(datas.get("id"))
				.append("'");
		}
		// Closes the last object. If there are no rows, lastTable stays null and nothing is
		// closed.
		if(null != lastTable) {
			returnJSON.append("};");
		}
		// With tableIndex still -1 (no rows) the loop adds no aliases. With 2 tables it writes
		// window.t0 and window.t1.
		for(int k = 0 ; k <= tableIndex ; k++ ) {
			returnJSON.append("window.t")
				.append(k)
				.append("=top._IxmelorDymanicFields[")
				.append(k)
				.append("];");
		}
		return Page.write(returnJSON.toString());
	}
	
	/**
	 * 
	 * @description Action Setting Save.
	 * @param request
	 * @return
	 */
	@ExecuteMethod(ExecuteMethod.Type.Post)
	public Page actionSettingSave(HttpServletRequest request) {
		// w, n and ab name the workflow, the node and the before/after side; ab is stored as
		// ispreoperator, and the page sends 1 for Before and 0 for After. ask, order and ac are
		// parallel arrays, one entry per list row on the page, and asks and orders are indexed by
		// position in acs.
		String w = ECR.ns(request.getParameter("w"));
		String n = ECR.ns(request.getParameter("n"));
		String ab = ECR.ns(request.getParameter("ab"));
		String[] asks = request.getParameterValues("ask");
		String[] ables = request.getParameterValues("able");
		String[] orders = request.getParameterValues("order");
		String[] acs = request.getParameterValues("ac");
		// able holds the ask IDs whose checkbox was ticked. Unticked boxes are not posted, so
		// membership in this set is what marks a row as enabled.
		Set<String> ableAsk = new HashSet<String>();
		if(null != ables) {
			for(String s : ables) {
				ableAsk.add(s);
			}
		}
		// allAsk is every action-set row currently stored for this node and side, read before the
		// transaction starts. keepAsk collects the IDs that came back from the page, and the
		// difference between the two is deleted at the end.
		Set<String> allAsk = new HashSet<String>();
		Set<String> keepAsk = new HashSet<String>();
		Set<String> deleteAsk = new HashSet<String>();
		allAsk.addAll(SQL.select(SQL.sql.array(""
				+ "select id from workflowActionSet where nodeid = ? "
				+ "and ispreoperator = ? "
				+ "and workflowid = ?" , n , ab , w) , this.defaultCMD)
				.getColumn("id"));
		EcologyCMD_Trans trans = new EcologyCMD_Trans();
		// isThrow is true while the work runs and is set false before the rollback in the catch
		// block. A failed statement therefore ends up in the catch, which answers "Fail.".
		trans.isThrow = true;
		try{
			trans.begin();
			if(null != acs) {
				for(int k = 0 ; k < acs.length ; k++) {
					String ask = asks[k];
					boolean able = ableAsk.contains(ask);
					int order = ECR.toNumber(orders[k] , int.class);
					String ac = acs[k];
					// An action class already registered in actionsetting reuses its action name.
					// Only an unknown class gets a new one.
					DataSet acc = SQL.select(SQL.sql.array(""
							+ "select actionname ak from actionsetting "
							+ "where actionclass = ?" , ac) , this.defaultCMD);
					String ak;
					if(acc.next()) {
						ak = acc.get();
					} else { // New Action.
						// A new action name is the class name after two fixed replacements plus
						// "_" and RK.rk(9).
						ak = ECR.ns(ac)
								.replace("com.westvalley." , "")
								.replace("action." , "-AkSvF-")
								+ "_" + RK.rk(9);
						// The new action is written into the action XML and its cache is reset,
						// then inserted into actionsetting if no row has that name. These writes
						// use defaultCMD and the XML file, not trans, so the rollback in the catch
						// does not undo them.
						ActionXML xml = new ActionXML();
						xml.writeToActionXMLAdd(ak , ak , ac);
						ResetXMLFileCache.resetCache();
						if (SQL.select(SQL.sql.array(""
								+ "select count(actionname) t "
								+ "from actionsetting where actionname = ?" ,
								ak) , this.defaultCMD).getInt("t" , 0) == 0) {
							if(!SQL.edit(SQL.sql.array(""
									+ "insert into actionsetting"
									+ "(actionname,actionclass,actionshowname) "
									+ "values (?,?,?)" ,
									ak , ac , ak) , this.defaultCMD)) {
								// A failed insert aborts the whole save through the catch below,
								// which rolls back the transaction and answers "Fail.".
								throw new Exception("Create New Action Fail.");
							}
						}
					}
					// A row that already has an ask ID is updated in place and kept. Its class,
					// order, action name and enabled flag come from the page.
					if(ECR.hasCondition(ask)) {
						keepAsk.add(ask);
						SQL.edit(SQL.sql.array(""
								+ "update workflowActionSet set "
								+ "actionname = ?,"
								+ "actionorder = ?,"
								+ "interfaceid = ?,"
								+ "isused = ? "
								+ "where id = ?" , ac , order , ak , 
								able ? 1 : 0 , ask) , trans);
					} else {
						// A row without an ID is inserted with nodelinkid 0 and interface type 3.
						// isUsed is fixed at 1, so a new row is stored as enabled whatever its
						// checkbox showed.
						SQL.edit(SQL.sql.array(""
								+ "insert into workflowActionSet("
								+ "actionName,workflowid,nodeid,"
								+ "nodelinkid,isPreOperator,actionOrder,"
								+ "interfaceID,interfaceType,isUsed) "
								+ "values (?,?,?,?,? ,"
								+ "?,?,?,?)" ,
								ac , w , n , 0 , ab , 
								order , ak , 3 , 1) , trans);
						// Each new action also needs one matching row in workflow_addInOperate for
						// this node, workflow and side.
						DataSet arr = SQL.select(SQL.sql.array(""
								+ "select id from workflow_addInOperate "
								+ "where 1=1 and isnode = 1 and customervalue =1 "
								+ "and type = 3 and isnewsap = 0 and isTriggerReject = 0 "
								+ "and objid = ? and workflowid = ? and ispreadd = ? "
								+ "order by id" , n , w , ab) , trans);
						// If none exists, one is inserted. If there are several, the loop below
						// skips the first (lowest id, because of the order by) and deletes the
						// rest, leaving exactly one.
						if(0 == arr.size()) {
							SQL.edit(SQL.sql.array(""
									+ "insert into workflow_addInOperate("
									+ "objID,isNode,workflowID,"
									+ "customerValue,type,isPreAdd,"
									+ "isNewSap,isTriggerReject) "
									+ "values (?,?,?,?,?,? ,"
									+ "?,?)" , n , "1" , w , "1" , "3" 
									, ab , "0" , "0") , trans);
						} else if (arr.size() > 1) {
							Set<String> rr = new HashSet<String>();
							boolean isFirst = true;
							while(arr.next()) {
								if(isFirst) {
									isFirst = false;
									continue;
								}
								rr.add(arr.get());
							}
							SQL.edit(SQL.sql.array(""
									+ "delete from workflow_addInOperate "
									+ "where id in (?)" , SQL.collection2IDs(rr)
									.replaceAll("," , "','")) , trans);
						}
					}
				}
			}
			// Stored IDs that the page did not send back were removed by the user. Example: stored
			// {5,6,7} and posted {5,7} gives deleteAsk {6}.
			for(String s : allAsk) {
				if(keepAsk.contains(s)) {
					continue;
				}
				deleteAsk.add(s);
			}
			// Only interface type 3 rows of this workflow, node and side can be deleted, matching
			// what the page lists and edits.
			SQL.edit(SQL.sql.array(""
					+ "delete from workflowActionSet "
					+ "where workflowid = ? and nodeid = ? "
					+ "and isPreOperator = ? and interfacetype = 3 "
					+ "and id in (?)" ,
					w , n , ab , SQL.collection2IDs(deleteAsk)
					.replaceAll("," , "','")) , trans);
			// Commits the updates, inserts and deletes together. The client shows the "Success."
			// text inside the iframe it posted into.
			trans.end(true);
			return Page.write("Success.");
		} catch (Exception e) {
			try {
				// Logging is wrapped so that a failing logger cannot stop the rollback that
				// follows.
				Logger.logException("Save Action Setting Fail." , e);
			} catch (Throwable e1) {}
			trans.isThrow = false;
			trans.end(false);
			return Page.write("Fail.");
		}
	}
	
	/**
	 * 
	 * @description Action Setting Action List About A Node.
	 * @param request
	 * @return
	 */
	public Page asnac(HttpServletRequest request) {
		// Returns one record per action of the node and side, ordered by actionorder. Each record
		// is id::isUsed::order::class::type and records are joined by ":::". The class is looked
		// up through interfaceid, and an empty string means there are no actions.
		DataSet as = SQL.select(SQL.sql.array(""
				+ "select id , actionname n , actionorder o,"
				+ "(select actionclass from actionsetting where actionname = interfaceid) ac,"
				+ "interfaceid ak , interfacetype type , isUsed from workflowactionset "
				+ "where 1=1 and nodeid = ? and ispreoperator = ? and workflowid = ? "
				+ "order by actionorder" , 
				ECR.ns(request.getParameter("n")) , 
				ECR.ns(request.getParameter("ab")) , 
				ECR.ns(request.getParameter("w"))) , 
				this.defaultCMD);
		StringBuilder s = null;
		while(as.next()) {
			if(null == s) {
				s = new StringBuilder();
			} else {
				s.append(":::");
			}
			// The field order is fixed. The page script reads a[0] as the ID, a[1] as the enabled
			// flag, a[2] as the order, a[3] as the class and a[4] as the type, and skips types
			// other than 3.
			s.append(as.get("id")).append("::")
					.append(as.get("isUsed")).append("::")
					.append(as.get("o")).append("::")
					.append(as.get("ac")).append("::")
					.append(as.get("type"));
		}
		return Page.write(null == s ? "" : s.toString());
	}
	
	/**
	 * 
	 * @description Action Setting Node List About A Workflow.
	 * @param request
	 * @return
	 */
	public Page asn(HttpServletRequest request) {
		// Lists the nodes of workflow t as id::name records joined by ":::", for the third column
		// of the action-setting page.
		DataSet ns = SQL.select(SQL.sql.array(""
				+ "select nodeid id,"
				+ "(select nodename from workflow_nodebase where id = nodeid) t "
				+ "from workflow_flownode where workflowid = ?" ,
				ECR.ns(request.getParameter("t"))) , this.defaultCMD);
		// The builder is created on the first row, so separators go only between records and an
		// empty result becomes "".
		StringBuilder s = null;
		while(ns.next()) {
			if(null == s) {
				s = new StringBuilder();
			} else {
				s.append(":::");
			}
			s.append(ns.get("id")).append("::").append(ns.get("t"));
		}
		return Page.write(null == s ? "" : s.toString());
	}
	
	/**
	 * 
	 * @description Action Setting Workflow List About A Workflow Type.
	 * @param request
	 * @return
	 */
	public Page astws(HttpServletRequest request) {
		// Lists the workflows of type t, ordered by id, as id::name records in the same ":::" /
		// "::" format.
		DataSet ws = SQL.select(SQL.sql.array(""
				+ "select id,workflowname t "
				+ "from workflow_base where workflowtype = ? "
				+ "order by id" , 
				ECR.ns(request.getParameter("t"))) , this.defaultCMD);
		StringBuilder s = null;
		while(ws.next()) {
			if(null == s) {
				s = new StringBuilder();
			} else {
				s.append(":::");
			}
			s.append(ws.get("id")).append("::").append(ws.get("t"));
		}
		return Page.write(null == s ? "" : s.toString());
	}
	
	/**
	 * 
	 * @description Action Setting Assign Workflow Type List.
	 * @return
	 */
	public Page aswts() {
		// Lists all workflow types as id::name records. The action-setting page loads this list
		// first.
		DataSet wts = SQL.select("select id,typename t from workflow_type" , this.defaultCMD);
		StringBuilder s = null;
		while(wts.next()) {
			if(null == s) {
				s = new StringBuilder();
			} else {
				s.append(":::");
			}
			s.append(wts.get("id")).append("::").append(wts.get("t"));
		}
		return Page.write(null == s ? "" : s.toString());
	}
	
	/**
	 * 
	 * @description Action Setting Assign All Action Class.
	 * @return
	 */
	public Page asac() {
		// Returns the distinct registered action classes joined by ":::". The page keeps them in
		// window.aacs to fill the class pickers.
		DataSet aacs = SQL.select("select distinct actionclass t from actionsetting" , this.defaultCMD);
		StringBuilder s = null;
		while(aacs.next()) {
			if(null == s) {
				s = new StringBuilder();
			} else {
				s.append(":::");
			}
			s.append(aacs.get("t"));
		}
		return Page.write(null == s ? "" : s.toString());
	}
	
	/**
	 * 
	 * @description Action Setting.
	 * @return
	 */
	public Page actionSetting() {
		// Serves a static page whose scripts drive the whole flow. Choosing a type loads astws, a
		// workflow loads asn, and Before/After on a node loads asnac into the row list. The Save
		// link submits the rows to actionSettingSave, and the reply appears in the formTarget
		// iframe.
		return Page.write(new StringBuilder("<!DOCTYPE HTML PUBLIC \"-//W3C//DTD HTML 4.01 Transitional//EN\">\n")
				.append("<html>").append("\n")
				.append("	<head>").append("\n")
				.append("		<title>Ecology Common Action Form Deployer - Action Setting.</title>").append("\n")
				.append("		<script type=\"text/javascript\" src=\"").append("/js/jquery/jquery.js").append("\" ></script>").append("\n")
				.append("		<script type=\"text/javascript\" src=\"").append("/js/jquery/jquery_wev8.js").append("\" ></script>").append("\n")
				.append("	</head>").append("\n")
				.append("	<body style=\"background-color: #CCCCCC;\">").append("\n")
				.append("		<div style=\"width: 100%; height: 100%\">").append("\n")
				.append("			<div style=\"width : 100%; height : 30%; border : 1px solid #FFF\">").append("\n")
				.append("				<script type=\"text/javascript\">").append("\n")
				.append("				jQuery.ajax({").append("\n")
				.append("					url : \"").append(EU(this , "aswts")).append("\"").append("\n")
				.append("					, type : \"post\"").append("\n")
				.append("					, success : function(r){").append("\n")
				.append("						var wts = r.split(\":::\");").append("\n")
				.append("						var s = \"\";").append("\n")
				.append("						for (var k = 0; k < wts.length; k++){").append("\n")
				.append("							var wt = wts[k].split(\"::\");").append("\n")
				.append("							s += \"<span>[&nbsp;\"+wt[0]+\"&nbsp;]\"+wt[1]").append("\n")
				.append("								+\"<a href=\\\"javascript:\\\" onclick=\\\"w(\"+wt[0]+\");ss(this);\\\">\"").append("\n")
				.append("								+\"[ Workflow ]</a></span><br/>\";").append("\n")
				.append("						}").append("\n")
				.append("						jQuery(\"#box_wt\").html(s);").append("\n")
				.append("					}").append("\n")
				.append("				});").append("\n")
				.append("				</script>").append("\n")
				.append("				<div id=\"box_wt\" style=\"float : left; width : 33%; height : 100%; overflow-y: scroll; border : 1px solid #FFF\">").append("\n")
				.append("					Sorry, Workflow Type List is Not Ready.").append("\n")
				.append("				</div>").append("\n")
				.append("				<script type=\"text/javascript\">").append("\n")
				.append("				function w(t){").append("\n")
				.append("					jQuery.ajax({").append("\n")
				.append("						url : \"").append(EU(this , "astws")).append("?t=\"+t").append("\n")
				.append("						, type : \"post\"").append("\n")
				.append("						, success : function(r){").append("\n")
				.append("							var ws = r.split(\":::\");").append("\n")
				.append("							var s = \"\";").append("\n")
				.append("							for (var k = 0; k < ws.length; k++){").append("\n")
				.append("								var w = ws[k].split(\"::\");").append("\n")
				.append("								s += \"<span>[&nbsp;\"+w[0]+\"&nbsp;]\"+w[1]").append("\n")
				.append("									+\"<a href=\\\"javascript:\\\" onclick=\\\"n(\"+w[0]+\");ss(this);\\\">\"").append("\n")
				.append("									+\"[ Node ]</a></span>\"").append("\n")
				.append("									+\"<a href=\\\"").append(EU(this , "loadFields"))
				.append("?").append(K.workflowID).append("=\"+w[0]+\"\\\" target=\\\"_blank\\\">\"")
				.append("\n")
				.append("									+\"[ Fields ]</a></span>\"").append("\n")
				.append("									+\"<br/>\";").append("\n")
				.append("							}").append("\n")
				.append("							jQuery(\"#box_ws\").html(s);").append("\n")
				.append("						}").append("\n")
				.append("					});").append("\n")
				.append("				}").append("\n")
				.append("				</script>").append("\n")
				.append("				<div id=\"box_ws\" style=\"float : left; width : 33%; height : 100%; overflow-y: scroll; border : 1px solid #FFF\">").append("\n")
				.append("					Please Click a Workflow Type.").append("\n")
				.append("				</div>").append("\n")
				.append("				<script type=\"text/javascript\">").append("\n")
				.append("				function n(t){").append("\n")
				.append("					jQuery.ajax({").append("\n")
				.append("						url : \"").append(EU(this , "asn")).append("?t=\"+t").append("\n")
				.append("						, type : \"post\"").append("\n")
				.append("						, success : function(r){").append("\n")
				.append("							var ns = r.split(\":::\");").append("\n")
				.append("							var s = \"\";").append("\n")
				.append("							for (var k = 0; k < ns.length; k++){").append("\n")
				.append("								var n = ns[k].split(\"::\");").append("\n")
				.append("								s += \"<span>[&nbsp;\"+n[0]+\"&nbsp;]\"+n[1]").append("\n")
				.append("									+\"<a href=\\\"javascript:\\\" onclick=\\\"a(\"+n[0]+\",1,\"+t+\");ss(this);\\\">\"").append("\n")
				.append("									+\"[ Before ]</a>\"").append("\n")
				.append("									+\"<a href=\\\"javascript:\\\" onclick=\\\"a(\"+n[0]+\",0,\"+t+\");ss(this);\\\">\"").append("\n")
				.append("									+\"[ After ]</a></span><br/>\";").append("\n")
				.append("							}").append("\n")
				.append("							jQuery(\"#box_ns\").html(s);").append("\n")
				.append("						}").append("\n")
				.append("					});").append("\n")
				.append("				}").append("\n")
				.append("				</script>").append("\n")
				.append("				<div id=\"box_ns\" style=\"float : left; width : 33%; height : 100%; overflow-y: scroll; border : 1px solid #FFF\">").append("\n")
				.append("					Please Click a Workflow.").append("\n")
				.append("				</div>").append("\n")
				.append("			</div>").append("\n")
				.append("			<div style=\"width : 100%; height : 67%; border : 1px solid #FFF; overflow: scroll\">").append("\n")
				.append("				<script type=\"text/javascript\">").append("\n")
				.append("					function aacsLoader(){").append("\n")
				.append("						jQuery.ajax({").append("\n")
				.append("							url : \"").append(EU(this , "asac")).append("\"").append("\n")
				.append("							, type : \"post\"").append("\n")
				.append("							, success : function(acs){").append("\n")
				.append("								window.aacs = acs.split(\":::\");").append("\n")
				.append("							}").append("\n")
				.append("						});").append("\n")
				.append("					}").append("\n")
				.append("					aacsLoader();").append("\n")
				.append("					function a(n,ab,w){").append("\n")
				.append("						jQuery(\"#title\").html(\"Workflow [\"+w+\"]\"").append("\n")
				.append("							+\" | Node [\"+n+\"] | \"").append("\n")
				.append("							+(\"1\"==ab?\"Before\":\"After\")").append("\n")
				.append("							+\" Action Setting.&nbsp;\"").append("\n")
				.append("							+\"<a href=\\\"javascript:\\\" onclick=\\\"aa()\\\">[&nbsp;+&nbsp;]</a>&nbsp;\"").append("\n")
				.append("							+\"<a href=\\\"javascript:\\\" onclick=\\\"save()\\\">[&nbsp;Save&nbsp;]</a>&nbsp;\");").append("\n")
				.append("						jQuery(\"input[name='w']\").val(w);").append("\n")
				.append("						jQuery(\"input[name='n']\").val(n);").append("\n")
				.append("						jQuery(\"input[name='ab']\").val(ab);").append("\n")
				.append("						jQuery.ajax({").append("\n")
				.append("							url : (\"").append(EU(this , "asnac")).append("\")").append("\n")
				.append("								+\"?n=\"+n").append("\n")
				.append("								+\"&ab=\"+ab").append("\n")
				.append("								+\"&w=\"+w").append("\n")
				.append("							, type : \"post\"").append("\n")
				.append("							, success : function(r){").append("\n")
				.append("								document.getElementById('formTarget').src = '';").append("\n")
				.append("								var as = r.split(\":::\");").append("\n")
				.append("								jQuery(\"#as\").html(\"\");").append("\n")
				.append("								for (var k = 0; k < as.length; k++){").append("\n")
				.append("									var a = as[k].split(\"::\");").append("\n")
				.append("									if (\"3\"!=a[4]){").append("\n")
				.append("										continue;").append("\n")
				.append("									}").append("\n")
				.append("									aa(a[0], a[2], a[3], a[1]==0);").append("\n")
				.append("								}").append("\n")
				.append("							}").append("\n")
				.append("						});").append("\n")
				.append("					}").append("\n")
				.append("					function acsso(t){").append("\n")
				.append("						aacsLoader();").append("\n")
				.append("						if (! window.aacs){").append("\n")
				.append("							jQuery(\"#as\").html(\"<li>Sorry, All Action Class List Is Not Ready.</li>\");").append("\n")
				.append("						}").append("\n")
				.append("						if (undefined == t){").append("\n")
				.append("							return acsso(\"\");").append("\n")
				.append("						}").append("\n")
				.append("						var s = \"<option value=\\\"_\\\">Create a New Action Class.</option>\";").append("\n")
				.append("						var aac = function(ac){").append("\n")
				.append("							s += \"<option value=\\\"\"+ac+\"\\\">\"+ac+\"</option>\";").append("\n")
				.append("						};").append("\n")
				.append("						for (var k = 0; k < window.aacs.length; k++){").append("\n")
				.append("							var ac = aacs[k];").append("\n")
				.append("							if (ac.indexOf(t) < 0){").append("\n")
				.append("								continue;").append("\n")
				.append("							}").append("\n")
				.append("							aac(ac);").append("\n")
				.append("						}").append("\n")
				.append("						return s;").append("\n")
				.append("					}").append("\n")
				.append("					function aa(ask,order,ac,disable){").append("\n")
				.append("						var abox = jQuery(\"#as\");").append("\n")
				.append("						if (! window.aacs){").append("\n")
				.append("							abox.html(\"<li>Sorry, All Action Class List Is Not Ready.</li>\");").append("\n")
				.append("						}").append("\n")
				.append("						var s = \"\"").append("\n")
				.append(			"+\"<li>\"").append("\n") 
				.append(			"	+\"<input type=\\\"hidden\\\" name=\\\"ask\\\" \"+(ask?\" value=\\\"\"+ask+\"\\\"\":\"\")+\">\"").append("\n") 
				.append(			"	+\"<a href=\\\"javascript:\\\" onclick=\\\"_a(this)\\\">[&nbsp;-&nbsp;]</a>\"").append("\n")
				.append(			"	+\"Able<input type=\\\"checkbox\\\" name=\\\"able\\\" value=\\\"\"+ask+\"\\\"\"+(disable?\"\":\" checked=\\\"checked\\\"\")+\">&nbsp;\"").append("\n")
				.append(			"	+\"Order<input type=\\\"text\\\" name=\\\"order\\\" style=\\\"width : 50px\\\" value=\\\"\"+(undefined==order?(abox.children(\"li\").length+1)*100:order)+\"\\\">&nbsp;\"").append("\n")
				.append(			"	+\"Action Class<input onchange=\\\"c(this)\\\" type=\\\"text\\\" name=\\\"ac\\\" style=\\\"width : 35%\\\"\"+(ac?\" value=\\\"\"+ac+\"\\\"\":\"\")+\">\"").append("\n")
				.append(			"	+\"<a href=\\\"javascript:\\\" onclick=\\\"cac(this)\\\">[&nbsp;&lt;&nbsp;]</a>\"").append("\n")
				.append(			"	+\"<select id=\\\"acSelect\\\" name=\\\"acSelect\\\" style=\\\"width : 35%\\\">\"+acsso()+\"</select>\"").append("\n")
				.append(			"+\"</li>\";").append("\n")
				.append("						abox.append(s);").append("\n")
				.append("					}").append("\n")
				.append("					function _a(a){").append("\n")
				.append("						jQuery(a).parent().remove();").append("\n")
				.append("					}").append("\n")
				.append("					function c(c){").append("\n")
				.append("						jQuery(c).parent().children(\"select\").html(acsso(jQuery(c).val()));").append("\n")
				.append("					}").append("\n")
				.append("					function cac(a){").append("\n")
				.append("						var a = jQuery(a).parent();").append("\n")
				.append("						a.children(\"input[name='ac']\").val(a.children(\"#acSelect\").val());").append("\n")
				.append("					}").append("\n")
				.append("					function save(){").append("\n")
				.append("						document.getElementById(\"f\").submit();").append("\n")
				.append("					}").append("\n")
				.append("					function ss(o){").append("\n")
				.append("						jQuery(o).parent().parent().children(\"span\").css(\"border\",\"none\");").append("\n")
				.append("						jQuery(o).parent().css(\"border\",\"1px solid #F8F0FF\");").append("\n")
				.append("					}").append("\n")
				.append("				</script>").append("\n")
				.append("				<div id=\"title\">").append("\n")
				.append("				</div>").append("\n")
				.append("				<form id=\"f\" method=\"post\" action=\"").append(EU(this , "actionSettingSave")).append("\" target=\"formTarget\">").append("\n")
				.append("					<input type=\"hidden\" name=\"w\">").append("\n")
				.append("					<input type=\"hidden\" name=\"n\">").append("\n")
				.append("					<input type=\"hidden\" name=\"ab\">").append("\n")
				.append("					<ul style=\"list-style: none;\" id=\"as\"></ul>").append("\n")
				.append("				</form>").append("\n")
				.append("				<script type=\"text/javascript\">").append("\n")
				.append("					window.onload = function(){").append("\n")
				.append("						document.getElementById(\"f\").action = \"").append(EU(this , "actionSettingSave")).append("\";").append("\n")
				.append("					};").append("\n")
				.append("				</script>").append("\n")
				.append("				<iframe frameborder=\"0\" name=\"formTarget\" id=\"formTarget\" ").append("\n")
				.append("					scrolling=\"no\" style=\"width: 100%\" ></iframe>").append("\n")
				.append("			</div>").append("\n")
				.append("		</div>").append("\n")
				.append("	</body>").append("\n")
				.append("</html>").toString()
			);
	}
	
	/**
	 * 
	 * @description Text Save.
	 * @return
	 */
	@ExecuteMethod(ExecuteMethod.Type.Post)
	public Page saveText() {
		// Both the package and the file name must be posted, otherwise nothing is written and the
		// reply says so.
		if(this.rpExist(K.actionPackage) && this.rpExist(K.textFile)) {
			try{
				String s = this.rp(K.editerString);
				// enterSwitch is set by the editor page for browsers other than Chrome. In that
				// mode loadText turned newlines into <br/>, and here each of the 16 listed
				// spellings of <br> becomes a newline again before saving.
				if(this.rpExist(K.enterSwitch)) {
					s = s
						.replaceAll("<br>" , "\n")
						.replaceAll("<br/>" , "\n")
						.replaceAll("<BR>" , "\n")
						.replaceAll("<BR/>" , "\n")
						.replaceAll("<Br>" , "\n")
						.replaceAll("<Br/>" , "\n")
						.replaceAll("<bR>" , "\n")
						.replaceAll("<bR/>" , "\n")
						.replaceAll("<br >" , "\n")
						.replaceAll("<br />" , "\n")
						.replaceAll("<BR >" , "\n")
						.replaceAll("<BR />" , "\n")
						.replaceAll("<Br >" , "\n")
						.replaceAll("<Br />" , "\n")
						.replaceAll("<bR >" , "\n")
						.replaceAll("<bR />" , "\n");
				}
				// The path check runs before any write. A file name such as "../x.txt" that
				// resolves outside the package folder gets "Setting Fail." and nothing is written.
				if(!isInsideTextDirectory(this.rp(K.actionPackage) , this.rp(K.textFile))) {
					return Page.write("Setting Fail.");
				}
				Text.set(this.rp(K.actionPackage) , this.rp(K.textFile) , s , true);
				// The echoed text is built from the raw posted editor string, not from the
				// converted s that was saved.
				return Page.write(new StringBuilder("Setting Success.<br/>There Is New Text >>>>>>>>>>>> <br/>")
						.append(TextEditer.toExplorer(this.rp(K.editerString))).toString());
			} catch (Exception e) {
				return Page.write(new StringBuilder("Setting Fail.")
						.append(Information.exceptionInfo(e , 1)).toString());
			}
		}
		return Page.write("No Package Or No File.");
	}
	
	/**
	 * 
	 * @description Text Load.
	 * @return
	 */
	public Page loadText() {
		// A request outside the text directory, or without a file name, gets an empty reply, so
		// nothing is read.
		if(!isInsideTextDirectory(this.rp(K.actionPackage) , this.rp(K.textFile))) {
			return Page.write("");
		}
		String s = Text.get(this.rp(K.actionPackage) , this.rp(K.textFile));
		// Newlines are turned into <br/> only when the editor asks for it, which is the inverse of
		// the conversion in saveText.
		if(this.rpExist(K.enterSwitch)) {
			s = s.replaceAll("\n" , "<br/>");
		}
		return Page.write(s);
	}
	
	/**
	 * 
	 * @description Whether The Text File Lies In Its Package Below The Text Root.
	 * @param actionPackage
	 * @param textFile
	 * @return
	 */
	private static boolean isInsideTextDirectory(String actionPackage , String textFile) {
		// With no file name there is no path to check, so the answer is false.
		if(null == textFile) {
			return false;
		}
		try{
			// Canonical paths resolve "." and ".." segments. That lets the prefix checks below
			// compare real locations and not the text that was typed.
			String root = Text.toDirectory("").getCanonicalPath();
			String dir = Text.toDirectory(actionPackage).getCanonicalPath();
			String target = new File(dir , textFile).getCanonicalPath();
			// The package folder must be the text root or lie under it, and the file must lie
			// strictly inside the package folder. Example: with dir /r/p, the file "../q.txt"
			// resolves to /r/q.txt and fails. Appending the separator stops a sibling such as
			// /r/p2 from matching /r/p. An empty file name resolves to dir itself and fails too.
			return (dir.equals(root) || dir.startsWith(root + File.separator))
					&& target.startsWith(dir + File.separator);
		} catch (IOException e) {
			// A path that cannot be resolved counts as outside.
			return false;
		}
	}
	
	/**
	 * 
	 * @description Escape A Value For A Double Quoted Script String.
	 * @param s
	 * @return
	 */
	private static String jsString(String s) {
		// A null value stays null, and when appended to a StringBuilder it prints as the word
		// null.
		if(null == s) {
			return null;
		}
		// Backslashes are doubled first so the backslashes added by the later replacements are not
		// doubled again. Turning < into \x3C means a value holding </script> cannot end the
		// surrounding script element. Example: a"b becomes a\"b.
		return s.replace("\\" , "\\\\").replace("\"" , "\\\"")
				.replace("<" , "\\x3C").replace("\r" , "\\r").replace("\n" , "\\n");
	}
	
	/**
	 * 
	 * @description Get SubPackage AND File.
	 * @return
	 */
	public Page subs() {
		// Returns a script object literal, {'html' : '<links>' , 'p' : '<package>'}, which
		// textEditer evaluates. When the package is not a folder it returns an empty string, which
		// the editor shows as an exception.
		StringBuilder tStr = new StringBuilder();
		File file = Text.toDirectory(this.rp(K.actionPackage));
		if(file.isDirectory()) {
			File[] fs = file.listFiles();
			// The prefix for child links: the root gives "sub" and package "a" gives "a.sub".
			String _actionPackage = (this.rpExist(K.actionPackage) ?
					this.rp(K.actionPackage) + "." : "");
			// Folders are listed before files, and each folder links to subs for the child
			// package.
			for(File f : fs) {
				if(f.isDirectory()) {
					String n = f.getName();
					tStr.append("<br/>").append("[Package]")
						.append(X.A(n , 
						new StringBuilder("subs('")
						.append(_actionPackage).append(n)
						.append("');").toString()));
				}
			}
			for(File f : fs) {
				if(!f.isDirectory()) {
					String n = f.getName();
					// .class files and unknown extensions are listed without an action. Only
					// readable text files get a loadText link.
					if(n.endsWith(".class")) {
						tStr.append("<br/>").append("[Class]")
						.append(X.A(n , ""));
					} else if (n.endsWith(".txt") 
							|| n.endsWith(".js")
							|| n.endsWith(".html")
							|| n.indexOf(".") < 0) { // surly is a text.
						// Text.get is called only as a test. A TextNotFound drops the file from
						// the listing.
						try{
							Text.get(f);
						} catch (TextNotFound e) {
							continue;
						}
						tStr.append("<br/>").append("[Text]")
						.append(X.A(n , 
						new StringBuilder("loadText('")
						.append(this.rp(K.actionPackage))
						.append("' , '").append(n)
						.append("');").toString()));
					} else {
						tStr.append("<br/>").append("[File]")
						.append(X.A(n , ""));
					}
				}
			}
			// Single quotes in the links are escaped as \' so the HTML fits inside the
			// single-quoted 'html' string of the literal.
			tStr = new StringBuilder()
				.append("{")
				.append("'html' : '")
				.append(tStr.toString().replaceAll("'" , "\\\\'"))
				.append("' , 'p' : '")
				.append(this.rp(K.actionPackage))
				.append("' }");
		}
		return Page.write(tStr.toString());
	}
	
	/**
	 * 
	 * @description Text File Editer.
	 * @return
	 */
	public Page textEditer() {
		// Serves the editor page. The left column browses packages through subs and the right
		// column swaps between the save-result iframe and the textarea. Loading a file shows the
		// textarea, and each save response reloads the iframe, whose onload hides the textarea
		// again.
		return Page.write(new StringBuilder()
				.append("<!DOCTYPE HTML PUBLIC \"-//W3C//DTD HTML 4.01 Transitional//EN\">\n")
				.append("<html>").append("\n")
				.append("	<head>").append("\n")
				.append("		<title>Ecology Common Action Form Deployer - Text Editer.</title>").append("\n")
				.append("		<script type=\"text/javascript\" src=\"").append("/js/jquery/jquery.js").append("\" ></script>").append("\n")
				.append("		<script type=\"text/javascript\" src=\"").append("/js/jquery/jquery_wev8.js").append("\" ></script>").append("\n")
				.append("	</head>").append("\n")
				.append("	<body style=\"background-color: #CCCCCC;\">").append("\n")
				.append("		<form action=\"").append(EU(this , "saveText")).append("\" target=\"formTarget\" ").append("\n")
				.append("				method=\"post\" ").append("\n")
				.append("				style=\"width: 100%; height: 100%;\">").append("\n")
				.append("			<input type=\"text\" id=\"").append(K.textFile).append("\" name=\"").append(K.textFile).append("\" style=\"display: none;\"/>").append("\n")
				.append("			<input type=\"text\" id=\"").append(K.actionPackage).append("\" name=\"").append(K.actionPackage).append("\" style=\"display: none;\"/>").append("\n")
				.append("			<input type=\"text\" id=\"").append(K.enterSwitch).append("\" ").append("\n")
				.append("				name=\"").append(K.enterSwitch).append("\" value=\"\" style=\"display: none;\"/>").append("\n")
				.append("			<div style=\"width: 100%; height: 100%\">").append("\n")
				.append("				<div style=\"height : 10%; width: 100%; padding-left: 35%;\">").append("\n")
				.append("					<input type=\"submit\" value=\"Save\"/>").append("\n")
				.append("				</div>").append("\n")
				.append("				<div style=\"height : 88%; width: 100%;\">").append("\n")
				.append("					<div id=\"subs\" style=\"float : left; width : 30%; height : 100%; overflow: scroll;\">").append("\n")
				.append("						<a href=\"javascript:back();\">&gt;&gt;&gt;&gt;&gt;&gt;&gt;</a>").append("\n")
				.append("					</div>").append("\n")
				.append("					<div id=\"iframe\" style=\"float : right; ").append("\n")
				.append("							width : 69%; height : 100%; overflow: scroll;\">").append("\n")
				.append("						<iframe frameborder=\"0\" name=\"formTarget\" id=\"formTarget\" ").append("\n")
				.append("								scrolling=\"no\" style=\"width : 100%; height : 100%\"></iframe>").append("\n")
				.append("					</div>").append("\n")
				.append("					<div id=\"editer\" style=\"float : right; ").append("\n")
				.append("							width : 69%; height : 100%; overflow: scroll; display: none;\">").append("\n")
				.append("						<textarea id=\"").append(K.editerString).append("\" name=\"").append(K.editerString).append("\" style=\"width : 100%; ").append("\n")
				.append("								height : 100%\"></textarea>").append("\n")
				.append("					</div>").append("\n")
				.append("				</div>").append("\n")
				.append("			</div>").append("\n")
				.append("		</form>").append("\n")
				.append("		<script type=\"text/javascript\">").append("\n")
				.append("			var _package = \"").append(jsString(this.rp(K.actionPackage))).append("\";").append("\n")
				.append("			document.getElementById(\"formTarget\").onload = function(){").append("\n")
				.append("				$(\"#editer\").hide();").append("\n")
				.append("				$(\"#iframe\").show();").append("\n")
				.append("			};").append("\n")
				.append("			if (navigator.userAgent.toLowerCase().match(/chrome/) == null){").append("\n")
				.append("				$(\"#").append(K.enterSwitch).append("\").val(\"1\");").append("\n")
				.append("			}").append("\n")
				.append("			subs(_package);").append("\n")
				.append("			function subs(p){").append("\n")
				.append("				$.ajax({").append("\n")
				.append("					url : \"").append(EU(this , "subs")).append("?\"").append("\n")
				.append("						+\"").append(K.actionPackage).append("=\" + p").append("\n")
				.append("					, type : \"post\"").append("\n")
				.append("					, success : function(data){").append("\n")
				.append("						try {").append("\n")
				.append("							var o = eval(\"(\"+data+\")\");").append("\n")
				.append("							$(\"#subs\").html(")
				.append("\"<a href=\\\"javascript:back();\\\">&gt;&gt;&gt;&gt;&gt;&gt;&gt;</a>\"").append("\n")
				.append("								+o.html);").append("\n")
				.append("							_package = o.p;").append("\n")
				.append("							$(\"#").append(K.actionPackage).append("\").val(_package);").append("\n")
				.append("						} catch (e) {").append("\n")
				.append("							$(\"#subs\").html(\"Exception > \"+data);").append("\n")
				.append("						}").append("\n")
				.append("					}").append("\n")
				.append("					, error : function(e){").append("\n")
				.append("						$(\"#subs\").html(e);").append("\n")
				.append("					}").append("\n")
				.append("				});").append("\n")
				.append("			}").append("\n")
				.append("			function back(){").append("\n")
				.append("				var s = _package.substring(0,_package.lastIndexOf(\".\"));").append("\n")
				.append("				subs(s);").append("\n")
				.append("			}").append("\n")
				.append("			function loadText(p,f){").append("\n")
				.append("				$.ajax({").append("\n")
				.append("					url : \"").append(EU(this , "loadText")).append("?\"").append("\n")
				.append("						+\"").append(K.actionPackage).append("=\"+p").append("\n")
				.append("						+\"&").append(K.textFile).append("=\"+f").append("\n")
				.append("						+\"&").append(K.enterSwitch).append("=\"+$(\"#").append(K.enterSwitch).append("\").val()").append("\n")
				.append("					, type : \"post\"").append("\n")
				.append("					, dataType : \"text\"").append("\n")
				.append("					, success : function(data){").append("\n")
				.append("						$(\"#").append(K.editerString).append("\").text(data);").append("\n")
				.append("						$(\"#").append(K.textFile).append("\").val(f);").append("\n")
				.append("						$(\"#iframe\").hide();").append("\n")
				.append("						$(\"#editer\").show();").append("\n")
				.append("					}").append("\n")
				.append("					, error : function(e){").append("\n")
				.append("						$(\"#").append(K.editerString).append("\").html(e);").append("\n")
				.append("						$(\"#iframe\").hide();").append("\n")
				.append("						$(\"#editer\").show();").append("\n")
				.append("					}").append("\n")
				.append("				});").append("\n")
				.append("			}").append("\n")
				.append("		</script>").append("\n")
				.append("	</body>").append("\n")
				.append("</html>").toString()
			);
	}
	
	/**
	 * 
	 * @description Workflow List.
	 * @return
	 */
	public Page workflowList() {
		// Two side-by-side panels: on the left, one link per workflow type; on the right, one box
		// per type listing its workflows as "id / name".
		StringBuilder types = new StringBuilder();
		StringBuilder workflows = new StringBuilder();
		// Rows are ordered by type and then id, so all workflows of one type arrive together and a
		// change of tid marks a new group.
		DataSet datas = SQL.select(SQL.sql.array(""
				+ "select w.id,w.workflowName n,w.workflowType tid,"
				+ "(select s.typeName from workflow_Type s where s.id = w.workflowType) t "
				+ "from workflow_Base w "
				+ "order by workflowType,id") , this.defaultCMD);
		String lastType = null;
		Div currentWorkflowsBox = null;
		while (datas.next()) {
			String tid = datas.get("tid");
			// On a type change the box of the previous type is finished and appended with its
			// styles. A new box is started with id tid, and the type link points at "#tid" so
			// clicking it scrolls to that box.
			if (null == lastType || !tid.equals(lastType)) {
				if (null != lastType) {
					types.append(X.br());
				}
				if (null != currentWorkflowsBox) {
					workflows.append(currentWorkflowsBox
							.addStyle("overflow" , "scroll")
							.addStyle("height" , "100%")
							.addStyle("width" , "100%"));
				}
				types.append(X.A("[" + tid + "]" + datas.get("t"), "#" + tid, "_self"));
				currentWorkflowsBox = Div.createByID(tid).setInner("ID/Name" + X.br());
			}
			currentWorkflowsBox.setInner(currentWorkflowsBox.getInner()
					+ datas.get("id") + "&nbsp;/&nbsp;" + datas.get("n") + X.br());
			lastType = tid;
		}
		// The last type's box is appended after the loop, with only a width style.
		if (null != currentWorkflowsBox) {
			workflows.append(currentWorkflowsBox.addStyle("width" , "100%"));
		}
		return Page.write(new StringBuilder()
				.append("<!DOCTYPE HTML PUBLIC \"-//W3C//DTD HTML 4.01 Transitional//EN\">").append(new X("html", 
						new StringBuilder()
							.append(new X("head", new StringBuilder()
									.append(new X("title" , "Ecology Common Action Form Deployer - Workflow List."))
									.append(X.JavaSctiptLink("/js/jquery/jquery.js"))
									.append(X.JavaSctiptLink("/js/jquery/jquery_wev8.js"))
									.toString())).toString()))
				.append(new X("body" , new StringBuilder()
						.append(new Div().setInner(types)
								.addStyle("float" , "left")
								.addStyle("overflow" , "scroll")
								.addStyle("width" , "49%")
								.addStyle("height" , "100%"))
						.append(new Div().setInner(workflows)
								.addStyle("float" , "right")
								.addStyle("overflow" , "hidden")
								.addStyle("width" , "49%")
								.addStyle("height" , "100%")).toString())
						.addStyle("background-color" , "#CCC")).toString());
	}
	
	/**
	 * 
	 * @description Load Static Fields By Workflow ID.
	 * @return
	 */
	public Page loadFields() {
		// Without a workflow ID the reply is empty. The ID "0" returns SQLRunner.k instead of
		// field declarations.
		if(!this.rpExist(K.workflowID)) {
			return Page.write("");
		}
		if ("0".equals(this.rp(K.workflowID))) {
			return Page.write(SQLRunner.k);
		}
		StringBuilder fieldsInfo = new StringBuilder();
		String fuckOracle = SQL.sql.sv("Fuck Oracle !");
		// Same table-index CASE as in dymanicFields. It puts main-table fields first (index 0) and
		// groups each detail table.
		StringBuilder tableIndexSQL = new StringBuilder("(case ")
				.append(this.defaultCMD.specially().isNull("t.detailtable", fuckOracle))
				.append(new StringBuilder(" when ")
					.append(fuckOracle).append(" then 0 else ")
					.toString())
				.append(this.defaultCMD.specially().toInt(this.defaultCMD.specially().subString("t.detailtable", this.defaultCMD.specially()
					.indexOf("t.detailtable" , "'_dt'") + "+3", 
					this.defaultCMD.specially().stringLength("t.detailtable"))))
				.append(" end)");
		// Within a table the fields are sorted by name, so the generated constants come out
		// alphabetical.
		DataSet fields = SQL.select(SQL.sql.array(new StringBuilder("select distinct t.id k ,t.fieldname n ,t.detailtable t ")
				.append(", t.fielddbtype d")
				.append(" , h.labelname h , ")
				.append(tableIndexSQL).append(" ti") // table index.
				.append(" from workflow_billfield t")
				.append(" , workflow_base w")
				.append(" , HtmlLabelInfo h")
				.append(" where w.formid = t.billid")
				.append(" and t.fieldlabel = h.indexid")
				.append(" and h.languageid = 7")
				.append(" and w.id = ? ")
				.append(" order by ")
				.append(tableIndexSQL).append(" , t.fieldname").toString() ,  this.rp(K.workflowID)) , this.defaultCMD);
		String oldTable = null;
		// tableIndex counts the table changes seen so far, not the number after '_dt'. If a form
		// has only a _dt2 table, its constants still get prefix t1.
		int tableIndex = 0;
		while(fields.next()) {
			if(null == oldTable) {
				oldTable = fields.get("t");
				fieldsInfo.append("//XXX Fields (Main Table) :"); 
			}
			if(!fields.get("t").equals(oldTable)) {
				oldTable = fields.get("t");
				fieldsInfo.append("\u3010Enter\u3011").append("//XXX Fields (Sub Table ")
				.append(++tableIndex).append(") :");
			}
			fieldsInfo.append("\u3010Enter\u3011").append("/** ")
					.append(fields.get("h")).append(" ")
					.append(fields.get("d")).append(" ")
					.append(fields.get("k")).append(" */")
					.append("\u3010Enter\u3011").append("public static final String t")
					.append(tableIndex).append("_")
					.append(fields.get("n")).append(" = \\\"")
					.append(fields.get("n")).append("\\\";");
		}
		// The marker text becomes a newline and each \" pair becomes a plain quote, giving source
		// text ready to paste.
		return Page.write(fieldsInfo.toString().replace("\u3010Enter\u3011" , "\n").replace("\\\"" , "\""));
	}
	
	/**
	 * 
	 * @description Show Static Fields By Workflow ID.
	 * @return
	 */
	public Page fieldsReader() {
		// Serves a page with an ID box, a button and a textarea. The seeing flag ignores clicks
		// while a loadFields request is still pending, and it is cleared on both success and
		// error.
		return Page.write(new StringBuilder()
			.append("<!DOCTYPE HTML PUBLIC \"-//W3C//DTD HTML 4.01 Transitional//EN\">").append(new X("html", 
					new StringBuilder()
						.append(new X("head", new StringBuilder()
								.append(new X("title" , "Ecology Common Action Form Deployer - Fields Reader."))
								.append(X.JavaSctiptLink("/js/jquery/jquery.js"))
								.append(X.JavaSctiptLink("/js/jquery/jquery_wev8.js"))
								.toString())).toString()))
			.append(new X("body" , new StringBuilder()
					.append(X.JavaSctipt(
							new StringBuilder()
							.append("\n")
							.append("	var seeing = false;")
							.append("\n")
							.append("	function see(){")
							.append("\n")
							.append("		if (seeing){")
							.append("\n")
							.append("			return;")
							.append("\n")
							.append("		}")
							.append("\n")
							.append("		seeing = true;")
							.append("\n")
							.append("		$.ajax({")
							.append("\n")
							.append("			url : '").append(EU(this , "loadFields"))
							.append("?").append(K.workflowID).append("=' + $('#id').val()")
							.append("\n")
							.append("			, type : 'post'")
							.append("\n")
							.append("			, success : function(data){")
							.append("\n")
							.append("				seeing = false;")
							.append("\n")
							.append("				$('#txt').html(data);")
							.append("\n")
							.append("			}")
							.append("\n")
							.append("			, error : function(e){")
							.append("\n")
							.append("				seeing = false;")
							.append("\n")
							.append("				$('#txt').html(e);")
							.append("\n")
							.append("			}")
							.append("\n")
							.append("		});")
							.append("\n")
							.append("	}")
							.toString()))
					.append(new Div()
							.setInner(new StringBuilder()
							.append(new X("input" , null).addAttr("value" , "请在右边输入[Workflow ID]然后点击这个按钮")
									.addAttr("type" , "submit")
									.addAttr("onclick" , "see();"))
							.append(new X("input" , null).addAttr("id" , "id")
									.addAttr("name" , "id")
									.addAttr("type" , "text")
									.addStyle("width" , "60%"))
							.append(X.br())
							.append(new X("textarea" , "").addAttr("id" , "txt")
									.addStyle("width" , "100%")
									.addStyle("height" , "90%")).toString())
							.addStyle("width" , "100%")
							.addStyle("height" , "100%")).toString())
					.addStyle("background-color" , "#CCC")).toString());
	}
	
	/**
	 * 
	 * @description Show WJS About Ixmelor.
	 * @return
	 */
	public Page cwjs(HttpServletResponse response) {
		// Unlike _C, this keeps the comments and layout of cw.js and substitutes only the version.
		// Its lines are used below to locate the function descriptions.
		String cwjs = ScriptLoader.load("cw.js")
				.replaceAll("EcologyVersion" , 
				ECR.ns(ECPExecuter.ep("EcologyVersion")));
		String[] scriptRows = cwjs.split("\n");
		try{
			// The output is written straight to the response, so the content type and encoding
			// must be set before the first write.
			response.setContentType("text/html; charset=" + 
					RequestSender.getResponseEncoding());
			response.setCharacterEncoding(RequestSender.getRequestEncoding());
			response.getWriter().write(
					new StringBuilder()
					.append("<html><title>Ixmelor Work Flow Java Script Function Group.</title>") // title
					.append("<body><div style=\"float : left; width : 80%; height : 100%\">") // start div.
					.append("<textarea id=\"txt\" style=\"width : 100%; height : 99%\">") // start textarea.
					.toString());
			response.getWriter().write(cwjs);
			response.getWriter().write(
					new StringBuilder()
					.append("</textarea></div><div style=\"font-size: 12; float : right; width : 20%; height : 100%\">") // to the shortcut.
					.toString());
			// toRow scrolls the textarea assuming 16-pixel lines.
			response.getWriter().write(new StringBuilder()
					.append(X.JavaSctipt(new StringBuilder()
							.append("function toRow(n){")
							.append("document.getElementById('txt').scrollTop = n * 16 - 16;")
							.append("}").toString()))
					.toString());
			// Each line that starts, once trimmed, with "Desc : '" becomes a clickable entry,
			// showing the text between its first and last quote. The line at index 10 calls
			// toRow(8), which scrolls to 8*16-16 = 112 pixels.
			for(int k = 2 ; k < scriptRows.length ; k++) {// Start From The Real Script Code. Match Function Desc.
				String s = scriptRows[k].trim();
				if(s.startsWith("Desc : '")) {
					response.getWriter().write(new StringBuilder()
							.append("<span onclick=\"toRow(").append(k - 2).append(")\" >")
							.toString());
					response.getWriter().write(s
							.substring(s.indexOf("'") + 1 , s.lastIndexOf("'")).trim());
					response.getWriter().write("</span><br/>");
				}
			}
			// A failed write is ignored, and the empty Page is returned because the HTML was
			// already written to the response.
			response.getWriter().write("</div></body></html>");
		} catch (IOException e) {}
		return new Page();
	}
	
	/**
	 * Builds the main deploy form. It loads the workflows of the posted package, then runs any
	 * requested Cat configure save, clean or deploy, collecting status HTML in boss. It offers the
	 * workflow and node selectors and the option rows. Below these it shows either the script or
	 * configure panel, or the package-wide status, inside one form.
	 */
	@Override
	/**
	 * 
	 * @description Get HTML Body.
	 * @return
	 */
	protected String HTMLBody() {
		if(HTMLBodyType.ActionRunner.equals(this.bodyType)) {
			return this.ActionRunnerBody();
		}
		Map<String, WorkFlow> workflows = null;
		// The prefilled default package is cleared before scanning, so it is treated like an empty
		// package.
		if (DefaultActionPackage
				.equals(this.rp(K.actionPackage))) {
			this.rpSet(K.actionPackage , "");
		}
		// Scanning runs only when a package was posted or autoAllPackageScan is on. Otherwise
		// workflows stays null and the selectors show hints instead.
		if (this.rpExist(K.actionPackage) || RequestSender.autoAllPackageScan) {
			workflows = WorkflowActionLoader.loadingWorkFlows(this.rp(K.actionPackage) , true);
		}
		StringBuilder boss = new StringBuilder();
		StringBuilder catNodesInfo = new StringBuilder();
		// Saving may change the workflow ID that was sent. The workflows are therefore loaded
		// again afterwards, so the selector and configure view reflect the saved file.
		if (this.rpExist(K.isSaveCC)) {
			boss.append("保存Cat配置文件结果：");
			this.saveCatConfigure(workflows , boss);
			if (this.rpExist(K.actionPackage) || RequestSender.autoAllPackageScan) {
				workflows = WorkflowActionLoader.loadingWorkFlows(this.rp(K.actionPackage) , true);
			}
			boss.append(X.br());
		}
		Form form = new Form(this, this.formKey);
		Object workflowSelecter;
		Object nodeSelecter;
		StringBuilder scriptExplorer = new StringBuilder();
		Div top = new Div();
		top.addStyle("width", "100%");
		EditTable oc = new EditTable();
		oc.setEditerTitleWidth("20%");
		// Puts the default package back for display in the input when none was posted.
		this.rpInit(K.actionPackage , DefaultActionPackage);
		oc.addRow(new Editer("Action Package" , new Input(this, K.actionPackage)));
		boolean showCatConfigure = false;
		if (null != workflows) {
			WorkFlow workFlow = null;
			Select ws = new Select(this, K.workflowID, "Reload.");
			// Workflow IDs above 0 are listed first in a separate pass. Each label reads
			// [id][simple class name][workflow name][class name], and the name is looked up with
			// id converted to text.
			for (String w : workflows.keySet()) {
				if (0 < ECR.toNumber(w, int.class)) {
					String wn = SQL.relation(w, "workflow_base", "workflowname",
									this.defaultCMD.specially().toChar("id") , 
									this.defaultCMD);
					ws.addOption(w,
							new StringBuilder()
							.append("[").append(w)
							.append("][").append(workflows.get(w).getActor().getSimpleName())
							.append("][").append(wn)
							.append("][").append(workflows.get(w).getActor().getName())
							.append("]")
							.toString());
					if(this.rpExist(K.workflowID) 
							&& w.equals(this.rp(K.workflowID))) {
						workFlow = workflows.get(w);
						// Selecting a Cat workflow with no node chosen shows its configure text
						// and its node list in place of a script.
						if(Cat.class.isAssignableFrom(workFlow.getActor())
								&& !this.rpExist(K.nodeID)) {
							Class<? extends Cat> catClass = (Class<? extends Cat>)
									workFlow.getActor();
							scriptExplorer = new StringBuilder() // Reset The scriptExplorer To The Cat Configure Info.
									.append(this.showCatConfigure(catClass));
							catNodesInfo.append(this.nodesInfo(catClass));
							showCatConfigure = true;
						}
					}
					ws.getOption(ws.getOptions().size() - 1);
				}
			}
			// Entries whose ID is not above 0 are added after all usable ones, labelled "[Disable
			// Cat > class]". They still load the configure view when selected.
			for (String w : workflows.keySet()) {
				if(0 < ECR.toNumber(w, int.class)) {
					continue;
				}
				ws.addOption(w, new StringBuilder()
						.append("[Disable Cat > ")
						.append(workflows.get(w).getActor().getName())
						.append("]").toString());
				if(this.rpExist(K.workflowID) 
						&& w.equals(this.rp(K.workflowID))) {
					workFlow = workflows.get(w);
					if(Cat.class.isAssignableFrom(workFlow.getActor())
							&& !this.rpExist(K.nodeID)) {
						Class<? extends Cat> catClass = (Class<? extends Cat>)
								workFlow.getActor();
						scriptExplorer = new StringBuilder() // Reset The scriptExplorer To The Cat Configure Info.
								.append(this.showCatConfigure(catClass));
						catNodesInfo.append(this.nodesInfo(catClass));
						showCatConfigure = true;
					}
				}
				ws.getOption(ws.getOptions().size() - 1);
			}
			// A node selector needs a selected workflow that has forms and a positive ID.
			// Otherwise the node row shows a text message.
			if(null != workFlow && null != workFlow.getForms()
					&& 0 < ECR.toNumber(workFlow.getId(), int.class)) { // has a right Workflow.
				Select ns = new Select(this, K.nodeID, "Reload.");
				boolean singleDeploy = true;
				// Cleaning or deploying the whole selected workflow turns off the single-node
				// deploy below, so one submit does not also redeploy the chosen node.
				if(this.rpExist(K.isClean)) {
					boss.append("流程[")
						.append(new Span().setInner(workFlow.getId())
								.addStyle("color", "#70F"))
						.append("]表单附加内容清理状态 : ")
						.append(X.br());
					this.cleanScript(workFlow.getId() , boss , workFlow.getForms());
					boss.append(X.br());
					singleDeploy = false;
				}
				if(this.rpExist(K.isComplete)) {
					boss.append("流程表单附加内容部署状态 : ")
						.append(X.br());
					this.complete(workFlow.getId() , workFlow , boss);
					boss.append(X.br());
					singleDeploy = false;
				}
				for (String n : workFlow.getForms().keySet()) {
					ns.addOption(
							n,
							new StringBuilder().append("[")
									.append(n)
									.append("] > ")
									.append(SQL.relation(n, "workflow_nodebase",
													"nodename", this.defaultCMD.specially()
															.toChar("id") , 
													this.defaultCMD))
									.toString());
					// A single node is deployed only when it matches the posted node, no batch
					// action ran and no Cat configure is shown.
					if (singleDeploy && !showCatConfigure 
							&& n.equals(this.rp(K.nodeID))) {
						boss.append("流程")
								.append(new Span().setInner(workFlow.getId())
										.addStyle("color", "#7700FF"))
								.append("的节点")
								.append(new Span().setInner(n).addStyle("color",
												"#7700FF"))
								.append("的表单附加内容部署");
						try {
							HTMLCompleter.complete(
									(HTMLForm) workFlow.getForms().get(n),
									workFlow.getId(), n , null ,
									this.rpExist(K.includeMobile) , 
									this.cwjsType , this.fieldsType);
							boss.append(new Span().setInner("成功").addStyle(
									"color", "#7700FF"));
							// With EcologyVersion "8", the deployed script is read back from the
							// active layout row of the node, using type 2 when mobile forms are
							// included and 0 otherwise. Other versions read the generated HTML
							// file through Text.
							if ("8".equals(ECPExecuter.ep("EcologyVersion"))) {
								try {
									scriptExplorer = new StringBuilder(
													ScriptEncoder
															.decode(SQL
																	.select(
																			SQL.sql.array(
																					"select id , scripts t from workflow_nodehtmllayout where 1=1 and workflowid = ? and nodeid = ? and isactive = 1 and type = ?",
																					workFlow.getId() ,
																					n ,
																					this.rpExist(K.includeMobile) ? 2
																							: 0),
																			this.defaultCMD)
																	.get("t")));
								} catch (OverSize e) {
									// On OverSize the explorer shows the last SQL run instead of
									// the script.
									scriptExplorer = new StringBuilder(
											new StringBuilder()
													.append(
															"Form String Getting Fail;")
													.append("\n")
													.append("Form Not Found > ")
													.append("\n")
													.append(
															SQL.LastSQL)
													.toString());
								}
							} else {
								scriptExplorer = new StringBuilder()
										.append(Text.get(HTMLCompleter
												.getHtmlURL(workFlow.getId(),
														n, null)));
							}
						} catch (HTMLCompleteFail e) {
							boss.append(new Span().setInner("失败").addStyle(
									"color", "#F00"));
							// On a deploy failure the exception detail is appended to whatever the
							// explorer already holds.
							scriptExplorer.append(Information.exceptionInfo(e));
						}
					}
				}
				nodeSelecter = ns;
			} else {
				nodeSelecter = "所选择的Cat不可用.";
			}
			// Adds a text filter next to the workflow select. Its script shrinks the box to fit
			// the row, and it hides the options (or styled list items) whose text does not contain
			// the typed value, showing all again when the box is empty.
			workflowSelecter = new StringBuilder()
					.append(ws)
					.append(
							new X("input", null).addAttr("id",
									"_wfs").addAttr("type", "text").addAttr(
									"onchange", "workflowFilter(this)"))
					.append(
							X
									.JavaSctipt(new StringBuilder()
											.append("\n")
											.append(
													"	jQuery(document).ready(function(){")
											.append("\n").append("		")
											.append(
													"var jo = jQuery('input#_wfs');")
											.append("\n").append("		")
											.append(
													"var jow = _E.n(jo.css('width'),0,true);")
											.append("\n")
											.append("		")
											.append(
													"var ew = _E.n(jo.parent().css('width'),0,true)")
											.append("\n")
											.append("			")
											.append("- _E.n(jo.parent()")
											.append("\n")
											.append(
													"				.find('span[id^=sbHolderSpan_]')")
											.append("\n")
											.append("				")
											.append(".css('width'),0,true) - 50;")
											.append("\n").append("		")
											.append("if (jow > ew) ")
											.append(
													"jo.css('width' , ew+'px');")
											.append("\n").append("	")
											.append("});").append("\n")
											.append("	function ")
											.append(
													"workflowFilter(input){")
											.append("\n").append("		")
											.append("var f = input.value;")
											.append("\n").append("		")
											.append("var jo = jQuery('#sbOptions_'")
											.append("+jQuery('select[name=workflowID]').attr('sb')")
											.append("+' li');")
											.append("\n").append("		")
											.append(
													"if (!jo.length) jo = jQuery(input).parent().find('option');")
											.append("\n").append("		")
											.append(
													"if (!!f) {").append(
													"\n").append("			")
											.append("jo.each(function(){")
											.append("\n").append("				")
											.append(
													"if (jQuery(this).text().indexOf(f) < 0) {")
											.append("\n").append("					")
											.append("jQuery(this).hide();")
											.append("\n").append("				")
											.append("} else {")
											.append("\n").append("					")
											.append("jQuery(this).show();")
											.append("\n").append("				")
											.append("}").append("\n")
											.append("			")
											.append("});").append("\n")
											.append("		")
											.append("} else {").append(
													"\n").append("			")
											.append("jo.show();").append(
													"\n").append("		")
											.append("}").append("\n")
											.append("	")
											.append("}").toString()))
					.toString(); // Try To resize The workflow Selecter.
		} else {
			workflowSelecter = "需要提交<b>Action Package</b>以获取受控制的流程.";
			nodeSelecter = "需要提交<b>Workflow ID</b>以获取目标流程下可以控制的节点.";
		}
		oc.addRow(new Editer("Workflow ID", workflowSelecter));
		oc.addRow(new Editer("Node ID", nodeSelecter));
		UnorderList ul = new UnorderList();
		ul.addItem(new ListItem().setInner(X.A("查看当前版本的CWJS字典", this.EU(this, "cwjs") , "_blank")));
		ul.addItem(new ListItem().setInner(X.A("读取流程字段信息", this.EU(this, "fieldsReader") , "_blank")));
		ul.addItem(new ListItem().setInner(X.A("查看流程列表", this.EU(this, "workflowList") , "_blank")));
		// The text editor opens in the posted package, but the default package is sent as empty so
		// the editor starts at the text root.
		ul.addItem(new ListItem().setInner(X.A("文本文件编辑器", this.EU(this, "textEditer")
				+ "?" + K.actionPackage + "=" + 
				(DefaultActionPackage.equals(this.rp(K.actionPackage)) ? "" : ECR.ns(this.rp(K.actionPackage))) , "_blank")));
		ul.addItem(new ListItem().setInner(X.A("Action部署", this.EU(this, "actionSetting") , "_blank")));
		if(showCatConfigure) {
			ul.addItem(new ListItem().setInner(new X("a" , "查看Cat配置")
				.addAttr("href" , "#show")));
			ul.addItem(new ListItem().setInner(new X("a" , "编辑Cat配置")
				.addAttr("href" , "#edit")));
		}
		for (ListItem li : ul.getItems()) {
			li.addStyle("float", "left");
			li.addStyle("margin-right", "30px");
		}
		oc.addRow(new Editer("功能列表", ul));
		// Each checkbox posts value 1 under its K name, which is how the rpExist checks above
		// detect the requested action.
		oc.addRow(new Editer(new X("input" , null).addAttr("name" , K.isSaveCC + "")
				.addAttr("type" , "checkbox").addAttr("value" , "1")
				.addStyle("float", "right"), "保存Cat配置文件信息(在编辑Cat配置文件的时生效)"));
		oc.addRow(new Editer(new X("input" , null).addAttr("name" , K.isClean + "")
				.addAttr("type" , "checkbox").addAttr("value" , "1")
				.addStyle("float", "right"), "批量清理表单附加内容(如选择Workflow ID则按Workflow ID清理，否则按Action Package清理)"));
		oc.addRow(new Editer(new X("input" , null).addAttr("name" , K.isComplete + "")
				.addAttr("type" , "checkbox").addAttr("value" , "1")
				.addStyle("float", "right"), "批量部署表单附加内容(如选择Workflow ID则按Workflow ID部署，否则按Action Package部署)"));
		oc.addRow(new Editer(new X("input" , null).addAttr("name" , K.includeMobile + "")
				.addAttr("type" , "checkbox").addAttr("value" , "1")
				.addStyle("float", "right"), "操作是否包含移动端表单(仅Ecology8表单有效)"));
		UnorderList ul2 = new UnorderList();
		ul2.addStyle("list-style", "none");
		// The page preselects URL for the script loading mode and SynchronizedDynamic for the
		// field mapping. The Java fields default to URL and Static for when no value is posted.
		ul2.addItem(new ListItem().setInner(
				new X("input" , null).addAttr("name" , K.cwjsType + "")
					.addAttr("type" , "radio").addAttr("value" , HTMLCompleter.CWJSType.Source + "")
					+ "源代码"
			));
		ul2.addItem(new ListItem().setInner(
				new X("input" , null).addAttr("name" , K.cwjsType + "")
					.addAttr("type" , "radio").addAttr("checked" , "checked")
					.addAttr("value" , HTMLCompleter.CWJSType.URL + "")
					+ "URL"
				));
		ul2.addItem(new ListItem().setInner(
				new X("input" , null).addAttr("name" , K.cwjsType + "")
					.addAttr("type" , "radio").addAttr("value" , HTMLCompleter.CWJSType.URLFormated + "")
					+ "URL(格式化)"
				));
		ul2.addItem(new ListItem().setInner(
				new X("input" , null).addAttr("name" , K.cwjsType + "")
					.addAttr("type" , "radio").addAttr("value" , HTMLCompleter.CWJSType.None + "")
					+ "不加载"
			));
		for (ListItem li : ul2.getItems()) {
			li.addStyle("float", "left");
			li.addStyle("margin-right", "30px");
		}
		oc.addRow(new Editer("CWJS加载方式", ul2));
		UnorderList ul21 = new UnorderList();
		ul21.addStyle("list-style", "none");
		ul21.addItem(new ListItem().setInner(
				new X("input" , null).addAttr("name" , K.fieldsType + "")
					.addAttr("type" , "radio").addAttr("value" , HTMLCompleter.FieldsType.Static + "")
					+ "生成静态字段映射信息"
				));
		ul21.addItem(new ListItem().setInner(
				new X("input" , null).addAttr("name" , K.fieldsType + "")
					.addAttr("type" , "radio").addAttr("value" , HTMLCompleter.FieldsType.Dynamic + "")
					+ "生成动态字段映射信息(异步)"
				));
		ul21.addItem(new ListItem().setInner(
				new X("input" , null).addAttr("name" , K.fieldsType + "")
					.addAttr("type" , "radio").addAttr("checked" , "checked")
					.addAttr("value" , HTMLCompleter.FieldsType.SynchronizedDynamic + "")
					+ "生成动态字段映射信息(同步)"
				));
		for (ListItem li : ul21.getItems()) {
			li.addStyle("float", "left");
			li.addStyle("margin-right", "30px");
		}
		oc.addRow(new Editer("字段映射类型", ul21));
		oc.addRow(new Editer("&nbsp;" , new X("input" , null).addAttr("type" , "submit")
				.addAttr("value" , "加载/提交").addStyle("width" , "100%")));
		// The status row is added only when some action wrote status text.
		if (boss.length() > 0) {
			oc.addRow(boss);
		}
		top.setInner(oc);
		boolean hideBottom = false;
		Div bottom = new Div();
		bottom.addStyle("width", "100%")
				.addStyle("height", "235px")
				.addStyle("overflow", "hidden")
				.addStyle("border" , "1px solid #FFF");
		// Package-wide clean and deploy run only when no workflow was chosen and a non-default
		// package was posted. The bottom panel is then replaced by boss, so these results appear
		// where the script panel would be.
		if(!this.rpExist(K.workflowID) 
				&& this.rpExist(K.actionPackage)
				&& !DefaultActionPackage
					.equals(this.rp(K.actionPackage))) {
			hideBottom = true;
			if(this.rpExist(K.isClean)) {
				boss.append("[")
					.append(new Span().setInner(this.rp(K.actionPackage))
							.addStyle("color" , "#70F"))
					.append("]流程表单附加内容清理状态：")
					.append(X.br());
				for(String w : workflows.keySet()) {
					// A workflow ID that parses to 0 belongs to an unusable Cat and is reported as
					// skipped.
					if ("0".equals(ECR.toNumber(w, int.class) + "")) {
						boss.append("不可用的Cat被跳过：").append(w);
					} else {
						this.cleanScript(w , boss , workflows.get(w).getForms());
					}
					boss.append(X.br());
				}
			}
			if(this.rpExist(K.isComplete)) {
				boss.append("[")
					.append(new Span().setInner(this.rp(K.actionPackage))
							.addStyle("color" , "#70F"))
					.append("]流程表单附加内容部署状态：")
					.append(X.br());
				for(String w : workflows.keySet()) {
					if ("0".equals(ECR.toNumber(w, int.class) + "")) {
						boss.append("不可用的Cat被跳过：").append(w);
					} else {
						this.complete(w , workflows.get(w) , boss);
					}
					boss.append(X.br());
				}
			}
		}
		// The show panel renders the explorer text as HTML. The edit panel, present only when no
		// node is chosen, holds the same text in the textarea that saveCatConfigure reads, next to
		// the node list. Both change each $ into \$, so a$b becomes a\$b.
		bottom.setInner(new StringBuilder()
				.append(Div.createByID("show")
						.setInner(TextEditer.toExplorerHTML(
								scriptExplorer.toString()).replaceAll("\\$", "\\\\\\$"))
						.addStyle("border" , "1px solid #FFFFFF")
						.addStyle("overflow-y" , "scroll")
						.addStyle("width" , "100%")
						.addStyle("height" , "235px"))
				.append(!this.rpExist(K.nodeID) ?
						Div.createByID("edit")
							.setInner(new StringBuilder()
								.append(new Div().setInner(
										new X("textarea" , scriptExplorer
												.toString().replaceAll("\\$", "\\\\\\$"))
												.addAttr("name", K.editerString + "")
												.addStyle("width", "97%")
												.addStyle("height", "235px"))
									.addStyle("float" , "left")
									.addStyle("width" , "70%")
									.addStyle("height" , "235px"))
								.append(new Div().setInner(new StringBuilder("当前流程节点信息：")
										.append(catNodesInfo).toString())
										.addStyle("border" , "1px solid #FFFFFF")
										.addStyle("float" , "right")
										.addStyle("width" , "27%")
										.addStyle("height" , "235px")
										.addStyle("overflow-y" , "scroll")).toString())
							.addStyle("border" , "1px solid #FFFFFF")
							.addStyle("width" , "100%")
							.addStyle("height" , "235px") : "").toString());
		form.setInner(new StringBuilder().append(top)
				.append(hideBottom ? boss : bottom).toString());
		return form + "";
	}

	/**
	 * 
	 * @description Clean The Form Scripts Of All Nodes In The Workflow.
	 * @param w
	 * @param status
	 * @param forms
	 */
	private void cleanScript(String w , StringBuilder status , Map<String , HTMLForm> forms) {
		// Status colours: blue for HTML forms that were skipped, purple for nodes cleaned, red for
		// nodes whose clean threw HTMLCompleteFail.
		status.append("流程")
			.append("[<span style=\"color : #7700FF\">").append(w)
			.append("</span>]表单附加内容")
			.append(this.rpExist(K.includeMobile) ? "(包含移动端)" : "")
			.append("清理状态 : ");
		// Nodes come from the database list of the workflow, not from the loaded forms, so nodes
		// without a form are cleaned too.
		for(String n : this.getNodeListByWorkFlowID(w)) {
			if(null != forms && forms.containsKey(n) 
					&& forms.get(n) instanceof HTML) { // HTML forms are skipped.
				status.append("[<span style=\"color : #00F\">").append(n).append("</span>]");
				continue;
			}
			try{
				HTMLCompleter.cleanScript(w , n , null , this.rpExist(K.includeMobile));
				status.append("[<span style=\"color : #93F\">").append(n).append("</span>]");
			} catch (HTMLCompleteFail e) {
				status.append("[<span style=\"color : #F00\">").append(n).append("</span>]");
			}
		}
	}

	/**
	 * 
	 * @description Deploy The Form Scripts Of All Nodes In The Workflow.
	 * @param w
	 * @param workFlow
	 * @param status
	 */
	private void complete(String w , WorkFlow workFlow , StringBuilder status) {
		// Deploys each node of the workflow in database order and marks each node purple on
		// success and red on failure.
		status.append("流程")
			.append("[<span style=\"color : #70F\">").append(w)
			.append("</span>]表单附加内容")
			.append(this.rpExist(K.includeMobile) ? "(包含移动端)" : "")
			.append("部署状态 : ");
		for(String n : this.getNodeListByWorkFlowID(w)) {
			try{
				// A node with no form in the loaded workflow is reported as a failure through the
				// same catch as a real deploy failure.
				if(!workFlow.getForms().containsKey(n)) {
					throw new HTMLCompleteFail();
				}
				HTMLCompleter.complete((HTMLForm) workFlow.getForms().get(n) , w , n , null , 
						this.rpExist(K.includeMobile) , this.cwjsType , this.fieldsType);
				status.append("[<span style=\"color : #93F\">").append(n).append("</span>]");
			} catch (HTMLCompleteFail e) {
				status.append("[<span style=\"color : #F00\">").append(n).append("</span>]");
			}
		}
	}

	/**
	 * 
	 * @description Reload And Show The Cat Configure.
	 * @param catClass
	 * @return
	 */
	private String showCatConfigure(Class<? extends Cat> catClass) {
		try{
			// The configure package and file name come from public methods of a fresh instance.
			// Removing the cached entry first makes loadConfigure read the file again instead of
			// returning a stale copy.
			Cat cat = catClass.newInstance();
			Method packageMethod = catClass.getMethod("configurePackage");
			Method fileNameMethod = catClass.getMethod("configureFileName");
			packageMethod.setAccessible(true);
			fileNameMethod.setAccessible(true);
			Object configurePackage = packageMethod.invoke(cat);
			Object configureFileName = fileNameMethod.invoke(cat);
			packageMethod.setAccessible(false);
			fileNameMethod.setAccessible(false);
			Cat.configureMap.remove(catClass.getName());
			return Cat.loadConfigure(catClass , configurePackage , configureFileName);
		} catch (Exception e) {
			// Any failure, from instantiation to loading, is shown as a short status text instead
			// of an error.
			return "读取Cat配置文件信息失败";
		}
	}

	/**
	 * 
	 * @description Show The Node Info.
	 * @param catClass
	 * @return
	 */
	private String nodesInfo(Class<? extends Cat> catClass) {
		try{
			Cat cat = catClass.newInstance();
			// The node list is built from the workflow ID the Cat instance reports. An ID that
			// ECR.hasCondition rejects marks the Cat as unusable.
			String w = cat.workflowID();
			if(!ECR.hasCondition(w)) {
				return "不可用的Cat";
			}
			List<String> nodes = this.getNodeListByWorkFlowID(w);
			StringBuilder html = new StringBuilder();
			for(String n : nodes) {
				html.append(X.br())
					.append("[").append(n).append("]")
					.append(SQL.relation(n, "workflow_nodebase",
							"nodename", this.defaultCMD.specially()
							.toChar("id") , 
							this.defaultCMD));
			}
			return html.toString();
		} catch (Exception e) {
			return "加载Cat配置信息失败";
		}
	}

	/**
	 * 
	 * @description Get All Nodes By workflowID.
	 * @param workflowID
	 * @return
	 */
	private List<String> getNodeListByWorkFlowID(String workflowID) {
		// workflowid is converted with toChar so the column is compared with the string argument
		// as text. The result is the column of node IDs, in the order the database returns them.
		return SQL.select(SQL.sql.array(
				new StringBuilder("select nodeid t from workflow_flownode where ")
				.append(this.defaultCMD.specially().toChar("workflowid"))
				.append(" = ? ").toString(),
				workflowID), 
				this.defaultCMD).getColumn("t");
	}

	/**
	 * 
	 * @description Save Cat Configure.
	 * @param workflows
	 * @param status
	 */
	private void saveCatConfigure(Map<String, WorkFlow> workflows, StringBuilder status) {
		// The checks run in order and each stops with its own status text: workflows must be
		// loaded, a workflow must be selected, editor text must be posted and the selected ID must
		// be a loaded workflow.
		if(null == workflows) {
			status.append("没有正确的<b>Workflow ID</b>");
			return;
		}
		if(!this.rpExist(K.workflowID)) {
			status.append("没有正确的<b>Workflow ID</b>");
			return;
		}
		if(!this.rpExist(K.editerString)) {
			status.append("没有发现任何可用的配置信息");
			return;
		}
		if(!workflows.containsKey(this.rp(K.workflowID))) {
			status.append("不可用的<b>Workflow ID</b>");
			return;
		}
		boolean disableWorkflowID = false;
		// The new file must name a workflow ID. It may keep the current one but may not take an ID
		// that another loaded workflow uses. Example: editing 12 to say 15 is refused when 15
		// already belongs to a different Cat.
		String newWorkflowID = CatConfigureReader.readWorkFlowID(this.rp(K.editerString));
		if(!ECR.hasCondition(newWorkflowID)) {
			status.append("新的Cat配置文件内容中没有正确的<b>Workflow ID</b>");
			return;
		}
		for(String w : workflows.keySet()) {
			if(w.equals(this.rp(K.workflowID))) {
				continue;
			}
			if(w.equals(newWorkflowID)) {
				disableWorkflowID = true;
				break;
			}
		}
		if(disableWorkflowID) {
			status.append("新的Cat配置文件内容中的<b>Workflow ID</b>已经被使用了");
			return;
		}
		try{
			Class<? extends Cat> catClass = (Class<? extends Cat>)workflows
					.get(this.rp(K.workflowID)).getActor();
			Cat cat = catClass.newInstance();
			Method packageMethod = catClass.getMethod("configurePackage");
			Method fileNameMethod = catClass.getMethod("configureFileName");
			packageMethod.setAccessible(true);
			fileNameMethod.setAccessible(true);
			Object configurePackage = packageMethod.invoke(cat);
			Object configureFileName = fileNameMethod.invoke(cat);
			packageMethod.setAccessible(false);
			fileNameMethod.setAccessible(false);
			// The file is written and then loaded into configureMap straight away, so later
			// lookups see the new configuration without a restart.
			Cat.writeConfigure(catClass , configurePackage , 
					configureFileName , this.rp(K.editerString));
			Cat.configureMap.put(catClass.getName() , 
					Cat.loadConfigure(catClass , configurePackage , 
							configureFileName));
			status.append("保存Cat配置文件信息").append(
					new X("span" , "成功").addStyle("color" , "#93F"));
			// Points the request at the new workflow ID so the reload in HTMLBody selects the
			// saved Cat under its new ID.
			this.rpSet(K.workflowID , newWorkflowID);
		} catch (Exception e) {
			try {
				Logger.logException("Cat Configure Setting Fail." , e);
			} catch (Exception e1) {}
			status.append("保存Cat配置文件信息").append(
					new X("span" , "失败").addStyle("color" , "#F00"));
		}
	}
	
	/**
	 * Field mapping mode passed to HTMLCompleter. It stays Static unless a valid name is set.
	 */
	private HTMLCompleter.FieldsType fieldsType = HTMLCompleter.FieldsType.Static;
	public String getFieldsType() {
		return this.fieldsType.toString();
	}
	/**
	 * An unknown or null name makes valueOf throw, and the exception is swallowed, so the previous
	 * mode is kept.
	 */
	public void setFieldsType(String fieldsType) {
		try {
			this.fieldsType = HTMLCompleter.FieldsType.valueOf(fieldsType);
		} catch (Exception e) {}
	}
	
	/**
	 * Script loading mode passed to HTMLCompleter. It stays URL unless a valid name is set.
	 */
	private HTMLCompleter.CWJSType cwjsType = HTMLCompleter.CWJSType.URL;
	public String getCwjsType() {
		return this.cwjsType.toString();
	}
	/**
	 * As with setFieldsType, an invalid name leaves the current mode unchanged.
	 */
	public void setCwjsType(String cwjsType) {
		try {
			this.cwjsType = HTMLCompleter.CWJSType.valueOf(cwjsType);
		} catch (Exception e) {}
	}

	/**
	 * The runner and the deploy form each show their own title and icon, chosen by bodyType.
	 */
	@Override
	/**
	 * 
	 * @description Get The Title.
	 * @return
	 */
	protected TopTitle topTitle() {
		if(HTMLBodyType.ActionRunner.equals(this.bodyType)) {
			return new TopTitle("Action Runner" , TabPage.Image.Arrow.file);
		}
		return new TopTitle("流程代码管理中心" , TabPage.Image.Check.file);
	}

	/**
	 * In runner mode the top tab links back to ActionRunner, so reloading the tab keeps the runner
	 * open.
	 */
	@Override
	protected String simpleTopTabURL() {
		if(HTMLBodyType.ActionRunner.equals(this.bodyType)) {
			return EU(this , "ActionRunner");
		}
		return super.simpleTopTabURL();
	}
	
	/**
	 * The constant names are used as field names in the generated forms and scripts, and as keys
	 * in the checks on posted values. Renaming one changes the name the browser sends.
	 */
	public static enum K {
		actionPackage , 
		workflowID , 
		nodeID , 
		isSaveCC , 
		isClean , 
		isComplete , 
		includeMobile , 
		cwjsType , 
		fieldsType ,
		editerString ,
		textFile , 
		enterSwitch ;
	}
	
	/**
	 * The key this page reports from pageKey.
	 */
	public static String PageKey = "ECADeployer";

	@Override
	public String pageKey() {
		return ECADeployer.PageKey;
	}
	
}
