/*
 * Each test clears Firebase's recorded topic set, seeds FCMTopics with "old,,news" in the shared
 * preferences, and then launches the game activity so the SDK loads those saved topics. The tests
 * check what onEvent returns and does: "True" for the video server commands and "" for ThinkD
 * events. They also check the kept topic list, the retry timer for failed push calls, and the
 * notification posted for a local push.
 */
package com.zenvorio.gamety;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;

import cn.thinkingdata.android.ThinkingAnalyticsSDK;

import com.google.firebase.iid.FirebaseInstanceId;
import com.google.firebase.messaging.FirebaseMessaging;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.ConnectException;
import java.net.HttpURLConnection;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;

/** CommonSDK's events and push calls, and the push plugin's local notification, as Unity calls them. */
@RunWith(RobolectricTestRunner.class)
public class CommonSdkTest {
    BaseGameActivity activity;
    CommonSDK common;

    @Before
    public void start() {
        FirebaseMessaging.topics.clear();
        // The seed must be committed before launch because the list is read at start; the empty
        // entry between the commas is dropped, which gives "old,news".
        prefs().edit().putString("FCMTopics", "old,,news").commit();
        activity = GameActivityTest.launch();
        common = BaseGameActivity.getCommonSDK();
    }

    static SharedPreferences prefs() {
        return RuntimeEnvironment.getApplication().getSharedPreferences("Zenvorio", 0);
    }

    @Test
    public void videoServerAnswersOnItsPortWhileStarted() throws Exception {
        // Ten known bytes, so a byte range can be checked exactly.
        File video = new File(activity.getCacheDir(), "intro.mp4");
        try (FileOutputStream out = new FileOutputStream(video)) {
            out.write("0123456789".getBytes(StandardCharsets.US_ASCII));
        }
        // A free port below the ephemeral range, so the refused connection below can't meet itself.
        int port = 20000;
        // Ports from 20000 up are tried until one can be bound.
        while (!free(port)) {
            port++;
        }
        // The URL path is the file's absolute path, which is how the server locates the file.
        URL url = new URL("http://127.0.0.1:" + port + video.getAbsolutePath());

        assertEquals("True", common.onEvent("StartLocalVideoServer", String.valueOf(port)));
        assertEquals("True", common.onEvent("IsExistLocalVideoServer", ""));
        HttpURLConnection connection = (HttpURLConnection) url.openConnection();
        // The range is inclusive: bytes 2 to 5 of "0123456789" are "2345", and the answer is 206,
        // partial content.
        connection.setRequestProperty("Range", "bytes=2-5");
        assertEquals(206, connection.getResponseCode());
        try (InputStream in = connection.getInputStream()) {
            assertEquals("2345", new String(in.readAllBytes(), StandardCharsets.US_ASCII));
        }

        assertEquals("True", common.onEvent("StopLocalVideoServer", ""));
        // Once stopped, opening a connection must be refused; any response, even an error status,
        // fails the test.
        try {
            ((HttpURLConnection) url.openConnection()).getResponseCode();
            fail("the stopped server still answers");
        } catch (ConnectException e) {
            // nothing listens on the port any more
        }
    }

    private static boolean free(int port) {
        // Binds to loopback and closes again through try-with-resources; the port counts as free
        // only if the bind succeeded.
        try (ServerSocket socket = new ServerSocket(port, 1, InetAddress.getByName("127.0.0.1"))) {
            return true;
        } catch (IOException e) {
            return false;
        }
    }

    @Test
    public void thinkDEventsAreTrackedWithTheirPairs() throws Exception {
        List<String> events = ((ThinkingData) PluginManager.getInstance().getThinkingSDK()).m_ThinkingSDK.events;
        events.clear();
        // The pairs are split on ';' and '='. The empty piece and "Broken", which has no '=', are
        // dropped, values stay strings, and Content keeps "a=1;b=2" whole instead of producing a
        // key b.
        assertEquals("", common.onEvent("ThinkD_LevelUp", "Level=12;;Mode=pvp;Broken;Content=a=1;b=2"));
        // An event without the ThinkD_ prefix also returns "" but is not tracked, so only one
        // event is recorded.
        assertEquals("", common.onEvent("LevelUp", "Level=13"));
        assertEquals(1, events.size());
        JSONObject event = new JSONObject(events.get(0));
        assertEquals("ThinkD_LevelUp", event.getString("#event_name"));
        assertEquals("{\"Level\":\"12\",\"Mode\":\"pvp\",\"Content\":\"a=1;b=2\"}", event.getJSONObject("properties").toString());
    }

    @Test
    public void pushTopicsAreForwardedAndKept() {
        assertEquals("old,news", common.getAllTopic());
        common.subscribe("sale", "Unity");
        // Subscribing to "news" again adds no duplicate, and dropping "old" leaves "news,sale".
        common.subscribe("news", "Unity");
        common.unsubscribe("old", "Unity");
        // Idling lets the queued Firebase tasks finish, so the saved list and Firebase's topic set
        // are updated.
        SdkTest.idle();
        assertEquals("news,sale", common.getAllTopic());
        assertEquals("news,sale", prefs().getString("FCMTopics", null));
        assertEquals(new HashSet<String>(Arrays.asList("news", "sale")), FirebaseMessaging.topics);

        // The instance token has 32 characters and is what getRegId returns.
        String token = FirebaseInstanceId.getInstance().getInstanceId().getResult().getToken();
        assertEquals(32, token.length());
        assertEquals(token, common.getRegId());
    }

    @Test
    public void failedPushCallsRetryEvery30s() {
        common.subscribe("sale", "Unity");
        SdkTest.idle();
        ConnectivityManager connectivity = (ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo network = connectivity.getActiveNetworkInfo();
        // With no active network the subscribe and unsubscribe calls fail; the network is restored
        // before the retry is due.
        shadowOf(connectivity).setActiveNetworkInfo(null);
        common.subscribe("promo", "Unity");
        common.unsubscribe("sale", "Unity");
        SdkTest.idle();
        shadowOf(connectivity).setActiveNetworkInfo(network);

        // At 29 seconds Firebase still holds only "sale", and one more second lets the retry run,
        // which leaves only "promo".
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(29));
        assertEquals(new HashSet<String>(Arrays.asList("sale")), FirebaseMessaging.topics);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals(new HashSet<String>(Arrays.asList("promo")), FirebaseMessaging.topics);
        // Firebase's set holds only topics changed during this test, while the kept list still has
        // the seeded "old" and "news".
        assertEquals("old,news,promo", common.getAllTopic());
    }

    @Test
    public void localNotificationOpensTheGame() {
        PluginManager.getInstance().getPushSDK().sendLocalNotification("Energy full", "Come back and play");
        NotificationManager manager = (NotificationManager) activity.getSystemService(Context.NOTIFICATION_SERVICE);
        // The local notification is posted with id 1, and tapping it opens BaseGameActivity.
        Notification notification = shadowOf(manager).getNotification(1);
        assertEquals("Energy full", shadowOf(notification).getContentTitle());
        assertEquals("Come back and play", shadowOf(notification).getContentText());
        assertEquals(BaseGameActivity.class.getName(),
                shadowOf(notification.contentIntent).getSavedIntent().getComponent().getClassName());
        // Android 12 throws for a target of 31+ when neither is set (Robolectric doesn't)
        int flags = shadowOf(notification.contentIntent).getFlags();
        assertTrue((flags & (PendingIntent.FLAG_IMMUTABLE | PendingIntent.FLAG_MUTABLE)) != 0);
    }
}
