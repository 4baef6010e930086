package ixmelor.ecp.p;

import ixmelor.ecp.ECP;
import ixmelor.ecp.carry.eb.MoreMenu;
import ixmelor.ecp.carry.html.X;
import ixmelor.ecp.carry.html.form.Form;
import ixmelor.ecp.common.ECR;
import ixmelor.ecp.common.Menu;

/**
 * <pre>
 * 对话框表单：表单提交到隐藏的iframe，返回后以返回文字 _R 执行 submitAction()；
 * A dialog form. The form posts into a hidden iframe; when the answer has arrived its text is in
 * _R and submitAction() runs (a function body, so it may return).
 * </pre>
 */
public abstract class DialogForm extends ECP {

	protected abstract void editForm(Form f);

	protected String submitAction() {
		return "";
	}

	protected String Above() {
		return "";
	}

	protected String Below() {
		return "";
	}

	protected MoreMenu submit(String name) {
		return Menu.Select(formKey).setName(name);
	}

	@Override
	protected String HTMLBody() {
		Form f = new Form(this, formKey);
		editForm(f);
		String fr = "_DFR_" + formKey;
		f.setTarget(fr);
		return ECR.ns(Above()) + f
				+ "<iframe id=\"" + fr + "\" name=\"" + fr + "\" style=\"display:none\"></iframe>"
				+ X.JavaSctipt("\n(function(){"
						+ "\n\tvar i = document.getElementById('" + fr + "');"
						+ "\n\tvar h = function(){"
						+ "\n\t\tvar d = i.contentWindow ? i.contentWindow.document : i.contentDocument;"
						+ "\n\t\tif (!d || !d.location || d.location.href == 'about:blank') return;"
						+ "\n\t\tvar _R = d.body ? (d.body.innerText || d.body.textContent || '') : '';"
						+ "\n\t\t_R = _R.replace(/^\\s+|\\s+$/g, '');"
						+ "\n\t\t(function(_R){" + ECR.ns(submitAction()) + "\n\t\t})(_R);"
						+ "\n\t};"
						+ "\n\tif (i.attachEvent) i.attachEvent('onload', h); else i.addEventListener('load', h, false);"
						+ "\n})();")
				+ ECR.ns(Below());
	}

}
