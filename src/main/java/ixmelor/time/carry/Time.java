/*
 * Holds an hour, minute and second, optionally with the Day they fall on, and parses, formats and
 * compares them. toTime accepts a date prefix, separated by a space or "T", and parses it with
 * Day.toDay. After construction, only setSecond changes a Time.
 */
package ixmelor.time.carry;

import ixmelor.time.exception.WrongTimeFormat;

/**
 * 时间(时分秒), 可带日期; toString() 为 HH:mm:ss (不含日期).
 */
public class Time {

	private int hour, minute, second;

	private Day day;

	public Time(int hour, int minute, int second, Day day) {
		this.hour = hour;
		this.minute = minute;
		this.second = second;
		this.day = day;
	}

	/**
	 * 解析 H:m, H:mm, HH:mm:ss (秒可带小数), 或 "yyyy-MM-dd HH:mm:ss[.fff]" (日期写入 day).
	 * 
	 * @throws WrongTimeFormat
	 *             空值或格式不正确.
	 */
	public static Time toTime(String s) {
		if (s == null || s.trim().length() == 0)
			throw new WrongTimeFormat("[" + s + "] Is Not A Time.");
		String t = s.trim();
		Day day = null;
		// A space takes precedence; "T" is searched for only when no space occurs after position
		// 0. For "2024-03-04T10:05", sp is 10.
		int sp = t.indexOf(' ') > 0 ? t.indexOf(' ') : t.indexOf('T');
		if (sp > 0) {
			// A bad date part fails here with Day's own WrongTimeFormat message.
			day = Day.toDay(t.substring(0, sp));
			t = t.substring(sp + 1).trim();
		}
		String[] ps = t.split(":");
		try {
			if (ps.length == 2 || ps.length == 3) {
				Time time = new Time(Integer.parseInt(ps[0]), Integer.parseInt(ps[1]),
						ps.length == 3 ? (int) Double.parseDouble(ps[2]) : 0, day);
				// Hours run 0..23, so "24:00" is rejected.
				if (time.hour >= 0 && time.hour < 24 && time.minute >= 0 && time.minute < 60 && time.second >= 0
						&& time.second < 60)
					return time;
			}
		} catch (NumberFormatException e) {
		}
		throw new WrongTimeFormat("[" + s + "] Is Not A Time (HH:mm:ss).");
	}

	/**
	 * @return 当前时间, 带当天日期.
	 */
	public static Time now() {
		java.time.LocalDateTime n = java.time.LocalDateTime.now();
		return new Time(n.getHour(), n.getMinute(), n.getSecond(),
				new Day(n.getYear(), n.getMonthValue(), n.getDayOfMonth()));
	}

	/**
	 * 只比较时分秒.
	 * 
	 * @return &gt;0: a 早于 b; 0: 相同; &lt;0: a 晚于 b.
	 */
	public static int testOrder(Time a, Time b) {
		// Dates are ignored. For a=10:00:00 (36000) and b=09:59:59 (35999), the result is -1,
		// meaning a is later.
		return Integer.signum((b.hour * 3600 + b.minute * 60 + b.second) - (a.hour * 3600 + a.minute * 60 + a.second));
	}

	public int getHour() {
		return hour;
	}

	public int getMinute() {
		return minute;
	}

	public int getSecond() {
		return second;
	}

	public Time setSecond(int second) {
		this.second = second;
		return this;
	}

	public Day getDay() {
		return day;
	}

	@Override
	public String toString() {
		return String.format("%02d:%02d:%02d", hour, minute, second);
	}

}
