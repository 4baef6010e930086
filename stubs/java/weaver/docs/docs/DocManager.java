package weaver.docs.docs;

import weaver.conn.RecordSet;

/** Stands in for the host: next id of docdetail, from a sequence (an id handed out in an open transaction is not handed out again). */
public class DocManager {
	private static int last;

	public int getNextDocId(RecordSet rs) {
		rs.executeSql("select coalesce(max(id),0)+1 n from docdetail");
		int n = rs.next() ? rs.getInt("n") : -1;
		synchronized (DocManager.class) {
			return n < 0 ? n : (last = Math.max(n, last + 1));
		}
	}
}
