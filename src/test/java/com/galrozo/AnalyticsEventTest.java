/*
 * Checks that SendEvent calls reach the analytics SDK's database with their parameter string
 * turned into a JSON map. The test pauses the activity controller so the SDK stores the events.
 * event() then reads each event's stored JSON back by name through AnalyticsSessionTest.recorded,
 * which polls until the row appears.
 */
package com.galrozo;

import static com.galrozo.AnalyticsSessionTest.recorded;
import static org.junit.Assert.assertEquals;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class AnalyticsEventTest
{
	/**
	 * setup() runs create, start and resume, so the game is already running in each test; the
	 * controller is kept so that the test can pause it.
	 */
	private final ActivityController<MainActivity> game = Robolectric.buildActivity(MainActivity.class).setup();
	private final MainActivity activity = game.get();

	private JSONObject event(String id) throws Exception
	{
		return new JSONObject(recorded(activity, "select __s from __et where __e = ?", id));
	}

	@Test
	public void sendEventRecordsEventWithItsParsedMap() throws Exception
	{
		activity.SendEvent("level_start", "level-1|mode-easy");
		// An empty segment is skipped, "a-b-c" gives a=b, a repeated key keeps its last value.
		activity.SendEvent("rules", "a-b-c||k-1|k-2");
		// The SDK stores the session's events when the game pauses.
		game.pause();
		JSONObject event = event("level_start");
		assertEquals("1", event.getString("level"));
		assertEquals("easy", event.getString("mode"));

		event = event("rules");
		assertEquals("b", event.getString("a"));
		assertEquals("2", event.getString("k"));
	}
}
