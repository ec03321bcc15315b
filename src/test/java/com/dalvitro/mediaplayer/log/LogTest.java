/*
 * Checks the command log written through DataBaseHelper11 and read back by logTexts. Entries come
 * back ordered by their dates whatever the insert order, and each keeps its timestamp. Writing a
 * new entry through ServiceLogHelper.setLog removes entries older than a day.
 */
package com.dalvitro.mediaplayer.log;

import static com.dalvitro.mediaplayer.AppTestSupport.app;
import static com.dalvitro.mediaplayer.AppTestSupport.logTexts;
import static org.junit.Assert.assertEquals;

import com.dalvitro.mediaplayer.dao.DataBaseHelper11;
import com.dalvitro.mediaplayer.util.Formater;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;
import java.util.Date;

/** The command log in table logs: order and pruning. */
@RunWith(RobolectricTestRunner.class)
public class LogTest {

	/**
	 * One hour in milliseconds, kept as long so multiples such as 50 * HOUR are computed in long.
	 */
	private static final long HOUR = 3600 * 1000L;

	@Test
	public void logIsReadBackInTimeOrderWithItsDate() {
		long now = System.currentTimeMillis();
		Date firstDate = new Date(now - 2 * HOUR);
		// Inserted as second, first, third, so the expected order can only come from the dates.
		DataBaseHelper11.insert(app(), new ServiceLog(0, "second", new Date(now - HOUR)));
		DataBaseHelper11.insert(app(), new ServiceLog(0, "first", firstDate));
		DataBaseHelper11.insert(app(), new ServiceLog(0, "third", new Date(now - 10 * 1000)));
		assertEquals(Arrays.asList("first", "second", "third"), logTexts());
		// Compared through Formater.formatDateToString rather than Date.equals, so only the
		// precision of that format has to survive the round trip.
		assertEquals(Formater.formatDateToString(firstDate), Formater.formatDateToString(ServiceLogList.get(0).getDateTime()));
	}

	@Test
	public void newEntryPrunesEntriesADayOld() {
		// Fifty hours back is well past a day, so setLog must drop this entry when it writes the
		// new one.
		DataBaseHelper11.insert(app(), new ServiceLog(0, "old", new Date(System.currentTimeMillis() - 50 * HOUR)));
		new ServiceLogHelper(app()).setLog("it's new");
		assertEquals(Arrays.asList("it's new"), logTexts());
	}
}
