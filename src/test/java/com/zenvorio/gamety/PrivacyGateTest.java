/*
 * Checks that declining the forced privacy agreement ends the flow: the privacy screen finishes
 * without starting the game, and the refusal outlives that screen, since a new game activity then
 * closes at once and sends the player back to the agreement.
 */
package com.zenvorio.gamety;

import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.os.Looper;

import androidx.appcompat.app.AlertDialog;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class PrivacyGateTest {

    @Test
    public void declinedAgreementClosesWithoutGameAndGatesNextStart() {
        ShowForcePrivacyActivity privacy = Robolectric.buildActivity(ShowForcePrivacyActivity.class).setup().get();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        // The negative button's handling is posted, so the looper is idled before checking.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(privacy.isFinishing());
        assertNull(shadowOf(privacy).getNextStartedActivity());

        // Only create runs, which is enough for the game to refuse to start.
        BaseGameActivity game = Robolectric.buildActivity(BaseGameActivity.class).create().get();
        assertTrue(game.isFinishing());
        assertTrue(shadowOf(game).getNextStartedActivity().getComponent().getClassName().endsWith("ShowForcePrivacyActivity"));
    }
}
