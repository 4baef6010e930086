package weaver.soa.workflow.request;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import weaver.conn.Pool;
import weaver.hrm.User;

/**
 * Stands in for the host: creates a request (workflow_requestbase, formtable_main_N and its _dtM tables) and loads
 * one back. The stand-in has no node links: submitting moves a request to the workflow's next node by node id.
 */
public class RequestService {
	/** The new request id, or -1 (no such workflow), -2 (unknown creator), -3 (base row), -4 (form data), -7 (flow). */
	public String createRequest(RequestInfo info) throws Exception {
		Connection c = Pool.take(null);
		String code = "-1";
		try {
			c.setAutoCommit(false);
			List<Map<String, String>> wf = q(c, "select formid from workflow_base where id=?", info.getWorkflowid());
			if (wf.isEmpty()) return code;
			code = "-2";
			if (q(c, "select id from hrmresource where id=?", info.getCreatorid()).isEmpty()) return code;
			code = "-3";
			List<Map<String, String>> start = q(c, "select n.id from workflow_flownode f join workflow_nodebase n on n.id=f.nodeid where f.workflowid=? and n.isstart='1'", info.getWorkflowid());
			String rid = q(c, "select coalesce(max(requestid),0)+1 n from workflow_requestbase").get(0).get("n");
			u(c, "insert into workflow_requestbase (requestid,workflowid,requestname,requestmark,creater,currentnodeid,currentnodetype) values (?,?,?,'',?,?,0)",
					rid, info.getWorkflowid(), info.getDescription(), info.getCreatorid(), start.isEmpty() ? null : start.get(0).get("id"));
			code = "-4";
			String main = "formtable_main_" + wf.get(0).get("formid").substring(1);
			List<String> names = new ArrayList<String>(), values = new ArrayList<String>();
			names.add("requestid");
			values.add(rid);
			for (int i = 0; i < info.getMainTableInfo().getPropertyCount(); i++) {
				names.add(info.getMainTableInfo().getProperty(i).getName());
				values.add(info.getMainTableInfo().getProperty(i).getValue());
			}
			insert(c, main, names, values);
			String mainid = q(c, "select id from " + main + " where requestid=?", rid).get(0).get("id");
			for (int t = 0; t < info.getDetailTableInfo().getDetailTableCount(); t++) {
				DetailTable d = info.getDetailTableInfo().getDetailTable(t);
				for (Row r : d.getRow()) {
					names.clear();
					values.clear();
					names.add("mainid");
					values.add(mainid);
					for (Cell cell : r.getCell()) {
						names.add(cell.getName());
						values.add(cell.getValue());
					}
					insert(c, main + "_dt" + Integer.parseInt(d.getId()), names, values);
				}
			}
			code = "-7";
			if (!"0".equals(info.getIsNextFlow()) && !next(c, Integer.parseInt(rid))) return code;
			c.commit();
			info.setRequestid(rid);
			return rid;
		} catch (SQLException | RuntimeException e) {
			return code;
		} finally {
			end(c);
		}
	}

	/** The stored request with its main and detail data. */
	public RequestInfo getRequest(int requestid) throws Exception {
		Connection c = Pool.take(null);
		try {
			List<Map<String, String>> b = q(c, "select r.workflowid,r.requestname,r.creater,r.currentnodeid,w.formid from workflow_requestbase r join workflow_base w on w.id=r.workflowid where r.requestid=?", requestid);
			if (b.isEmpty()) throw new IllegalArgumentException("Request [" + requestid + "] Not Found.");
			RequestInfo info = new RequestInfo();
			info.setRequestid(String.valueOf(requestid));
			info.setWorkflowid(b.get(0).get("workflowid"));
			info.setCreatorid(b.get(0).get("creater"));
			info.setDescription(b.get(0).get("requestname"));
			info.getRequestManager().setRequestname(b.get(0).get("requestname"));
			info.getRequestManager().setNodeid(toInt(b.get(0).get("currentnodeid")));
			User user = new User();
			user.setUid(toInt(b.get(0).get("creater")));
			info.getRequestManager().setUser(user);
			String formid = b.get(0).get("formid"), main = "formtable_main_" + formid.substring(1);
			List<Map<String, String>> m = q(c, "select * from " + main + " where requestid=?", requestid);
			List<Property> ps = new ArrayList<Property>();
			String mainid = m.isEmpty() ? null : m.get(0).get("id");
			if (mainid != null) for (Map.Entry<String, String> e : m.get(0).entrySet()) {
				if (e.getKey().equals("id") || e.getKey().equals("requestid")) continue;
				Property p = new Property();
				p.setName(e.getKey());
				p.setValue(e.getValue());
				ps.add(p);
			}
			info.getMainTableInfo().setProperty(ps.toArray(new Property[0]));
			for (Map<String, String> dt : q(c, "select distinct lower(detailtable) t from workflow_billfield where billid=? and detailtable like ? order by 1", formid, main + "\\_dt%")) {
				String t = dt.get("t");
				DetailTable d = new DetailTable();
				d.setId(t.substring(t.lastIndexOf("_dt") + 3));
				for (Map<String, String> r : q(c, "select * from " + t + " where mainid=? order by id", mainid)) {
					Row row = new Row();
					row.setId(r.get("id"));
					for (Map.Entry<String, String> e : r.entrySet()) {
						if (e.getKey().equals("id") || e.getKey().equals("mainid")) continue;
						Cell cell = new Cell();
						cell.setName(e.getKey());
						cell.setValue(e.getValue());
						row.addCell(cell);
					}
					d.addRow(row);
				}
				info.getDetailTableInfo().addDetailTable(d);
			}
			return info;
		} finally {
			end(c);
		}
	}

	/** Submits the request from its current node to the next one. */
	public boolean nextNodeBySubmit(RequestInfo info, int requestid, int userid, String remark) throws Exception {
		Connection c = Pool.take(null);
		try {
			c.setAutoCommit(false);
			boolean b = next(c, requestid);
			c.commit();
			return b;
		} finally {
			end(c);
		}
	}

	private static boolean next(Connection c, int requestid) throws SQLException {
		List<Map<String, String>> n = q(c, "select n.id,n.isend from workflow_requestbase r join workflow_flownode f on f.workflowid=r.workflowid"
				+ " join workflow_nodebase n on n.id=f.nodeid where r.requestid=? and n.id>coalesce(r.currentnodeid,0) order by n.id", requestid);
		if (n.isEmpty()) return false;
		u(c, "update workflow_requestbase set currentnodeid=?,currentnodetype=? where requestid=?", n.get(0).get("id"), "1".equals(n.get(0).get("isend")) ? 3 : 1, requestid);
		return true;
	}

	private static void insert(Connection c, String table, List<String> names, List<String> values) throws SQLException {
		StringBuilder s = new StringBuilder("insert into ").append(table).append(" (");
		for (int i = 0; i < names.size(); i++) {
			if (!names.get(i).matches("\\w+")) throw new SQLException("Bad field name [" + names.get(i) + "]");
			s.append(i > 0 ? "," : "").append(names.get(i));
		}
		s.append(") values (");
		for (int i = 0; i < names.size(); i++)
			s.append(i > 0 ? ",?" : "?");
		u(c, s.append(")").toString(), values.toArray());
	}

	private static PreparedStatement prepare(Connection c, String sql, Object... args) throws SQLException {
		PreparedStatement p = c.prepareStatement(sql);
		for (int i = 0; i < args.length; i++)
			p.setObject(i + 1, args[i]);
		return p;
	}

	private static void u(Connection c, String sql, Object... args) throws SQLException {
		try (PreparedStatement p = prepare(c, sql, args)) {
			p.executeUpdate();
		}
	}

	/** Rows keyed by lower-case column label, in column order. */
	private static List<Map<String, String>> q(Connection c, String sql, Object... args) throws SQLException {
		List<Map<String, String>> l = new ArrayList<Map<String, String>>();
		try (PreparedStatement p = prepare(c, sql, args); ResultSet rs = p.executeQuery()) {
			ResultSetMetaData md = rs.getMetaData();
			while (rs.next()) {
				Map<String, String> m = new LinkedHashMap<String, String>();
				for (int i = 1; i <= md.getColumnCount(); i++)
					m.put(md.getColumnLabel(i).toLowerCase(), rs.getString(i));
				l.add(m);
			}
		}
		return l;
	}

	private static int toInt(String s) {
		try {
			return Integer.parseInt(s);
		} catch (Exception e) {
			return -1;
		}
	}

	private static void end(Connection c) {
		try {
			if (!c.getAutoCommit()) {
				c.rollback();
				c.setAutoCommit(true);
			}
			Pool.give(null, c);
		} catch (SQLException e) {
			try {
				c.close();
			} catch (SQLException x) {
			}
		}
	}
}
