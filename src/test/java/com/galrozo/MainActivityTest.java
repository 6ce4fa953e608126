/*
 * Drives MainActivity's public methods the way the Unity scripts would and checks what comes out:
 * messages to Unity, seen as UnityPlayer log lines, pay requests and dialogs. Each helper idles
 * the main looper before it reads logs or the latest dialog, so that posted work has already run.
 * With the shown EgamePay every payment fails. The PaidEgamePay shadow, switched on per test
 * through @Config, makes payments succeed and records their params.
 */
package com.galrozo;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Looper;

import cn.egame.terminal.paysdk.EgamePay;
import cn.egame.terminal.paysdk.EgamePayListener;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLog;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest
{
	private final MainActivity activity = Robolectric.setupActivity(MainActivity.class);

	/** Makes the pay stand-in pay, and keeps what it was asked to pay. */
	@Implements(EgamePay.class)
	public static class PaidEgamePay
	{
		/**
		 * Static because Robolectric calls the static shadow method; the test reads the params of
		 * the last pay call from it.
		 */
		static Map<String, String> params;

		@Implementation
		public static void pay(Activity activity, Map<String, String> params, EgamePayListener listener)
		{
			PaidEgamePay.params = params;
			// Answers success synchronously, before pay returns.
			listener.paySuccess(params);
		}
	}

	private static void idle()
	{
		shadowOf(Looper.getMainLooper()).idle();
	}

	private static List<String> logs(String tag)
	{
		idle();
		// Collects only the message text, in logging order, so it can be compared with expected
		// lists.
		List<String> messages = new ArrayList<String>();
		for (ShadowLog.LogItem item : ShadowLog.getLogsForTag(tag))
			messages.add(item.msg);
		return messages;
	}

	private static AlertDialog dialog()
	{
		idle();
		return ShadowAlertDialog.getLatestAlertDialog();
	}

	@Test
	public void startSendsPlatformSettingsFromConfig()
	{
		// The seven settings are expected in exactly this order, as the first UnityPlayer messages
		// after setup.
		assertEquals(Arrays.asList("PlatformSetting.SetPlatformType(1)", "PlatformSetting.SetShowMoreGame(true)",
				"PlatformSetting.SetShowAboutInfo(true)", "PlatformSetting.SetTelephoneNumber(400-000-0000)",
				"PlatformSetting.SetChannelType(1)", "PlatformSetting.SetPayVersionType(0)",
				"PlatformSetting.SetPayVersionEnable(true)"), logs("UnityPlayer"));
		assertEquals("示例游戏", activity.getString(com.galrozo.happysuperman.R.string.app_name));
	}

	@Test
	@SuppressWarnings("unchecked")
	public void unknownPlatformIsSentAsZero() throws Exception
	{
		// PayCodeMap is private, so the test reaches it by reflection and sets platform_type to a
		// value the platform mapping does not know.
		Field map = MainActivity.class.getDeclaredField("PayCodeMap");
		map.setAccessible(true);
		((Map<String, String>) map.get(activity)).put("platform_type", "Other");
		activity.SetUnity();
		// Index 7 is the first message of the second SetUnity run, because setup has already sent
		// messages 0 to 6.
		assertEquals("PlatformSetting.SetPlatformType(0)", logs("UnityPlayer").get(7));
	}

	@Test
	public void justInitLogs()
	{
		activity.JustInit();
		assertTrue(logs("Unity").contains("JustInit"));
	}

	@Test
	public void unpaidAnswersFailToCaller()
	{
		activity.Pay(1, "Shop", "OnPay");
		assertTrue(logs("UnityPlayer").contains("Shop.OnPay(Fail)"));
	}

	@Test
	@Config(shadows = PaidEgamePay.class)
	public void paidBuysPayCodeOneBelowIndex()
	{
		// Pay index 3 is expected to send toolsAlias TOOL2, the pay code numbered one lower.
		activity.Pay(3, "Shop", "OnPay");
		assertTrue(logs("UnityPlayer").contains("Shop.OnPay(Success)"));
		assertEquals("TOOL2", PaidEgamePay.params.get("toolsAlias"));
	}

	@Test
	public void exitCancelKeepsRunningAndConfirmFinishes()
	{
		activity.OnExitGame();
		// Cancel first, then confirm on a fresh dialog, so that one test covers both buttons;
		// cancelling must leave the activity running.
		dialog().getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
		idle();
		assertFalse(activity.isFinishing());
		activity.OnExitGame();
		dialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		idle();
		assertTrue(activity.isFinishing());
	}

	@Test
	public void moreGameOpensPaySdkPage()
	{
		activity.OnMoreGame();
		// get(0) requires moreGame to be the first EgamePay log line in this test.
		assertTrue(logs("EgamePay").get(0).startsWith("moreGame"));
	}

	@Test
	public void aboutBoxShowsDecodedConfig()
	{
		activity.OnAboutInfo();
		AlertDialog dialog = dialog();
		assertEquals("关于信息", shadowOf(dialog).getTitle());
		assertArrayEquals(new CharSequence[] { "游戏名称：示例游戏", "开发商：示例开发公司", "发行商：示例发行公司", "客服电话：400-000-0000",
				"版本号：1.0.0", "游戏类型:休闲", "免责声明:本游戏仅供娱乐" }, shadowOf(dialog).getItems());
		// The about box's only button is expected to be its negative one.
		assertEquals("确定", dialog.getButton(DialogInterface.BUTTON_NEGATIVE).getText());
	}
}
