package weaver.interfaces.workflow.action;

import weaver.soa.workflow.request.RequestInfo;

/** Stands in for the host: a node action that the workflow engine calls. */
public interface Action {
	String execute(RequestInfo request);
}
