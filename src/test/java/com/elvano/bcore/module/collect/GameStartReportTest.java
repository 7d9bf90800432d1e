/*
 * Drives the game's own start under Robolectric: the privacy screen's dialog is accepted, and the
 * game activity opens from the intent that screen started. The collect flow must then send one
 * token, report and device-id sequence whose report carries the configured ids and the device id
 * from Tools.
 */
package com.elvano.bcore.module.collect;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.os.Looper;

import androidx.appcompat.app.AlertDialog;

import com.elvano.sdk.gtarcade.common.util.Tools;
import com.zenvorio.gamety.BaseGameActivity;
import com.zenvorio.gamety.ShowForcePrivacyActivity;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import standin.CollectServer;

/** The game's own start (GameApplication, the privacy agreement, BaseGameActivity) reaches one collect report a cycle. */
@RunWith(RobolectricTestRunner.class)
public class GameStartReportTest {

    @Test
    public void gameStartReportsTheDevice() throws Exception {
        CollectModuleTest collect = new CollectModuleTest();
        // Reuses the collect test's setUp for the server, the cleared guards and the battery
        // broadcast.
        collect.setUp();
        ShowForcePrivacyActivity privacy = Robolectric.buildActivity(ShowForcePrivacyActivity.class).setup().get();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Runs what the click posted to the main looper before the next started activity is read.
        shadowOf(Looper.getMainLooper()).idle();
        Robolectric.buildActivity(BaseGameActivity.class, shadowOf(privacy).getNextStartedActivity()).setup();
        collect.firstReport();
        JSONObject report = new JSONObject(CollectServer.lastReport);
        assertEquals("2001", report.getString("op_id"));
        assertEquals("3001", report.getString("game_id"));
        assertEquals(Tools.getShumeiId(privacy), report.getString("smid"));
        // Ten more seconds of looper time must bring no second cycle.
        CollectModuleTest.later(10);
        CollectModuleTest.settle("token 0", "report 0", "device-id 0");
    }
}
