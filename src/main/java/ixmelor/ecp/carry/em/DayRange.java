/*
 * Holds a begin day and an end day under one key, each with its own default, required flag,
 * required message and message level. It renders them as two DayPicker fields joined by a
 * separator string. toString builds pickers keyed key + "-begin" and key + "-end", gives each its
 * default and level, then concatenates begin picker, concat and end picker. Setting a required
 * message also resets the matching required flag from ECR.hasCondition.
 */
package ixmelor.ecp.carry.em;

import ixmelor.ecp.common.ECR;
import ixmelor.time.carry.Day;

public class DayRange {
	public static final String BEKS = ":::::::BEKS:::::::";
	private String key;
	public DayRange(String key) {this.key = key;}
	public DayRange(String key,String concat) {this.key = key;this.concat = concat;}
	public DayRange(String key,String mustBeginString,String mustEndString) {this.key = key;setMustBeginString(mustBeginString);setMustEndString(mustEndString);}
	public DayRange(String key,Day begin,Day end) {this.key = key;setBegin(begin);setEnd(end);}
	public DayRange(String key,String concat,String mustBeginString,String mustEndString) {this.key = key;this.concat = concat;setMustBeginString(mustBeginString);setMustEndString(mustEndString);}
	public String getKey() {return key;}
	public DayRange setKey(String key) {this.key = key;return this;}
	/**
	 * The separator placed between the two rendered pickers; for key "d" the output is the
	 * "d-begin" picker, then "-", then the "d-end" picker.
	 */
	private String concat = "-";
	private String begin;
	private String defaultBegin;
	private boolean mustBegin;
	private String mustBeginString;
	private int mustBeginStringLevel;
	private String end;
	private String defaultEnd;
	private boolean mustEnd;
	private String mustEndString;
	private int mustEndStringLevel;
	public String getConcat() {return concat;}
	public DayRange setConcat(String concat) {this.concat = concat;return this;}
	public String getBegin() {return begin;}
	public Day getBeginDay() {return Day.toDay(begin);}
	public void setBegin(String begin) {this.begin = begin;}
	/* 备份方法 */
	public void setBegin_back(String begin) {this.begin = begin;}
	/**
	 * Stores the day's string form and returns this for chaining, unlike the string setter; a null
	 * day throws NullPointerException.
	 */
	public DayRange setBegin(Day begin) {this.begin = begin.toString();return this;}
	public String getDefaultBegin() {return defaultBegin;}
	public DayRange setDefaultBegin(String defaultBegin) {this.defaultBegin = defaultBegin;return this;}
	public boolean isMustBegin() {return mustBegin;}
	/**
	 * toString passes mustBeginString to the picker rather than this flag, and a later
	 * setMustBeginString overwrites the flag.
	 */
	public void setMustBegin(boolean mustBegin) {this.mustBegin = mustBegin;}
	public String getMustBeginString() {return mustBeginString;}
	/**
	 * The flag follows the message, so setting a message that ECR.hasCondition accepts marks the
	 * begin field as required.
	 */
	public DayRange setMustBeginString(String mustBeginString) {this.mustBeginString = mustBeginString;this.mustBegin = ECR.hasCondition(mustBeginString);return this;}
	public int getMustBeginStringLevel() {return mustBeginStringLevel;}
	public DayRange setMustBeginStringLevel(int mustBeginStringLevel) {this.mustBeginStringLevel = mustBeginStringLevel;return this;}
	public String getEnd() {return end;}
	public Day getEndDay() {return Day.toDay(end);}
	public void setEnd(String end) {this.end = end;}
	/* 备份方法 */
	public void setEnd_back(String end) {this.end = end;}
	/**
	 * Same as setBegin(Day): it stores the string form, needs a non-null day and returns this.
	 */
	public DayRange setEnd(Day end) {this.end = end.toString();return this;}
	public String getDefaultEnd() {return defaultEnd;}
	public DayRange setDefaultEnd(String defaultEnd) {this.defaultEnd = defaultEnd;return this;}
	public boolean isMustEnd() {return mustEnd;}
	public void setMustEnd(boolean mustEnd) {this.mustEnd = mustEnd;}
	public String getMustEndString() {return mustEndString;}
	/**
	 * As with the begin side, setting the message recomputes mustEnd from ECR.hasCondition.
	 */
	public DayRange setMustEndString(String mustEndString) {this.mustEndString = mustEndString;this.mustEnd = ECR.hasCondition(mustEndString);return this;}
	public int getMustEndStringLevel() {return mustEndStringLevel;}
	public DayRange setMustEndStringLevel(int mustEndStringLevel) {this.mustEndStringLevel = mustEndStringLevel;return this;}
	/**
	 * Sets both defaults in one call; each one goes to its own picker's setDefaultValue during
	 * toString.
	 */
	public DayRange setDefault(String begin,String end) {this.defaultBegin = begin;this.defaultEnd = end;return this;}
	/**
	 * Gives both ends the same message level, overwriting any level set separately for either end.
	 */
	public DayRange setRequirdStringLevel(int requirdStringLevel) {this.mustBeginStringLevel = requirdStringLevel;this.mustEndStringLevel = requirdStringLevel;return this;}
	public String toString() {
		// String.valueOf turns a null key into "null", so the picker keys become "null-begin" and
		// "null-end" and no exception is thrown.
		DayPicker beginPicker = new DayPicker(new StringBuilder(String.valueOf(key)).append("-begin").toString(),begin,mustBeginString);
		DayPicker endPicker = new DayPicker(new StringBuilder(String.valueOf(key)).append("-end").toString(),end,mustEndString);
		// String concatenation calls each picker's toString, which is where the hidden-field
		// rendering happens; the chained setters must return the picker for this to compile.
		return beginPicker.setDefaultValue(defaultBegin).setRequirdStringLevel(mustBeginStringLevel)
			+ concat + 
			endPicker.setDefaultValue(defaultEnd).setRequirdStringLevel(mustEndStringLevel);
	}
}
