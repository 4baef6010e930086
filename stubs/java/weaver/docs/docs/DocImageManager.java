package weaver.docs.docs;

import weaver.conn.RecordSet;

/** Stands in for the host: next id of docimagefile. */
public class DocImageManager {
	public int getNextDocImageFileId() {
		RecordSet rs = new RecordSet();
		rs.executeSql("select coalesce(max(id),0)+1 n from docimagefile");
		return rs.next() ? rs.getInt("n") : -1;
	}
}
