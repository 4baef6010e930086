/*
 * Holds a URL, size, title and dialog flag. toString writes them as a script object literal, for
 * example {url:'/a',height:550,width:550,title:'T',dialog:true}.
 */
package ixmelor.ecp.carry.em;

public class EDP {
	public String url;
	public EDP(String url,int height,int width,String title) {
		this.url = url;this.height = height;this.width = width;this.title = title;
	}
	public EDP(String url,int height,int width,String title,boolean dialog) {
		this.url = url;this.height = height;this.width = width;this.title = title;this.dialog = dialog;
	}
	/**
	 * Both constructors overwrite height and width, so these 550 defaults never survive
	 * construction.
	 */
	public int height = 550;
	public int width = 550;
	public String title;
	/**
	 * Only the five-argument constructor changes this; the four-argument constructor leaves it
	 * true.
	 */
	public boolean dialog = true;
	public String toString() {
		return new StringBuilder("{url:'").append(url).append("'")
			.append(",height:").append(height).append(",width:").append(width)
			.append(",title:'").append(title).append("'")
			.append(",dialog:").append(dialog).append("}").toString();
	}
}
