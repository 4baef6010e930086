package weaver.hrm;

/** Stands in for the host: the signed-in user. */
public class User {
	private int uid;
	private int language = 7;

	public int getUID() {
		return uid;
	}

	public void setUid(int uid) {
		this.uid = uid;
	}

	public int getLanguage() {
		return language;
	}

	public void setLanguage(int language) {
		this.language = language;
	}
}
