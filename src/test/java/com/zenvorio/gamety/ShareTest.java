/*
 * Checks the ShareBase that BaseGameActivity.getMobShareSDK() returns by what reaches Unity and
 * which activity starts: each test launches the game activity, clears the recorded Unity messages,
 * shares once, then compares the messages list and the next started intent.
 */
package com.zenvorio.gamety;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.pm.PackageInfo;
import android.net.Uri;

import com.unity3d.player.UnityPlayer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Arrays;

/** Sharing through ShareSDK as Unity calls it (BaseGameActivity.getMobShareSDK()); platform 1 is Facebook, 2 Twitter. */
@RunWith(RobolectricTestRunner.class)
public class ShareTest {
    ShareBase share;

    @Before
    public void start() {
        GameActivityTest.launch();
        // Cleared after the launch so that each assertion on messages sees only what the share
        // call sent.
        UnityPlayer.messages.clear();
        share = BaseGameActivity.getMobShareSDK();
    }

    @Test
    public void photoGoesToTheInstalledAppWithItsDevInfo() {
        PackageInfo twitter = new PackageInfo();
        twitter.packageName = "com.twitter.android";
        // Makes Robolectric's package manager report the Twitter app as installed.
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(twitter);

        share.sharePhoto(2, "/sdcard/DCIM/LightOfThel/shot.png");
        assertEquals(Arrays.asList("SDKHandler.ActionMobShare(success)"), UnityPlayer.messages);
        Intent sent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(Intent.ACTION_SEND, sent.getAction());
        assertEquals("com.twitter.android", sent.getPackage());
        // The expected stream is the image path given to sharePhoto, as a file URI.
        assertEquals(Uri.parse("file:///sdcard/DCIM/LightOfThel/shot.png"), sent.getParcelableExtra(Intent.EXTRA_STREAM));
    }

    @Test
    public void textToAbsentAppTellsUnityClient() {
        // No Facebook package is installed in this test, so the expected outcome is the client
        // message and no started activity.
        share.shareText(1, "Join my guild");
        assertEquals(Arrays.asList("SDKHandler.ActionMobShare(client)"), UnityPlayer.messages);
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
    }
}
