/*
 * Does date arithmetic on Day values by converting them to java.time.LocalDate and back. Month and
 * year rollovers therefore follow LocalDate: timeForward(2024-02-29) gives 2024-03-01.
 */
package ixmelor.time.common;

import ixmelor.time.carry.Day;

import java.time.LocalDate;

/**
 * 日历计算, 均返回新的 Day, 不修改参数.
 */
public class Calendar {

	public static Day today() {
		return Day.today();
	}

	/**
	 * @return 当月第一天.
	 */
	public static Day beginOfMonth(Day d) {
		return new Day(d.getYear(), d.getMonth(), 1);
	}

	/**
	 * @return 前一天.
	 */
	public static Day timeBack(Day d) {
		return day(date(d).minusDays(1));
	}

	/**
	 * @return 后一天.
	 */
	public static Day timeForward(Day d) {
		return day(date(d).plusDays(1));
	}

	/**
	 * @return 星期: 0=星期日, 1=星期一 ... 6=星期六.
	 */
	public static int weekIndex(Day d) {
		// getDayOfWeek runs from 1 (Monday) to 7 (Sunday), and % 7 turns Sunday into 0.
		return date(d).getDayOfWeek().getValue() % 7;
	}

	/**
	 * @param month
	 *            1..12
	 * @return 当月天数.
	 */
	public static int sizeOfMonth(int year, int month) {
		// YearMonth.of throws DateTimeException for a month outside 1..12. For 2024 and 2, this
		// returns 29.
		return java.time.YearMonth.of(year, month).lengthOfMonth();
	}

	private static LocalDate date(Day d) {
		return LocalDate.of(d.getYear(), d.getMonth(), d.getDay());
	}

	private static Day day(LocalDate d) {
		return new Day(d.getYear(), d.getMonthValue(), d.getDayOfMonth());
	}

}
