package weaver.docs.docs;

import weaver.conn.RecordSet;

/** Stands in for the host: next id of imagefile. */
public class ImageFileIdUpdate {
	public int getImageFileNewId() {
		RecordSet rs = new RecordSet();
		rs.executeSql("select coalesce(max(imagefileid),0)+1 n from imagefile");
		return rs.next() ? rs.getInt("n") : -1;
	}
}
