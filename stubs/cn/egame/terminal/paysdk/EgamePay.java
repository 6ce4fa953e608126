package cn.egame.terminal.paysdk;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.util.Log;

import java.util.Map;

/**
 * Stand-in for China Telecom's egame pay SDK, a billing service that is not rebuilt here: it never
 * charges, so every payment answers unpaid.
 */
public class EgamePay
{
	public static void init(Activity activity)
	{
	}

	public static void pay(Activity activity, Map<String, String> params, EgamePayListener listener)
	{
		Log.i("EgamePay", "pay " + params + ": unpaid");
		listener.payFailed(params, -1);
	}

	public static void exit(Activity activity, final EgameExitListener listener)
	{
		new AlertDialog.Builder(activity).setMessage("退出游戏？")
				.setPositiveButton("退出", new DialogInterface.OnClickListener()
				{
					public void onClick(DialogInterface dialog, int which)
					{
						listener.exit();
					}
				}).setNegativeButton("取消", new DialogInterface.OnClickListener()
				{
					public void onClick(DialogInterface dialog, int which)
					{
						listener.cancel();
					}
				}).show();
	}

	public static void moreGame(Activity activity)
	{
		Log.i("EgamePay", "moreGame: the more-games page would open");
	}
}
