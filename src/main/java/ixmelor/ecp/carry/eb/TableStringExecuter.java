/*
 * Renders a TableString by passing it to a SplitPageTag bound to the current page, then running
 * the tag's start and end in one call.
 */
package ixmelor.ecp.carry.eb;

import ixmelor.ecp.carry.tableString.TableString;
import ixmelor.ecp.exception.WrongDocumentObject;

import javax.servlet.jsp.JspException;
import javax.servlet.jsp.PageContext;

import weaver.common.util.taglib.SplitPageTag;

public class TableStringExecuter {

	public TableStringExecuter(PageContext page) {
		executer.setPageContext(page);
	}

	/**
	 * Initialised at declaration, which runs before the constructor body, so setPageContext finds
	 * the tag already created.
	 */
	private SplitPageTag executer = new SplitPageTag();

	public void execute(TableString tableString) {
		executer.setTableString(tableString.toString());
		// The flags are passed as the text true or false; a JspException from the tag is rethrown
		// wrapped in WrongDocumentObject.
		executer.setIsShowTopInfo(new StringBuilder().append(tableString.hasTop()).toString());
		executer.setIsShowBottomInfo(new StringBuilder().append(tableString.hasBottom()).toString());
		executer.setMode(tableString.getMode());
		executer.setShowExpExcel(new StringBuilder().append(tableString.hasExpExcel()).toString());
		try {
			executer.doStartTag();
			executer.doEndTag();
		} catch (JspException e) {
			throw new WrongDocumentObject(e);
		}
	}

}
