package ixmelor.db.p;

import ixmelor.ecp.ECP;
import ixmelor.ecp.carry.eb.MoreMenu;
import ixmelor.ecp.carry.eb.TopTitle;
import ixmelor.ecp.carry.em.EditTable;
import ixmelor.ecp.carry.em.Editer;
import ixmelor.ecp.carry.html.X;
import ixmelor.ecp.carry.html.form.Form;
import ixmelor.ecp.carry.html.form.Input;
import ixmelor.ecp.carry.html.table.Table;
import ixmelor.ecp.carry.html.table.TableRow;
import ixmelor.ecp.common.ECR;
import ixmelor.ecp.common.EcologyDB;
import ixmelor.ecp.common.Menu;
import ixmelor.txt.sc.RK;

import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.List;

/**
 * SQL执行器：在OA数据库执行输入的SQL(参数 sql)，查询显示结果行，其他语句显示影响行数；<br/>
 * 须带访问密钥(参数 k)，密钥每次启动随机生成，由ECADeployer字段读取器(流程ID输入0)取得；
 */
public class SQLRunner extends ECP {
	public static final String PageKey = "SQLRunner";
	/** 访问密钥 */
	public static final String k = RK.rk();
	/** 最多显示的行数 */
	private static final int MaxRows = 1000;
	@Override
	public String pageKey() {
		return PageKey;
	}

	@Override
	protected String HTMLBody() {
		EditTable t = new EditTable();
		t.addRow(new Editer("密钥", new Input("k", ECR.ns(rp("k")), "password", null)));
		t.addRow(new Editer("SQL", new X("textarea", ECR.htmlString(ECR.ns(rp("sql")))).addAttr("name", "sql").addAttr("id", "sql")
				.addStyle("width", "90%").addStyle("height", "150px")));
		StringBuilder r = new StringBuilder();
		if (rpExist("sql")) {
			if (k.equals(rp("k"))) {
				r.append(run(rp("sql")));
			} else {
				r.append(X.FontRed("密钥错误，未执行。"));
			}
		}
		Form f = new Form(this, formKey, EU(this));
		f.setInner(t);
		return f + "" + r;
	}

	/** 执行SQL：查询返回结果表，其他返回影响行数 */
	private static String run(String sql) {
		Connection c = EcologyDB.jdbc().connection();
		try {
			Statement s = c.createStatement();
			s.setMaxRows(MaxRows);
			if (!s.execute(sql)) {
				return "影响行数：" + s.getUpdateCount();
			}
			ResultSet rs = s.getResultSet();
			ResultSetMetaData md = rs.getMetaData();
			Table table = new Table();
			table.setBorderColor1px("#000");
			TableRow h = table.addRow();
			for (int i = 1; i <= md.getColumnCount(); i++) {
				h.addCell(X.cs(ECR.htmlString(md.getColumnLabel(i)), "#000", true));
			}
			int n = 0;
			while (rs.next()) {
				TableRow row = table.addRow();
				for (int i = 1; i <= md.getColumnCount(); i++) {
					row.addCell(rs.getString(i) == null ? "" : ECR.htmlString(rs.getString(i)));
				}
				n++;
			}
			return "行数：" + n + table;
		} catch (SQLException e) {
			return X.FontRed(ECR.htmlString(String.valueOf(e.getMessage()))) + "";
		} finally {
			try {
				c.close();
			} catch (SQLException e) {
			}
		}
	}

	@Override
	protected void moreMenus(List<MoreMenu> menus) {
		menus.add(Menu.Select(formKey).setName("执行").setInTop(true));
	}

	@Override
	protected TopTitle topTitle() {
		return new TopTitle("SQL执行器", TopTitle.ImageFile_System);
	}
}
