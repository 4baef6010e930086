package ixmelor.time;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import ixmelor.ecp.carry.em.DayInput;
import ixmelor.ecp.carry.em.DayRange;
import ixmelor.ecp.carry.em.TimeInput;
import ixmelor.time.carry.Day;
import ixmelor.time.carry.Time;
import ixmelor.time.common.Calendar;
import ixmelor.time.exception.WrongTimeFormat;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;

/**
 * Dates and times as the attendance code uses them.
 */
public class DayTimeTest {

	@Test
	public void parseAndFormat() {
		assertEquals("2024-02-09", new DayInput("d", "2024-2-9").getValue());
		assertEquals("06:05:00", new TimeInput("t", "6:5").getValue());
		assertEquals("2023-12-31", new DayRange("dr", Day.toDay("2023-12-31 23:59:59.0"), Day.today()).getBeginDay() + "");
		// a punch as the attendance machine stores it: the date goes into getDay()
		Time punch = Time.toTime("2024-01-31 07:05:09.0");
		assertEquals("07:05:09", punch + "");
		assertEquals("2024-01-31", punch.getDay() + "");
		// punches before the split time (6:00) belong to the previous day
		assertTrue(Time.testOrder(Time.toTime("2024-02-01 05:59:59"), Time.toTime("6:00")) > 0);
		assertEquals(0, Time.testOrder(Time.toTime("2024-02-01 06:00:00"), Time.toTime("6:0")));
		assertTrue(Time.testOrder(Time.toTime("12:00"), Time.toTime("6:00")) < 0);
	}

	@Test
	public void calendarAcrossMonthAndYearEnd() {
		// the loop of WorkDaySetting/AttXRunner: from timeBack(begin) while before end → begin..end inclusive
		Day begin = Day.toDay("2023-12-30"), end = Day.toDay("2024-01-02");
		List<String> days = new ArrayList<String>();
		for (Day t = Calendar.timeBack(begin); Day.testOrder(t, end) > 0;) {
			t = Calendar.timeForward(t);
			days.add(t + "/" + Calendar.weekIndex(t));
		}
		assertEquals("[2023-12-30/6, 2023-12-31/0, 2024-01-01/1, 2024-01-02/2]", days.toString());
		assertEquals("2023-12-30", begin + ""); // the argument is not changed
		assertEquals("2024-02-29", Calendar.timeBack(Day.toDay("2024-03-01")) + "");
		assertEquals("2024-02-01", Calendar.beginOfMonth(Day.toDay("2024-02-29")) + "");
		assertEquals(29, Calendar.sizeOfMonth(2024, 2));
		assertTrue(Day.testOrder(end, begin) < 0);
	}

	@Test
	public void malformedDateOrTimeThrows() {
		for (String s : new String[] { "2023-02-29", "2024-13-01", "2024/1", "abc", "", null })
			try {
				Day.toDay(s);
				fail(s);
			} catch (WrongTimeFormat e) {
			}
		for (String s : new String[] { "24:00", "7", "7:x", null })
			try {
				Time.toTime(s);
				fail(s);
			} catch (WrongTimeFormat e) {
			}
		// DayInput keeps zeros on a bad value, as its constructor says
		assertEquals("0000-00-00", new DayInput("d", "2024-02-30").getValue());
	}

}
