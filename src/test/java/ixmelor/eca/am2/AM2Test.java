package ixmelor.eca.am2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import ixmelor.Web;
import ixmelor.db.common.SQL;
import ixmelor.eca.ECA;
import ixmelor.eca.am2.carry.ActionModel2;
import ixmelor.eca.am2.carry.ActionModel2Deploy;
import ixmelor.eca.am2.carry.WorkflowModel;
import ixmelor.eca.am2.carry.WorkflowModelField;
import ixmelor.eca.am2.common.AM2;
import ixmelor.ecp.common.ECR;
import ixmelor.ecp.common.EcologyDB;
import ixmelor.txt.sc.RK;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;

import weaver.soa.workflow.request.RequestInfo;
import weaver.soa.workflow.request.RequestService;

/**
 * AM2.v in a node action on the sample request 1 (workflow 1: sqr=2, jkje=1000.00, jkyy=出差), run as
 * the host runs it (ECA.execute on the request that RequestService loads), with the deployment changed through the pages.
 */
public class AM2Test {

	public static class Act extends ECA {
		public enum K { amount, reason, days }
		static String seen;

		@Override
		protected String ecaAct() throws Exception {
			seen = AM2.v(this, null, K.amount) + "|" + AM2.v(this, null, K.reason) + "|" + AM2.v(this, null, K.days, 7);
			return null;
		}
	}

	private static String run() throws Exception {
		RequestInfo info = new RequestService().getRequest(1);
		info.getRequestManager().setLastNodeid(1);
		info.getRequestManager().setNodeid(1);
		info.getRequestManager().setNextNodeid(2);
		info.getRequestManager().setSrc("submit");
		Act.seen = null;
		assertEquals("1", new Act().execute(info));
		return Act.seen;
	}

	private static String saveMapping(String deploy, String am2, String amountField, String reasonFix) throws Exception {
		return Web.post("/ActionModel2DeployEdit.save.c", "inTopTab", "1", "p-id", deploy, "p-am2-id", am2, "p-wm-id", "",
				"fx_amount", amountField, "fv_amount", "", "fx_reason", "", "fv_reason", reasonFix, "fx_days", "", "fv_days", "");
	}

	/** Main-form value, fixed value or default as the deployment says; a changed mapping or workflow-model field is seen after its save. */
	@Test
	public void valuesFollowTheDeployment() throws Exception {
		ActionModel2Test.clean("actionClass", Act.class.getName());
		WorkflowModel wm = ActionModel2Test.wm("1");
		WorkflowModelField jkje = ActionModel2Test.wmField(wm, 0, "jkje"), jkyy = ActionModel2Test.wmField(wm, 0, "jkyy");
		ActionModel2 m = ActionModel2Test.model(Act.class.getName(), "amount:0", "reason:", "days:");
		try {
			ActionModel2Deploy d = new ActionModel2Deploy().setId(RK.rk()).setAm2(m).setWm(wm);
			assertTrue(SQL.insert(d, EcologyDB.db()));
			assertTrue(saveMapping(d.getId(), m.getId(), jkje.getId(), "固定原因").contains("保存成功</span>');"));
			assertEquals("1000.00|固定原因|7", run());

			assertTrue(saveMapping(d.getId(), m.getId(), jkyy.getId(), "新原因").contains("保存成功</span>');"));
			assertEquals("出差|新原因|7", run());

			// the mapped workflow-model field now reads sqr; every row of the model is sent back, only its key changed
			List<String> nv = new ArrayList<String>();
			for (WorkflowModelField f : SQL.list(EcologyDB.db(), WorkflowModelField.class, SQL.cd.equals(WorkflowModelField.Keys.wm, wm.getId())))
				for (String s : new String[] { "f-id", f.getId(), "f-showOrder", "" + f.getShowOrder(), "f-tableIndex", "" + f.getTableIndex(), "f-name", ECR.ns(f.getName()),
						"f-key", f.getId().equals(jkyy.getId()) ? "sqr" : f.getKey() })
					nv.add(s);
			nv.addAll(java.util.Arrays.asList("k", wm.getId(), "inTopTab", "1"));
			assertTrue(Web.post("/WorkflowModelFieldSetting.save.c", nv.toArray(new String[0])).contains("保存成功</span>');"));
			assertEquals("2|新原因|7", run());
		} finally {
			ActionModel2Test.clean("id", m.getId(), jkje, jkyy);
		}
	}

	/** The same action under another class name (AM2 caches by class name). */
	public static class Undeployed extends Act {
	}

	/** A key that the model has but the deployment leaves out stops the flow with the AM2 message. */
	@Test
	public void keyNotDeployedStopsTheFlow() throws Exception {
		ActionModel2Test.clean("actionClass", Undeployed.class.getName());
		WorkflowModel wm = ActionModel2Test.wm("1");
		ActionModel2 m = ActionModel2Test.model(Undeployed.class.getName(), "amount:0", "reason:", "days:");
		try {
			assertTrue(SQL.insert(new ActionModel2Deploy().setId(RK.rk()).setAm2(m).setWm(wm), EcologyDB.db()));
			RequestInfo info = new RequestService().getRequest(1);
			info.getRequestManager().setNextNodeid(2);
			Act.seen = null;
			assertEquals("0", new Undeployed().execute(info));
			assertEquals(null, Act.seen);
			assertTrue(info.getRequestManager().getMessagecontent(), info.getRequestManager().getMessagecontent().contains("在工作流[1]的应用部署中不存在字段[amount]"));
		} finally {
			ActionModel2Test.clean("id", m.getId());
		}
	}
}
