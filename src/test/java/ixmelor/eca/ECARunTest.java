package ixmelor.eca;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import ixmelor.db.common.SQL;
import ixmelor.db.i.DataSet;
import ixmelor.ecp.common.EcologyDB;

import org.junit.Test;

import weaver.soa.workflow.request.RequestInfo;
import weaver.soa.workflow.request.RequestService;

/**
 * ECA.execute on the sample request 1 (workflow 1, nodes 1 申请 / 2 审批 / 3 归档 = end), loaded as
 * ECADeployer's ActionRunner loads it. Main: jkje=1000.00, jkyy=出差; detail 1: 交通 600.00, 住宿 400.00.
 */
public class ECARunTest {

	/** Records what ecaAct read and returns msg (or throws when fail). */
	public static class Act extends ECA {
		static String msg, seen;
		static boolean fail;

		@Override
		protected String ecaAct() throws Exception {
			if (fail) throw new IllegalStateException("坏了");
			StringBuilder s = new StringBuilder(creater + "|" + target + "|" + nodeThis + "|" + mainValue("JKJE") + "|" + mainValue("jkyy"));
			DataSet d = subData(1);
			while (d.next())
				s.append("|").append(d.get("fyxm")).append("=").append(d.get("je"));
			seen = s.toString();
			return msg;
		}
	}

	public static class DBAct extends Act {
		@Override
		protected DataType dataType() {
			return DataType.DB;
		}
	}

	private static RequestInfo request(int node, int next) throws Exception {
		RequestInfo r = new RequestService().getRequest(1);
		r.getRequestManager().setLastNodeid(node - 1);
		r.getRequestManager().setNodeid(node);
		r.getRequestManager().setNextNodeid(next);
		r.getRequestManager().setSrc("submit");
		return r;
	}

	private static String run(Act a, RequestInfo r, String msg, boolean fail) {
		Act.msg = msg;
		Act.fail = fail;
		Act.seen = null;
		return a.execute(r);
	}

	/** The log row of one run: result|message. */
	private static String log(ECA a) {
		DataSet d = SQL.select(SQL.sql.array("select executeResult r, message m from Ixmelor_ECA_EL where instanceKey = ? and ecaClass = ?", a.InstanceKey, a.getClass().getName()), EcologyDB.db());
		assertEquals(1, d.size());
		return d.get("r") + "|" + d.get("m");
	}

	/** A null message passes ("1"); main and detail data are read from the request, or from the form tables (DataType.DB). */
	@Test
	public void passReadsRequestDataAndLogs() throws Exception {
		for (Act a : new Act[] { new Act(), new DBAct() }) {
			assertEquals("1", run(a, request(2, 3), null, false));
			assertEquals("2|submit|2|1000.00|出差|交通=600.00|住宿=400.00", Act.seen);
			assertEquals("1|", log(a));
		}
	}

	/** A message stops the flow with the message on the request, and later actions on it are skipped; before the end node it is only logged. */
	@Test
	public void messageStopsFlowExceptBeforeEnd() throws Exception {
		RequestInfo r = request(1, 2);
		Act a = new Act();
		assertEquals("0", run(a, r, "余额不足", false));
		String m = r.getRequestManager().getMessagecontent();
		assertTrue(m, m.startsWith("余额不足<br/>当前单据标识[<b>1</b>]"));
		assertEquals("9", r.getRequestManager().getMessage());
		assertEquals("0|" + m, log(a));
		Act b = new Act();
		assertEquals("1", run(b, r, "又一个", false));
		assertNull(Act.seen);

		r = request(2, 3);
		assertEquals("0", run(a = new Act(), r, "余额不足", false));
		assertNull(r.getRequestManager().getMessagecontent());
		assertEquals("0|", log(a));

		r = request(1, 2);
		assertEquals("0", run(new Act(), r, null, true));
		assertTrue(r.getRequestManager().getMessagecontent(), r.getRequestManager().getMessagecontent().startsWith("出现异常：坏了<br/>当前单据标识"));
	}
}
