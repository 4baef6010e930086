/*
 * Dispatches a workflow request to its action. It loads the workflows defined under the given
 * package, picks the one whose id equals the request's workflow id, creates its ECA actor through
 * the no-argument constructor and returns that actor's execute result. Missing arguments, and any
 * exception along the way, end in ECANotFound.
 */
package ixmelor.eca.common;

import ixmelor.eca.ECA;
import ixmelor.eca.carry.WorkFlow;
import ixmelor.eca.exception.ECANotFound;

import java.util.Map;

import weaver.soa.workflow.request.RequestInfo;

public class ECACaller
{

    public static String call(String _package, RequestInfo requestInfo)
    {
        if (_package == null) {
            throw new ECANotFound("Call Ecology Common Action Fail.\n召唤公共动作执行类失败:\nPackage Is Null.\n缺失目标包名.");
        }

        if (requestInfo == null) {
            throw new ECANotFound("Call Ecology Common Action Fail.\n召唤公共动作执行类失败:\nRequest Info Is Null.\n缺失流程信息.");
        }

        try {
            Map<String, WorkFlow> workFlows = WorkflowActionLoader.loadingWorkFlows(_package, false);
            WorkFlow workFlow = workFlows.get(requestInfo.getWorkflowid());
            Class<? extends ECA> actor = workFlow.getActor();
            ECA eca = actor.newInstance();
            return eca.execute(requestInfo);
        }
        catch (Exception e) {
            // Every failure lands here, including a workflow id absent from the map (workFlow is
            // null) and exceptions thrown by execute itself; the trace is printed and the
            // bilingual error below, naming the package and workflow id, is thrown instead.
            e.printStackTrace();
        }

        StringBuilder tStr = new StringBuilder();
        tStr.append("Call Ecology Common Action Fail.");
        tStr.append("\n召唤公共动作执行类失败:");
        tStr.append("\nCheck Package;");
        tStr.append("\n请检测包名是否正确;");
        tStr.append("\nCheck Configure And Action;");
        tStr.append("\n请确认[").append(_package).append("]存在对应[").append(requestInfo.getWorkflowid()).append(
                "]流程的动作执行类;\n");
        throw new ECANotFound(tStr.toString());
    }
}
