package weaver.docs.docs;

import weaver.conn.RecordSet;

/** Stands in for the host: next id of docimagefile, from a sequence (an id handed out in an open transaction is not handed out again). */
public class DocImageManager {
	private static int last;

	public int getNextDocImageFileId() {
		RecordSet rs = new RecordSet();
		rs.executeSql("select coalesce(max(id),0)+1 n from docimagefile");
		int n = rs.next() ? rs.getInt("n") : -1;
		synchronized (DocImageManager.class) {
			return n < 0 ? n : (last = Math.max(n, last + 1));
		}
	}
}
