/*
 * start stores the privacy acceptance before building the activity, so BaseGameActivity goes
 * straight to game set-up rather than the privacy gate; other test classes reuse start and launch.
 * Tests send messages to the launch handler, pass keys, touches and lifecycle changes through to
 * the Unity player, and check that back is left to the SDK. They also run restartApp with
 * KillSelfService and check how the Bin folder is handled when the version changes.
 */
package com.zenvorio.gamety;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.os.Message;
import android.os.Process;
import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;

import com.mellerel.openapi.MelleRel;
import com.unity3d.player.UnityPlayer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowProcess;

import java.io.File;
import java.time.Duration;

/** The game's start-up after the privacy gate: BaseGameActivity, the restart, the inner libraries. */
@RunWith(RobolectricTestRunner.class)
public class GameActivityTest {

    /** A start with the privacy agreement already accepted. */
    static ActivityController<BaseGameActivity> start() {
        // commit writes synchronously, so onCreate already sees the acceptance.
        Utils.getPrefs(RuntimeEnvironment.getApplication()).edit().putBoolean(SDKBase.PrefKey_PrivacyAccepted, true).commit();
        ActivityController<BaseGameActivity> game = Robolectric.buildActivity(BaseGameActivity.class).setup();
        // Idling runs the start-up work that was posted to the main looper.
        shadowOf(Looper.getMainLooper()).idle();
        return game;
    }

    static BaseGameActivity launch() {
        return start().get();
    }

    @Test
    public void launchProgressAndErrorOverlayWithDetailsAfterTwentyTaps() {
        BaseGameActivity game = launch();
        // Message 1 carries progress as arg1 of arg2: 30 of 120 shows on the bar as 25, the same
        // ratio out of 100.
        game.mLaunchHandler.obtainMessage(1, 30, 120).sendToTarget();
        // Message 2 carries the error texts in its data bundle under Error and DetailError.
        Message error = game.mLaunchHandler.obtainMessage(2);
        error.getData().putString("Error", "Download failed");
        error.getData().putString("DetailError", "timeout");
        error.sendToTarget();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(25, game.mProgressBar.getProgress());
        // The progress bar is added directly to the activity's content view.
        assertSame(game.findViewById(android.R.id.content), game.mProgressBar.getParent());
        assertEquals("Download failed", game.mErrorTextView.getText().toString());
        // Nineteen taps leave the detail hidden; the twentieth shows it with a newline added, and
        // a twenty-first hides it again.
        for (int tap = 1; tap < 20; tap++) {
            game.mErrorTextView.performClick();
        }
        assertEquals(View.INVISIBLE, game.mDetailErrorTextView.getVisibility());
        game.mErrorTextView.performClick();
        assertEquals(View.VISIBLE, game.mDetailErrorTextView.getVisibility());
        assertEquals("timeout\n", game.mDetailErrorTextView.getText().toString());
        game.mErrorTextView.performClick();
        assertEquals(View.INVISIBLE, game.mDetailErrorTextView.getVisibility());
    }

    @Test
    public void lifecycleKeysAndTouchReachUnityWhileItRuns() {
        ActivityController<BaseGameActivity> controller = start();
        BaseGameActivity game = controller.get();
        UnityPlayer player = game.mUnityPlayer;
        KeyEvent key = new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_A);
        MotionEvent touch = MotionEvent.obtain(0, SystemClock.uptimeMillis(), MotionEvent.ACTION_DOWN, 10, 10, 0);
        // While the game runs, key down and key up, a text key event, a touch and a generic motion
        // are all reported as handled.
        assertTrue(game.dispatchKeyEvent(key));
        assertTrue(game.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_A)));
        assertTrue(game.dispatchKeyEvent(new KeyEvent(0, "text", 0, 0)));
        assertTrue(game.onTouchEvent(touch));
        assertTrue(game.onGenericMotionEvent(touch));
        controller.pause();
        // While paused, a key is no longer handled; after resume, touches are handled again.
        assertFalse(game.dispatchKeyEvent(key));
        controller.resume();
        assertTrue(game.onTouchEvent(touch));
        // onGameExitPressed returns false, and after onGameExited and destroy the activity drops
        // its player.
        assertFalse(game.onGameExitPressed());
        game.onGameExited();
        controller.pause().stop().destroy();
        assertNull(game.mUnityPlayer);
        // The old player handles no events even after resume.
        player.resume();
        assertFalse(player.injectEvent(key));
    }

    @Test
    public void backLeavesTheExitToTheSdk() {
        // MelleRel.calls keeps calls across tests, so it is cleared before launch.
        MelleRel.calls.clear();
        BaseGameActivity game = launch();
        // Back leaves the activity open and asks the SDK to exit with platform.exit.
        game.onBackPressed();
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(game.isFinishing());
        assertTrue(MelleRel.calls.contains("platform.exit"));
    }

    @Test
    public void restartKillsTheProcessAndTheServiceStartsTheGameAgain() {
        Application app = RuntimeEnvironment.getApplication();
        BaseGameActivity game = launch();
        // restartApp finishes the activity, kills this process and starts KillSelfService.
        BaseGameActivity.getNativePlatform().restartApp();
        assertTrue(game.isFinishing());
        assertTrue(ShadowProcess.wasKilled(Process.myPid()));
        Intent service = shadowOf(app).getNextStartedService();
        // Start id 1 starts no activity at once; the game is started only after one second.
        KillSelfService killSelf = Robolectric.buildService(KillSelfService.class, service).create().startCommand(0, 1).get();
        assertNull(shadowOf(app).getNextStartedActivity());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        Intent restart = shadowOf(app).getNextStartedActivity();
        assertEquals(BaseGameActivity.class.getName(), restart.getComponent().getClassName());
        // The game is started with FLAG_ACTIVITY_NEW_TASK because a service has no task of its
        // own, and the service then stops itself.
        assertTrue((restart.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK) != 0);
        assertTrue(shadowOf(killSelf).isStoppedBySelf());
        // A second command with a null intent (start id 2) also starts the game.
        killSelf.onStartCommand(null, 0, 2);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(BaseGameActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void newVersionWipesBinAndAbsentInnerLibrariesLeaveStartUnchanged() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // The stored version code starts out absent, so the first launch counts as a new version
        // and deletes Bin.
        File bin = new File(app.getFilesDir(), "Bin");
        File old = new File(bin, "Data/old.dat");
        old.getParentFile().mkdirs();
        assertTrue(old.createNewFile());
        launch();
        assertFalse(bin.exists());
        // The first launch then stores the current version code under PrefKey_VersionCode.
        assertEquals(Utils.getVersionCode(app), Utils.getPrefInt(app, Defines.PrefKey_VersionCode, 0));

        // With the version now current, a second launch keeps an empty libil2cpp.so under the CPU
        // architecture's folder and still creates the Unity player.
        File so = new File(bin, "jniLibs/" + Utils.getCPUArchSODirName(Utils.getCPUArch()) + "/libil2cpp.so");
        so.getParentFile().mkdirs();
        assertTrue(so.createNewFile());
        BaseGameActivity game = launch();
        assertTrue(so.exists());
        assertNotNull(game.mUnityPlayer);
    }
}
