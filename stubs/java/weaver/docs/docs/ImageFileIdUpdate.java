package weaver.docs.docs;

import weaver.conn.RecordSet;

/** Stands in for the host: next id of imagefile, from a sequence (an id handed out in an open transaction is not handed out again). */
public class ImageFileIdUpdate {
	private static int last;

	public int getImageFileNewId() {
		RecordSet rs = new RecordSet();
		rs.executeSql("select coalesce(max(imagefileid),0)+1 n from imagefile");
		int n = rs.next() ? rs.getInt("n") : -1;
		synchronized (ImageFileIdUpdate.class) {
			return n < 0 ? n : (last = Math.max(n, last + 1));
		}
	}
}
