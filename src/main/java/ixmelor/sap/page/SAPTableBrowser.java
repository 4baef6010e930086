/*
 * Popup browser that lists rows fetched live from SAP for one configured table function, chosen by
 * request parameter _t. data() builds the grid columns from that function's SAPTableColumn records
 * and remembers the main-text column. The static _data source looks the function up again,
 * executes it through JCo and turns each row of its table parameter into a map keyed by column
 * name. connect() first makes sure a destination properties file exists, then asks
 * JCoDestinationManager for the destination of the same name.
 */
package ixmelor.sap.page;

import com.sap.conn.jco.JCoDestination;
import com.sap.conn.jco.JCoDestinationManager;
import com.sap.conn.jco.JCoException;
import com.sap.conn.jco.JCoField;
import com.sap.conn.jco.JCoFunction;
import com.sap.conn.jco.JCoTable;

import ixmelor.db.common.SQL;
import ixmelor.db.exception.NoData;
import ixmelor.ecp.carry.tableString.TableString;
import ixmelor.ecp.common.ECR;
import ixmelor.ecp.common.EcologyDB;
import ixmelor.ecp.p.browser.ListBrowser;
import ixmelor.mvc.carry.Page;
import ixmelor.sap.carry.SAPTableColumn;
import ixmelor.sap.carry.SAPTableFunction;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Properties;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import weaver.file.Prop;
import weaver.general.BaseBean;
import weaver.hrm.User;

/**
 * 	<small style="color:red;">* 使用[_data]和参数[_t]; </small>
 */
public class SAPTableBrowser extends ListBrowser{

	/**
	 * Set by data() to the name of the column marked exactly "Y". When several columns are marked,
	 * the last one in query order wins; when none is marked, the field stays null.
	 */
	private String textColumn;
	
	/**
	 * A request without _t is redirected to the no-right page instead of being rendered.
	 */
	protected Page breakPage() {
		if(rpExist("_t")){
			return super.breakPage();
		}else{
			return Page.redirect("/notice/noright.jsp");
		}
	}
	
	protected TableString data() {
		List<SAPTableColumn> columns = SQL.list(EcologyDB.db(), SAPTableColumn.class, SQL.cd.equals(SAPTableColumn.Keys.tableFunction, rp("_t")));
		TableString tableString = new TableString(getClass(),"_data");
			// Passes _t on as "_t:" plus its value, so the _data source receives it in its
			// parameter map.
			tableString.setDataSourceParameter(new StringBuilder().append("_t:").append(rp("_t")).toString());
			for (SAPTableColumn c : columns) {
				tableString.addTableColumn(c.getText(), c.getName());
				if("Y".equals(c.getIsMainText())){
					textColumn = c.getName();
				}
			}
		return tableString;
	}

	/**
	 * Meaningful only after data() has run, because data() is where the field is assigned.
	 */
	protected String textColumn() {
		return this.textColumn;
	}

	public static List<Map<String, String>> _data(User user,Map<String, String> parameterMap,HttpServletRequest request, HttpServletResponse response){
		String t = parameterMap.get("_t");
		// An empty or absent _t stops here with NoData, before any database or SAP call.
		if(!ECR.hasCondition(t)) throw new NoData("未能正确获取已经设置好的表函数;");
		SAPTableFunction tableFunction = SQL.one(EcologyDB.db(), SAPTableFunction.class,false,SQL.cd.equals(SAPTableFunction.pk(), t));
		// Columns are selected by the id of the looked-up function, so each returned map has
		// exactly one entry per configured column, even when SAP returns more fields.
		List<SAPTableColumn> columns = SQL.list(EcologyDB.db(), SAPTableColumn.class,SQL.cd.equals(SAPTableColumn.Keys.tableFunction, tableFunction.getId()));
		try{
			JCoDestination jd = connect();
			JCoFunction jf = jd.getRepository().getFunction(tableFunction.getName());
			jf.execute(jd);
			JCoTable jt = jf.getTableParameterList().getTable(tableFunction.getTableName());
			List<Map<String,String>> datas = new ArrayList<Map<String,String>>();
			// setRow selects each row before its fields are read. For example, 3 SAP rows and 2
			// configured columns give 3 maps of 2 string entries each.
			for(int k = 0 ; k < jt.getNumRows() ; k ++){
				jt.setRow(k);
				Map<String,String> m = new HashMap<>();
				for(SAPTableColumn c:columns){
					m.put(c.getName(), jt.getString(c.getName()));
				}
				datas.add(m);
			}
			return datas;
		}catch(Exception e){
			throw new RuntimeException(new StringBuilder().append("SAP操作错误;")
					.append("函数[").append(tableFunction.getName()).append("]")
					.append("|表字段[").append(tableFunction.getTableName()).append("]")
					.toString(),e);
		}
	}

	/**
	 * Writes the properties to name.suffix, relative to the working directory, only when that file
	 * is missing. An existing file is left as it is, so later property changes here do not reach
	 * it. Write errors are logged, not thrown.
	 */
	private static void createDataFile(String name, String suffix, Properties properties) {
		File cfg = new File(new StringBuilder().append(name).append(".").append(suffix).toString());
		if (!cfg.exists()) {
			try {
				FileOutputStream fos = new FileOutputStream(cfg, false);
				properties.store(fos, "for tests only !");
				fos.close();
			} catch (Exception e) {
				new BaseBean().writeLog(new StringBuilder().append("创建【").append(cfg.getName()).append("】SAP连接属性文件异常").toString(),e);
			}
		}
	}

	private static String createPropertyFile(){
		String mode=new StringBuilder().append(Prop.getPropValue("sapConfig", "mode")).append("_").toString();
		String abap=Prop.getPropValue("sapConfig", "abap");
		//未配置时用测试值:
		if(!ECR.hasCondition(abap)){
			mode = "";
			abap = "WEAVAR";
		}
		Properties prop = new Properties();
		prop.setProperty("jco.client.ashost", "10.8.205.188");
		prop.setProperty("jco.client.sysnr", "00");
		prop.setProperty("jco.client.client", "500");
		prop.setProperty("jco.client.user", "ALEREMOTE");
		prop.setProperty("jco.client.passwd", "<SAP_PASSWORD>");
		prop.setProperty("jco.client.lang", "ZH");
		prop.setProperty("jco.destination.peak_limit", "100");
		prop.setProperty("jco.destination.pool_capacity", "50");
		prop.setProperty("jco.client.saprouter", "");

		// The destination file is named after abap, and the same name is returned so that
		// connect() asks JCoDestinationManager for exactly this destination.
		createDataFile(abap, "jcoDestination", prop);
		return abap;
	}

	/**
	 * Returns null when JCoDestinationManager throws, after logging the error.
	 */
	public static JCoDestination connect() {
		JCoDestination destination = null;
		try {
			String poolname = createPropertyFile();
			destination = JCoDestinationManager.getDestination(poolname);
		}catch(JCoException e) {
			new BaseBean().writeLog("获取SAP连接错误: ", e);
		}
		return destination;
	}
	
	
	/**
	 * Manual check: executes one fixed function, prints its XML description, then prints every
	 * field of each row of one table parameter.
	 */
	public static void main(String[] args) {
		try {
			JCoDestination destination = connect();
			JCoFunction function = destination.getRepository().getFunction("ZFOA_IF_GET_TAXCODE");
			System.out.println(function.toXML());
			function.execute(destination);

			JCoTable tab1 = function.getTableParameterList().getTable("FT_TAX");
			System.out.println("行数："+tab1.getNumRows());
			for(int i = 0 ; i < tab1.getNumRows() ; i ++){
				tab1.setRow(i);
				for(JCoField jCoField:tab1){
					System.out.println(jCoField.getName()+"="+jCoField.getValue()+"//"+jCoField.getDescription());
					System.out.println();
				}
				System.out.println("===============");
			}
		}catch(JCoException e) {
			e.printStackTrace();
		}
	}


}
