/*
 * Runs one scripted session of the game and prints what happens rather than asserting it. Pointing
 * ShadowLog.stream at standard output makes the logged Unity messages and pay results show up in
 * the printout. Dialogs are read through Robolectric's shadows after the main looper is idled. The
 * analytics rows are read last, after pause has made the SDK store them.
 */
package com.galrozo;

import static com.galrozo.AnalyticsSessionTest.recorded;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.os.Looper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLog;

/**
 * The start: Robolectric launches MainActivity as Android would, and this plays the Unity scripts'
 * part, calling its public methods and printing what comes back. Run it with: mvn test -Dtest=Example
 */
@RunWith(RobolectricTestRunner.class)
public class Example
{
	private static void idle()
	{
		shadowOf(Looper.getMainLooper()).idle();
	}

	@Test
	public void play() throws Exception
	{
		ShadowLog.stream = System.out;
		ActivityController<MainActivity> game = Robolectric.buildActivity(MainActivity.class).setup();
		MainActivity activity = game.get();

		activity.JustInit();
		activity.Pay(1, "Shop", "OnPayResult");
		activity.SendEvent("level_start", "level-1|mode-easy");
		activity.OnAboutInfo();
		// Lets any main-looper work posted by these calls run before the latest alert dialog is
		// read.
		idle();
		ShadowAlertDialog about = shadowOf(ShadowAlertDialog.getLatestAlertDialog());
		System.out.println("About box: " + about.getTitle());
		for (CharSequence line : about.getItems())
			System.out.println("    " + line);

		activity.OnMoreGame();
		activity.OnExitGame();
		idle();
		// Clicking the exit dialog's positive button plays the player confirming; the next idle
		// lets its handler run before isFinishing is read.
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		idle();
		System.out.println("Exit confirmed, activity finishing: " + activity.isFinishing());
		game.pause();

		System.out.println("Analytics session started at: " + recorded(activity, "select __e from __sd"));
		System.out.println("Analytics event: " + recorded(activity, "select __e || ' ' || __s from __et"));
	}
}
