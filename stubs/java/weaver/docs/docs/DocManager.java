package weaver.docs.docs;

import weaver.conn.RecordSet;

/** Stands in for the host: next id of docdetail. */
public class DocManager {
	public int getNextDocId(RecordSet rs) {
		rs.executeSql("select coalesce(max(id),0)+1 n from docdetail");
		return rs.next() ? rs.getInt("n") : -1;
	}
}
