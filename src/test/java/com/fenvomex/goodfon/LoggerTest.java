/*
 * Robolectric test of Logger's per-tag levels, counting what reaches ShadowLog. Logger keeps its
 * levels in static state. tearDown therefore clears the map with setTagMap(null), so one test's
 * levels cannot leak into another.
 */
package com.fenvomex.goodfon;

import static org.junit.Assert.assertEquals;

import android.util.Log;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

import java.util.HashMap;

@RunWith(RobolectricTestRunner.class)
public class LoggerTest {

	@After
	public void tearDown()
	{
		Logger.setTagMap(null);
	}

	private static int logged(String aTag)
	{
		return ShadowLog.getLogsForTag(aTag).size();
	}

	@Test
	public void levelsDecideWhichCallsReachTheLog()
	{
		// A tag never set passes every level, but i, w and d also need DEBUG, which is off.
		Logger.e("Free", "e");
		Logger.v("Free", "v");
		assertEquals(Logger.LOG_IS_SWITCHED_OFF, Logger.i("Free", "i"));
		assertEquals(Logger.LOG_IS_SWITCHED_OFF, Logger.w("Free", "w"));
		assertEquals(Logger.LOG_IS_SWITCHED_OFF, Logger.d("Free", "d"));
		assertEquals(2, logged("Free"));

		Logger.setLogLevel("Tag", Log.WARN);
		assertEquals(Log.WARN, Logger.getLogLevel("Tag"));
		assertEquals(Logger.LOG_IS_SWITCHED_OFF, Logger.v("Tag", "v"));
		Logger.e("Tag", "e");
		assertEquals(1, logged("Tag"));

		Logger.setLogLevel("Tag", Logger.LOG_IS_SWITCHED_ON);
		assertEquals(Logger.LOG_IS_SWITCHED_ON, Logger.getLogLevel("Tag"));
		Logger.setLogLevel("Other", Logger.LOG_IS_SWITCHED_ON);
		assertEquals(Logger.LOG_IS_SWITCHED_ON, Logger.getLogLevel("Other"));
		// A level outside the known ones reads back as switched off.
		Logger.setLogLevel("Tag", 9);
		assertEquals(Logger.LOG_IS_SWITCHED_OFF, Logger.getLogLevel("Tag"));

		Logger.turnAllOn();
		assertEquals(Logger.LOG_IS_SWITCHED_ON, Logger.getLogLevel("Tag"));

		HashMap<String, Integer> map = new HashMap<String, Integer>();
		map.put("Tag", Log.DEBUG);
		// The map is used as passed: adding Mapped after setTagMap still changes what getLogLevel
		// returns.
		Logger.setTagMap(map);
		map.put("Mapped", Log.INFO);
		assertEquals(Log.INFO, Logger.getLogLevel("Mapped"));
		// turnAllOff changes only tags in the map, and an unset tag such as Free still reads as
		// on.
		Logger.turnAllOff();
		assertEquals(Logger.LOG_IS_SWITCHED_OFF, Logger.getLogLevel("Tag"));
		assertEquals(Logger.LOG_IS_SWITCHED_ON, Logger.getLogLevel("Free"));
		Logger.e("Tag", "e");
		// The count is still the 1 from earlier, so the switched-off tag logged nothing.
		assertEquals(1, logged("Tag"));
	}
}
