/*
 * Scans a package for WorkflowAction implementations, merges the WorkFlow maps they return into
 * one map keyed by workflow ID, and caches that map per package name. Later calls return the
 * cached map until isReload is set or cleanWorkFlows drops the entry.
 */
package ixmelor.eca.common;

import ixmelor.c.ImplementsLoader;
import ixmelor.eca.Cat;
import ixmelor.eca.carry.WorkFlow;
import ixmelor.eca.exception.ECANotFound;
import ixmelor.eca.i.WorkflowAction;
import ixmelor.ecp.common.ECR;
import ixmelor.http.MDX;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class WorkflowActionLoader {
	private WorkflowActionLoader(){}
	/**按包名缓存已加载的WorkFlow*/
	private static Map<String,Map<String,WorkFlow>> workFlows= new HashMap<String, Map<String,WorkFlow>>();
	public static Map<String,WorkFlow> loadingWorkFlows(String _package,boolean isReload){
		return loadingWorkFlows(_package,isReload,false);
	}
	/**
	 * isThrow decides whether a failing getWorkFlows aborts the load as ECANotFound or is printed
	 * and skipped. Keys come from each WorkFlow's ID, not from the returned map's keys.
	 */
	public static Map<String,WorkFlow> loadingWorkFlows(String _package,boolean isReload,boolean isThrow){
		if(workFlows.containsKey(_package)&&!isReload){
			return workFlows.get(_package);
		}
		List<WorkflowAction> workflowActions = ImplementsLoader.getImplements(WorkflowAction.class, _package, new Class<?>[]{});
		Map<String,WorkFlow> tWs=new HashMap<String,WorkFlow>();
		for (WorkflowAction workflowAction : workflowActions) {
			Map<String,WorkFlow> workflows=null;
			try {
				workflows = workflowAction.getWorkFlows();
			}catch(Throwable e){
				if(isThrow){
					throw new ECANotFound(e);
				}
				e.printStackTrace();
			}
			if(workflows==null){
				continue;
			}
			for(WorkFlow w:workflows.values()){
				String workflowID =ECR.ns(w.getId());
				// Example: a Cat actor a.b.C with no ID is keyed by the MD5 of "a.b.C", so two
				// such WorkFlows of one actor collide below.
				if(Cat.class.isAssignableFrom(w.getActor())&&!ECR.hasCondition(workflowID)){
					/**对于Cat类型的Workflow如果没有写ID取Workflow实现类名称的MD5*/
					workflowID=MDX.x(w.getActor().getName(), MDX.X.MD5);
				}
				if(tWs.containsKey(workflowID)){
					throw new ECANotFound(new StringBuilder()
						.append("配置文件存在两个ID重复的WorkFlow;")
						.append("\n请检查配置文件:")
						.append("\n\t Class : [").append(workflowAction.getClass().getName()).append("]")
						.append("\n\t Class : [").append(tWs.get(workflowID).getConfigureFrom().getName()).append("]")
						.append("\n重复的WorkFlow :")
						.append("\n\t ID : [").append(workflowID).append("]")
						.append("\n\t Name : [").append(w.getName()).append("]")
					.toString());
				}
				tWs.put(workflowID, w);
			}
		}
		workFlows.put(_package,tWs);
		return tWs;
	}
	public static void cleanWorkFlows(String _package) {
		if(workFlows.containsKey(_package)){
			workFlows.remove(_package);
		}
	}
}
