/*
 * Ordering contract: each implementation reports its position as an int.
 */
package ixmelor.mvc.i;

public interface Sort {

	public int order();

}
