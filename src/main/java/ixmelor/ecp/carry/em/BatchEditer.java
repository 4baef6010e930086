/*
 * Binds a table of objects of type T to an editable HTML table and reads the submitted rows back
 * into objects. Columns are registered with addColumn/addMainRow, which keep a title, a column key
 * and prototype inputs (DI, possibly wrapped in X, or DayRange). toString renders one row per item
 * plus empty padding rows, then emits a hidden row template and jQuery functions that add, delete
 * and index rows on the page. Every input is named key + "-" + column path, and the request
 * constructor splits those names back into getter/setter chains, filling one T per submitted value
 * index.
 */
package ixmelor.ecp.carry.em;

import ixmelor.c.CarryIO;
import ixmelor.c.a.KeyLink;
import ixmelor.c.exception.CarryIOFail;
import ixmelor.db.common.SQL;
import ixmelor.ecp.carry.html.DO;
import ixmelor.ecp.carry.html.X;
import ixmelor.ecp.carry.html.form.Select;
import ixmelor.ecp.carry.html.table.TDCell;
import ixmelor.ecp.carry.html.table.Table;
import ixmelor.ecp.carry.html.table.TableRow;
import ixmelor.ecp.common.ECR;
import ixmelor.ecp.exception.WrongDocumentObject;
import ixmelor.ecp.i.DI;
import ixmelor.ecp.i.RequirdStringAble;
import ixmelor.json.common.JSONSwitcher;
import ixmelor.txt.common.Information;
import ixmelor.txt.sc.RK;

import java.lang.reflect.InvocationTargetException;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.servlet.http.HttpServletRequest;

/**
 * 表格多行编辑器
 * 
 * @param <T> 数据类型
 *
 */
public class BatchEditer<T> {
	/**
	 * Marker inside a required-string message; diReady swaps it for a client-side call that yields
	 * the row's 1-based index.
	 */
	public static final String RNF = ":::::::RNF:::::::";

	public static final X ButtonStyle = X.CssLink("/workflow/exceldesign/css/excelHtml_wev8.css");

	protected String key;

	/**
	 * Each parameter starting with key + "-" is a property path; its n-th value goes to the n-th
	 * object, so all parameters of one row share an index.
	 */
	public BatchEditer(Class<T> type, HttpServletRequest request, String key) {
		try {
			this.key = key;
			String bk = key + "-";
			Map<String, TimeInput[]> timeMap = new HashMap<>();
			for (Enumeration<?> rks = request.getParameterNames(); rks.hasMoreElements();) {
				String k = String.valueOf(rks.nextElement());
				if (!k.startsWith(bk)) {
					continue;
				}
				// Both "-" and "." separate path steps: "emp-start.hour" with key "emp" gives
				// ["start","hour"], getters for "start" and a setter for "hour".
				String[] ks = k.substring(bk.length()).replaceAll("-", ".").split("[.]");
				String[] getters = new String[ks.length - 1];
				String[] setters = new String[ks.length - 1];
				for (int n = 0; n < ks.length - 1; n++) {
					getters[n] = KeyLink.toGetter(ks[n]);
					setters[n] = KeyLink.toSetter(ks[n]);
				}
				String setter = KeyLink.toSetter(ks[ks.length - 1]);
				String[] ss = request.getParameterValues(k);
				for (int n = 0; n < ss.length; n++) {
					// Objects are created lazily with the no-arg constructor; a parameter with 3
					// values guarantees at least 3 objects in datas.
					if (datas.size() < n + 1) {
						datas.add(type.newInstance());
					}
					try {
						CarryIO.subCarryBuilder(datas.get(n), getters, setters, setter, ss[n]);
					} catch (Exception e) {
						// Only raw names ending in ".hour", ".minute" or ".second" are kept when
						// setting fails; other failures are dropped silently.
						if (k.endsWith(".hour") || k.endsWith(".minute") || k.endsWith(".second")) {
							StringBuilder rkb = new StringBuilder();
							for (int m = 0; m < ks.length - 1; m++) {
								if (m > 0) {
									rkb.append(".");
								}
								rkb.append(ks[m]);
							}
							// The time key is the path without its last step ("start" for
							// "start.hour"); one TimeInput per row collects the parts before they
							// are combined.
							String rk = rkb.toString();
							if (!timeMap.containsKey(rk)) {
								timeMap.put(rk, new TimeInput[ss.length]);
							}
							if (timeMap.get(rk)[n] == null) {
								timeMap.get(rk)[n] = new TimeInput();
							}
							CarryIO.setterRunner_ne(timeMap.get(rk)[n], KeyLink.toSetter(ks[ks.length - 1]), ss[n]);
						}
					}
				}
			}
			// Second pass, run after every parameter is read so that hour, minute and second are
			// all present before TimeInput.getValue() is taken.
			for (int k = 0; k < datas.size(); k++) {
				for (String tk : timeMap.keySet()) {
					// The array was sized by the first component's value count, so the length
					// check skips rows beyond it.
					if (timeMap.get(tk) != null && timeMap.get(tk).length > k && timeMap.get(tk)[k] != null) {
						// Here the last step of the time key is the property itself: "start" gives
						// no getters and the setter for "start".
						String[] ks = tk.replaceAll("-", ".").split("[.]");
						String[] getters = new String[ks.length - 1];
						String[] setters = new String[ks.length - 1];
						for (int n = 0; n < ks.length - 1; n++) {
							getters[n] = KeyLink.toGetter(ks[n]);
							setters[n] = KeyLink.toSetter(ks[n]);
						}
						String setter = KeyLink.toSetter(ks[ks.length - 1]);
						String tv = timeMap.get(tk)[k].getValue();
						try {
							CarryIO.subCarryBuilder(datas.get(k), getters, setters, setter, tv);
						} catch (Exception e) {
							throw new CarryIOFail("无法对类型[" + type.getName() + "]设置时间值[" + tk + "];", e);
						}
					}
				}
			}

		} catch (InstantiationException e) {
			throw new CarryIOFail("无法对类型[" + type.getName() + "]进行无参数的实例化;", e);
		} catch (IllegalAccessException e) {
			throw new CarryIOFail("无法对类型[" + type.getName() + "]进行无参数的实例化;", e);
		}
	}

	/**
	 * Display-side constructor; datas may be null, which tableReady treats as zero rows.
	 */
	public BatchEditer(String key, List<T> datas) {
		this.key = key;
		this.datas = datas;
	}

	public String getKey() {
		return key;
	}

	public BatchEditer<T> setKey(String key) {
		this.key = key;
		return this;
	}

	/**
	 * Field initializers run before constructor bodies, so the request constructor already finds
	 * this list non-null.
	 */
	protected List<T> datas = new ArrayList<T>();

	public List<T> getDatas() {
		return datas;
	}

	public BatchEditer<T> setDatas(List<T> datas) {
		this.datas = datas;
		return this;
	}

	/**
	 * Guards tableReady so the data rows are appended to the table only once, even if toString is
	 * called again.
	 */
	private boolean tableReady = false;

	protected Table table = new Table();

	public Table getTable() {
		return table;
	}

	public BatchEditer<T> setTable(Table table) {
		this.table = table;
		return this;
	}

	protected X addButton = (X) new X("button", "").setCssClass("addbtn_p").addAttr("type", "button").addAttr("title", "添加");

	public X getAddButton() {
		return addButton;
	}

	public BatchEditer<T> setAddButton(X addButton) {
		this.addButton = addButton;
		return this;
	}

	protected X deleteButton = (X) new X("button", "").setCssClass("delbtn_p").addAttr("type", "button").addAttr("title", "删除");

	public X getDeleteButton() {
		return deleteButton;
	}

	public BatchEditer<T> setDeleteButton(X deleteButton) {
		this.deleteButton = deleteButton;
		return this;
	}

	protected List<String> mainTitles = new ArrayList<String>();

	private TableRow titleRow;

	public List<String> getMainTitles() {
		return mainTitles;
	}

	public void setMainTitles(List<String> mainTitles) {
		this.mainTitles = mainTitles;
	}

	public void addMainTitle(String mainTitle) {
		mainTitles.add(mainTitle);
	}

	/**
	 * Builds the header lazily and once; a row given through setTitleRow beforehand is kept as is.
	 * The first cell holds the add button when rows can be added, otherwise a blank, so it lines
	 * up with the delete-button column.
	 */
	private synchronized void initTitleRow() {
		if (titleRow != null) {
			return;
		}
		titleRow = isAddAble() ? table.addRow(addButton) : table.addRow("&nbsp;");
		for (String s : mainTitles) {
			titleRow.addCell(s);
		}
	}

	public TableRow getTitleRow() {
		initTitleRow();
		return titleRow;
	}

	public BatchEditer<T> setTitleRow(TableRow titleRow) {
		this.titleRow = titleRow;
		return this;
	}

	/**
	 * 数据行渲染
	 */
	protected Map<String, Object[]> mainRowMap = new HashMap<String, Object[]>();

	/**
	 * 数据行渲染
	 */
	@Deprecated
	public Map<String, Object[]> getMainRowMap() {
		return mainRowMap;
	}

	/**
	 * 数据行渲染
	 */
	@Deprecated
	public void setMainRowMap(Map<String, Object[]> mainRowMap) {
		this.mainRowMap = mainRowMap;
	}

	/**
	 * 数据行渲染样式
	 */
	protected Map<String, DO> cellStyleMap = new HashMap<String, DO>();

	/**
	 * 数据行渲染样式
	 */
	@Deprecated
	public Map<String, DO> getCellStyleMap() {
		return cellStyleMap;
	}

	/**
	 * 数据行渲染样式
	 */
	@Deprecated
	public void setCellStyleMap(Map<String, DO> cellStyleMap) {
		this.cellStyleMap = cellStyleMap;
	}

	/**
	 * 数据行渲染key
	 */
	protected List<String> mainRowKeys = new ArrayList<String>();

	protected DO rowStyle;

	/**
	 * 数据行渲染key
	 */
	@Deprecated
	public List<String> getMainRowKeys() {
		return mainRowKeys;
	}

	/**
	 * 数据行渲染key
	 */
	@Deprecated
	public void setMainRowKeys(List<String> mainRowKeys) {
		this.mainRowKeys = mainRowKeys;
	}

	/**
	 * Registers one column: its key fixes render order through mainRowKeys and all objects in os
	 * are rendered into the same cell.
	 */
	public void addMainRow(String key, DO style, Object... os) {
		// A repeated key is rejected, since the maps would otherwise silently replace the earlier
		// column's inputs.
		if (mainRowMap.containsKey(key)) {
			throw new WrongDocumentObject("在列键[" + key + "]已存在的情况下进行了重复添加;");
		}
		mainRowKeys.add(key);
		if (style != null) {
			cellStyleMap.put(key, style);
		}
		mainRowMap.put(key, os);
	}

	public void addMainRow(String key, Object... os) {
		addMainRow(key, null, os);
	}

	public DO getRowStyle() {
		return rowStyle;
	}

	public BatchEditer<T> setRowStyle(DO rowStyle) {
		this.rowStyle = rowStyle;
		return this;
	}

	/**
	 * Minimum number of rows shown; only enforced with empty rows when adding is allowed.
	 */
	protected int atLeastRow = 1;

	public int getAtLeastRow() {
		return atLeastRow;
	}

	public BatchEditer<T> setAtLeastRow(int atLeastRow) {
		this.atLeastRow = atLeastRow;
		return this;
	}

	protected boolean dataInputCopyErrorLog = true;

	/**
	 * 是否记录拷贝DI的时候出现的错误
	 */
	public boolean isDataInputCopyErrorLog() {
		return dataInputCopyErrorLog;
	}

	/**
	 * 设置拷贝DI的时候出现的错误时候需要记录
	 */
	public BatchEditer<T> setDataInputCopyErrorLog(boolean dataInputCopyErrorLog) {
		this.dataInputCopyErrorLog = dataInputCopyErrorLog;
		return this;
	}

	protected Map<String, Boolean> dataReadOnlyMap = new HashMap<String, Boolean>();

	/**
	 * 获取是否为只读状态
	 * 
	 * @param key 某控件
	 */
	public boolean isDataReadOnly(String key) {
		// A per-column entry wins over the global flag, even when it is false.
		return dataReadOnlyMap.containsKey(key) ? dataReadOnlyMap.get(key) : dataReadOnly;
	}

	/**
	 * 设置控件为只读状态
	 * 
	 * @param key 控件key
	 * @param dataReadOnly 是否为只读状态
	 */
	public BatchEditer<T> setDataReadOnly(String key, boolean dataReadOnly) {
		dataReadOnlyMap.put(key, dataReadOnly);
		return this;
	}

	protected boolean dataReadOnly = false;

	/**
	 * 获取是否为只读状态
	 */
	public boolean isDataReadOnly() {

		return dataReadOnly;
	}

	/**
	 * 设置数据控件只读状态
	 */
	public BatchEditer<T> setDataReadOnly(boolean dataReadOnly) {
		this.dataReadOnly = dataReadOnly;
		return this;
	}

	protected boolean addAble = true;

	/**
	 * 获取是否可以增删行的状态
	 */
	public boolean isAddAble() {
		return addAble;
	}

	/**
	 * 设置是否可以增删行的状态
	 */
	public BatchEditer<T> setAddAble(boolean addAble) {
		this.addAble = addAble;
		return this;
	}

	/**
	 * Renders the table and its script. Side effects: the buttons gain onclick handlers, the table
	 * and rows gain the box attribute, and the first call fills the table rows.
	 */
	@Override
	public String toString() {
		initTitleRow();
		// boxKey names the functions and the row attribute; the random boxKeyValue tells this
		// table's rows apart from nested or sibling tables using the same key.
		String boxKey = "bet_" + key;
		String boxKeyValue = RK.rk(17);

		addButton.addAttr("onclick", "_" + boxKey + "_addRow();");
		deleteButton.addAttr("onclick", "_" + boxKey + "_deleteRow(this);");
		tableReady(boxKey, boxKeyValue);

		String csss = ":::::CSSS:::::";

		// Template row for client-side adding: built like an empty data row but not added to the
		// table, only turned into a string.
		TableRow newRow = new TableRow(table).addCells(deleteButton);
		if (rowStyle != null) {
			X.copy(this.rowStyle, newRow);
		}
		newRow.addAttr(boxKey, boxKeyValue);

		List<String> newRowDataInputKeys = new ArrayList<>();
		for (String k : mainRowKeys) {
			// Each cell's dik is remembered so its occurrences can be swapped for fresh
			// client-side keys.
			newRowDataInputKeys.add(addCell(newRow, boxKey, k));
		}
		// With no adding, or global read-only, the delete column is hidden in the template, in
		// every row of this box and in the header.
		if (!isAddAble() || isDataReadOnly()) {
			newRow.getCell(0).setShow(false);
			for (TableRow tr : table.getRows()) {
				if (boxKeyValue.equals(tr.getAttr(boxKey)) || tr.equals(this.titleRow)) {
					tr.getCell(0).setShow(false);
				}
			}
		}
		// Makes the HTML a single-quoted JS literal: quotes are escaped and every newline closes
		// the string and continues with "+'".
		String newRowContentString = newRow.toString().replaceAll("'", "\\\\'").replaceAll("\n", "'\n+'");
		for (int k = 0; k < newRowDataInputKeys.size(); k++) {
			// Each template dik becomes ks[k], so every added row gets new, unique ids; with 2
			// columns the ids become ks[0] and ks[1].
			newRowContentString = newRowContentString.replaceAll(newRowDataInputKeys.get(k), "'+ks[" + k + "]+'");
		}
		// Script tags are turned into a marker and split on it: even segments are HTML and odd
		// segments are script bodies, because appended markup alone would not run the scripts.
		String[] newRowContents = newRowContentString.replaceAll("<script type=\"text/javascript\">", csss).replaceAll("</script>", csss).split(csss);
		String newRowContent = newRowContents[0];
		String newRowScript = "";

		for (int k = 1; k < newRowContents.length; k++) {
			if (1 == k % 2) {
				newRowScript += newRowContents[k];
			} else {
				newRowContent += newRowContents[k];
			}
		}
		// The JS array of ks is built from a JSON array of nulls, each null replaced by a call
		// producing boxKey + "_" + an 11-char random string, matching the server-side dik format.
		// _r returns a row's 1-based position among this box's rows or -1. _rk keeps one shuffled
		// alphabet per box on window and picks 11 characters, swapping after each pick.
		return new StringBuilder().append(table.addAttr(boxKey, boxKeyValue)).append(//
				X.JavaSctipt("\n" + //
						"	function _" + boxKey + "_(){" + //
						"\n\t\treturn jQuery('table[" + boxKey + "=\"" + boxKeyValue + "\"]');" + //
						"\n\t}" + //
						"\n	function _" + boxKey + "_addRow(){" + //
						"\n		var box = _" + boxKey + "_();" + //
						"\n		var ks = " + JSONSwitcher.toJSON(new String[newRowDataInputKeys.size()]).replaceAll("null", "'" + boxKey + "_'+_" + boxKey + "_rk()") + //
						"\n		box.append('" + newRowContent + "');" + //
						"\n		eval('" + newRowScript + "');" + //
						"\n	}" + //
						"\n	function _" + boxKey + "_deleteRow(o){" + //
						"\n		jQuery(jQuery(o).parents('tr[" + boxKey + "=\"" + boxKeyValue + "\"]')[0]).remove();" + //
						"\n	}" + //
						"\n	function _" + boxKey + "_ar(){" + //
						"\n		return _" + boxKey + "_()" + //
						".find('tr[" + boxKey + "=\"" + boxKeyValue + "\"]');" + //
						"\n	}" + //
						"\n	function _" + boxKey + "_r(o){" + //
						"\n		var rs = _" + boxKey + "_ar();" + //
						"\n		var r = jQuery(o).parents('tr[" + boxKey + "=\"" + boxKeyValue + "\"]')[0];" + //
						"\n		for(var k = 0; k < rs.length; k++){" + //
						"\n			if (r == rs[k]){" + //
						"\n				return k+1;" + //
						"\n			}" + //
						"\n		}" + //
						"\n		return -1;" + //
						"\n	}" + //
						"\n	function _" + boxKey + "_rk(){" + //
						"\n		window._Ks_" + boxKey + " = window._Ks_" + boxKey + " " + //
						"\n		? window._Ks_" + boxKey + " : ['A','B','C','D','E','F','G'" + //
						"\n			,'H','I','J','K','L','M','N'" + //
						"\n			,'O','P','Q'" + //
						"\n			,'R','S','T'" + //
						"\n			,'U','V','W'" + //
						"\n			,'X','Y','Z'" + //
						"\n			,'a','b','c','d','e','f','g'" + //
						"\n			,'h','i','j','k','l','m','n'" + //
						"\n			,'o','p','q'" + //
						"\n			,'r','s','t'" + //
						"\n			,'u','v','w'" + //
						"\n			,'x','y','z'" + //
						"\n			,'0','1','2','3','4','5','6','7','8','9'];" + //
						"\n		for(var k = 1; k <= 11; k++){" + //
						"\n			var n = Math.floor(Math.random() * window._Ks_" + boxKey + ".length);" + //
						"\n			var m = n;" + //
						"\n			while (m==n){" + //
						"\n				m = Math.floor(Math.random() * window._Ks_" + boxKey + ".length);" + //
						"\n			}" + //
						"\n			var t = window._Ks_" + boxKey + "[n];" + //
						"\n			window._Ks_" + boxKey + "[n] = window._Ks_" + boxKey + "[m];" + //
						"\n			window._Ks_" + boxKey + "[m] = t;" + //
						"\n		}" + //
						"\n		var s = '';" + //
						"\n		for(var k = 1; k <= 11; k++){" + //
						"\n			var n = Math.floor(Math.random() * window._Ks_" + boxKey + ".length);" + //
						"\n			s += window._Ks_" + boxKey + "[n];" + //
						"\n			var m = n;" + //
						"\n			while (m==n){" + //
						"\n				m = Math.floor(Math.random() * window._Ks_" + boxKey + ".length);" + //
						"\n			}" + //
						"\n			var t = window._Ks_" + boxKey + "[n];" + //
						"\n			window._Ks_" + boxKey + "[n] = window._Ks_" + boxKey + "[m];" + //
						"\n			window._Ks_" + boxKey + "[m] = t;" + //
						"\n		}" + //
						"\n		return s;" + //
						"\n	}" + //
						"")//
		).toString();

	}

	/**
	 * Appends one row per item, then pads with empty rows up to atLeastRow when adding is allowed:
	 * 1 item and atLeastRow 3 give 2 empty rows.
	 */
	private void tableReady(String boxKey, String boxKeyValue) {
		if (tableReady) {
			return;
		}
		tableReady = true;
		if (datas != null) {
			for (T t : datas) {
				// For read-only data the delete button is replaced by a blank, so existing rows
				// cannot be removed.
				TableRow tr = table.addRow(isDataReadOnly() ? "&nbsp;" : deleteButton);
				if (rowStyle != null) {
					X.copy(this.rowStyle, tr);
				}
				tr.addAttr(boxKey, boxKeyValue);
				for (String k : mainRowKeys) {
					addCell(tr, boxKey, k, t);
				}
			}
		}
		if (isAddAble() && (datas == null || datas.size() < atLeastRow)) {
			// fill up with empty rows until atLeastRow rows exist
			for (int r = datas == null ? 0 : datas.size(); r < atLeastRow; r++) {
				TableRow tr = table.addRow(deleteButton);
				if (rowStyle != null) {
					X.copy(this.rowStyle, tr);
				}
				tr.addAttr(boxKey, boxKeyValue);
				for (String k : mainRowKeys) {
					addCell(tr, boxKey, k);
				}
			}
		}
	}

	private String addCell(TableRow tr, String boxKey, String k) {
		return addCell(tr, boxKey, k, null);
	}

	/**
	 * Renders one column's cell for row t (null for an empty row) and returns the dik used as its
	 * script key.
	 */
	private String addCell(TableRow tr, String boxKey, String k, T t) {
		String dik = boxKey + "_" + RK.rk(11);
		// Subclass hook: a non-null cell replaces the default rendering, though the column style
		// and dik attribute still apply.
		TDCell td = addCustomCell(tr, boxKey, k, t, dik);
		if (td == null) {
			Object[] os = mainRowMap.get(k);
			if (os != null) {
				StringBuilder s = new StringBuilder();
				for (int n = 0; n < os.length; n++) {
					Object o = os[n];
					// With several inputs per cell each gets its own id suffix: dik_0, dik_1 and
					// so on.
					String sdik = os.length > 1 ? dik + "_" + n : dik;
					try {
						Object a = o;
						X x = null;
						// Unwraps nested X decorators down to the inner input; x ends as the
						// innermost wrapper, or null when o is bare.
						while (a instanceof X) {
							x = (X) a;
							a = x.getInner();
						}
						DI dim = (DI) a;
						// A single input is keyed by the column key; in a multi-input cell each
						// input keeps its own key.
						DI di = diReady(dim, boxKey, os.length > 1 ? dim.getKey() : k, t, sdik);
						Object b;
						// Read-only shows the text in a span but keeps a hidden input with the
						// same name, so the value is still submitted.
						if (isDataReadOnly(k)) {
							b = new StringBuilder().append(new X("input", null).addStyle("display", "none").addAttr("id", di.getKey()).addAttr("name", di.getKey()).addAttr("value", di.getValue()))//
									.append(new X("span", di.getText())//
											.addAttr("id", di.getKey() + "span")//
											.addAttr("name", di.getKey() + "span")//
									).toString();
						} else {
							b = di;
						}
						if (x == null) {
							s.append(b);
						} else {
							// The clone is put inside the wrapper only while it is rendered, then
							// the prototype is restored so the next row wraps a fresh clone.
							x.setInner(b);
							s.append(o);
							x.setInner(dim);
						}
					} catch (Exception e) {
						// A DayRange is not a DI, so the cast above fails and lands here to be
						// rendered as a begin and an end picker.
						if (o instanceof DayRange) {
							DayRange dr = (DayRange) o;
							// The range key holds both property keys separated by the BEKS marker;
							// index 0 feeds the begin picker, index 1 the end picker.
							String[] bek = dr.getKey().split(":::::::BEKS:::::::");
							try {
								DI dib = diReady(new DayPicker().setRequirdString(dr.getMustBeginString()), boxKey, bek[0], t, sdik + "_begin");
								DI die = diReady(new DayPicker().setRequirdString(dr.getMustEndString()), boxKey, bek[1], t, sdik + "_end");
								s.append(isDataReadOnly(k) ? dib.getText() : dib)//
										.append(dr.getConcat()).append(isDataReadOnly(k) ? die.getText() : die);
							} catch (Exception dre) {
								throw new WrongDocumentObject("解析日期区间组件的时候出现了意外;", dre);
							}

						} else {
							// Any other object is printed as is, followed by the exception text
							// when error logging is on.
							s.append(o).append(dataInputCopyErrorLog ? Information.exceptionInfo(e) : "");
						}
					}
				}
				td = tr.addCell(s);
			} else {
				td = tr.addCell("");
			}
		}
		// The column style and the dik attribute are applied to custom and default cells alike.
		X.copy(this.cellStyleMap.get(k), td);
		td.addAttr("dik", dik);
		return dik;
	}

	/**
	 * Clones a prototype input for one row via its no-arg constructor, copying only the settings
	 * handled below, then sets its name, script key and value.
	 */
	protected final DI diReady(DI dim, String boxKey, String k, T t, String dik) throws IllegalArgumentException, SecurityException, IllegalAccessException, InvocationTargetException, NoSuchMethodException,
			InstantiationException {
		DI di = dim.getClass().newInstance();
		if (dim instanceof DO && di instanceof DO) {
			X.copy((DO) dim, (DO) di);
		}
		if (dim instanceof RequirdStringAble && di instanceof RequirdStringAble) {
			RequirdStringAble rsm = (RequirdStringAble) dim;
			RequirdStringAble rs = (RequirdStringAble) di;
			rs.setRequirdString(rsm.getRequirdString());
			// The message script finds the element by key and puts the row number where RNF stood,
			// so errors can name the row.
			rs.setRequirdStringScript("" + //
					"\n	var o = document.getElementById(this.key);" + //
					"\n	return '" + ECR.ns(rsm.getRequirdString()).replaceAll(RNF, "'+_" + boxKey + "_r(o)+'") + "';" + //
					"");
		}
		if (dim instanceof Browser && di instanceof Browser) {
			Browser bm = (Browser) dim;
			Browser b = (Browser) di;
			if (t != null) {
				Map<String, String> rmvm = new HashMap<String, String>();
				// The related table's lookup keys are read from the row object through getters;
				// null values become "".
				for (String rmk : SQL.RM.ks(bm.relationTable)) {
					Object v = t;
					v = CarryIO.getterRunner(v, KeyLink.toGetter(rmk));
					rmvm.put(rmk, v == null ? "" : String.valueOf(v));
				}
				b.relation(SQL.RM.v(bm.relationTable, rmvm), bm.relationID, bm.relationName);
			}
			b.setCompleteURL(bm.getCompleteURL());
			b.setUrl(bm.getUrl());

			if (dim instanceof Browser8 && di instanceof Browser8) {
				Browser8 b8m = (Browser8) dim;
				Browser8 b8 = (Browser8) di;
				if (b8m.isHasWidth()) {
					b8.setWidth(b8m.getWidth());
				} else {
					// Without an explicit width the browser input takes 95% of the cell.
					b8.setWidth("95%");
				}
			}
		}
		if (dim instanceof Select && di instanceof Select) {
			Select sm = (Select) dim;
			Select s = (Select) di;
			s.setDefaultText(sm.getDefaultText());
			s.setNotBeauty(sm.isNotBeauty());
			s.setOptions(sm.getOptions());
		}

		// This name is what the request constructor parses back: "emp-start.hour" is key "emp"
		// plus path "start.hour".
		di.setKey(key + "-" + k);
		di.setScriptKey(dik);
		if (t != null) {
			// Follows the path through getters; for a TimeInput input reaching a TimeInput
			// property, its combined value is used and the walk stops.
			String[] ks = k.replaceAll("-", ".").split("[.]");
			Object v = t;
			for (String s : ks) {
				v = CarryIO.getterRunner(v, KeyLink.toGetter(s));
				if (di instanceof TimeInput && v instanceof TimeInput) {
					v = ((TimeInput) v).getValue();
					break;
				}
			}
			di.setValue(v == null ? "" : String.valueOf(v));
			return di;
		} else {
			return di;
		}
	}

	/**
	 * 加入自定义单元格
	 */
	protected TDCell addCustomCell(TableRow tr, String boxKey, String k, T t, String dik) {
		// Default renders no custom cell, so every column uses the registered inputs.
		return null;
	}

	/**
	 * Adds header text and column together; titles and columns must be added in the same order to
	 * line up.
	 */
	public void addColumn(String title, String key, Object... os) {
		addMainTitle(title);
		addMainRow(key, os);
	}

	public void addColumn(DO style, String title, String key, Object... os) {
		addMainTitle(title);
		addMainRow(key, style, os);
	}

	/**
	 * The input's own key serves as the column key, so two inputs with the same key cannot be
	 * added.
	 */
	public void addColumn(String title, DI di) {
		addMainTitle(title);
		addMainRow(di.getKey(), di);
	}

	public void addColumn(String title, DI di, boolean isDataReadOnly) {
		addMainTitle(title);
		addMainRow(di.getKey(), di);
		setDataReadOnly(di.getKey(), isDataReadOnly);
	}

	public void addColumn(String title, DI di, DO style) {
		addMainTitle(title);
		addMainRow(di.getKey(), style, new Object[] { di });
	}

	public void addColumn(String title, DI di, DO style, boolean isDataReadOnly) {
		addMainTitle(title);
		addMainRow(di.getKey(), style, new Object[] { di });
		setDataReadOnly(di.getKey(), isDataReadOnly);
	}

	/**
	 * The range is stored as the column's only object and is rendered through the DayRange branch
	 * of addCell.
	 */
	public void addColumn(String title, DayRange dr) {
		addMainTitle(title);
		addMainRow(dr.getKey(), dr);
	}

}
