// Stand-in for the Unity player (com.unity3d.player): game engine runtime, not rebuilt; logs and records messages sent to game objects.
package com.unity3d.player;

import android.util.Log;

import java.util.ArrayList;
import java.util.List;

public class UnityPlayer {
    /**
     * How many of the latest messages are kept.
     */
    public static final int MAX_MESSAGES = 100;

    private static final List<String[]> messages = new ArrayList<>();

    private UnityPlayer() {
    }

    public static void UnitySendMessage(String object, String method, String message) {
        Log.i("Unity", "UnitySendMessage " + object + "." + method + "(" + message + ")");
        synchronized (messages) {
            messages.add(new String[]{object, method, message});
            if (messages.size() > MAX_MESSAGES) {
                messages.remove(0);
            }
        }
    }

    /**
     * The latest messages, oldest first, each as {object, method, message}.
     */
    public static List<String[]> getMessages() {
        synchronized (messages) {
            return new ArrayList<>(messages);
        }
    }
}
