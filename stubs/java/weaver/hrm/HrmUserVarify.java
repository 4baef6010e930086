package weaver.hrm;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.HttpSession;

import weaver.conn.RecordSet;

/** Stands in for the host: the user of the HTTP session, else the system administrator (id 1) of hrmresource. */
public class HrmUserVarify {
	/** Session attribute that holds the signed-in User. */
	public static final String SessionKey = "weaver_user@bean";

	public static User getUser(HttpServletRequest request, HttpServletResponse response) {
		HttpSession s = request == null ? null : request.getSession(false);
		Object u = s == null ? null : s.getAttribute(SessionKey);
		if (u instanceof User) return (User) u;
		RecordSet rs = new RecordSet();
		if (!rs.executeSql("select id from hrmresource where id=1") || !rs.next()) return null;
		User a = new User();
		a.setUid(rs.getInt("id"));
		return a;
	}

	/**
	 * The host's page-right check (rightDetail = SystemRightDetail.rightdetail). The stand-in has no
	 * rights tables: the system administrators (hrmresourcemanager) hold every right, nobody else any.
	 */
	public static boolean checkUserRight(String rightDetail, User user) {
		RecordSet rs = new RecordSet();
		return user != null && rs.executeSql("select count(*) from hrmresourcemanager where id=" + user.getUID()) && rs.next() && rs.getInt(1) > 0;
	}
}
