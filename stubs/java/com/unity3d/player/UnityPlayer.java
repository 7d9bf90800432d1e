package com.unity3d.player;

import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Color;
import android.view.Gravity;
import android.view.InputEvent;
import android.widget.FrameLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Stand-in for the Unity engine's player view (Unity's export is not in this repository): a dark
 * view with the word "Unity" that keeps its running state and takes input while running.
 * UnitySendMessage keeps and prints what the game's scripts would receive.
 */
public class UnityPlayer extends FrameLayout {
    /** Every message sent to Unity, as "GameObject.Method(arg)", in order; tests read it. */
    public static final List<String> messages = Collections.synchronizedList(new ArrayList<String>());

    /** "running", "paused" or "quit". */
    String mState = "running";

    public UnityPlayer(Context context) {
        super(context);
        setBackgroundColor(Color.DKGRAY);
        TextView label = new TextView(context);
        label.setText("Unity");
        label.setTextColor(Color.WHITE);
        addView(label, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.CENTER));
        setFocusable(true);
        setFocusableInTouchMode(true);
        addPhoneCallListener();
    }

    /** Unity pauses its audio during phone calls; the stand-in has no audio. */
    protected void addPhoneCallListener() {
    }

    public static void UnitySendMessage(String gameObject, String method, String arg) {
        String message = gameObject + "." + method + "(" + arg + ")";
        messages.add(message);
        System.out.println("Unity <- " + message);
    }

    public void quit() {
        mState = "quit";
    }

    public void pause() {
        if (!"quit".equals(mState)) {
            mState = "paused";
        }
    }

    public void resume() {
        if (!"quit".equals(mState)) {
            mState = "running";
        }
    }

    public void lowMemory() {
    }

    public void configurationChanged(Configuration newConfig) {
    }

    public void windowFocusChanged(boolean hasFocus) {
    }

    /** The running player takes every key and touch event. */
    public boolean injectEvent(InputEvent event) {
        return "running".equals(mState);
    }
}
