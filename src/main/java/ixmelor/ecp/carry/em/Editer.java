/*
 * Pairs a title object with an editor object, which EditTable.addRow places in a title cell and a
 * value cell. The typed getters cast without checking, so a wrong type fails only where the caller
 * uses the result.
 */
package ixmelor.ecp.carry.em;

public class Editer {
	private Object title;
	private Object editer;
	public Editer() {}
	public Editer(Object title,Object editer) {
		this.title = title;
		this.editer = editer;
	}
	public Object getTitle() {return title;}
	public <T> T getTitle(Class<T> type) {return (T) title;}
	public Editer setTitle(Object title) {this.title = title;return this;}
	public Object getEditer() {return editer;}
	public <T> T getEditer(Class<T> type) {
		return (T) editer;
	}
	public Editer setEditer(Object editer) {this.editer = editer;return this;}
}
