// Stand-in for Unity's player (com.unity3d.player.UnityPlayer, part of a Unity game's build): only
// UnitySendMessage, which records each message sent to the game, oldest first.
package com.unity3d.player;

import java.util.ArrayList;
import java.util.List;

public class UnityPlayer {
	/** Each message as "GameObject.method(message)". */
	public static final List<String> messages = new ArrayList<String>();

	public static void UnitySendMessage(String gameObject, String method, String message) {
		messages.add(gameObject + "." + method + "(" + message + ")");
	}
}
