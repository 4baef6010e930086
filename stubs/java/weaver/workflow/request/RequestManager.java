package weaver.workflow.request;

import weaver.hrm.User;

/** Stands in for the host: the engine's state of a request while a node action runs. */
public class RequestManager {
	private String messageid, message, messagecontent, requestname, src;
	private User user;
	private int lastNodeid, nodeid, nextNodeid;

	public String getMessageid() { return messageid; }
	public void setMessageid(String messageid) { this.messageid = messageid; }
	public String getMessage() { return message; }
	public void setMessage(String message) { this.message = message; }
	public String getMessagecontent() { return messagecontent; }
	public void setMessagecontent(String messagecontent) { this.messagecontent = messagecontent; }
	public String getRequestname() { return requestname; }
	public void setRequestname(String requestname) { this.requestname = requestname; }
	public String getSrc() { return src; }
	public void setSrc(String src) { this.src = src; }
	public User getUser() { return user; }
	public void setUser(User user) { this.user = user; }
	public int getLastNodeid() { return lastNodeid; }
	public void setLastNodeid(int lastNodeid) { this.lastNodeid = lastNodeid; }
	public int getNodeid() { return nodeid; }
	public void setNodeid(int nodeid) { this.nodeid = nodeid; }
	public int getNextNodeid() { return nextNodeid; }
	public void setNextNodeid(int nextNodeid) { this.nextNodeid = nextNodeid; }
}
