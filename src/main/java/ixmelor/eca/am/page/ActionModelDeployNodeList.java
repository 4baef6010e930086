/*
 * A list page whose table() returns null instead of building a table.
 */
package ixmelor.eca.am.page;

import ixmelor.ecp.carry.tableString.TableString;
import ixmelor.ecp.p.Lister;

@Deprecated
public class ActionModelDeployNodeList extends Lister {

	@Override
	protected TableString table() {
		return null;
	}

}
