/*
 * Supplies WorkFlow objects that WorkflowActionLoader collects and re-keys by ID.
 */
package ixmelor.eca.i;

import ixmelor.eca.carry.WorkFlow;

import java.util.Map;

public interface WorkflowAction {
	Map<String,WorkFlow> getWorkFlows();
}
