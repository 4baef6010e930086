package ixmelor.ecp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import ixmelor.Web;
import ixmelor.db.common.SQL;
import ixmelor.eca.am2.carry.ActionModel2;
import ixmelor.ecp.common.EcologyDB;
import ixmelor.txt.sc.RK;

import java.net.URLEncoder;

import org.junit.Test;

/**
 * The ECP page template on ActionModel2Edit (E8, as the host's web.xml sets).
 */
public class ECPTest {

	private static int models(String actionClass) {
		return SQL.select(SQL.sql.array("select count(1) t from " + ActionModel2.table() + " where actionClass = ?", actionClass), EcologyDB.db())
				.getInt("t", 0);
	}

	/** A stored model opens as one whole page with title, top buttons, menus, script library and its values. */
	@Test
	public void editPageShowsStoredModel() throws Exception {
		String id = RK.rk(), ac = "test.ecp.Action" + RK.rk(8);
		SQL.insert(new ActionModel2().setId(id).setName("模型" + id.substring(0, 4)).setActionClass(ac), EcologyDB.db());
		String html = Web.get("/ActionModel2Edit.c?inTopTab=1&p-id=" + id);
		assertEquals(200, Web.status);
		assertTrue(html, html.startsWith("<!DOCTYPE html>") && html.trim().endsWith("</html>"));
		assertTrue(html, html.contains("<title>接口动作模型设定 - 基础信息编辑</title>") && html.contains("<span id=\"objName\">接口动作模型设定 - 基础信息编辑</span>"));
		assertTrue(html, html.contains("var _E = ") && html.contains("onclick=\"_SaveAndClose()\""));
		assertTrue(html, html.contains("class=\"e8_btn_top_first\"") && html.contains("rightMenu"));
		// the administrator's menu has a split line, not a button named "__splitHR__"
		assertTrue(html, html.contains("height:1px;background-color:#d8d8d8") && !html.contains("title='__splitHR__'"));
		assertTrue(html, html.contains("value=\"" + ac + "\"") && html.contains("value=\"模型" + id.substring(0, 4) + "\""));
		assertTrue(html, html.contains("function ecpFormSubmit(") && html.contains("function _SaveOnly()"));
	}

	/** E8: a page outside a tab frame is sent into SimpleTopTab, which loads it back with its query and inTopTab=1. */
	@Test
	public void e8PageOpensInTabFrame() throws Exception {
		Web.get("/ActionModel2Edit.c?p-id=x1");
		assertEquals(302, Web.status);
		String html = Web.get("/SimpleTopTab.c?_url=" + URLEncoder.encode("/ActionModel2Edit.c?p-id=x1", "UTF-8") + "&_name=N&k=v");
		assertTrue(html, html.contains("'/ActionModel2Edit.c?p-id=x1&inTopTab=1&k=v'") && html.contains("<span id=\"objName\">N</span>"));
	}

	/** E7: no tab frame; the host's E7 title bar, and every menu becomes a button. */
	@Test
	public void e7PageHasTitleBarAndMenuButtons() throws Exception {
		Web.get("/ActionModel2Edit.c?p-id=x1");
		String ev = ECPExecuter.ep("EcologyVersion");
		ECPExecuter.addEP("EcologyVersion", "7");
		try {
			String html = Web.get("/ActionModel2Edit.c?p-id=x1");
			assertEquals(200, Web.status);
			assertTrue(html, html.contains("<SPAN id='BacoTitle' >接口动作模型设定 - 基础信息编辑</SPAN>") && !html.contains("objName\">"));
			assertTrue(html, html.contains("<input onclick=\"_SaveAndCreateNew()\" type=\"button\" value=\"保存并新建\" class=\"e8_btn_top\"/>"));
		} finally {
			ECPExecuter.addEP("EcologyVersion", ev);
		}
	}

	/** Saving inserts a model; a second one with the same action class is refused as a duplicate. */
	@Test
	public void saveInsertsAndRefusesDuplicate() throws Exception {
		String ac = "test.ecp.Save" + RK.rk(8);
		String html = Web.post("/ActionModel2Edit._save.c", "p-id", "", "p-name", "保存测试", "p-actionClass", ac, "_SaveType", "SaveOnly", "inTopTab", "1");
		assertEquals(200, Web.status);
		assertTrue(html, html.contains("保存成功") && html.contains("_table.load()"));
		assertEquals(1, models(ac));
		// the inserted model reopens, so the next save updates it
		String id = SQL.select(SQL.sql.array("select id t from " + ActionModel2.table() + " where actionClass = ?", ac), EcologyDB.db()).get("t");
		assertTrue(html, html.contains("value=\"" + id + "\""));
		html = Web.post("/ActionModel2Edit._save.c", "p-id", "", "p-name", "重复", "p-actionClass", ac, "_SaveType", "SaveOnly", "inTopTab", "1");
		assertTrue(html, html.contains("存在了重复的模型动作类") && !html.contains("保存成功"));
		assertEquals(1, models(ac));
	}

}
