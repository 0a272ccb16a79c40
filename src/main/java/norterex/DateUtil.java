package norterex;

import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;

/**
 * Date helpers.
 */
public final class DateUtil {

	private DateUtil() {
	}

	/**
	 * Midnight of the given day in the local time zone; the month counts from 1 for January.
	 */
	public static Date createDate(int year, int month, int day) {
		// Calendar months start at 0, so month 1 maps to January; out-of-range values roll over.
		Calendar calendar = new GregorianCalendar(year, month - 1, day);
		return calendar.getTime();
	}
}
