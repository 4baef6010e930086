/*
 * Builds a collapsible, searchable HTML tree from Carry records read through a CMD. root lists the
 * root records with SQL.list and subSetting fills their child collections level by level. cs2tvis
 * then turns each record into a TreeViewItem through the subclass's carry2tvi, and tvHtml nests
 * the items into list markup. toString puts script() before the box; it defines the toggle,
 * expand-all and search functions and timers that the markup calls, all named with key. Rendering
 * tracks its depth in the shared _level field, which maxLevel limits.
 */
package ixmelor.ecp.carry.em;

import ixmelor.c.CarryIO;
import ixmelor.c.a.KeyLink;
import ixmelor.c.exception.CarryIOFail;
import ixmelor.c.i.Carry;
import ixmelor.db.common.SQL;
import ixmelor.db.i.CMD;
import ixmelor.ecp.carry.html.DO;
import ixmelor.ecp.carry.html.X;
import ixmelor.ecp.carry.html.div.Div;
import ixmelor.ecp.carry.html.div.ListItem;
import ixmelor.ecp.carry.html.div.Span;
import ixmelor.ecp.carry.html.div.UnorderList;
import ixmelor.ecp.common.ECR;
import ixmelor.ecp.common.EcologyDB;
import ixmelor.txt.sc.RK;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

public abstract class TreeView{
	
	public TreeView(String collectionKey,Class<? extends Carry> type,String ... rootCondition){
		this.collectionKey = collectionKey;
		this.type = type;
		this.rootCondition = rootCondition;
	}
	
	private CMD cmd = EcologyDB.db();
	public CMD getCmd(){
		return cmd;
	}
	public TreeView setCmd(CMD cmd){
		this.cmd = cmd;
		return this;
	}
	
	private Class<? extends Carry> type;
	public Class<? extends Carry> getType(){
		return type;
	}
	public TreeView setType(Class<? extends Carry> type){
		this.type = type;
		return this;
	}
	
	private String collectionKey;
	public String getCollectionKey(){
		return collectionKey;
	}
	public TreeView setCollectionKey(String collectionKey){
		this.collectionKey = collectionKey;
		return this;
	}
	
	private String[] rootCondition;
	public String[] getRootCondition(){
		return rootCondition;
	}

	public TreeView setRootCondition(String ... rootCondition){
		this.rootCondition = rootCondition;
		return this;
	}
	
	private String subCondition;
	public String getSubCondition(){
		return subCondition;
	}
	public void setSubCondition(String subCondition){
		this.subCondition = subCondition;
	}
	
	private String orderBy;
	public String getOrderBy(){
		return orderBy;
	}
	public TreeView setOrderBy(String orderBy){
		this.orderBy = orderBy;
		return this;
	}
	
	private String fixHeight;
	public String getFixHeight(){
		return fixHeight;
	}
	public TreeView setFixHeight(String fixHeight){
		this.fixHeight = fixHeight;
		return this;
	}
	
	/**
	 * _level is the depth being rendered, 0 for roots; any maxLevel of 0 or less, including the
	 * default -1, means no depth limit.
	 */
	private int _level = 0;
	private int maxLevel = -1;
	public int getMaxLevel(){
		return maxLevel;
	}
	
	public void setMaxLevel(int maxLevel){
		this.maxLevel = maxLevel;
	}
	
	/**
	 * Every element id, attribute value and global script name of the tree ends in this key, so
	 * trees with different keys on one page keep them apart.
	 */
	private String key = RK.rk(7);
	public String getKey(){
		return key;
	}
	public TreeView setKey(String key){
		this.key = key;
		return this;
	}
	
	/**
	 * selectCondition defaults to text and goes into the scd attribute, where the search timer
	 * looks for the typed text as a substring.
	 */
	public class TreeViewItem{
		public TreeViewItem(String key , String text){
			this.key = key;
			this.text = text;
			selectCondition = text;
		}
		public TreeViewItem(String key,String text,String selectCondition){
			this.key = key;
			this.text = text;
			this.selectCondition = selectCondition;
		}
		public String key;
		public String text;
		public String selectCondition;
		
		public Object carry;
		
		@Deprecated
		public List<TreeViewItem> subs;
	}
	
	/**
	 * Returns null for a null or empty collection, which tvHtml renders as no children. The
	 * collection KeyLink is looked up once, on the first non-null record, and reused for the rest.
	 * If no link matches collectionKey, the resulting NullPointerException is wrapped in
	 * CarryIOFail. Children are read through the getter, not queried, so subSetting must fill them
	 * first, as root does.
	 */
	protected List<TreeViewItem> cs2tvis(Collection<? extends Carry> cs){
		if (cs == null || cs.size() < 1) return null;
		List<TreeViewItem> tvis = new ArrayList<TreeViewItem>();
		KeyLink collectionKeyLink = null;
		for (Carry c : cs){
			if (c == null) continue;
			if (collectionKeyLink == null){
				for (KeyLink k : c.keyLinks()){
					if (k.getKey().equals(collectionKey)){
						collectionKeyLink = k;
						break;
					}
				}
			}
			TreeViewItem tvi = carry2tvi(c);
			tvi.carry = c;
			tvis.add(tvi);
			try{
				tvi.subs = cs2tvis((Collection<? extends Carry>)CarryIO.getterRunner(c, collectionKeyLink.getKeyGetter_carry()));
			}catch(ClassCastException e){
				throw new CarryIOFail("Collection Key [" + collectionKey + "] Is Not A Collection.");
			}catch(Exception e){
				throw new CarryIOFail(e);
			}
		}
		return tvis;
	}
	
	/**
	 * SQL.orm_Collection gets the records with orderBy, collectionKey, subCondition and cmd, and
	 * then each record's collection is read. All children of this level are gathered into batches,
	 * and each batch is recursed on. The recursion ends at a level with no children.
	 */
	protected Collection<? extends Carry> subSetting(Collection<? extends Carry> cs){
		if (cs == null || cs.size() < 1) return cs;
		
		SQL.orm_Collection(orderBy, cs, collectionKey, subCondition, cmd);
		
		List<List<Carry>> scss = new ArrayList<List<Carry>>();
		
		List<Carry> scs = null;
		KeyLink collectionKeyLink = null;
		for (Carry c : cs){
			if (c == null) continue;
			if (collectionKeyLink == null){
				for (KeyLink k : c.keyLinks()){
					if (k.getKey().equals(collectionKey)){
						collectionKeyLink = k;
						break;
					}
				}
			}
			try{
				Collection<Carry> cscs = (Collection<Carry>)CarryIO.getterRunner(c, collectionKeyLink.getKeyGetter_carry());
				// sub carries are loaded in batches
				if (cscs != null) for (Carry sc : cscs){
					// A new batch starts once the current one holds more than 5 * 1024 = 5120
					// records, so a batch holds at most 5121.
					if (scs == null || scs.size() > 5 * 1024){
						scs = new ArrayList<Carry>();
						scss.add(scs);
					}
					scs.add(sc);
				}
			}catch(ClassCastException e){
				throw new CarryIOFail("Collection Key [" + collectionKey + "] Is Not A Collection.");
			}catch(Exception e){
				throw new CarryIOFail(e);
			}
		}
		
		for (List<Carry> tscs : scss){
			subSetting(tscs);
		}
		
		return cs;
	}
	
	@Deprecated
	protected List<TreeViewItem> subs(String key){
		return null;
	}
	
	/**
	 * Maps one record to its item key, label and search text.
	 */
	protected abstract TreeViewItem carry2tvi(Object carry);
	protected List<TreeViewItem> root(){
		return cs2tvis(subSetting(SQL.list(cmd , orderBy , type , rootCondition)));
	}
	protected Object tvHtml(List<TreeViewItem> tvis){
		// With maxLevel 2, roots render at level 0 and children at level 1, but grandchildren at
		// level 2 yield "", so level-1 items are marked as leaves.
		if (maxLevel > 0 && _level >= maxLevel) return "";
		if (tvis != null){
			UnorderList ul = new UnorderList();
			for (TreeViewItem tvi : tvis){
				Div e = Div.createByID(tvi.key).setInner(
						Span.createByID("text").setInner(tvi.text)
					);
				// Children render first, one level deeper; the finally restores the shared _level
				// even if rendering throws.
				_level ++;
				String subtvis;
				try{
					subtvis = tvHtml(tvi.subs).toString();
				}finally{
					_level --;
				}
				// "N" marks a collapsed item with children and "X" a leaf; the script switches
				// between "N" and "Y" and never touches "X".
				if (ECR.hasCondition(subtvis)){
					e.addAttr("ss" , "N");
				} else {
					e.addAttr("ss" , "X");
				}
				elementStyle(e);
				
				if (elementTVA()){
					tva(e);
				}
				
				ListItem li = new ListItem();
				ul.addItem(li);
				// The sub div starts hidden; the key, scd and tv attributes let the script find
				// items and their sub divs.
				li.setInner("" + e
					+ X.hide(Div.createByID(tvi.key + "_sub")
							.setInner(subtvis).addStyle("padding-left", "23px"))
					)
					.addStyle("list-style", "none")
					.addAttr("key", tvi.key)
					.addAttr("scd", tvi.selectCondition)
					.addAttr("tv" , key);
			}
			return ul;
		}
		return "";
	}
	
	/**
	 * subs here always returns null, so unless a subclass overrides it, this returns null and
	 * tvHtml keeps the children built by cs2tvis.
	 */
	protected List<TreeViewItem> loadSubs(String key){
		List<TreeViewItem> subs = subs(key);
		if (subs != null) for (TreeViewItem tvi : subs){
			tvi.subs = loadSubs(tvi.key);
		} else {
			return subs;
		}
		return subs;
	}
	
	/**
	 * Puts the toggle call before any onclick the element already has.
	 */
	protected void tva(DO o){
		o.addAttr("onclick",
				"tva_" + key + "(this);"+ 
						ECR.ns(o.getAttr("onclick"))
				);
	}
	
	/**
	 * Builds the root items, lets loadSubs replace their children when it returns a list, and
	 * wraps the markup in div tvData_key, adding scrolling only when fixHeight is set.
	 */
	protected X tvHtml(){
		Div tvData = Div.createByID("tvData_" + key);
		List<TreeViewItem> ltvis =  root();
		
		if (ltvis == null) return tvData;
		
		for (TreeViewItem tvi : ltvis){
			List<TreeViewItem> subs = loadSubs(tvi.key);
			if (subs!= null){
				tvi.subs = subs;
			}
		}
		tvData.setInner(tvHtml(ltvis));
		if (ECR.hasCondition(fixHeight)){
			tvData.addStyle("height", fixHeight).addStyle("overflow-x", "hidden").addStyle("overflow-y", "scroll");
		}
		return tvData;
	}
	
	protected X selector(){
		X x = new X("input" , null);
		x.addAttr("id" , "selector_" + key);
		return x;
	}
	
	/**
	 * Whatever this returns passes through ECR.ns into the end of tva_key, after the toggle.
	 */
	protected String scriptTVCA(){
		return null;
	}
	/**
	 * tva_key flips the clicked item's ss between "Y" (sub div shown) and "N" (hidden). The 500 ms
	 * timer acts only when the selector text changes. It hides every li of this tree, then shows
	 * those whose scd contains the text, along with their ancestors, which it expands; empty text
	 * shows all. ao_key expands or collapses every item. The 100 ms timer animates the hovered
	 * runner: its dots grow from one to six and wrap, or shrink and wrap while its item is
	 * expanded.
	 */
	protected X script(){
		return X.JavaSctipt(
				"\nfunction tva_" + key + "(o){"
					+ "\n\tvar k = jQuery(jQuery(o).parents('li[tv=\"" + key + "\"]')[0]).attr('key');"
					+ "\n\tvar jo = jQuery('div#'+k);"
					+ "\n\tvar subs = jo.parent().children('div#'+k+'_sub');"
					+ "\n\tif ('Y'==jo.attr('ss')){"
						+ "\n\t\tjo.attr('ss','N')"
						+ "\n\t\tsubs.hide();"
					+ "\n\t} else if ('N'==jo.attr('ss')){"
						+ "\n\t\tjo.attr('ss','Y')"
						+ "\n\t\tsubs.show();"
					+ "\n\t}"
				+ "\n\t//tvca"
				+ "\n\t" + ECR.ns(scriptTVCA())
				+ "\n}"
				
				+ "\nwindow.select_" + key + " = window.setInterval(function(){"
					+ "\n\tvar t = jQuery('#selector_" + key + "').val();"
					+ "\n\tif (t == window.selectTarget_" + key + "){" 
					+ "\n\t\treturn;"
					+ "\n\t} else {"
					+ "\n\t\twindow.selectTarget_" + key + " = t;"
					+ "\n\t}"
					+ "\n\tvar ao = jQuery('li[tv=\"" + key + "\"]');"
					+ "\n\tif (t){"
						+ "\n\t\tao.hide();"
						+ "\n\t\tfor (var k = 0; k < ao.length; k++){"
							+ "\n\t\t\tvar o = jQuery(ao[k]);"
							+ "\n\t\t\tif (o.attr('scd').indexOf(t)<0){"
								+ "\n\t\t\t\tcontinue;"
							+ "\n\t\t\t}"
							+ "\n\t\t\to.show();"
							+ "\n\t\t\tvar ap = o.parents('li[tv=\"" + key + "\"]');"
							+ "\n\t\t\tap.show();"
							+ "\n\t\t\tfor (var n = 0; n < ap.length; n++){"
								+ "\n\t\t\t\tvar p = jQuery(ap[n]);"
								+ "\n\t\t\t\tp.children('div#'+p.attr('key')).attr('ss','Y');"
								+ "\n\t\t\t\tp.children('div#'+p.attr('key')+'_sub').show();"
							+ "\n\t\t\t}"
						+ "\n\t\t}"
					+ "\n\t} else {"
						+ "\n\t\tao.show();"
					+ "\n\t}"
				+ "\n},500);"
				
				+ "\nfunction ao_" + key + "(display){"
					+ "\n\tvar ao = jQuery('li[tv=\"" + key + "\"]');"
					+ "\n\tfor (var k = 0; k < ao.length; k++){"
						+ "\n\t\tvar p = jQuery(ao[k]);"
						+ "\n\t\tvar e = p.children('div#'+p.attr('key'));"
						+ "\n\t\tif (display && 'N'==e.attr('ss')){"
							+ "\n\t\t\te.attr('ss','Y');"
							+ "\n\t\t\tp.children('div#'+p.attr('key')+'_sub').show();"
						+ "\n\t\t} else if (!display && 'Y'==e.attr('ss')) {"
							+ "\n\t\t\te.attr('ss','N');"
							+ "\n\t\t\tp.children('div#'+p.attr('key')+'_sub').hide();"
						+ "\n\t\t}"
					+ "\n\t}"
				+ "\n}"
				
				+ "\nwindow.setInterval(function(){"
					+ "\n\tif (! window._currentRunner_" + key + ") return;"
					+ "\n\tvar jo = jQuery(window._currentRunner_" + key + ");"
					+ "\n\tif ('Y'==jo.parent().attr('ss')||'Y'==jo.parent().parent().attr('ss')) {"
						+ "\n\t\tjo.html('.'==jo.text()?'......':jo.text().substring(1));"
					+ "\n\t} else {"
						+ "\n\t\tjo.html(jo.text().length>5?'.':(jo.text()+'.'));"
					+ "\n\t}"
				+ "\n} , 100);"
				);
	}
	
	@Override
	public String toString(){
		Div box = Div.createByID("tvBox_" + key).setInner(show());
		boxStyle(box);
		return "" + script() + box;
	}
	
	protected void boxStyle(Div box){
		return;
	}
	
	protected boolean elementTVA(){
		return true;
	}
	
	protected boolean runnerTVA(){
		return true;
	}
	
	/**
	 * Items with children get a runner span whose onclick stops propagation before toggling,
	 * because when elementTVA holds, the item div has the tva handler too and a bubbled click
	 * would toggle twice. Hovering stores this runner for the 100 ms animation; leaving clears it
	 * only if it is still this runner, and resets the text.
	 */
	protected void elementStyle(Div e){
		if (!"X".equals(e.getAttr("ss"))){
			X ppp = Span.createByID("runner").setInner("...");
			if (runnerTVA()) tva(ppp);
			e.setInner(
				"" + e.getInner() +
				ppp
					.addAttr("onclick", "if (event&&'function'==typeof event.stopPropagation)event.stopPropagation();" + ppp.getAttr("onclick"))
					.addStyle("padding-left", "23px")
					.addStyle("padding-right", "23px")
				);
		}
		
		e.addStyle("border-bottom", "1px solid #CAF")
		.addStyle("padding-left", "7px").addStyle("line-height", "23px")
		.addAttr(
				"onmouseover",
				"jQuery(this).css('background-color','#EDF');" + 
				"window._currentRunner_" + key + "=jQuery(this).find('span#runner')[0];"
				)
		.addAttr("onmouseout", 
				"jQuery(this).css('background-color','#FFF');" + 
				"window._currentRunner_" + key + "=window._currentRunner_" + key + "==jQuery(this).find('span#runner')[0]" + 
				"?undefined:window._currentRunner_" + key + ";" + 
				"jQuery(this).find('span#runner').text('...');"
				);
		return;
	}
	/**
	 * A blank Div goes through elementStyle only so its style map can be copied onto the toolbar.
	 * The toolbar holds links calling ao_key(true) and ao_key(false), a label and the selector
	 * input, and the tree follows it.
	 */
	protected String show(){
		Div e = new Div();
		elementStyle(e);
		return new Div().setInner(
						X.A("\u5168\u90E8\u5C55\u5F00","ao_" + key + "(true)").addStyle("font-weight","bold") + 
						" | " + 
						X.A("\u5168\u90E8\u6536\u8D77","ao_" + key + "(false)").addStyle("font-weight", "bold") + 
						" | " + 
						new X("span","\u641C\u7D22\uFF1A").addStyle("font-weight","bold") + 
						selector().addStyle("width","50%").addStyle("border","none").addStyle("margin-top", "-3px")
					).setStyleMap(e.getStyleMap())
				.toString() +
				tvHtml().toString()
				;
	}
}
