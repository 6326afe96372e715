/*
 * Sends messages from Java to a Unity scene by calling UnityPlayer.UnitySendMessage through
 * reflection, so this class has no compile-time link to Unity. Send creates the single instance
 * lazily on first use, and that instance looks up the class and method once. If either lookup
 * fails, the instance stays inert and every later Send does nothing.
 */
package com.valvolia.utils;

import android.util.Log;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

public final class UnityMassager {

	/**
	 * Unity object that receives every message, passed as the first argument.
	 */
	private static final String UNITY_LISTENER = "TorvetecListener";
	private static UnityMassager _instance = null;
	private Class unityPlayer = null;
	private Method send = null;

	/**
	 * A failed lookup leaves unityPlayer null, which _send checks before each call.
	 */
	private UnityMassager() {
		try {
			unityPlayer = Class.forName("com.unity3d.player.UnityPlayer");
			if (unityPlayer != null) {
				send = unityPlayer.getMethod("UnitySendMessage", String.class,
						String.class, String.class);
			}
		} catch (ClassNotFoundException e) {
			unityPlayer = null;
			Log.e("ClassNotFoundException", e.getLocalizedMessage());
		} catch (NoSuchMethodException e) {
			unityPlayer = null;
			Log.e("NoSuchMethodException", e.getLocalizedMessage());
		}
	}

	public static void Send(String function, String message) {
		// A null function name is dropped before the instance is even created.
		if (function == null) {
			return;
		}
		_GetInstance()._send(function, message);
	}

	private static UnityMassager _GetInstance() {
		if (_instance == null) {
			_instance = new UnityMassager();
		}
		return _instance;
	}

	private void _send(String function, String message) {
		if (unityPlayer == null) {
			return;
		}
		try {
			Log.i("Send To Unity Message", "[UnityMessage]:" + "" + function
					+ " :: " + message);
			// Exceptions from the call are logged and not rethrown, so a failed send never reaches
			// the caller.
			send.invoke(unityPlayer, UNITY_LISTENER, function, message);
		} catch (IllegalArgumentException e) {
			Log.e("IllegalArgumentException", e.getLocalizedMessage());
		} catch (IllegalAccessException e) {
			Log.e("IllegalAccessException", e.getLocalizedMessage());
		} catch (InvocationTargetException e) {
			Log.e("InvocationTargetException", e.getLocalizedMessage());
		}
	}
}
