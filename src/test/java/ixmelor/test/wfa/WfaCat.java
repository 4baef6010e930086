/*
 * Action package for tests. ecaAct returns a line naming the target, this node and the next, the
 * last user, and the first configured field with its main value. getWorkFlows adds a form script
 * to every workflow for each configured node, setting wfaNode to that node.
 */
package ixmelor.test.wfa;

import ixmelor.eca.Cat;
import ixmelor.eca.carry.Script;
import ixmelor.eca.carry.WorkFlow;
import ixmelor.eca.common.CatConfigureReader;

import java.util.Map;

/**
 * 测试用的动作包: Cat的配置(WfaCat.cat)给出流程、节点(值 : 别名)和字段;
 * 每个配置节点带一段表单脚本, 动作返回本节点与第一个字段的值(中止流转并显示).
 */
public class WfaCat extends Cat {

	@Override
	protected String ecaAct() {
		String f = CatConfigureReader.readField(configure(), 0);
		return "[" + target + "]节点" + nodeThis + "->" + nodeNext + ",操作人" + lastUser + "," + f + "=" + mainValue(f);
	}

	@Override
	public Map<String, WorkFlow> getWorkFlows() {
		Map<String, WorkFlow> m = super.getWorkFlows();
		// Every workflow gets every configured node's script, and a script already stored under a
		// node name is replaced.
		for (WorkFlow w : m.values())
			for (String n : CatConfigureReader.readIDMap(configure()).values())
				w.getForms().put(n, new Script(n, null, "<script type=\"text/javascript\">var wfaNode = '" + n + "';</script>"));
		return m;
	}
}
