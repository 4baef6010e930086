/*
 * A sortable group of Show steps, which the group can switch off through enable.
 */
package ixmelor.mvc.i;

public interface ShowList extends Sort {

	public Show[] showList();

	public boolean enable();

}
