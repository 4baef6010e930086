/*
 * Contract through which an implementation receives an array of strings via floatStrings.
 */
package ixmelor.mvc.i;

public interface FloatStringAble {

	public void floatStrings(String[] args);

}
