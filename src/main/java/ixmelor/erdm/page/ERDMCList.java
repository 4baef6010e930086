/*
 * List page of models: a table built from ERDMC's simple query shows the name and table columns,
 * with a link per row that calls Edit with the row's key. HTMLAbove defines Edit, which opens
 * ERDMCEdit in a dialog (EDP with 700, 900). The top menu calls Edit with no key, so the page
 * opens for a new model.
 */
package ixmelor.erdm.page;

import ixmelor.ecp.carry.eb.MoreMenu;
import ixmelor.ecp.carry.eb.TabPage;
import ixmelor.ecp.carry.eb.TopTitle;
import ixmelor.ecp.carry.em.EDP;
import ixmelor.ecp.carry.html.X;
import ixmelor.ecp.carry.tableString.TableString;
import ixmelor.ecp.common.Menu;
import ixmelor.ecp.p.Lister;
import ixmelor.erdm.carry.ERDMC;

import java.util.List;

public class ERDMCList extends Lister
{
	public static final String PageKey = "ERDMC-List";
	
	protected TableString table()
	{
		TableString tableString = new TableString(new ERDMC().simpleTableSQL());
		tableString.addTableColumn("名称", ERDMC.Keys.name);
		tableString.addTableColumn("数据表", ERDMC.Keys.table);
		tableString.addClickLink("设置", "Edit()", ERDMC.pk());
		return tableString;
	}
	
  protected String HTMLAbove()
  {
  	// Without k the URL has no query and the edit page treats the model as new; with k it adds
  	// p-id, the same field name ERDMCEdit posts back.
  	return new StringBuilder().append(X.JavaSctipt(new StringBuilder(
  		"\n\tfunction Edit(k){\n\t\t_E.e8o.open(").append(new EDP(
  		EU(ERDMCEdit.class)+"'+(!k?'':('?p-id='+k))+'", 700, 900, "流程数据模型 - 编辑"))
  	.append(");").append("\n\t}").toString()))
  	.toString();
  }

	protected void moreMenus(List<MoreMenu> menus){menus.add(Menu.create("新建", "Edit()").setInTop(true));}

	
	protected TopTitle topTitle() {return new TopTitle("流程数据模型", TabPage.Image.Program.file);}

	public String pageKey() {return PageKey;}
}
