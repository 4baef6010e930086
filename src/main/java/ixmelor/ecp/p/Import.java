/*
 * Base dialog for uploading an Excel file. editForm builds a multipart form with a file input, a
 * link to an example file from excelFileURL, and help text. Its client-side check requires ".xls"
 * in the file name and blocks a second submit through the isSubmiting flag, which the script from
 * Below sets while showing a progress message. The POST goes to sendTo, by default analysis. That
 * method reads the sheets with ExcelImporter and hands them down a chain of analysis overloads, so
 * a subclass overrides whichever level it needs. submitAction clears the progress state before
 * running the subclass's submitedAction.
 */
package ixmelor.ecp.p;

import ixmelor.ecp.carry.eb.MoreMenu;
import ixmelor.ecp.carry.eb.TopTitle;
import ixmelor.ecp.carry.em.EditTable;
import ixmelor.ecp.carry.em.Editer;
import ixmelor.ecp.carry.em.EditerTitle;
import ixmelor.ecp.carry.html.DO;
import ixmelor.ecp.carry.html.X;
import ixmelor.ecp.carry.html.form.Form;
import ixmelor.ecp.carry.html.form.Input;
import ixmelor.ecp.carry.html.table.TableRow;
import ixmelor.ecp.common.ECR;
import ixmelor.ecp.common.ExcelImporter;
import ixmelor.ecp.common.Menu;
import ixmelor.mvc.carry.Page;
import ixmelor.mvc.i.ExecuteMethod;

import java.util.HashMap;
import java.util.Map;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.poi.hssf.usermodel.HSSFSheet;

import weaver.hrm.HrmUserVarify;
import weaver.systeminfo.SystemEnv;

public abstract class Import extends DialogForm{
    /**
     * Both help labels are resolved in the current user's language, and helpTextTitle joins them
     * as "title：desc".
     */
    protected final String HelpText_Title(){
        return SystemEnv.getHtmlLabelName(85, user.getLanguage());
    }
    protected final String HelpText_TitleDesc(){
        return SystemEnv.getHtmlLabelName(18617, user.getLanguage());
    }
    protected final MoreMenu submit(){
        // The only top menu entry, returned by moreMenus. It is labelled 导入 and bound to formKey.
        return Menu.Select(formKey).setName("导入").setInTop(true);
    }
    @Override
    protected void editForm(Form f) {
        // The multipart encoding is needed so the browser sends the file input's content rather
        // than just its name.
        f.setAction(this.sendTo());
        f.setType("multipart/form-data");
        EditTable m = new EditTable();
        // The first column gets titleWidth (150px by default) and the second column is left
        // without a width.
        m.setLastLine(false).addColGroup(titleWidth(), (String)null);
        f.setInner(m);
        // 导入Excel文件
        TableRow r_importFile = m.addRow(new Editer(SystemEnv.getHtmlLabelName(16699, user.getLanguage()),
                new Input("filename", null, "file", SystemEnv.getHtmlLabelName(18618, user.getLanguage()))));
        ((EditerTitle)r_importFile.getCell(0)).setAllWidth(false);
        // 帮助性质文字-下载文件说明
        TableRow r_importFile_Example = new TableRow(m);
        m.addRow(r_importFile_Example);
        r_importFile_Example.addCell(new EditerTitle(r_importFile_Example, false).setInner(X.A(SystemEnv.getHtmlLabelName(18616, user.getLanguage()), this.excelFileURL(), null)));
        // 帮助性质文字-Title
        TableRow r_helpText_Title = new TableRow(m);
        m.addRow(r_helpText_Title);
        // helpTextTitle and helpText pass through ECR.ns, and helpText returns null unless
        // overridden.
        r_helpText_Title.addCell(new EditerTitle(r_helpText_Title, false).setInner(ECR.ns(this.helpTextTitle())));
        // 帮助性质文字
        TableRow r_helpText = new TableRow(m);
        m.addRow(r_helpText);
        r_helpText.addCell(new EditerTitle(r_helpText, false).setInner(ECR.ns(this.helpText())));

        // The extension test is case-insensitive and matches anywhere in the name, so "Book.XLS"
        // passes. The alert on a repeated submit appears only when submitingErrorMsg is non-empty,
        // but the submit is blocked either way.
        f.setSubmitScript("if (_E.v('filename').toLowerCase().indexOf('.xls') < 0){"
                +"_E.e8o.alert('"+SystemEnv.getHtmlLabelName(18618, user.getLanguage())+"');"
                +"return;"
                +"}"
                +"if (window.isSubmiting){"+(ECR.hasCondition(this.submitingErrorMsg())?"alert('"+this.submitingErrorMsg()+"');":"")+"return;"+"}"
        		+"_showSubmiting();"
        		);
    }
    @Override
    protected final String Below() {
        String submiting = "_submitingMessage";
        DO div = new X("div", "")
                    .addAttr("id", submiting)
                    .addAttr("valign", "top")
                    .addStyle("background", "#FFFFFF")
                    .addStyle("padding", "3px")
                    .addStyle("width", "100%");
        // The top-level var makes isSubmiting a window property, which is what the submit script
        // reads. The message is offset from the page centre, so a 600x800 body gives top 240 and
        // left 300. _hideSubmiting clears the flag and empties the container div.
        DO showSubmiting = X.JavaSctipt(
                "var isSubmiting = false;"
               +"function _showSubmiting(){"+"isSubmiting = true;"
               +"var showTableDiv  = document.getElementById('"+submiting+"');"+""
               +"var message_table_Div = document.createElement('div');"
               +"message_table_Div.id='message_table_Div';"
               +"message_table_Div.className='xTable_message';"
               +"showTableDiv.appendChild(message_table_Div);"
               +"var message_table_Div = document.getElementById('message_table_Div');"
               +"message_table_Div.style.display='inline';"
               +"message_table_Div.innerHTML='"+this.submitingMsg()+"';"
               +"var pTop= document.body.offsetHeight/2-60;"
               +"var pLeft= document.body.offsetWidth/2-100;"
               +"message_table_Div.style.position='absolute';"
               +"message_table_Div.style.top=pTop;"
               +"message_table_Div.style.left=pLeft;"
               +"}"
               +"function _hideSubmiting(){"
               +"isSubmiting = false;"
               +"document.getElementById('"+submiting+"').innerHTML = '';"
               +"}");
        return div+""+showSubmiting+"";
    }
    @Override
    protected final String submitAction() {
        // The flag and message are reset first, so another import can be submitted after the
        // subclass script runs.
        return "_hideSubmiting();"+this.submitedAction();
    }
    @ExecuteMethod(ExecuteMethod.Type.Post)
    public Page analysis(HttpServletRequest request, HttpServletResponse response){
        // user is refreshed from this request, because the labels and subclass analysis may depend
        // on it.
        user = HrmUserVarify.getUser(request, response);
        try {
            Map<String, String> params = new HashMap<String, String>();
            Map<String, String[]> params2 = new HashMap<String, String[]>();
            HSSFSheet[] sheets = new HSSFSheet[]{};
            // The empty array only fixes the element type for toArray. The two maps go to
            // ExcelImporter with the request and are then passed on with the sheets.
            sheets = ExcelImporter.getExcelSheets(request, params, params2).toArray(sheets);
            
            return Page.write(analysis(sheets, params, params2));
        } catch (Exception e) {
            // Any exception, including one from a subclass's analysis, ends here, and by default
            // the response body is empty.
            return analysisCatch(e);
        }
    }

    /**
     * Each overload drops one argument and calls the next, ending at the single-argument form,
     * which returns "".
     */
    protected String analysis(HSSFSheet[] excelSheets, Map<String, String> params, Map<String, String[]> params2){
        return analysis(excelSheets, params);
    }
    protected String analysis(HSSFSheet[] excelSheets, Map<String, String> params){
        return analysis(excelSheets);
    }
    protected String analysis(HSSFSheet[] excelSheets){
        return "";
    }
    protected Page analysisCatch(Exception e) {
        return Page.write("");
    }
	@Override
	protected String pageTitle() {
		return "导入Excel文件";
	}
	
	@Override
	protected TopTitle topTitle() {
		return new TopTitle("导入Excel文件");
	}
	
	@Override
	protected MoreMenu[] moreMenus() {
		return new MoreMenu[]{submit()};
	}
    /**
     * This sets the width of the form's first column.
     */
    protected String titleWidth(){
        return "150px";
    }
    protected String helpTextTitle(){
        return HelpText_Title()+"："+HelpText_TitleDesc();
    }
	protected String submitingMsg() {
		return "正在导入数据...";
	}
	/**
	 * Submit方法有变化需返回，否则返回null
	 */
	protected String submitingErrorMsg(){
		return null;
	}
	/**
	 * 默认使用Analysis方法接受上传数据
	 */
	protected String sendTo(){
		return EU(this, "analysis");
	}
	protected String helpText() {
		return null;
	}
	/**
	 * This URL becomes the link target on the example-file row.
	 */
	protected abstract String excelFileURL();
	/**
	 * The script is appended after _hideSubmiting in submitAction.
	 */
	protected abstract String submitedAction();

}
