/*
 * Form page that loads a class by name with initialization enabled and reports whether its static
 * setup ran. HTMLBody always shows the name input, and adds a result row only when parameter c is
 * present. The 测试 menu submits the form back to this page.
 */
package ixmelor.ecp.p.implemented;

import ixmelor.ecp.ECP;
import ixmelor.ecp.carry.eb.MoreMenu;
import ixmelor.ecp.carry.eb.TopTitle;
import ixmelor.ecp.carry.em.EditTable;
import ixmelor.ecp.carry.em.Editer;
import ixmelor.ecp.carry.html.X;
import ixmelor.ecp.carry.html.form.Form;
import ixmelor.ecp.carry.html.form.Input;
import ixmelor.ecp.common.ECR;
import ixmelor.ecp.common.Menu;
import ixmelor.txt.common.Information;

import java.util.List;

/**
 * 类初始化测试：按类名(参数 c)加载类并执行其静态初始化(如建表)，显示成功或失败原因
 */
public class CLASSINITTESTER extends ECP {
	public static final String PageKey = "CLASSINITTESTER";
	@Override
	public String pageKey() {
		return PageKey;
	}

	@Override
	protected String HTMLBody() {
		EditTable t = new EditTable();
		t.addRow(new Editer("类名", new Input("c", ECR.ns(rp("c")), null).addStyle("width", "80%")));
		if (rpExist("c")) {
			String c = rp("c").trim();
			String h = ECR.htmlString(c);
			Object r;
			try {
				// Passing true runs static initializers on first load; a class already initialized
				// in this loader reports success without running them again.
				Class.forName(c, true, Thread.currentThread().getContextClassLoader());
				r = X.Font("[" + h + "] 初始化成功.", "#7700FF");
			} catch (ExceptionInInitializerError e) {
				// The cause is shown when present, since this error wraps what the initializer
				// threw.
				r = X.FontRed("[" + h + "] 静态初始化失败 :") + "<br/>" + Information.exceptionInfo(e.getCause() == null ? e : e.getCause(), 1);
			} catch (ClassNotFoundException e) {
				r = X.FontRed("[" + h + "] 类不存在.");
			} catch (Throwable e) {
				// Any other failure, e.g. NoClassDefFoundError for a missing dependency, is shown
				// with its own details.
				r = X.FontRed("[" + h + "] 初始化失败 :") + "<br/>" + Information.exceptionInfo(e, 1);
			}
			t.addRow(new Editer("结果", r));
		}
		Form f = new Form(this, formKey, EU(this));
		f.setInner(t);
		return f.toString();
	}

	@Override
	protected void moreMenus(List<MoreMenu> menus) {
		// The form is posted to EU(this), so each test reloads this page with c set.
		menus.add(Menu.Select(formKey).setName("测试").setInTop(true));
	}

	@Override
	protected TopTitle topTitle() {
		return new TopTitle("类初始化测试", TopTitle.ImageFile_System);
	}
}
