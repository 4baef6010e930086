/*
 * Edits a calendar date as three separate year, month and day text inputs. The server side holds
 * the date as three ints; the constructor or setValue fill them by parsing through Day, and
 * getValue formats them back through Day. toString emits the inputs together with a script. The
 * script polls the inputs every 70 ms, repairs any invalid combination from the last valid date,
 * zero-pads month and day, moves focus forward once a part looks complete, and lets Backspace step
 * back through empty parts. State shared across polls lives in per-field window variables, and a
 * page-wide _dii_ list collects every rendered date input.
 */
package ixmelor.ecp.carry.em;

import ixmelor.ecp.carry.html.X;
import ixmelor.ecp.carry.html.form.Input;
import ixmelor.ecp.common.ECR;
import ixmelor.ecp.i.DI;
import ixmelor.time.carry.Day;
import ixmelor.time.exception.WrongTimeFormat;

public class DayInput implements DI{
	/**
	 * Zero until a value is parsed or set; getValue passes these ints to Day unchanged, without
	 * checking their range.
	 */
	private int year,month,day;
	private String key,scriptKey;
	public DayInput(){}
	public DayInput(String key , String value){
		this.key = key;
		// A malformed string is swallowed here, leaving year, month and day at zero. Outside the
		// constructor, setValue lets the WrongTimeFormat propagate.
		try{setValue(value);}catch(WrongTimeFormat e){}
	}
	public DayInput(String key,int year,int month,int day){
		this.key = key;
		this.year = year;
		this.month = month;
		this.day = day;
	}
	@Override
	public String getKey() {
		return key;
	}

	@Override
	public DayInput setKey(String key) {
		this.key = key;
		return this;
	}

	@Override
	public String getScriptKey() {
		// A blank scriptKey falls back to key and is cached. After the first call, a later setKey
		// no longer changes the script key unless setScriptKey is called.
		if (!ECR.hasCondition(scriptKey)){
			scriptKey = key;
		}
		return scriptKey;
	}

	@Override
	public DayInput setScriptKey(String scriptKey) {
		this.scriptKey = scriptKey;
		return this;
	}

	public int getYear() {
		return year;
	}

	public void setYear(int year) {
		this.year = year;
	}

	public int getMonth() {
		return month;
	}

	public void setMonth(int month) {
		this.month = month;
	}

	public int getDay() {
		return day;
	}

	public void setDay(int day) {
		this.day = day;
	}

	@Override
	public String getValue() {
		return "" + (new Day(year , month , day));
	}

	@Override
	public DayInput setValue(String dayString) {
		// Day.toDay parses before any field is assigned, so a parse failure leaves the previous
		// date intact.
		Day d = Day.toDay(dayString);
		year = d.getYear();
		month = d.getMonth();
		day = d.getDay();
		return this;
	}

	@Override
	public String getText() {
		return getValue();
	}
	/**
	 * Besides the polling, the script appends this field's three elements to window._dii_ and
	 * assigns document.onkeydown. Every instance assigns the same handler, and it scans all
	 * registered fields: Backspace in an empty day box focuses the month box, and in an empty
	 * month box focuses the year box.
	 */
	@Override
	public String toString(){
		// Dots and dashes become underscores so the key can be part of window variable names:
		// "a.b-c" gives jsKey "a_b_c". The inputs are submitted under key-year, key-month and
		// key-day, but the script finds them as jsKey-year and so on.
		String jsKey = ECR.ns(getScriptKey()).replaceAll("[.]", "_").replaceAll("-", "_");
		// _di_<jsKey> holds the raw texts seen at the last poll. Each blur resets it to undefined;
		// the next poll only recreates it as {} and stops, and the poll after that sees a
		// difference and re-validates.
		String vok		= "_di_" + jsKey;
		// _did_<jsKey> holds the last valid date, used to repair a field that fails to parse.
		String vok2		= "_did_" + jsKey;
		// Each poll stops early if nothing changed since the last poll. If _T.toDay rejects the
		// new text, only the part that changed is replaced by its last valid value. For example,
		// with 2020-05-10 stored and month edited to 13, the poll retries 2020-05-10. A blank part
		// that still has focus, or a 0 month or day, is left alone while the user types. If the
		// retry still fails, the whole last valid date is restored; with no date at all, today is
		// used. Focus moves to month after a year above 999, and to day after a month above 2.
		return ""
				+new Input(key+"-year" , (year+""),null)
					.setScriptKey(jsKey+"-year")
					.addStyle("width", "37px")
					.addAttr("onfocus","jQuery(this).select();")
					.addAttr("onblur", "window."+vok+"=undefined;")
				+"-"
				+new Input(key+"-month"	,(month+""),null)
					.setScriptKey(jsKey+"-month")
					.addStyle("width", "19px")
					.addAttr("onfocus","jQuery(this).select();")
					.addAttr("onblur", "window."+vok+"=undefined;")
				+"-"
				+new Input(key+"-day"	,(day+""),null)
					.setScriptKey(jsKey+"-day")
					.addStyle("width", "23px")
					.addAttr("onfocus","jQuery(this).select();")
					.addAttr("onblur", "window."+vok+"=undefined;")
				+X.JavaSctipt("\n"
					+"	window.setInterval(function(){" +"\n"
					+"		if ('object' != typeof window."+vok+"){"+"\n"
					+"			window."+vok+" = {};"+"\n"
					+"			return;"+"\n"
					+"		};"+"\n"
					+"		var v = function(k,v){"+"\n"
					+"			var nv = ''+v;"+"\n"
					+"			var ov = document.getElementById(k).value;"+"\n"
					+"			if (undefined==v){"+"\n"
					+"				return ov;"+"\n"
					+"			} else if (ov != nv){"+"\n"
					+"				document.getElementById(k).value = nv;"+"\n"
					+"			}"+"\n"
					+"		};"+"\n"
					+"		var o = {"+"\n"
					+"			year : v('"+(jsKey)+"-year')"+"\n"
					+"			,month : v('"+(jsKey)+"-month')"+"\n"
					+"			,day : v('"+(jsKey)+"-day')"+"\n"
					+"		};"+"\n"
					+"		if (true" +"\n"
					+"		&& window."+vok+".year == o.year" +"\n"
					+"		&& window."+vok+".month == o.month" +"\n"
					+"		&& window."+vok+".day == o.day){"+"\n"
					+"			return;"+"\n"
					+"		}"+"\n"
					+"		var nd = _T.toDay(o.year+'-'+o.month+'-'+o.day);"+"\n"
					+"		if (!nd && 'object'==typeof window."+vok2+"){"+"\n"
					+"			if (window."+vok+".year&&window."+vok+".year != o.year){" +"\n"
					+"				if (''==o.year" +"\n"
					+"				&& document.activeElement==document.getElementById('"+jsKey+"-year')){"+"\n"
					+"					return;"+"\n"
					+"				} else {"+"\n"
					+"					var nd = _T.toDay(window."+vok2+".year+'-'+o.month+'-'+o.day);"+"\n"
					+"				}"+"\n"
					+"			} else if (window."+vok+".month&&window."+vok+".month != o.month){" +"\n"
					+"				if ((''==o.month||'0'==o.month)" +"\n"
					+"				&& document.activeElement==document.getElementById('"+jsKey+"-month')){"+"\n"
					+"					return;"+"\n"
					+"				} else {"+"\n"
					+"					var nd = _T.toDay(o.year+'-'+window."+vok2+".month+'-'+o.day);"+"\n"
					+"				}"+"\n"
					+"			} else {"+"\n"
					+"				if ((''==o.day||'0'==o.day)" +"\n"
					+"				&& document.activeElement==document.getElementById('"+jsKey+"-day')){"+"\n"
					+"					return;"+"\n"
					+"				} else {"+"\n"
					+"					var nd = _T.toDay(o.year+'-'+o.month+'-'+window."+vok2+".day);"+"\n"
					+"				}"+"\n"
					+"			}"+"\n"
					+"			if (!nd){"+"\n"
					+"				var nd = _T.toDay(" +"\n"
					+"window."+vok2+".year+'-'+window."+vok2+".month+'-'+window."+vok2+".day);"+"\n"
					+"			}"+"\n"
					+"		}"+"\n"
					+"		if (!nd){ nd = _T.today(); }"+"\n"
					+"		window."+vok2+" = {"+"\n"
					+"			year : nd.year"+"\n"
					+"			,month : nd.month"+"\n"
					+"			,day : nd.day"+"\n"
					+"		}"+"\n"
					+"		v('"+(jsKey)+"-year', nd.year);"+"\n"
					+"		v('"+(jsKey)+"-month', nd.month>9?nd.month:'0'+nd.month);"+"\n"
					+"		v('"+(jsKey)+"-day', nd.day>9?nd.day:'0'+nd.day);"+"\n"
					+"		if (window."+vok+".year&&window."+vok+".year != o.year){" +"\n"
					+"			if (nd.year > 999){"+"\n"
					+"				document.getElementById('"+jsKey+"-month').focus();"+"\n"
					+"			}"+"\n"
					+"		} else if (window."+vok+".month&&window."+vok+".month != o.month){" +"\n"
					+"			if (nd.month > 2){"+"\n"
					+"				document.getElementById('"+jsKey+"-day').focus();"+"\n"
					+"			}"+"\n"
					+"		}"+"\n"
					+"		window."+vok+" = o;"+"\n"
					+"	} , 70);"+"\n"
					
					+"	window.document.onkeydown = function(o){"+"\n"
					+"		if (false" +"\n"
					+"		||'object'!=typeof window._dii_" +"\n"
					+"		||8!=o.keyCode){"+"\n"
					+"			return;"+"\n"
					+"		}"+"\n"
					+"		for (var k = 0; k < window._dii_.length; k++){"+"\n"
					+"			var dii = window._dii_[k];"+"\n"
					+"			if (true" +"\n"
					+"			&&document.activeElement==dii.day" +"\n"
					+"			&&''==dii.day.value){"+"\n"
					+"				dii.month.focus();"+"\n"
					+"			} else if (true" +"\n"
					+"			&&document.activeElement==dii.month" +"\n"
					+"			&&''==dii.month.value){"+"\n"
					+"				dii.year.focus();"+"\n"
					+"			}"+"\n"
					+"		}"+"\n"
					+"	};"+"\n"
					
					+"	if ('object'!=typeof window._dii_) {"+"\n"
					+"		window._dii_ = [];"+"\n"
					+"	}"+"\n"
					+"	window._dii_[_dii_.length] = {"+"\n"
					+"		year : document.getElementById('"+jsKey+"-year')"+"\n"
					+"		,month : document.getElementById('"+jsKey+"-month')"+"\n"
					+"		,day : document.getElementById('"+jsKey+"-day')"+"\n"
					+"	};"
				);
	}
}
