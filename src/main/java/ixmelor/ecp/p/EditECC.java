/*
 * Base edit page for one parameter carry of type C. The carry is created lazily by getP through
 * the subclass's parameterInit. HTMLBody renders the subclass form and defines one JavaScript
 * function per SaveType, and moreMenus puts a top menu entry on each one. Each function writes its
 * type into the hidden _SaveType field and submits to _save. _save inserts or updates through save
 * and forwards back with isSaved, isClose and p-id flags, which the next HTMLBody reads to reload
 * the opener's table or close the window.
 */
package ixmelor.ecp.p;

import ixmelor.c.CarryIO;
import ixmelor.c.a.KeyLink;
import ixmelor.c.carry.SubCarry;
import ixmelor.c.exception.CarryIOFail;
import ixmelor.db.common.SQL;
import ixmelor.ecp.ECP;
import ixmelor.ecp.a.ECC;
import ixmelor.ecp.carry.eb.MoreMenu;
import ixmelor.ecp.carry.html.X;
import ixmelor.ecp.carry.html.form.Form;
import ixmelor.ecp.common.ECR;
import ixmelor.ecp.common.Menu;
import ixmelor.ecp.exception.WrongDocumentObject;
import ixmelor.mvc.carry.Page;
import ixmelor.mvc.i.ExecuteMethod;
import ixmelor.txt.sc.RK;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public abstract class EditECC<C extends ECC> extends ECP {
	/**The always used parameter.*/
	private C p;
	public C getP() {
		if (p == null)
			this.p = parameterInit();
		return p;
	}public void setP(C p) {
		this.p = p;
	}
	/**
	 * @param k a key of the parameter carry
	 * @return the form field name of the key: "p-" + key, or "p-" + key + "-id" for a sub carry
	 */
	public String EK(Enum<?> k){
		// Looks the key up by its string form in the carry's key-link map. A plain key "name"
		// gives "p-name" and a sub-carry key "dept" gives "p-dept-id". A key missing from the map,
		// or one that holds no value, throws CarryIOFail.
		KeyLink v = CarryIO.toKeyLinkMap(getP(), 1).get(k+"");
		if (v == null)throw new CarryIOFail("DB Key ["+k+"] Not Found.");
		if (v.noValue()) throw new CarryIOFail("DB Key ["+k+"] Is Not A Value Key.");
		if (v instanceof SubCarry)return "p-"+v.getKey()+"-id";
		else return "p-"+v.getKey();
	}
	protected abstract C parameterInit();
	@Override
	protected String HTMLBody() {
		SQL.synch(p, this.defaultCMD);
		p2fail();
		p2success();
		String saveURL = EU(this, "_save");
		Form f = new Form(this, formKey, saveURL);
		// The next submit inserts a new record, because this blanks p-id before the hidden field
		// below renders it.
		if ((SaveType.SaveAndCreateNew+"").equals(rp("_SaveType")))
			rpSet("p-id", "");
		f.addHidden("p-id");
		// SaveOnly is only the default, since each generated function overwrites this field before
		// submitting.
		f.addHidden("_SaveType", SaveType.SaveOnly+"");
		StringBuilder js4SaveType = new StringBuilder();
		for (SaveType t : SaveType.values()) {
			// For SaveAndClose this emits function _SaveAndClose(){
			// _E.v('_SaveType','SaveAndClose'); <formKey>Submit(); }, which is the name the menu
			// entry in moreMenus calls.
			js4SaveType.append("\n\tfunction _"+t+"(){")
			.append("\n\t\t_E.v('" + SaveType.K + "','"+t+"');")
			.append("\n\t\t"+formKey+"Submit();")
			.append("\n\t}");
		}
		// After any save the opener's _table is reloaded if it has a load function. The window
		// runs _E.e8o.rv() only when isClose is present and the result message is Success.
		return HTMLBody(f)+p2jx()
		+X.JavaSctipt(js4SaveType.toString())
		+(this.rpExist(isSaved)?X.JavaSctipt("if (!!_E.e8o.opener() && !!_E.e8o.opener()._table && 'function' == typeof _E.e8o.opener()._table.load) _E.e8o.opener()._table.load();"):"")
		+(this.rpExist(isClose) && ECP.p2jValue.Success.x(this)?X.JavaSctipt("_E.e8o.rv();"):"");
	}
	/**
	 * Each constant's t is its menu label, its name is the submitted value, and K is the request
	 * parameter that carries it.
	 */
	protected enum SaveType{
		SaveOnly("保存"),
		SaveAndClose("保存并关闭"),
		SaveAndCreateNew("保存并新建");

		private SaveType(String t){
			this.t = t;
		}
		public final String t;
		public static final String K = "_SaveType";
	}
	public static final String isSaved = "isSaved";
	public static final String isClose = "isClose";
	protected abstract String HTMLBody(Form f);
	@ExecuteMethod(ExecuteMethod.Type.Post)
	public Page _save(){
		Object jValue = save(getP());
		// The forward carries the result message and isSaved=1. SaveAndClose adds isClose=1,
		// SaveAndCreateNew sends an empty p-id, and SaveOnly sends the saved record's key, so the
		// same record reopens, also after an insert.
		String path = EU(this);
		/*
		 * _SaveOnly
		 * _SaveAndClose
		 * _SaveAndCreateNew
		 */
		return Page.forward(path+"?"+this.p2jUPMsg(jValue)
				+"&"+isSaved+"=1"
				+(rp(SaveType.K).equals(SaveType.SaveAndClose+"")?"&"+isClose+"=1"
						:rp(SaveType.K).equals(SaveType.SaveAndCreateNew+"")?"&p-id="
								:"&p-id="+(jValue == p2jValue.Success ? getP().primaryKey().getValue(getP()) : rp("p-id"))));
	}
	protected Object save(C p){
		boolean isSuccess;
		// An empty PK from cpk means a new record, so it is inserted with a fresh key from
		// RK.rk(). The default cpk getter and setter both throw, so a subclass must override both
		// for save to work.
		if (ECR.hasCondition(cpk(p)))
			isSuccess = SQL.update(p, defaultCMD);
		else isSuccess = SQL.insert(cpk(p, RK.rk()), defaultCMD);
		return isSuccess?p2jValue.Success:p2jValue.Fail;
	}
	protected String cpk(C c){
		throw new WrongDocumentObject("Carry PK Getter Has No Implement.");
	}
	protected C cpk(C c, String pk){
		throw new WrongDocumentObject("Carry PK Setter Has No Implement.");
	}
	/**
	 * Checks the given values against the rows whose id differs from the carry's PK.
	 * @return
	 * true: unique
	 * false: already exists.
	 */
	protected boolean uniqueCheck(C c, String table, Map<Object, Object> kv){
		// Each entry adds " and <key> = <value>", with the value formatted by SQL.sql.sv. For
		// example {code: "A1"} counts other rows whose code is A1. An empty map counts every other
		// row.
		StringBuilder condition= new StringBuilder();
		for (Object k : kv.keySet()) {
			condition.append(" and "+k+" = "+SQL.sql.sv(kv.get(k)));
		}
		String sql = SQL.sql.array("select count(1) t from "+table+" where "
		+SQL.cd.and(SQL.cd.equals("id !", cpk(c), true))+condition
		+"");
		// A missing count column defaults to 0 and is treated as unique.
		int vl = SQL.select(sql, defaultCMD).getInt("t", 0);
		if (vl < 1) return true;
		else return false;
	}
	/**
	 * Single-pair form that wraps the pair in a map for the method above.
	 */
	protected boolean uniqueCheck(C c, String table, Object k, Object v){
		Map<Object, Object> kv = new HashMap<Object, Object>();
		kv.put(k, v);
		return uniqueCheck(c, table, kv);
	}
	@Override
	protected void moreMenus(List<MoreMenu> more) {
		for (SaveType t : SaveType.values()) {
			// This loop runs over the same SaveType.values() as the script loop in HTMLBody, so
			// adding a constant gives both a menu entry and its matching function.
			more.add(Menu.create(t.t, "_"+t+"()").setInTop(true));
		}
	}
}
