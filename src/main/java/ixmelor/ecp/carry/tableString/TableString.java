/*
 * Builds a configurable paged list table and renders it in three ways: as tag markup for a host
 * list component, as an in-memory Table, or as an HSSF Excel workbook. Callers chain setters and
 * addTableColumn overloads, which keep columns in both an ordered list and a name-keyed map, then
 * call toString, toTable or toExcel. toString only describes the table and leaves the querying to
 * the host, naming either the embedded TableSQL or a data-source method. toTable and toExcel run
 * the TableSQL query themselves and fill cells row by row. Their method columns are computed by
 * reflectively calling a two-String method with a '+'-joined parameter whose 'column:' parts are
 * replaced by row values.
 */
package ixmelor.ecp.carry.tableString;

import ixmelor.c.CarryIO;
import ixmelor.c.exception.CarryIOFail;
import ixmelor.db.common.SQL;
import ixmelor.db.i.DataSet;
import ixmelor.ecp.carry.html.table.Table;
import ixmelor.ecp.carry.html.table.TableRow;
import ixmelor.ecp.common.ECR;
import ixmelor.ecp.common.EcologyDB;
import ixmelor.ecp.common.ExcelExpoter;
import ixmelor.txt.common.Logger;
import ixmelor.txt.sc.RK;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.poi.hssf.usermodel.HSSFCell;
import org.apache.poi.hssf.usermodel.HSSFCellStyle;
import org.apache.poi.hssf.usermodel.HSSFRow;
import org.apache.poi.hssf.usermodel.HSSFSheet;
import org.apache.poi.hssf.usermodel.HSSFWorkbook;

public class TableString {
    /**
     * Indentation unit and line break used only to lay out the markup built in toString.
     */
    public static final String ss_Tab = "    ";
    public static final String ss_Enter = "\n";
    // 表格类型
    public final static String Type_CheckBox = "checkbox";
    public final static String Type_None = "none";
    public final static String Type_Radio = "radio";
    /**
     * toString returns the lower-case text, so concatenating a constant (as setTableType(Type)
     * does) yields the value written as the tabletype attribute, e.g. Radio gives "radio".
     */
    public enum Type {
        CheckBox(Type_CheckBox),
        None(Type_None),
        Radio(Type_Radio);
        private String text;
        private Type(String text) {
            this.text = text;
        }
        @Override
        public String toString() {
            return this.text;
        }
    }
    // 运行模式
    public final static String Mode_Run = "run";
    public final static String Mode_Debug = "debug";
    /**
     * As with Type, the text is what gets stored in the mode field, e.g. Debug stores "debug".
     */
    public enum Mode {
        Run(Mode_Run),
        Debug(Mode_Debug);
        private String text;
        private Mode(String text) {
            this.text = text;
        }
        @Override
        public String toString() {
            return this.text;
        }
    }
    // Excel 样式
    public enum ExcelFormat {
        /**
         * toExcel reads this choice: None applies no cell styles, ListStyle styles both the title
         * row and the data cells, and ListStyleUntitle styles only the title row.
         */
        None,
        ListStyle,
        ListStyleUntitle
    }
    // Html属性转Attr...
    public static String toAttr(String value) {
        // Wraps the value in double quotes without escaping it, e.g. "10" becomes "\"10\"". A null
        // value is appended by StringBuilder as the four letters null.
        return new StringBuilder("\"").append(value).append("\"").toString();
    }
    // 每页行数
    protected int pageSize = 10;
    // 页面ID
    protected String pageId;
    // 实例名（页面中的全局唯一ID）
    protected String instanceName = new StringBuilder("IxmelorAutoTable_").append(ECR.uuid()).toString();
    // TableString类型（定义选择框类型）
    protected String tableType = TableString.Type_CheckBox;
    // 额外的标签属性，进行一些需要的设置，格式为「属性名 = 属性值」
    protected Map<String, String> moreAttr = new HashMap<String, String>();
    // 表格数据源选择SQL配置对象
    protected TableSQL tableSQL;
    // 表格列设置
    protected List<TableColumn> tableColumns = new ArrayList<TableColumn>();
    /**
     * Name-keyed lookup that the addTableColumn overloads and setTableColumns fill alongside
     * tableColumns. Two columns with the same name both stay in the list, but the later one
     * replaces the earlier in this map.
     */
    protected Map<String, TableColumn> tableColumnMap = new HashMap<String, TableColumn>();
    // 末尾操作列列表
    protected List<TableColumnLink> clickLinks = new ArrayList<TableColumnLink>();
    // 操作列列宽
    protected String clickLinksWidth = "10%";
    // 数据源专用
    protected String dataSource;
    /**
     * Written as the sourceparams attribute through ECR.ns, and only when no TableSQL is set.
     */
    protected String dataSourceParameter;

    public int getPageSize() {
        return pageSize;
    }
    /**
     * Setters return this so they can be chained. setPageId and setDataSourceParameter return void
     * and end a chain.
     */
    public TableString setPageSize(int pageSize) {
        this.pageSize = pageSize;
        return this;
    }

    public String getPageId() {
        return pageId;
    }
    public void setPageId(String pageId) {
        this.pageId = pageId;
    }

    public String getInstanceName() {
        return instanceName;
    }
    public TableString setInstanceName(String instanceName) {
        this.instanceName = instanceName;
        return this;
    }

    public String getTableType() {
        return tableType;
    }
    public TableString setTableType(String tableType) {
        this.tableType = tableType;
        return this;
    }
    /**
     * Stores the enum's text through string concatenation, so Type.CheckBox becomes "checkbox".
     */
    public TableString setTableType(Type tableType) {
        this.tableType = tableType + "";
        return this;
    }

    public Map<String, String> getMoreAttr() {
        return moreAttr;
    }
    public TableString setMoreAttr(Map<String, String> moreAttr) {
        this.moreAttr = moreAttr;
        return this;
    }

    public TableSQL getTableSQL() {
        return tableSQL;
    }
    public TableString setTableSQL(TableSQL tableSQL) {
        this.tableSQL = tableSQL;
        return this;
    }

    public List<TableColumn> getTableColumns() {
        return tableColumns;
    }
    public TableColumn getTableColumn(int index) {
        return tableColumns.get(index);
    }
    /**
     * Looks the name up in tableColumnMap only, so it returns null for a name that never entered
     * the map.
     */
    public TableColumn getTableColumn(String name) {
        return tableColumnMap.get(name);
    }
    /**
     * Puts each column of the new list into the map under its name but removes no earlier entries.
     * A null list is stored, and the map is left unchanged.
     */
    public TableString setTableColumns(List<TableColumn> tableColumns) {
        this.tableColumns = tableColumns;
        if(this.tableColumns != null) {
            for(TableColumn c : tableColumns) {
                this.tableColumnMap.put(c.getName(), c);
            }
            return this;
        }
        return this;
    }
    /**
     * A null column is still appended to the list but is skipped for the map, because it has no
     * name to key by.
     */
    public TableString addTableColumn(TableColumn tableColumn) {
        this.tableColumns.add(tableColumn);
        if(tableColumn != null) {
            this.tableColumnMap.put(tableColumn.getName(), tableColumn);
        }
        return this;
    }
    public TableString addTableColumn(String name
            , String width, String key, String orderKey) {
        TableColumn c = new TableColumn(name, width, key, orderKey);
        this.tableColumns.add(c);
        this.tableColumnMap.put(name, c);
        return this;
    }
    public TableString addTableColumn(String name
            , String width, Enum<?> key, Enum<?> orderKey) {
        // Enum keys become text through concatenation, so a null enum gives the text "null" as the
        // data or order key.
        TableColumn c = new TableColumn(name, width, key + "", orderKey + "");
        this.tableColumns.add(c);
        this.tableColumnMap.put(name, c);
        return this;
    }
    public TableString addTableColumn(String name
            , String width, String key) {
        // The data key doubles as the order key.
        return this.addTableColumn(name, width, key, key);
    }
    public TableString addTableColumn(String name
            , String width, Enum<?> key) {
        return this.addTableColumn(name, width, key, key);
    }
    public TableString addTableColumn(String name, String key) {
        // A null width is filled in by toString with an even share of 88 percent across the
        // enabled columns.
        return this.addTableColumn(name, null, key, key);
    }
    public TableString addTableColumn(String name, Enum<?> key) {
        return this.addTableColumn(name, null, key);
    }
    public TableString addTableColumn(String name
            , String width, String key
            , TableColumnLink columnLink) {
        // Link column: the key serves as both the data key and the order key, and columnLink is
        // handed to the column.
        TableColumn c = new TableColumn(name, width, key, key, columnLink);
        this.tableColumns.add(c);
        this.tableColumnMap.put(name, c);
        return this;
    }
    public TableString addTableColumn(String name
            , String key
            , TableColumnLink columnLink) {
        return this.addTableColumn(name, null, key, columnLink);
    }
    public TableString addTableColumn(String name
            , String width
            , TableColumnMethod columnMethod, String orderKey) {
        // Method column: its value comes from columnMethod rather than a data key, and the order
        // key is set after construction.
        TableColumn c = new TableColumn(name, width, columnMethod);
        c.setOrderKey(orderKey);
        this.tableColumns.add(c);
        this.tableColumnMap.put(name, c);
        return this;
    }
    public TableString addTableColumn(String name
            , TableColumnMethod columnMethod, String orderKey) {
        return this.addTableColumn(name, null, columnMethod, orderKey);
    }
    public TableString addTableColumn(String name
            , String width
            , TableColumnMethod columnMethod) {
        // Unlike the overload above, no order key is set here.
        TableColumn c = new TableColumn(name, width, columnMethod);
        this.tableColumns.add(c);
        this.tableColumnMap.put(name, c);
        return this;
    }
    public TableString addTableColumn(String name
            , TableColumnMethod columnMethod) {
        return this.addTableColumn(name, null, columnMethod);
    }

    public List<TableColumnLink> getClickLinks() {
        return clickLinks;
    }
    public TableString setClickLinks(List<TableColumnLink> clickLinks) {
        this.clickLinks = clickLinks;
        return this;
    }
    public TableString addClickLink(TableColumnLink link) {
        this.clickLinks.add(link);
        return this;
    }
    public TableString addClickLink(String text, String url, String target
            , String paramKey, String paramValue) {
        // The link text is set on the link after construction, and the link is appended to the
        // trailing operations list.
        this.clickLinks.add(new TableColumnLink(url, target, paramKey, paramValue).setLinkText(text));
        return this;
    }
    public TableString addClickLink(String text, String jsMethod, String paramValue) {
        // Builds a javascript: href that runs jsMethod in the same frame (_self), with "id" as the
        // link key and paramValue written as linkvaluecolumn.
        this.clickLinks.add(new TableColumnLink("javascript:" + jsMethod, "_self", "id", paramValue).setLinkText(text));
        return this;
    }

    public String getClickLinksWidth() {
        return clickLinksWidth;
    }

    public TableString setClickLinksWidth(String clickLinksWidth) {
        this.clickLinksWidth = clickLinksWidth;
        return this;
    }

    @Override
    public String toString() {
        // 拼接Table控件，<table>
        StringBuilder tStr = new StringBuilder("<table")
                .append(" instanceid=").append(TableString.toAttr(this.instanceName));
        // The pageId attribute appears only when ECR.hasCondition accepts the value.
        if(ECR.hasCondition(this.pageId)) {
            tStr.append(" pageId=").append(TableString.toAttr(this.pageId));
        }
        tStr.append(" tabletype=").append(TableString.toAttr(this.tableType))
                .append(" pagesize=").append(TableString.toAttr(this.pageSize + ""));
        // 数据源：宿主列表标签以参数调用该静态方法取行（sourceparams 为 "k:v+k:v"）
        if(this.tableSQL == null) {
            // Without a TableSQL the markup names the data source instead, and the body below
            // writes an empty string where the SQL markup would go.
            tStr.append(" datasource=").append(TableString.toAttr(this.dataSource))
                    .append(" sourceparams=").append(TableString.toAttr(ECR.ns(this.dataSourceParameter)));
        }
        // Each moreAttr entry becomes an extra attribute, in HashMap iteration order.
        for(final String key : this.moreAttr.keySet()) {
            tStr.append(" ").append(key).append("=").append(TableString.toAttr(this.moreAttr.get(key)));
        }
        tStr.append(" >")
            .append(ss_Enter).append(ss_Tab)
            // 数据源
            .append(this.tableSQL == null ? "" : this.tableSQL.toString())
            // 表格抬头
            .append(ss_Enter).append(ss_Tab).append("<head>");
        // Enabled columns are counted first because a default width needs the total before any
        // column is written.
        int columnSize = 0;
        for(TableColumn column : this.tableColumns) {
            if(column.isEnable() == false) {
                continue;
            }
            columnSize++;
        }
        for(TableColumn column : this.tableColumns) {
            if(column.isEnable() == false) {
                continue;
            }
            if(column.getWidth() == null) {
                // Example: with 3 enabled columns, integer division 88/3 gives "29%". The width is
                // written back into the column, so later calls keep it. The count is at least one
                // whenever this line runs, so it never divides by zero.
                column.setWidth(new StringBuilder(String.valueOf(88/columnSize)).append("%").toString());
            }
            tStr.append(ss_Enter).append(ss_Tab).append(ss_Tab)
                .append(column.toString());
        }
        tStr.append(ss_Enter).append(ss_Tab).append("</head>");

        // The operations block is emitted only when at least one click link exists, with one
        // operate element per link in list order.
        if(this.clickLinks.size() > 0)	{
            tStr.append(ss_Enter).append(ss_Tab).append("<operates width=")
                    .append(TableString.toAttr(this.clickLinksWidth)).append(">");
            for(TableColumnLink link : this.clickLinks) {
                tStr.append(ss_Enter).append(ss_Tab).append(ss_Tab)
                        .append("<operate text=").append(TableString.toAttr(link.getLinkText()))
                        .append(" href=").append(TableString.toAttr(link.getUrl()))
                        .append(" target=").append(TableString.toAttr(link.getTarget()))
                        .append(" linkkey=").append(TableString.toAttr(link.getParamKey()))
                        .append(" linkvaluecolumn=").append(TableString.toAttr(link.getParamValue()))
                        .append(" />");
            }
            tStr.append("</operates>");

        }
        tStr.append(ss_Enter)
            .append("</table>");
        return tStr.toString();
    }

    public TableString(
            TableSQL tableSQL) {
        // TableSQL constructors embed the SQL in toString and give toTable and toExcel their
        // query.
        this.tableSQL = tableSQL;
    }
    public TableString(
            int pageSize
            , TableSQL tableSQL) {
        this.pageSize = pageSize;
        this.tableSQL = tableSQL;
    }
    public TableString(
            int pageSize
            , TableSQL tableSQL
            , Type type) {
        this.pageSize = pageSize;
        this.tableSQL = tableSQL;
        this.tableType = type.toString();
    }
    public TableString(
            TableSQL tableSQL
            , Type type) {
        this.tableSQL = tableSQL;
        this.tableType = type.toString();
    }
    // 根据数据源
    public TableString(
            String dataSource) {
        // Data-source constructors leave tableSQL null, so toString writes the datasource and
        // sourceparams attributes instead.
        this.dataSource = dataSource;
    }
    public TableString(Class<?> dataSourceClass
            ,String dataSourceMethod) {
        // Joins the fully qualified class name and the method name, e.g. class a.b.C and method
        // rows give "a.b.C.rows".
        this.dataSource = dataSourceClass.getName()
                + "." + dataSourceMethod;
    }
    public TableString(String dataSource
            , Type type) {
        this.dataSource = dataSource;
        this.tableType = type.toString();
    }
    public TableString(Class<?> dataSourceClass
            ,String dataSourceMethod
            , Type type) {
        this.dataSource = dataSourceClass.getName()
                + "." + dataSourceMethod;
        this.tableType = type.toString();
    }

    public TableString(
            int pageSize
            , TableSQL tableSQL
            , List<TableColumn> tableColumns) {
        this.pageSize = pageSize;
        this.tableSQL = tableSQL;
        // The list is stored as given without entering its columns in tableColumnMap, so
        // getTableColumn(String) finds only columns added to the map later.
        this.tableColumns = tableColumns;
    }
    public TableString(
            int pageSize
            , String instanceName
            , String tableType
            , Map<String, String> moreAttr
            , TableSQL tableSQL
            , List<TableColumn> tableColumns) {
        this.pageSize = pageSize;
        this.instanceName = instanceName;
        this.tableType = tableType;
        this.moreAttr = moreAttr;
        this.tableSQL = tableSQL;
        this.tableColumns = tableColumns;
    }
    protected boolean hasTop = true;
    /**
     * The flag names are overloaded: with no argument each is a getter, and with a boolean
     * argument it is a chainable setter.
     */
    public boolean hasTop() {
        return this.hasTop;
    }
    public TableString hasTop(boolean hasTop) {
        this.hasTop = hasTop;
        return this;
    }
    protected boolean hasBottom = true;
    // 导出Excel
    protected boolean hasExpExcel;
    public boolean hasBottom() {
        return hasBottom;
    }
    public TableString hasBottom(boolean hasBottom) {
        this.hasBottom = hasBottom;
        return this;
    }

    public boolean hasExpExcel() {
        return this.hasExpExcel;
    }
    public TableString hasExpExcel(boolean hasExpExcel) {
        this.hasExpExcel = hasExpExcel;
        return this;
    }
    // 运行模式
    protected String mode = "run";
    public String getMode() {
        return mode;
    }
    public TableString setMode(String mode) {
        this.mode = mode;
        return this;
    }
    public TableString setMode(Mode mode) {
        // Stores the enum text, e.g. Mode.Debug stores "debug".
        this.mode = mode.toString();
        return this;
    }

    public String getDataSourceParameter()
    {
        return dataSourceParameter;
    }

    public void setDataSourceParameter(String dataSourceParameter)
    {
        this.dataSourceParameter = dataSourceParameter;
    }
    // 将表格内容输出为Table控件
    public Table toTable() {
        Table table = new Table();
        // The header row gets every column name, disabled ones included, because this method never
        // checks isEnable.
        TableRow headRow = table.addRow();
        Map<String, Object> methodMap = new HashMap<String, Object>();
        for(TableColumn c : this.tableColumns) {
            headRow.addCell(c.getName());
            // One instance per method type is fetched through CarryIO.getInstance and keyed by
            // class name, so columns sharing a type share an instance.
            if(c.getColumnMethod() != null) {
                Class<?> t = c.getColumnMethod().getType();
                String ok = t.getName();
                methodMap.put(ok, CarryIO.getInstance(t));
            }
        }
        // The TableSQL's SQL is first passed through TableSQL.unHtmlString, then selected against
        // the EcologyDB JDBC connection.
        DataSet data = SQL.select(TableSQL.unHtmlString(this.tableSQL.toSQL())
                , EcologyDB.jdbc());
        String s;
        while(data.next()) {
            TableRow tr = table.addRow();
            for(TableColumn c : this.tableColumns) {
                if(c.getColumnMethod() == null) {
                    // A plain column reads the row value by its data key after trimming whitespace
                    // from the key.
                    tr.addCell(data.get(c.getDataKey().trim()));
                    continue;
                }
                TableColumnMethod m = c.getColumnMethod();
                Class<?> t = m.getType();
                String ok = t.getName();
                Object o = methodMap.get(ok);
                StringBuilder s1 = new StringBuilder();
                // Example: the param "x+column:id" on a row where id is 7 builds "+x+7". Each part
                // gets a leading "+", and a "column:" part is replaced by that row value.
                for(String k : m.getParam().split("[+]")) {
                    s1.append("+");
                    if(k.startsWith("column:") == true) {
                        s1.append(data.get(k.substring("column:".length())));
                    }
                    else {
                        s1.append(k);
                    }
                }
                // The leading "+" is dropped, so "x+7" is what reaches methodExecuter.
                s = methodExecuter(o, m.getMethod(), s1.substring(1));
                tr.addCell(s);
            }
        }
        return table;
    }
    // 将表格内容输出为Excel文档
    public HSSFWorkbook toExcel() {
        // The default style is ListStyleUntitle, which styles only the title row.
        return this.toExcel(ExcelFormat.ListStyleUntitle);
    }
    // 将表格内容输出为Excel文档
    public HSSFWorkbook toExcel(ExcelFormat excelFormat) {
        HSSFWorkbook excelFile = new HSSFWorkbook();
        HSSFSheet sheet = excelFile.createSheet();
        // 列名
        List<String> titles = new ArrayList<String>();
        // dataSet列名
        List<String> keys = new ArrayList<String>();
        // Excel输出的方法相关对象
        Map<String, Object> moMap = new HashMap<String, Object>();
        // Shared instances, Method objects and parameter strings are each stored under keys from
        // RK.rk(). A method column's keys entry is "instanceKey:methodKey:paramKey", while a plain
        // column's entry is its data key.
        Map<String, Method> mmMap = new HashMap<String, Method>();
        Map<String, String> mcMap = new HashMap<String, String>();
        for(TableColumn c : this.getTableColumns()) {
            titles.add(c.getName());
            if(c.getColumnMethod() == null) {
                keys.add(c.getDataKey());
                continue;
            }

            String co = c.getColumnMethod().getType().getName();
            String ok = null;
            // Reuses the stored instance whose class name matches this column's type. If none
            // matches, a new instance is made with the no-argument newInstance and stored under a
            // fresh key.
            for(String k : moMap.keySet()) {
                String o = moMap.get(k).getClass().getName();
                if(co.equals(o)) {
                    ok = k;
                }
            }
            if(ok == null) {
                ok = RK.rk();
                Object o;
                try {
                    o = c.getColumnMethod().getType().newInstance();
                    moMap.put(ok, o);
                }
                catch(Exception e) {
                    // 写入日志
                    try {
                        // A failure while logging is swallowed, so the original exception is still
                        // rethrown wrapped in a RuntimeException.
                        Logger.logException("实例化失败", e);
                    }
                    catch(Exception e1) {
                    }
                    throw new RuntimeException(e);
                }
            }
            String mk = null;
            Method cm;
            try {
                // The method must be public and take (String, String). A Method equal to one
                // already stored reuses that method's key.
                cm = c.getColumnMethod().getType().getMethod(c.getColumnMethod().getMethod(), String.class, String.class);
                for(String k : mmMap.keySet()) {
                    Method m = mmMap.get(k);
                    if(cm.equals(m)) {
                        mk = k;
                    }
                }
                if(mk == null) {
                    mk = RK.rk();
                    mmMap.put(mk, cm);
                }
            }
            catch(Exception e) {
                // 写入日志
                try {
                    Logger.logException("方法获取失败", e);
                }
                catch(Exception e1) {
                }
                throw new RuntimeException(e);
            }
            // Each method column gets its own parameter key, even when two columns share the same
            // parameter text.
            String ck = RK.rk();
            mcMap.put(ck, c.getColumnMethod().getParam());

            // The data loop tells method columns apart by splitting this composite key on ':' and
            // finding more than two parts.
            keys.add(new StringBuilder(ok).append(":")
                    .append(mk).append(":")
                    .append(ck).toString());
        }
        // 标题格式
        HSSFCellStyle styleTitle = null;
        // Title style: ListStyle uses styleLight, ListStyleUntitle uses styleLightUntitle, and
        // None leaves it null, which means unstyled.
        if(ExcelFormat.ListStyle.equals(excelFormat)) {
            styleTitle = ExcelExpoter.styleLight(excelFile);
        }
        else if(ExcelFormat.ListStyleUntitle.equals(excelFormat)) {
            styleTitle = ExcelExpoter.styleLightUntitle(excelFile);
        }
        // 设置标题
        HSSFRow row = sheet.createRow(0);
        for (int cellIndex = 0; cellIndex < titles.size(); cellIndex++)
        {
            String text = titles.get(cellIndex);
            // Titles go into row 0 as string cells, so data rows start at index 1.
            HSSFCell cell = row.createCell((short) cellIndex);
            cell.setCellType(HSSFCell.CELL_TYPE_STRING);
            cell.setCellValue(text);
            if(styleTitle != null)
            {
                cell.setCellStyle(styleTitle);
            }
        }
        // 数据格式
        HSSFCellStyle styleData = null;
        // A data style is applied only for ListStyle. The other formats leave data cells unstyled.
        if(ExcelFormat.ListStyle.equals(excelFormat)) {
            styleData = ExcelExpoter.getCellStyle(excelFile);
        }
        // 输出数据
        DataSet data = SQL.select(TableSQL.unHtmlString(this.getTableSQL().toSQL())
                , EcologyDB.jdbc());
        // Row下标
        int rowIndex = 1;
        // Each result row becomes sheet row rowIndex, with one cell per entry in keys, in column
        // order.
        while(data.next()) {
            row = sheet.createRow(rowIndex);
            // Cell下标
            for (int cellIndex = 0; cellIndex < keys.size(); cellIndex++)
            {
                // 数据
                String text;
                // 方法列
                String[] ks = keys.get(cellIndex).split(":");
                if(ks.length > 2) {
                    StringBuilder p = new StringBuilder();
                    String pk;
                    // Builds the parameter exactly as toTable does, e.g. "x+column:id" with id 7
                    // becomes "x+7" once the leading "+" is dropped.
                    for(String s : mcMap.get(ks[2]).split("[+]")) {
                        pk = s;
                        if(pk.startsWith("column:")) {
                            p.append("+").append(data.get(pk.substring("column:".length())));
                        }
                        else {
                            p.append("+").append(pk);
                        }
                    }
                    Object o;
                    try {
                        // The first argument passed here is null, whereas methodExecuter passes
                        // "toTable".
                        o = mmMap.get(ks[1]).invoke(moMap.get(ks[0])
                                , (String) null,
                                p.length() > 0 ? p.substring(1) : p.toString());
                    }
                    catch(Exception e) {
                        // 写入日志
                        try {
                            Logger.logException("方法执行失败", e);
                        }
                        catch(Exception e1) {
                        }
                        throw new RuntimeException(e);
                    }
                    // A null result becomes an empty cell, while methodExecuter turns a null
                    // result into the text "null".
                    text = o == null ? "" : o.toString();
                }

                else {
                    // A plain column reads the row value by the first part of its key.
                    text = data.get(ks[0]);
                }
                // 写入Cell
                HSSFCell cell = row.createCell((short) cellIndex);
                cell.setCellType(HSSFCell.CELL_TYPE_STRING);
                cell.setCellValue(text);
                if(styleData != null)
                {
                    cell.setCellStyle(styleData);
                }
            }
            rowIndex++;
        }
        return excelFile;
    }
    /**
     * Finds the public (String, String) method named m on the object's class and invokes it with
     * "toTable" and the built parameter. The result is concatenated with "", so null becomes
     * "null".
     */
    private String methodExecuter(Object o, String m, String data) {
        String s;
        try {
            Method method = o.getClass().getMethod(m, String.class, String.class);
            Object obj = method.invoke(o, "toTable", data);
            s = obj + "";
        }
        catch(InvocationTargetException e) {
            // The exception thrown inside the invoked method is unwrapped, so CarryIOFail carries
            // the real cause rather than the reflection wrapper.
            throw new CarryIOFail(e.getTargetException());
        }
        catch(Exception e) {
            throw new CarryIOFail(e);
        }
        return s;
    }
}
