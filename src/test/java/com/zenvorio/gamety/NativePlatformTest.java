/*
 * Drives the device bridge that BaseGameActivity hands to Unity, against a game activity launched
 * fresh for each test under Robolectric. Each test calls the platform object and reads the effect
 * through Robolectric shadows: reported system values, the window's brightness, the recorded
 * process kill, started intents answered with fake results, files copied into the cache or the
 * gallery, permission records, and a downloader fetching from a local HTTP server. Replies meant
 * for Unity are read from the static UnityPlayer.messages list, which setUp empties so each test
 * sees only its own.
 */
package com.zenvorio.gamety;

import static android.Manifest.permission.CAMERA;
import static android.Manifest.permission.READ_PHONE_STATE;
import static android.Manifest.permission.READ_SMS;
import static android.Manifest.permission.SEND_SMS;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.AppOpsManager;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Binder;
import android.os.Build;
import android.os.Environment;
import android.os.Process;
import android.provider.MediaStore;
import android.provider.Settings;

import com.sun.net.httpserver.HttpServer;
import com.unity3d.player.UnityPlayer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowBuild;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowProcess;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.math.BigInteger;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.security.MessageDigest;
import java.util.Arrays;
import java.util.concurrent.CountDownLatch;

/** What Unity asks of the device through BaseGameActivity.getNativePlatform(). */
@RunWith(RobolectricTestRunner.class)
public class NativePlatformTest {
    private BaseGameActivity game;
    private NativePlatform platform;

    @Before
    public void setUp() {
        game = GameActivityTest.launch();
        platform = BaseGameActivity.getNativePlatform();
        // Launching may already have posted messages, and the album test compares the whole list,
        // so it must start empty.
        UnityPlayer.messages.clear();
    }

    @Test
    public void deviceInfoBrightnessAndKill() {
        ActivityManager.MemoryInfo memory = new ActivityManager.MemoryInfo();
        // 3L << 30 is 3 GiB in bytes; getTotalMemory is expected to report megabytes, 3 × 2^30 /
        // 2^20 = 3072.
        memory.totalMem = 3L << 30;
        shadowOf(game.getSystemService(ActivityManager.class)).setMemoryInfo(memory);
        // The version string joins model, API level and release with commas; 35 is the SDK level
        // this Robolectric run reports, which getAPILevel also returns.
        assertEquals(Build.MODEL + ",35," + Build.VERSION.RELEASE, platform.getOSVersion());
        assertEquals(35, platform.getAPILevel());
        assertEquals(3072, platform.getTotalMemory());
        File storage = ShadowEnvironment.addExternalDir("sdcard");
        // The path follows the platform's main.<version>.<package>.obb naming under the added
        // storage dir, so the app's version code is expected to be 1.
        assertEquals(storage + "/Android/obb/com.zenvorio.gamety/main.1.com.zenvorio.gamety.obb", platform.getOBBPath());
        assertFalse(platform.hasNotchInScreen());
        platform.setBrightness(0.25f);
        // Brightness is written to the window attributes and read back from there; delta 0 demands
        // the exact float.
        assertEquals(0.25f, game.getWindow().getAttributes().screenBrightness, 0);
        assertEquals(0.25f, platform.getBrightness(), 0);
        platform.killProcess();
        // ShadowProcess records the kill of this process's pid instead of ending the test JVM.
        assertTrue(ShadowProcess.wasKilled(Process.myPid()));
    }

    @Test
    public void photoAndAlbumPicksReachUnity() throws Exception {
        platform.takePhoto();
        ShadowActivity.IntentForResult camera = shadowOf(game).getNextStartedActivityForResult();
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.intent.getAction());
        // The camera result carries no data; the expected message names a fixed zone_temp.jpg in
        // the external cache, so the photo's path does not come from the result.
        shadowOf(game).receiveResult(camera.intent, Activity.RESULT_OK, null);

        Uri picked = Uri.parse("content://media/external/images/media/7");
        Uri files = Uri.parse("content://com.android.externalstorage.documents/document/primary%3ADownload%2Fboss.png");
        Uri downloads = Uri.parse("content://com.android.providers.downloads.documents/document/raw%3A%2Fstorage%2Femulated%2F0%2FDownload%2Fboss.png");
        shadowOf(game.getContentResolver()).registerInputStream(picked, new ByteArrayInputStream("jpeg".getBytes()));
        shadowOf(game.getContentResolver()).registerInputStream(files, new ByteArrayInputStream("png".getBytes()));
        shadowOf(game.getContentResolver()).registerInputStream(downloads, new ByteArrayInputStream("png2".getBytes()));
        // Each pick is its own openAlbum round trip, and the order here fixes the order of the
        // expected messages.
        for (Uri uri : new Uri[]{picked, Uri.parse("file:///sdcard/a.png"), Uri.parse("http://example.com/a.png"), files, downloads}) {
            platform.openAlbum();
            ShadowActivity.IntentForResult album = shadowOf(game).getNextStartedActivityForResult();
            assertEquals(Intent.ACTION_GET_CONTENT, album.intent.getAction());
            shadowOf(game).receiveResult(album.intent, Activity.RESULT_OK, new Intent().setData(uri));
        }
        String callback = "SDKHandler.OnOpenAlbumCallBack(";
        // Content picks are copied into the cache dir as picked_ plus a name from the URI: the
        // last segment for the media URI, and for document URIs the decoded document id with ':'
        // and '/' turned into '_'. So raw:/storage/emulated/0/Download/boss.png becomes
        // picked_raw__storage_emulated_0_Download_boss.png, the colon and the slash after it
        // giving two underscores.
        File copy = new File(game.getCacheDir(), "picked_7");
        File boss = new File(game.getCacheDir(), "picked_primary_Download_boss.png");
        File raw = new File(game.getCacheDir(), "picked_raw__storage_emulated_0_Download_boss.png");
        // Six results give five messages: the camera photo comes first, the file URI is passed
        // through as its path, and the http pick sends nothing.
        assertEquals(Arrays.asList(callback + game.getExternalCacheDir() + "/zone_temp.jpg)", callback + copy + ")",
                callback + "/sdcard/a.png)", callback + boss + ")", callback + raw + ")"), UnityPlayer.messages);
        // The copies hold the registered bytes unchanged.
        assertEquals("jpeg png png2", new String(Files.readAllBytes(copy.toPath())) + " " + new String(Files.readAllBytes(boss.toPath()))
                + " " + new String(Files.readAllBytes(raw.toPath())));
    }

    @Test
    public void savedPhotosLandInTheGalleryAndAreSharedByName() throws Exception {
        File shot = new File(game.getCacheDir(), "shot.png");
        File gallery = new File(Environment.getExternalStorageDirectory(), "DCIM/LightOfThel");
        Files.write(shot.toPath(), "a".getBytes());
        assertTrue(platform.savePhoto2Gallery(shot.getPath(), "a.png"));
        // A successful save moves the file, so the source is gone and a second save of the same
        // path returns false.
        assertFalse(shot.exists());
        assertFalse(platform.savePhoto2Gallery(shot.getPath(), "b.png"));
        assertEquals("a", new String(Files.readAllBytes(new File(gallery, "a.png").toPath())));
        // Saving broadcasts an intent carrying the gallery file's file URI so it can be picked up
        // as media.
        Intent scan = shadowOf(game.getApplication()).getBroadcastIntents().get(0);
        assertEquals(Uri.fromFile(new File(gallery, "a.png")), scan.getData());
        Files.write(shot.toPath(), "b".getBytes());
        assertTrue(platform.savePhoto2Gallery(shot.getPath(), "b.png"));
        // getSavePhotoPath reports the most recent successful save, b.png here.
        assertEquals(new File(gallery, "b.png").getPath(), platform.getSavePhotoPath());

        // a new process has saved nothing yet
        NativePlatform.m_SavePhotoPath = null;
        // Sharing by name still finds the file in the gallery dir with no saved path set.
        platform.sharePhoto("a.png");
        // The started activity wraps the send intent in EXTRA_INTENT, so it is unwrapped before
        // checking.
        Intent share = shadowOf(game).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, share.getAction());
        // The stream is a FileProvider URI: authority is the package plus .fileProvider, then the
        // gallery path name and the file name.
        assertEquals(Uri.parse("content://com.zenvorio.gamety.fileProvider/gallery/a.png"), share.getParcelableExtra(Intent.EXTRA_STREAM));
    }

    @Test
    public void permissionsAreAskedAndAFinalRefusalIsToldApart() {
        // Unity passes permissions as one semicolon-separated string; they are requested in that
        // order under PERMISSION_REQUEST_CODE.
        platform.requestPermission(CAMERA + ";" + READ_PHONE_STATE);
        ShadowActivity.PermissionsRequest request = shadowOf(game).getLastRequestedPermission();
        assertArrayEquals(new String[]{CAMERA, READ_PHONE_STATE}, request.requestedPermissions);
        assertEquals(NativePlatform.PERMISSION_REQUEST_CODE, request.requestCode);
        assertFalse(platform.hasPermission(CAMERA));
        // A permission counts as permanently refused when it is not granted, has been asked for
        // and the system offers no rationale; the request above has marked CAMERA as asked.
        assertTrue(platform.isRejectPermanently(CAMERA));
        shadowOf(game.getPackageManager()).setShouldShowRequestPermissionRationale(CAMERA, true);
        // Once the system would show a rationale, the refusal is no longer final.
        assertFalse(platform.isRejectPermanently(CAMERA));

        assertFalse(platform.isRejectPermanently(SEND_SMS));
        // A denied result delivered to the activity marks SEND_SMS as asked, so it now counts as
        // permanently refused.
        game.onRequestPermissionsResult(144, new String[]{SEND_SMS}, new int[]{PackageManager.PERMISSION_DENIED});
        assertTrue(platform.isRejectPermanently(SEND_SMS));
        // Marking a permission as requested, with no prompt at all, has the same effect.
        platform.setPermissionRequested(READ_SMS);
        assertTrue(platform.isRejectPermanently(READ_SMS));
        shadowOf(game.getApplication()).grantPermissions(READ_SMS);
        assertTrue(platform.hasPermission(READ_SMS));
        // Granting it clears the verdict even though it was marked as asked.
        assertFalse(platform.isRejectPermanently(READ_SMS));

        platform.goIntentSetting();
        Intent settings = shadowOf(game).getNextStartedActivity();
        assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, settings.getAction());
        // The settings screen opens on this app's details page, addressed by a package: URI.
        assertEquals(Uri.parse("package:com.zenvorio.gamety"), settings.getData());
    }

    @Test
    public void onXiaoMiEachPermissionIsReadFromItsOwnOp() {
        // With the manufacturer overridden through ShadowBuild, the verdict comes from app ops,
        // each permission under its own op: ignoring the SMS and camera ops refuses those two,
        // while SEND_SMS, with no op mode set and never asked, is not refused.
        ShadowBuild.setManufacturer("Xiaomi");
        AppOpsManager ops = game.getSystemService(AppOpsManager.class);
        shadowOf(ops).setMode(AppOpsManager.OPSTR_READ_SMS, Binder.getCallingUid(), game.getPackageName(), AppOpsManager.MODE_IGNORED);
        shadowOf(ops).setMode(AppOpsManager.OPSTR_CAMERA, Binder.getCallingUid(), game.getPackageName(), AppOpsManager.MODE_IGNORED);
        assertTrue(platform.isRejectPermanently(READ_SMS));
        assertFalse(platform.isRejectPermanently(SEND_SMS));
        assertTrue(platform.isRejectPermanently(CAMERA));
    }

    @Test
    public void downloaderChecksSizeAndMd5AndFlushesOnlyWhatItFinished() throws Exception {
        // A 20000-byte body of one repeated value; %032x prints its MD5 as 32 lowercase hex
        // digits, keeping leading zeros the BigInteger would drop.
        byte[] body = new byte[20000];
        Arrays.fill(body, (byte) 7);
        String md5 = String.format("%032x", new BigInteger(1, MessageDigest.getInstance("MD5").digest(body)));
        // Holds the /slow response after its first 100 bytes until the test has disposed the
        // downloader.
        CountDownLatch release = new CountDownLatch(1);
        // Port 0 on loopback lets the system pick a free port, read back when building the URL.
        HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        server.createContext("/", exchange -> {
            boolean slow = exchange.getRequestURI().getPath().equals("/slow");
            // Every path declares the full length and sends the full body, /none included with its
            // 404, so only the status code can make that one fail.
            exchange.sendResponseHeaders(exchange.getRequestURI().getPath().equals("/none") ? 404 : 200, body.length);
            exchange.getResponseBody().write(body, 0, 100);
            // Flushing the first 100 bytes lets the client count progress before the rest is held
            // back.
            exchange.getResponseBody().flush();
            try {
                if (slow) release.await();
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            }
            exchange.getResponseBody().write(body, 100, body.length - 100);
            exchange.close();
        });
        server.start();
        String url = "http://127.0.0.1:" + server.getAddress().getPort() + "/";
        File target = new File(game.getFilesDir(), "Res/pack.bin");
        try {
            LRFileDownloader ok = download(url + "pack", target, body.length, md5);
            assertEquals("", ok.getError());
            assertEquals(body.length, ok.getDownloadedSize());
            assertEquals(body.length, ok.getTotalBytesToReceive());
            // Nothing appears at the target until flush; the data waits in <target>.temp, which is
            // gone once flush has put the bytes in place.
            assertFalse(target.exists());
            ok.flush();
            assertArrayEquals(body, Files.readAllBytes(target.toPath()));
            assertFalse(new File(target + ".temp").exists());

            // An expected size one byte larger than served is reported as a size error.
            assertTrue(download(url + "pack", target, body.length + 1, null).getError().contains("size error"));
            // Replacing the first hex digit with x can never match a digest; with size 0 passed,
            // the md5 mismatch is the error reported.
            assertTrue(download(url + "pack", target, 0, "x" + md5.substring(1)).getError().contains("md5 error"));
            assertTrue(download(url + "none", target, 0, null).getError().contains("response code error"));

            File other = new File(game.getFilesDir(), "Res/other.bin");
            LRFileDownloader disposed = platform.createLRFileDownloader(url + "slow", other.getPath(), 0, false, null);
            disposed.start();
            // Polls up to 500 × 10 ms, five seconds, until the first 100 bytes are counted, so
            // dispose lands mid-transfer.
            for (int i = 0; i < 500 && disposed.getDownloadedSize() == 0; i++) Thread.sleep(10);
            disposed.dispose();
            // Releasing the rest only after dispose means the transfer is still running when
            // disposed; it must still end, with an is disposed error.
            release.countDown();
            awaitDone(disposed);
            assertTrue(disposed.getError().contains("is disposed"));
            disposed.flush();
            // Flushing a disposed download writes nothing to its target.
            assertFalse(other.exists());
        } finally {
            // Stopping in finally frees the port even when an assertion fails; 0 means no grace
            // delay for open exchanges.
            server.stop(0);
        }
    }

    /**
     * Starts a download and waits for it; a non-null md5 is what turns the md5 check on.
     */
    private LRFileDownloader download(String url, File target, int size, String md5) throws InterruptedException {
        LRFileDownloader downloader = platform.createLRFileDownloader(url, target.getPath(), size, md5 != null, md5);
        downloader.start();
        awaitDone(downloader);
        return downloader;
    }

    private static void awaitDone(LRFileDownloader downloader) throws InterruptedException {
        // Waits at most five seconds, then asserts, so a stuck download fails the test instead of
        // hanging it.
        for (int i = 0; i < 500 && !downloader.getIsDone(); i++) Thread.sleep(10);
        assertTrue(downloader.getIsDone());
    }
}
