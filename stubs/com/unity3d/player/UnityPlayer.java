// Stand-in for the Unity engine's player: a message to the game is printed and kept.
package com.unity3d.player;

import java.util.ArrayList;
import java.util.List;

public class UnityPlayer {
    /** Each message sent to the game, in order: game object, method, message. */
    public static final List<String[]> messages = new ArrayList<>();

    public static void UnitySendMessage(String gameObject, String method, String message) {
        messages.add(new String[] { gameObject, method, message });
        System.out.println("UnitySendMessage " + gameObject + "." + method + ": " + message);
    }
}
