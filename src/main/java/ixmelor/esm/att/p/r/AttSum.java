/*
 * Extends Lister without defining a table: table() returns null.
 */
package ixmelor.esm.att.p.r;

import ixmelor.ecp.carry.tableString.TableString;
import ixmelor.ecp.p.Lister;

public class AttSum extends Lister {

    @Override
    protected TableString table() {
        return null;
    }

}
