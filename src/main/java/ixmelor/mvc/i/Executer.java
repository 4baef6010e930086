/*
 * Executer contract exposing a default method name and a PageGroup, with "list" as the constant
 * default.
 */
package ixmelor.mvc.i;

import ixmelor.mvc.carry.PageGroup;

public interface Executer {

	public static final String DefaultExecuterMethod = "list";

	public String defaultMethod();

	public PageGroup pageGroup();

}
