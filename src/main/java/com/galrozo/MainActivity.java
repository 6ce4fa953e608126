/*
 * Connects a Unity game to an Android pay SDK and an analytics SDK. onCreate starts the pay SDK,
 * loads pay codes and display settings from two asset property files into PayCodeMap, and sends
 * those settings to the Unity object "PlatformSetting". Unity then calls the public methods. Pay
 * resolves a pay code and starts a purchase on the UI thread, and its listener reports "Success"
 * or "Fail" to the Unity object and method saved at Pay time. The exit, more-games and about calls
 * also run on the UI thread, and SendEvent forwards analytics events.
 */
package com.galrozo;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.os.Bundle;
import android.util.Log;

import cn.egame.terminal.paysdk.EgameExitListener;
import cn.egame.terminal.paysdk.EgamePay;
import cn.egame.terminal.paysdk.EgamePayListener;

import com.umeng.analytics.MobclickAgent;
import com.umeng.analytics.game.UMGameAgent;
import com.umeng.commonsdk.UMConfigure;
import com.unity3d.player.UnityPlayer;
import com.unity3d.player.UnityPlayerActivity;

import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.util.HashMap;
import java.util.Map;
import java.util.Properties;

public class MainActivity extends UnityPlayerActivity
{
	/**
	 * Set to this activity in onCreate and used for asset access, the about dialog and analytics
	 * events.
	 */
	private Context context;
	Activity thisActivity;
	/**
	 * These statics hold the Unity target for the pay result; each Pay call overwrites them, so
	 * the most recent Pay decides where the listener's result is sent.
	 */
	private static String UnityGameObjectName = "";
	private static String UnityRecallNameString = "";
	private static String PayCode = "";
	private static String APPID = "";
	private static String APPKEY = "";

	private final String TAG = "Unity";

	/**
	 * Pay codes are stored under keys "1" to "15" and display settings under their property names,
	 * all filled once by InitPayCode.
	 */
	private Map<String, String> PayCodeMap = new HashMap<String, String>();

	/**
	 * Any exception stops loading at the point where it occurs and is only printed, so keys after
	 * that point stay absent from PayCodeMap.
	 */
	private void InitPayCode()
	{
		Properties pro = new Properties();
		Properties prodic = new Properties();
		try
		{
			InputStream in = context.getAssets().open("paycode.properties");
			pro.load(in);
			in.close();

			APPID = pro.getProperty("appid");
			APPKEY = pro.getProperty("appkey");

			// Runs 0 to 14 inclusive, 15 entries, shifted by one: i=0 stores paycode_0 under key
			// "1", so Unity's index 1 selects paycode_0.
			for (int i = 0; i <= 14; i++)
			{
				PayCodeMap.put(String.valueOf(i + 1), pro.getProperty("paycode_" + i));
				Log.v(TAG, "paycode_" + i);
			}

			in = context.getAssets().open("appConfig.properties");
			prodic.load(in);
			in.close();

			PayCodeMap.put("show_more_btn", prodic.getProperty("show_more_btn"));
			PayCodeMap.put("show_about_btn", prodic.getProperty("show_about_btn"));
			PayCodeMap.put("app_name", prodic.getProperty("app_name"));
			PayCodeMap.put("develop_company_name", prodic.getProperty("develop_company_name"));
			PayCodeMap.put("publish_company_name", prodic.getProperty("publish_company_name"));
			PayCodeMap.put("tele_number", prodic.getProperty("tele_number"));
			PayCodeMap.put("platform_type", prodic.getProperty("platform_type"));
			PayCodeMap.put("version_name", prodic.getProperty("version_name"));
			PayCodeMap.put("exit_type", prodic.getProperty("exit_type"));
			PayCodeMap.put("app_type", prodic.getProperty("app_type"));
			PayCodeMap.put("disclaimer", prodic.getProperty("disclaimer"));
			PayCodeMap.put("Version", prodic.getProperty("Version"));
			PayCodeMap.put("VersionIndex", prodic.getProperty("VersionIndex"));
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
	}

	/**
	 * platform_type "YiDong" sends "0", "DianXin" sends "1", "LianTong" sends "2", and any other
	 * value falls back to "0"; the remaining settings go to Unity as the raw strings from the
	 * file.
	 */
	public void SetUnity()
	{
		if(PayCodeMap.get("platform_type").equals("YiDong") ) {
			UnityPlayer.UnitySendMessage("PlatformSetting","SetPlatformType","0");
		}
		else if(PayCodeMap.get("platform_type").equals("DianXin") ) {
			UnityPlayer.UnitySendMessage("PlatformSetting","SetPlatformType","1");
		}
		else if(PayCodeMap.get("platform_type").equals("LianTong") ) {
			UnityPlayer.UnitySendMessage("PlatformSetting","SetPlatformType","2");
		}
		else {
			UnityPlayer.UnitySendMessage("PlatformSetting","SetPlatformType","0");
		}
		UnityPlayer.UnitySendMessage("PlatformSetting","SetShowMoreGame",PayCodeMap.get("show_more_btn"));
		UnityPlayer.UnitySendMessage("PlatformSetting","SetShowAboutInfo",PayCodeMap.get("show_about_btn"));
		UnityPlayer.UnitySendMessage("PlatformSetting","SetTelephoneNumber",PayCodeMap.get("tele_number"));
		UnityPlayer.UnitySendMessage("PlatformSetting","SetChannelType",PayCodeMap.get("exit_type"));
		UnityPlayer.UnitySendMessage("PlatformSetting","SetPayVersionType",PayCodeMap.get("VersionIndex"));
		UnityPlayer.UnitySendMessage("PlatformSetting","SetPayVersionEnable","true");
	}

	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		context = this;
		this.thisActivity = this;

		EgamePay.init(this);

		// InitPayCode must run before SetUnity, because SetUnity reads the values it puts into
		// PayCodeMap.
		InitPayCode();

		SetUnity();

		// The scenario type is set before the analytics SDK is initialized.
		MobclickAgent.setScenarioType(this, MobclickAgent.EScenarioType.E_UM_GAME);
		UMConfigure.init(this, UMConfigure.DEVICE_TYPE_PHONE, null);
		UMGameAgent.init(this);
	}

	public void JustInit()
	{
		Log.v(TAG, "JustInit");
	}

	protected void onPause()
	{
		super.onPause();
		// Paired with onResume so the game analytics agent sees each pause and resume of this
		// activity.
		UMGameAgent.onPause(this);
	}

	protected void onResume()
	{
		super.onResume();
		UMGameAgent.onResume(this);
	}

	@SuppressLint("NewApi")
	public void Pay(int paycode_index,String gameobj_name,String recall_name)
	{
		UnityGameObjectName = gameobj_name;
		UnityRecallNameString = recall_name;

		// paycode_index is 1-based; an index outside 1 to 15 finds no entry, so PayCode becomes
		// null.
		PayCode = PayCodeMap.get(String.valueOf(paycode_index));
		Log.v(TAG, "PayIndex: " + paycode_index + "  PayCode: " + PayCode);

		runOnUiThread(new Runnable()
		{
			public void run()
			{
				HashMap<String, String> payParams = new HashMap<String, String>();

				// Reads the static PayCode when the runnable runs, not when Pay was called, so a
				// second Pay posted before this runs changes the alias used here.
				payParams.put("toolsAlias", MainActivity.PayCode);

				PayInLib(payParams);
			}

		});
	}

	public void OnExitGame()
	{
		Log.v(TAG, "OnGameExit");

		runOnUiThread(new Runnable()
		{
			public void run()
			{
				// The SDK exit prompt finishes the activity only through exit(); cancel() is
				// empty, so the game simply continues.
				EgamePay.exit(thisActivity, new EgameExitListener()
				{
					@Override
					public void exit()
					{
						finish();
					}

					@Override
					public void cancel()
					{
					}
				});
			}

		});
	}

	public void OnMoreGame()
	{
		Log.v(TAG, "OnMoreGame");

		runOnUiThread(new Runnable()
		{
			public void run()
			{

				EgamePay.moreGame(thisActivity);
			}

		});
	}

	public void OnAboutInfo()
	{
		Log.v(TAG, "OnAboutInfo");

		runOnUiThread(new Runnable()
		{
			public void run()
			{
				String AppName = "";
				String DevelopCompanyName = "";
				String PublishCompanyName = "";
				String AppTypeString = "";
				String DisclaimerString = "";

				// Properties are loaded as ISO-8859-1; re-decode the raw bytes as UTF-8
				try
				{
					AppName = new String(PayCodeMap.get("app_name").getBytes("ISO-8859-1"), "utf-8");
					DevelopCompanyName = new String(PayCodeMap.get("develop_company_name").getBytes("ISO-8859-1"), "utf-8");
					PublishCompanyName = new String(PayCodeMap.get("publish_company_name").getBytes("ISO-8859-1"), "utf-8");

					AppTypeString = new String(PayCodeMap.get("app_type").getBytes("ISO-8859-1"), "utf-8");
					DisclaimerString = new String(PayCodeMap.get("disclaimer").getBytes("ISO-8859-1"), "utf-8");
				}
				catch (UnsupportedEncodingException e)
				{
					e.printStackTrace();
				}

				// Seven entries in the order name, developer, publisher, phone, version, type,
				// disclaimer; phone and version are shown as stored, without the re-decoding
				// above.
				final String[] mItems = new String[] { "游戏名称：" + AppName, "开发商：" + DevelopCompanyName, "发行商：" + PublishCompanyName,
						"客服电话：" + PayCodeMap.get("tele_number"), "版本号：" + PayCodeMap.get("version_name"),
						"游戏类型:" + AppTypeString, "免责声明:" + DisclaimerString };

				// A null item listener means tapping a line does nothing, and the negative button
				// only dismisses the dialog.
				new AlertDialog.Builder(context).setTitle("关于信息").setItems(mItems, null).setNegativeButton("确定", null)
						.show();
			}

		});
	}

	/**
	 * Both payFailed and payCancel send "Fail", so the Unity side receives the same result for a
	 * cancel as for a failure, and errorInt is not passed on.
	 */
	private void PayInLib(HashMap<String, String> payParams)
	{
		EgamePay.pay(thisActivity, payParams, new EgamePayListener()
		{
			@Override
			public void paySuccess(Map<String, String> params)
			{
				Log.v(TAG, "购买道具： 成功！");
				UnityPlayer.UnitySendMessage(UnityGameObjectName, UnityRecallNameString, "Success");
			}

			@Override
			public void payFailed(Map<String, String> params, int errorInt)
			{
				Log.v(TAG, "购买道具： 失败！");
				UnityPlayer.UnitySendMessage(UnityGameObjectName, UnityRecallNameString, "Fail");
			}

			@Override
			public void payCancel(Map<String, String> params)
			{
				Log.v(TAG, "购买道具： 失败！");
				UnityPlayer.UnitySendMessage(UnityGameObjectName, UnityRecallNameString, "Fail");
			}
		});
	}

	public void SendEvent(String event, String key_value)
	{
		Log.v(TAG, event + "  " + key_value);
		// key_value is parsed by StrToHash; for example, "level-3|mode-hard" becomes {level=3,
		// mode=hard} as the event's attributes.
		MobclickAgent.onEvent(this.context, event, StrToHash(key_value));
	}

	// Parses "key1-value1|key2-value2" into a map
	private HashMap<String, String> StrToHash(String key_value)
	{
		HashMap<String, String> hash = new HashMap<String, String>();
		String[] key_value_items = key_value.split("\\|");
		for (int i = 0; i < key_value_items.length; i++)
		{
			// Skips the empty segments produced by input such as "a-1||b-2" or a leading "|".
			if (key_value_items[i] == null || key_value_items[i].isEmpty())
				continue;

			String[] items = key_value_items[i].split("-");
			// Only the first two pieces are used, so "a-b-c" maps a to b, and a repeated key keeps
			// its last value.
			hash.put(items[0], items[1]);
		}

		return hash;
	}

}
