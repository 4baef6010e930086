/*
 * Holds a time of day as separate hour, minute and second ints and renders it as three small text
 * inputs joined by colons, followed by inline JavaScript that checks and clamps what the user
 * types. Values come in through the constructors, the setters or setValue, which parse strings
 * with Time.toTime. getText and getValue format them back through Time. toString derives one
 * script name from getScriptKey and uses it both for the inputs' script keys and for the global
 * function names, so the element ids the script looks up match the names it defines.
 */
package ixmelor.ecp.carry.em;

import ixmelor.ecp.carry.html.X;
import ixmelor.ecp.carry.html.form.Input;
import ixmelor.ecp.common.ECR;
import ixmelor.ecp.i.DI;
import ixmelor.time.carry.Time;
import ixmelor.time.exception.WrongTimeFormat;

public class TimeInput implements DI{
	
	public TimeInput(){}
		
	public TimeInput(String key,String value){
		this.key = key;
		setTime(value);
	}
	public TimeInput(String key,int hour,int minute,int second){
		this.key = key;
		this.hour = hour;
		this.minute = minute;
		this.second = second;
	}
	
	public TimeInput(String key,String value,String hourRequirdString,String minuteRequirdString,String secondRequirdString){
		this.key = key;
		setTime(value);
		this.hourRequirdString = hourRequirdString;
		this.minuteRequirdString = minuteRequirdString;
		this.secondRequirdString = secondRequirdString;
	}
	/**
	 * Parses value with Time.toTime and copies its parts. A format error or NullPointerException
	 * is swallowed, so the fields keep what they held before, which is 0 when called from a
	 * constructor.
	 */
	private TimeInput setTime(String value){
		try{
			Time time = Time.toTime(value);
			
			hour = time.getHour();
			minute = time.getMinute();
			second = time.getSecond();
		}catch(WrongTimeFormat | NullPointerException e){}
		return this;
	}
	
	private String key;
	public String getKey(){
		return key;
	}
	public TimeInput setKey(String key){
		this.key = key;
		return this;
	}
	
	protected String scriptKey;
	public String getScriptKey(){
		// Falls back to key when scriptKey fails ECR.hasCondition and stores that fallback, so a
		// later setKey no longer changes the script key.
		if (!ECR.hasCondition(scriptKey)) scriptKey = key;
		return scriptKey;
	}
	public TimeInput setScriptKey(String key){
		scriptKey = key;
		return this;
	}
	
	private int hour;
	public int getHour(){
		return hour;
	}
	public TimeInput setHour(int hour){
		this.hour = hour;
		return this;
	}
	
	private String hourRequirdString;
	public String getHourRequirdString(){
		return hourRequirdString;
	}
	public TimeInput setHourRequirdString(String requirdString){
		hourRequirdString = requirdString;
		return this;
	}
	
	private int minute;
	public int getMinute(){
		return minute;
	}
	public TimeInput setMinute(int minute){
		this.minute = minute;
		return this;
	}
	
	private String minuteRequirdString;
	public String getMinuteRequirdString(){
		return minuteRequirdString;
	}
	public TimeInput setMinuteRequirdString(String requirdString){
		minuteRequirdString = requirdString;
		return this;
	}
	
	private int second;
	public int getSecond(){
		return second;
	}
	public TimeInput setSecond(int second){
		this.second = second;
		return this;
	}
	
	private String secondRequirdString;
	public String getSecondRequirdString(){
		return secondRequirdString;
	}
	public TimeInput setSecondRequirdString(String requirdString){
		secondRequirdString = requirdString;
		return this;
	}
	@Override
	public String getText(){
		return new Time(hour,minute,second,null).toString();
	}
	@Override
	public String getValue(){
		return getText();
	}
	@Override
	public DI setValue(String value){
		// Unlike setTime, nothing is caught here, so an unparsable value reaches the caller as an
		// exception and leaves the fields unchanged.
		Time time = Time.toTime(value);
		hour = time.getHour();
		minute = time.getMinute();
		second = time.getSecond();
		return this;
	}
	
	@Override
	public String toString(){
		// Dots and hyphens become underscores so the key can sit inside JavaScript function names;
		// for example, script key "a.b-c" gives "a_b_c" and the function a_b_c_TimeFormat.
		String key_script = ECR.ns(getScriptKey()).replaceAll("[.]","_").replaceAll("-", "_");
		
		// The format function waits while a field may still get a second digit: a one-character
		// value under 6 waits, but in the hour field only 0, 1 or 2 wait. So minute "5" waits,
		// while minute "7" and hour "3" are taken at once. A taken value loses its leading zeros
		// and is clamped to 0..23 or 0..59. It is written back, and focus moves on from hour to
		// minute or from minute to second.
		String func_time = key_script + "_TimeFormat";
		// On focus a field is reset to 0 and its text selected, so typing replaces it.
		String func_focus = key_script + "_Focus";
		String verb_focus = func_focus + "(this)"; 
		// Input names use the raw key, as in key.hour, while script keys use the underscored form
		// that the script compares element ids against. The hourEC, minuteEC and secondEC
		// functions all forward to the one format function.
		return new Input(
				key + ".hour" , 
				hour + "" , 
				hourRequirdString
			)
			.setScriptKey(key_script + ".hour")
			.addStyle("width", "26px")
			.addAttr("onfocus", verb_focus)
		+ ":" 
		+ new Input(
				key + ".minute" , 
				minute + "" , 
				minuteRequirdString
			)
			.setScriptKey(key_script + ".minute")
			.addStyle("width", "26px")
			.addAttr("onfocus", verb_focus)
		+ ":" 
		+ new Input(
				key + ".second" , 
				second + "" , 
				secondRequirdString
			)
			.setScriptKey(key_script + ".second")
			.addStyle("width", "26px")
			.addAttr("onfocus", verb_focus)
		+ X.JavaSctipt(
			"\nwindow." + key_script + "_hourEC = function(p){"
				+ "\n\t" + func_time + "(p);"
				+ "\n};"
				
			+ "\nwindow." + key_script + "_minuteEC = function(p){"
				+ "\n\t" + func_time + "(p);"
				+ "\n};"
			
			+ "\nwindow." + key_script + "_secondEC = function(p){"
				+ "\n\t" + func_time + "(p);"
				+ "\n};"
				
			+ "\nwindow." + func_focus + " = function(o){"
				+ "\n\to.value = 0;"
				+ "\n\tjQuery(o).select();"
				+ "\n};"
				
			+ "\nwindow." + func_time + " = function(p){"
				+ "\n\tif (p.v.o == undefined && p.v.n){"
				+ "\n\t\treturn;"
				+ "\n\t}"
				+ "\n\tvar o = document.getElementById(p.k);"
				+ "\n\tvar id = o.id;"
				+ "\n\tif (isNaN(o.value)){"
				+ "\n\t\to.value = '';"
				+ "\n\t}"
				+ "\n\tvar hk = '" + key_script + ".hour';"
				+ "\n\tvar mk = '" + key_script + ".minute';"
				+ "\n\tvar sk = '" + key_script + ".second';"
				+ "\n\tif (o.value.length < 2"
				+ "\n\t && (id != hk"
				+ "\n\t || o.value == '0'"
				+ "\n\t || o.value == '1'"
				+ "\n\t || o.value == '2')"
				+ "\n\t && parseInt(o.value) < 6"
				+ "\n\t){"
				+ "\n\t\treturn;"
				+ "\n\t}"
				
				+ "\n\tvar bz = function(t){"
				+ "\n\t\twhile (t != '0' && t.indexOf('0') == 0){"
				+ "\n\t\t\tt = t.substring(1);"
				+ "\n\t\t}"
				+ "\n\t\treturn t;"
				+ "\n\t};"
				
				+ "\n\tif (id == hk){"
				+ "\n\t\tvar h = parseInt(bz(_E.v(hk)));"
				+ "\n\t\tif (isNaN(h) || h < 0){"
				+ "\n\t\t\th = 0;"
				+ "\n\t\t} else if (h > 23){"
				+ "\n\t\t\th = 23;"
				+ "\n\t\t}"
				+ "\n\t\t_E.v(hk , h);"
				+ "\n\t\tdocument.getElementById(mk).focus();"
				+ "\n\t} else if (id == mk){"
				+ "\n\t\tvar m = parseInt(bz(_E.v(mk)));"
				+ "\n\t\tif (isNaN(m) || m < 0){"
				+ "\n\t\t\tm = 0;"
				+ "\n\t\t} else if (m > 59){"
				+ "\n\t\t\tm = 59;"
				+ "\n\t\t}"
				+ "\n\t\t_E.v(mk , m);"
				+ "\n\t\tdocument.getElementById(sk).focus();"
				+ "\n\t} else if (id == sk){"
				+ "\n\t\tvar s = parseInt(bz(_E.v(sk)));"
				+ "\n\t\tif (isNaN(s) || s < 0){"
				+ "\n\t\t\ts = 0;"
				+ "\n\t\t} else if (s > 59){"
				+ "\n\t\t\ts = 59;"
				+ "\n\t\t}"
				+ "\n\t\t_E.v(sk , s);"
				+ "\n\t}"
				+ "\n};"
			);
	}
}
