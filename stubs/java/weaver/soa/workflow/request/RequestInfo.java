package weaver.soa.workflow.request;

import weaver.workflow.request.RequestManager;

/** Stands in for the host: a request as the workflow engine hands it to node actions. */
public class RequestInfo {
	private String requestid, workflowid, creatorid, lastoperator, description, requestlevel, remindtype, isNextFlow = "1";
	private RequestManager requestManager = new RequestManager();
	private MainTableInfo mainTableInfo = new MainTableInfo();
	private DetailTableInfo detailTableInfo = new DetailTableInfo();

	public RequestManager getRequestManager() { return requestManager; }
	public String getRequestid() { return requestid; }
	public void setRequestid(String requestid) { this.requestid = requestid; }
	public String getWorkflowid() { return workflowid; }
	public void setWorkflowid(String workflowid) { this.workflowid = workflowid; }
	public String getCreatorid() { return creatorid; }
	public void setCreatorid(String creatorid) { this.creatorid = creatorid; }
	public String getLastoperator() { return lastoperator; }
	public void setLastoperator(String lastoperator) { this.lastoperator = lastoperator; }
	public String getDescription() { return description; }
	public void setDescription(String description) { this.description = description; }
	public String getRequestlevel() { return requestlevel; }
	public void setRequestlevel(String requestlevel) { this.requestlevel = requestlevel; }
	public String getRemindtype() { return remindtype; }
	public void setRemindtype(String remindtype) { this.remindtype = remindtype; }
	/** "0": a new request stays on its first node. */
	public String getIsNextFlow() { return isNextFlow; }
	public void setIsNextFlow(String isNextFlow) { this.isNextFlow = isNextFlow; }
	public MainTableInfo getMainTableInfo() { return mainTableInfo; }
	public void setMainTableInfo(MainTableInfo mainTableInfo) { this.mainTableInfo = mainTableInfo; }
	public DetailTableInfo getDetailTableInfo() { return detailTableInfo; }
	public void setDetailTableInfo(DetailTableInfo detailTableInfo) { this.detailTableInfo = detailTableInfo; }
}
