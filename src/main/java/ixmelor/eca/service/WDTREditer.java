/*
 * Dialog page for creating or editing one workflow data conversion rule and, for a saved rule,
 * copying its conversion settings to other tables and fields. editForm renders the form from p,
 * and submitting it posts to edit(). edit() saves p through the static edit(WDTR), then creates or
 * updates one rule for each requested table index and field combination. edit(WDTR) writes the row
 * and refreshes the WDTR cache. The page answers with an empty body on success, which the script
 * from submitAction treats as the signal to close; on failure it answers with error text, which
 * that script shows in the status span.
 */
package ixmelor.eca.service;

import ixmelor.db.common.SQL;
import ixmelor.ecp.carry.eb.MoreMenu;
import ixmelor.ecp.carry.eb.TopTitle;
import ixmelor.ecp.carry.em.Browser;
import ixmelor.ecp.carry.em.EditTable;
import ixmelor.ecp.carry.em.Editer;
import ixmelor.ecp.carry.em.EditerTitle;
import ixmelor.ecp.carry.html.X;
import ixmelor.ecp.carry.html.form.Form;
import ixmelor.ecp.carry.html.form.Input;
import ixmelor.ecp.carry.html.form.Select;
import ixmelor.ecp.carry.html.table.TableRow;
import ixmelor.ecp.common.ECR;
import ixmelor.ecp.common.EcologyDB;
import ixmelor.ecp.i.DI;
import ixmelor.ecp.p.DialogForm;
import ixmelor.mvc.carry.Page;
import ixmelor.txt.sc.RK;

import java.util.List;

/**
 * Wf_Dt_Trsfm_Rule
 * 
 */
public class WDTREditer extends DialogForm{

    /** 状态显示区ID */
    private static final String StatusSpanID = "status_span";
    /** 编辑的规则 */
    private WDTR p;
    /** 复制规则用参数 */
    private WDTR copy;
    /** getter */
    public WDTR getP() {
        // Creates an empty rule on first use, so callers of getP never receive null.
        if (p == null) p = new WDTR();
        return p;}
    /** setter */
    public void setP(WDTR p) {this.p = p;}
    /**
     * Holds the copy targets; only its workflow and field are read, while the table indexes are
     * read raw from the request.
     */
    public WDTR getCopy() {
        if (copy == null) copy = new WDTR();
        return copy;
    }
    public void setCopy(WDTR copy) {this.copy = copy;}

    public Page edit(){
        // Copying runs only after p itself has been saved, and only when all three copy parameters
        // are present in the request.
        if (edit(getP())){
            WDTR.wdtr(getP());
            if (rpExist("copy-workflow") &&
                    rpExist("copy-tableIndex") &&
                    rpExist("copy-field")){
                // copy-tableIndex is read as raw text because it can list several indexes; an
                // entry that toNumber turns into a negative number, with -1 as its fallback, is
                // skipped.
                for (String s : rp("copy-tableIndex").split(",")){
                    int t = ECR.toNumber(s.trim(), -1, int.class);
                    if (t < 0) continue;
                    // Every index is paired with every comma-separated field: copy-tableIndex
                    // "0,2" and copy-field "a,b" give four rules, (0,a), (0,b), (2,a) and (2,b),
                    // in the copy workflow. Blank entries, such as the gap in "a,,b", are skipped.
                    for (String f : getCopy().getField().split(",")){
                        f = f.trim();
                        if (ECR.hasCondition(f)){
                            WDTR r = new WDTR();
                            r.setWorkflow(getCopy().getWorkflow());
                            r.setTableIndex(t);
                            r.setField(f);
                            // Only the SQL, class and method are carried over, so a newly inserted
                            // copy has no alias and keeps the default able value "Y".
                            r.setTransformSQL(getP().getTransformSQL());
                            r.setInvokeClass(getP().getInvokeClass());
                            r.setInvokeMethod(getP().getInvokeMethod());
                            // A copy that fails to save is skipped, and the response still reports
                            // success.
                            if (edit(r)){
                                WDTR.wdtr(r);
                            }
                        }
                    }
                }
            }
            // An empty body tells the submit script that the save worked.
            return Page.write("");
        }
        // The failure text includes SQL.LastSQL, and the submit script shows it in the status
        // span.
        return Page.write("保存失败。<br/>" + SQL.LastSQL);
    }

    /**
     * 编辑
     * 
     * @param p
     *            数据
     * @return 编辑后
     */
    public static boolean edit(WDTR p) {
        boolean isSuccess = false;
        // With an id, the row is updated and then re-read by SQL.synch so that p holds the stored
        // values; both steps must succeed.
        if (ECR.hasCondition(p.getId())) {
            isSuccess = SQL.update(p, EcologyDB.db(), true, new String[]{"workflow","tableIndex", "field"}) && SQL.synch(p, EcologyDB.db());
        } else { //新增或者当前不存在(含停用的规则)
            // Without an id, an existing row with the same workflow, table index and exact field
            // is reused, so saving the same key twice updates one row instead of adding a
            // duplicate.
            WDTR wdtr = SQL.one(EcologyDB.db(), WDTR.class, false, SQL.cd.equals(p.dbKey("workflow"), p.getWorkflow()), SQL.cd.equals(p.dbKey("tableIndex"), p.getTableIndex()), SQL.cd.equals(p.dbKey("field"), p.getField()));
            if (wdtr == null){
                isSuccess = SQL.insert(p.setId(RK.rk()), EcologyDB.db());
            } else {
                p.setId(wdtr.getId());
                isSuccess = SQL.update(p, EcologyDB.db(), true, new String[]{"workflow","tableIndex", "field"});
            }
        }
        // The cache is refreshed only after a successful write, so a failed save leaves the cached
        // rule as it was.
        if (isSuccess){
            WDTR.wdtr(p);
        }
        return isSuccess;
    }

    @Override
    protected void editForm(Form editForm) {
        // A saved rule is reloaded from the database before rendering, so the form shows the
        // stored values.
        if (ECR.hasCondition(getP().getId()))
            SQL.synch(p, EcologyDB.db());
        EditTable table = new EditTable();
        TableRow tr1 = table.addRow(new Editer("流程", editerText(Browser.s_Workflow("p-workflow",ECR.ns(getP().getWorkflow()),"请选择流程;"))));
        TableRow tr2 = table.addRow(new Editer("表索引",editerText(new Input("p-tableIndex", this.getP().getTableIndex() + "", "请填写表索引;"))));
        TableRow tr3 = table.addRow(new Editer("字段",editerText(new Input("p-field", ECR.ns(this.getP().getField()), "请填写字段;"))));
        // Copy-target inputs are offered only when a saved rule is being edited.
        if (ECR.hasCondition(getP().getId())){
            tr1.addCells(new EditerTitle(tr1,false).setInner("复制到").addStyle("width","50px"),
                    Browser.s_Workflow("copy-workflow",""));
            tr2.addCells(new EditerTitle(tr2,false).setInner("复制到").addStyle("width","50px"),new Input("copy-tableIndex", ""),"多个用,隔开");
            tr3.addCells(new EditerTitle(tr3,false).setInner("复制到").addStyle("width","50px"),new Input("copy-field", ""),"多个用,隔开");
        }

        table.addRow(new Editer("XML别名", new Input("p-nickField", ECR.ns(this.getP().getNickField()), null)),"可以使用自定义的XML别名为该字段传入数据(无法复制)").getCell(1).setColSpan(3);
        table.addRow(new Editer("启用", new Select("p-able", ECR.ns(this.getP().getAble()), null).addOption("Y").addOption("N")),"是否启用[Y/N](无法复制)").getCell(1).setColSpan(3);
        table.addRow(new Editer("自定义转换文件",new Input("p-invokeClass",ECR.ns(this.getP().getInvokeClass()),null)),"将覆盖转换SQL，如：ixmelor.eca.service.WDTCR").getCell(1).setColSpan(3);
        table.addRow(new Editer("自定义转换动作",new Input("p-invokeMethod",ECR.ns(this.getP().getInvokeMethod()),null)),"将覆盖转换SQL，如：toInt").getCell(1).setColSpan(3);
        table.addRow(new Editer("转换SQL",new X("textarea",ECR.ns(this.getP().getTransformSQL())).addAttr("name", "p-transformSQL").addStyle("width", "80%").addStyle("height", "120px")),"请使用?表示被转换的值的位置").getCell(1).setColSpan(3);
        table.addRow(new Editer("状态", new X("span","未保存").addAttr("id", StatusSpanID )));
        editForm.addHidden("p-id",ECR.ns(this.getP().getId()));
        editForm.setInner(table);
        editForm.setAction(EU(this,"edit"));
        // isSubmited blocks a second submit while a save is pending; the script from submitAction
        // resets it when the response arrives.
        editForm.setSubmitScript("if (isSubmited){alert('正在保存设置，请稍后...');return;}if (! _E.editer.check()){isSubmited = true;jQuery('#" + StatusSpanID +"').html('正在保存设置，请稍后...');}");
    }
    
    public Object editerText(DI carry){
        // For a saved rule the control is replaced by its text, which makes the key fields
        // read-only; a new rule gets the editable control.
        if (ECR.hasCondition(this.getP().getId()))
            return carry.getText();
        return carry;
    }
    
    @Override
    protected String submitAction() {
        // A non-empty response is an error and is shown in the status span. An empty response
        // closes the dialog: when EV is "8" the opener's table is reloaded through _E.e8o,
        // otherwise the window returns 'OK.' and closes.
        return "isSubmited = false;" +
                "if (_R){jQuery('#" + StatusSpanID + "').html(_R);return;}" + 
                ("8".equals(EV)?
                        "_E.e8o.opener()._table.load();" +
                        "_E.e8o.rv();"
                        :
                        "window.returnValue = 'OK.';"+
                        "window.close();");
    }

    @Override
    protected String Above() {
        return "" + X.JavaSctipt("var isSubmited = false;");
    }

    @Override
    protected void moreMenus(List<MoreMenu> menus) {
        menus.add(submit("保存").setInTop(true));
    }

    @Override
    protected TopTitle topTitle() {
        return new TopTitle("流程数据转换规则-编辑", "/images/hdSystem.gif");
    }

    /**
     * 页面标识
     */
    public static final String PageKey = "WDTREditer";

    @Override
    public String pageKey() {
        return PageKey;
    }

}
