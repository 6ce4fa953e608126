package com.unity3d.player;

import android.util.Log;

/** Stand-in for the Unity engine: a message to a GameObject's script is logged, not delivered. */
public class UnityPlayer
{
	public static void UnitySendMessage(String gameObject, String method, String message)
	{
		Log.i("UnityPlayer", gameObject + "." + method + "(" + message + ")");
	}
}
