/*
 * Holds a calendar date as year, month (1..12) and day numbers, and parses, formats and compares
 * such dates. Parsing checks the day against Calendar.sizeOfMonth, so impossible dates fail with
 * WrongTimeFormat. The int constructor does no checking.
 */
package ixmelor.time.carry;

import ixmelor.time.common.Calendar;
import ixmelor.time.exception.WrongTimeFormat;

/**
 * 日期, 月份从1开始; toString() 为 yyyy-MM-dd.
 */
public class Day {

	private int year, month, day;

	public Day(int year, int month, int day) {
		this.year = year;
		this.month = month;
		this.day = day;
	}

	/**
	 * 同 {@link #toDay(String)}.
	 */
	public Day(String s) {
		Day d = toDay(s);
		year = d.year;
		month = d.month;
		day = d.day;
	}

	/**
	 * 解析 yyyy-M-d (或 yyyy/M/d), 可带时间部分 "yyyy-MM-dd HH:mm:ss".
	 * 
	 * @throws WrongTimeFormat
	 *             空值, 格式或日期不正确.
	 */
	public static Day toDay(String s) {
		if (s == null || s.trim().length() == 0)
			throw new WrongTimeFormat("[" + s + "] Is Not A Day.");
		// Keeps the text before the first space or "T", then splits it on "-" or "/". For example,
		// "2024/3/4 10:00" gives ["2024","3","4"].
		String[] ps = s.trim().split("[ T]")[0].split("[-/]");
		try {
			if (ps.length == 3) {
				Day d = new Day(Integer.parseInt(ps[0]), Integer.parseInt(ps[1]), Integer.parseInt(ps[2]));
				// Month is checked first, so sizeOfMonth only sees 1..12. A number that won't
				// parse, or a year rejected by java.time, is a RuntimeException and is caught
				// below.
				if (d.month >= 1 && d.month <= 12 && d.day >= 1 && d.day <= Calendar.sizeOfMonth(d.year, d.month))
					return d;
			}
		} catch (RuntimeException e) {
		}
		throw new WrongTimeFormat("[" + s + "] Is Not A Day (yyyy-MM-dd).");
	}

	public static Day today() {
		java.time.LocalDate d = java.time.LocalDate.now();
		return new Day(d.getYear(), d.getMonthValue(), d.getDayOfMonth());
	}

	/**
	 * @return &gt;0: a 早于 b; 0: 同一天; &lt;0: a 晚于 b.
	 */
	public static int testOrder(Day a, Day b) {
		// The sign is reversed from the usual compare order: a=2024-01-02 and b=2024-01-05 give 3,
		// which becomes 1, meaning a is earlier.
		int c = a.year != b.year ? b.year - a.year : a.month != b.month ? b.month - a.month : b.day - a.day;
		return Integer.signum(c);
	}

	public int getYear() {
		return year;
	}

	public int getMonth() {
		return month;
	}

	public int getDay() {
		return day;
	}

	@Override
	public String toString() {
		return String.format("%04d-%02d-%02d", year, month, day);
	}

}
