/*
 * Posts search forms to the request data viewer and cuts each reply down to plain text, so the
 * tests can match sequences of labels and values. look always sends inTopTab=1 and x=1 first, then
 * cdMixBy (or, and) with the conditions. The last query pairs request 1 with workflow 2 and
 * expects no data.
 */
package ixmelor.eca.am2;

import static org.junit.Assert.assertTrue;

import ixmelor.Web;

import org.junit.Test;

/**
 * RequestDataLooker finds the sample request 1 (workflow 1, form -12) and shows its main row and the
 * rows of detail table 1.
 */
public class RequestDataLookerTest {

	/** The page's text without scripts and tags, spaces collapsed. */
	private static String look(String... nameValues) throws Exception {
		// The four fixed name-value slots come first and the caller's pairs follow, so nameValues
		// needs an even length.
		String[] p = new String[nameValues.length + 4];
		System.arraycopy(new String[] { "inTopTab", "1", "x", "1" }, 0, p, 0, 4);
		System.arraycopy(nameValues, 0, p, 4, nameValues.length);
		String html = Web.post("/RequestDataLooker.c", p);
		// The page must contain "Search By", or substring fails. Scripts are removed before tags
		// so script text never reaches the result, and whitespace runs then shrink to one space so
		// matches such as " jkje 1000.00 " line up.
		return html.substring(html.indexOf("Search By")).replaceAll("<script[\\s\\S]*?</script>", "").replaceAll("<[^>]+>", " ").replaceAll("\\s+", " ");
	}

	@Test
	public void findsSampleRequestByIdNameAndWorkflow() throws Exception {
		String t = look("cdMixBy", "or", "requestID", "1");
		assertTrue(t, t.contains("Request ID 1 Workflow ID 1 select formid f from workflow_base where id = '1' Form ID -12"));
		assertTrue(t, t.contains("Main Table formtable_main_12 ") && t.contains(" jkje 1000.00 jkyy 出差 "));
		assertTrue(t, t.contains("Detail Table 1 formtable_main_12_dt1 ") && t.contains(" ID fyxm je ") && t.contains(" 交通 600.00 ") && t.contains(" 住宿 400.00 "));

		t = look("cdMixBy", "or", "requestName", "借款申请-张三");
		assertTrue(t, t.contains("where (requestName='借款申请-张三')") && t.contains("Request ID 1 Workflow ID 1 ") && t.contains(" jkje 1000.00 "));

		t = look("cdMixBy", "and", "workflowID", "1", "requestName", "借款申请-张三");
		assertTrue(t, t.contains("Request ID 1 Workflow ID 1 ") && t.contains(" 交通 600.00 "));
		t = look("cdMixBy", "or", "workflowID", "1");
		assertTrue(t, t.contains(" Workflow ID 1 select formid f from workflow_base where id = '1' Form ID -12 ") && t.contains("Main Table formtable_main_12 "));

		t = look("cdMixBy", "and", "requestID", "1", "workflowID", "2");
		assertTrue(t, t.contains("No Data.") && !t.contains("Main Table"));
	}
}
