/*
 * A sortable group of Loading steps, which the group can switch off through enable.
 */
package ixmelor.mvc.i;

public interface LoadingList extends Sort {

	public Loading[] loadingList();

	public boolean enable();

}
