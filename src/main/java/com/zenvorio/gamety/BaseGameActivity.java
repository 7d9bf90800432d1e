/*
 * Hosts the Unity player and fans every lifecycle, input and result callback out to `UnityPlayer`
 * and to the `PluginManager` singleton. `onCreate` runs a fixed sequence: rewrite the Unity
 * command line, drop duplicate launcher starts, and apply the privacy and permission gates (each
 * finishes this activity after opening another). It then shows a splash, creates the launch
 * handler, runs the inner-library step, builds the player and starts plugins. Splash, progress bar
 * and error texts are overlays added with `addContentView` and removed by matching close methods.
 * A static reference to the latest created instance is shared through `getBaseGameActivity`.
 */
package com.zenvorio.gamety;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.InputType;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.zenvorio.thirdparty.ScreenAdaptation;
import com.unity3d.player.UnityPlayer;

import java.io.InputStream;
import java.util.ArrayList;

/**
 * 游戏基础Activity。初始化IL2CPP环境，完成SDK注册。
 */
public class BaseGameActivity extends AppCompatActivity {

    /**
     * Assigned in `onCreate` only after the duplicate-launch check, so a finished duplicate never
     * replaces it.
     */
    protected static BaseGameActivity mBaseGameActivity;
    protected UnityPlayer mUnityPlayer;
    /**
     * Static, so it stays true for later instances in the same process; nothing in this class sets
     * it back to false.
     */
    private static boolean mIsInitUnityPlayer = false;

    /**
     * Created by a field initialiser, so it is bound to the looper of the thread that constructs
     * the activity.
     */
    protected Handler mHandler = new Handler();
    protected Handler mLaunchHandler;
    protected ImageView mCoverSplashView;
    protected ImageView mLogoSplashView;
    protected ProgressBar mProgressBar;
    protected TextView mErrorTextView;
    protected TextView mDetailErrorTextView;
    /**
     * Rolling buffer of detail error strings, capped at 10 entries by `showErrorAndDetail`.
     */
    protected ArrayList<String> mErrors = new ArrayList<>();
    /**
     * Counts taps on the error text; it is never reset, so the reveal toggle continues across
     * errors.
     */
    protected int mErrorClickCount = 0;
    private Bundle mSavedInstanceState;

    public static boolean IsInitUnityPlayer() { return mIsInitUnityPlayer; }
    public static BaseGameActivity getBaseGameActivity() {
        return mBaseGameActivity;
    }

    public static SDKBase getSDK() {
        return PluginManager.getInstance().getSDK();
    }

    public static NativePlatform getNativePlatform() { return PluginManager.getInstance().getNativePlatform(); }

    public static CommonSDK getCommonSDK() {
           return PluginManager.getInstance().getCommonSDK();
       }

    public static ShareBase getMobShareSDK(){
           return PluginManager.getInstance().getMobShareSDK();
       }

    public void hideCoverSplash() {
        // Posting lets callers on any thread close the splash; the views are touched only on the
        // handler's thread.
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                closeCoverSplash();
            }
        });
    }

    public boolean onGameExitPressed() {
        return PluginManager.getInstance().onGameExitPressed();
    }

    public void onGameExited() {
        PluginManager.getInstance().onGameExited();
    }

    @Override
    public void attachBaseContext(Context context) {
        super.attachBaseContext(context);
        PluginManager.getInstance().attachBaseContext(context);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Window features must be requested before any content is set, so this comes before
        // `super.onCreate`.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(savedInstanceState);
        ScreenAdaptation.trySetFullScreen(this);

        mSavedInstanceState = savedInstanceState;

        // The rewritten value is stored back into the intent before the player is built. The base
        // hook returns its input unchanged.
        String cmdLine = updateUnityCommandLineArguments(getIntent().getStringExtra("unity"));
        getIntent().putExtra("unity", cmdLine);

        if (!isTaskRoot()) {
            Intent intent = getIntent();
            if (intent != null) {
                String action = intent.getAction();
                // A launcher MAIN intent arriving while this activity is not the task root means
                // the task already exists, so this copy closes itself.
                if (intent.hasCategory(Intent.CATEGORY_LAUNCHER) &&
                        Intent.ACTION_MAIN.equals(action)) {
                    finish();
                    return;
                }
            }
        }

        isNeedHandlePause = false;
        mBaseGameActivity = this;

        // Opens `ShowForcePrivacyActivity` and closes this one; the game starts only when the SDK
        // does not require the privacy screen.
        if (isShowForcePrivacy(this)) {
            finish();
            return;
        }
        Log.e("SDK", "BaseGameActivity onCreate");
        // True means `PermissionsRequestActivity` was started and this activity must close.
        if (checkPermissions()) {
            finish();
            return;
        }
        Log.e("SDK", "BaseGameActivity onCreate0");
        showCoverSplash();
        // Created before the inner-library step so progress and error messages posted during it
        // have a receiver.
        mLaunchHandler = createLaunchHandler();
        if (AppProcessInnerSoDll.getInstance().run(this)) {
            mUnityPlayer = new DefinedUnityPlayer(this);
            // `setContentView` replaces the content frame's children, detaching the splash views
            // added earlier. That is why `showCoverSplash` runs again below to put them back on
            // top of the player.
            setContentView(mUnityPlayer);
            mUnityPlayer.requestFocus();
            mIsInitUnityPlayer = true;

            showCoverSplash();
            // Plugins receive the bundle saved at the start of `onCreate`, after the player
            // exists.
            PluginManager.getInstance().onCreate(this, mSavedInstanceState);
            closeProgressBar();
            closeError();
        }
    }

    
    /**
     * Handles two message kinds; any other `what` value is ignored.
     */
    protected Handler createLaunchHandler() {
        return new Handler() {
            @Override
            public void handleMessage(Message msg) {
                switch (msg.what) {
                    case Defines.HANDLER_MSG_DOWNLOAD_SODAT_PROGRESS:
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                int process = 0;
                                // Percentage of `arg1` over `arg2`. For example, 25 of 200 gives
                                // (int)(0.125 × 100) = 12. A zero in either field leaves the
                                // progress at 0 instead of dividing by a zero total.
                                if (msg.arg1 != 0 && msg.arg2 != 0) {
                                    process = (int) (msg.arg1 * 1.0f / msg.arg2 * 100.0f);
                                }
                                showProgress(process);
                            }
                        });
                        break;
                    case Defines.HANDLER_MSG_SODAT_ERROR:
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                Bundle bundle = msg.getData();
                                String exitMsg = bundle.getString("Error");
                                // "DetailError" must be present: `showErrorAndDetail` calls
                                // `length()` on it.
                                String exitDetail = bundle.getString("DetailError");
                                showErrorAndDetail(exitMsg, exitDetail);
                            }
                        });
                        break;
                    default:
                        break;
                }
            }
        };
    }

    protected String updateUnityCommandLineArguments(String cmdLine) {
        return cmdLine;
    }
    
    @Override
    protected void onNewIntent(Intent intent) {
        Log.e("SDK", "BaseGameActivity onNewIntent");
        setIntent(intent);
        PluginManager.getInstance().onNewIntent(intent);
    }

    @Override
    protected void onDestroy() {
        Log.e("SDK", "BaseGameActivity onDestroy");
        // The player is quit and cleared before `super.onDestroy`; clearing it keeps later
        // callbacks from using a quit player.
        if (mUnityPlayer != null) {
            mUnityPlayer.quit();
            mUnityPlayer = null;
        }

        super.onDestroy();
        PluginManager.getInstance().onDestroy();
    }

    @Override
    protected void onPause() {
        Log.e("SDK", "BaseGameActivity onPause");
        super.onPause();
        if (mUnityPlayer != null) {
            mUnityPlayer.pause();
        }
        PluginManager.getInstance().onPause();

        // When finishing, the player is quit already in `onPause`. Nulling it makes the `quit` in
        // `onDestroy` a no-op.
        if (isFinishing()) {
            if (mUnityPlayer != null) {
                mUnityPlayer.quit();
                mUnityPlayer = null;
            }
        }
    }

    @Override
    protected void onResume() {
        Log.e("SDK", "BaseGameActivity onResume");
        super.onResume();
        if (mUnityPlayer != null) {
            mUnityPlayer.resume();
        }
        PluginManager.getInstance().onResume();
    }

    @Override
    public void onBackPressed() {
        Log.e("SDK", "BaseGameActivity onBackPressed");
        PluginManager.getInstance().onBackPressed();
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        Log.e("SDK", "BaseGameActivity onRestoreInstanceState");
        super.onRestoreInstanceState(savedInstanceState);
        PluginManager.getInstance().onRestoreInstanceState(savedInstanceState);
    }

    @Override
    public void onLowMemory() {
        Log.e("SDK", "BaseGameActivity onLowMemory");
        super.onLowMemory();
        if (mUnityPlayer != null) {
            mUnityPlayer.lowMemory();
        }
    }

    @Override
    public void onTrimMemory(int level) {
        Log.e("SDK", "BaseGameActivity onTrimMemory");
        super.onTrimMemory(level);
        // Only `TRIM_MEMORY_RUNNING_CRITICAL` is forwarded as low memory; other levels just reach
        // `super`.
        if (level == TRIM_MEMORY_RUNNING_CRITICAL) {
            if (mUnityPlayer != null) {
                mUnityPlayer.lowMemory();
            }
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        Log.e("SDK", "BaseGameActivity onConfigurationChanged");
        super.onConfigurationChanged(newConfig);
        Utils.log("onConfigurationChanged screenHeightDp: " + newConfig.screenHeightDp);
        Utils.log("onConfigurationChanged screenWidthDp: " + newConfig.screenWidthDp);
        Utils.log("onConfigurationChanged orientation: " + newConfig.orientation);
        // The window manager is queried only for the log line; the player gets the new
        // configuration itself.
        WindowManager wm = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
        Utils.log("onConfigurationChanged width: " + wm.getDefaultDisplay().getWidth() + " height: " + wm.getDefaultDisplay().getHeight());
        if (mUnityPlayer != null) {
            mUnityPlayer.configurationChanged(newConfig);
        }
        PluginManager.getInstance().onConfigurationChanged(newConfig);
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        Log.e("SDK", "BaseGameActivity onWindowFocusChanged");
        super.onWindowFocusChanged(hasFocus);
        if (mUnityPlayer != null) {
            mUnityPlayer.windowFocusChanged(hasFocus);
        }
        PluginManager.getInstance().onWindowFocusChanged(hasFocus);
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        Utils.log("dispatchKeyEvent " + event.getKeyCode());
        // Only `ACTION_MULTIPLE` key events go straight to Unity here. Other key events take
        // normal dispatch and reach `onKeyDown`/`onKeyUp` below.
        if (event.getAction() == KeyEvent.ACTION_MULTIPLE && mUnityPlayer != null)
            return mUnityPlayer.injectEvent(event);
        return super.dispatchKeyEvent(event);
    }

    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        // With no player these handlers return false without calling `super`.
        if (mUnityPlayer != null)
            return mUnityPlayer.injectEvent(event);
        return false;
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (mUnityPlayer != null)
            return mUnityPlayer.injectEvent(event);
        return false;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (mUnityPlayer != null)
            return mUnityPlayer.injectEvent(event);
        return false;
    }

    @Override
    public boolean onGenericMotionEvent(MotionEvent event) {
        if (mUnityPlayer != null)
            return mUnityPlayer.injectEvent(event);
        return false;
    }

    /**
     * Set by `onStart` when it resumed the player while the activity was not in the foreground; it
     * tells `onStop` to undo that.
     */
    boolean isNeedHandlePause = false;
    
    @Override
    public void onStop() {
        Log.e("SDK", "BaseGameActivity onStop");
        // Clearing the flag first makes the manual pause happen once per manual resume.
        if (isNeedHandlePause) {
            isNeedHandlePause = false;
            if (mUnityPlayer != null) {
                mUnityPlayer.pause();
                mUnityPlayer.windowFocusChanged(false);
            }
        }

        super.onStop();
        PluginManager.getInstance().onStop();
    }

    @Override
    public void onStart() {
        Log.e("SDK", "BaseGameActivity onStart");
        super.onStart();
        PluginManager.getInstance().onStart();
        
        // 不在前台时手动恢复 unity，并在 onStop 中再暂停
        if (!Utils.isForground(this, getClass().getName())) {
            if (mUnityPlayer != null) {
                isNeedHandlePause = true;
                mUnityPlayer.resume();
                mUnityPlayer.windowFocusChanged(true);
            }

        }
    }

    @Override
    public void onRestart() {
        Log.e("SDK", "BaseGameActivity onRestart");
        super.onRestart();
        PluginManager.getInstance().onRestart();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        Log.e("SDK", "BaseGameActivity onActivityResult");
        super.onActivityResult(requestCode, resultCode, data);
        // Each activity result re-runs the permission check. If permissions are still needed, the
        // request screen reopens, this activity closes, and the result is not forwarded to
        // plugins.
        if (checkPermissions()) {
            finish();
            return;
        }
        PluginManager.getInstance().onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onSaveInstanceState(Bundle bundle) {
        Log.e("SDK", "BaseGameActivity onSaveInstanceState");
        super.onSaveInstanceState(bundle);
        PluginManager.getInstance().onSaveInstanceState(bundle);
    }

    @Override
    public void onAttachedToWindow() {
        Log.e("SDK", "BaseGameActivity onAttachedToWindow");
        super.onAttachedToWindow();
        PluginManager.getInstance().onAttachedToWindow();
    }
    
    @Override
    public void finish() {
        Log.e("SDK", "BaseGameActivity finish");
        super.finish();
        // The plugin hook runs after the framework has marked the activity as finishing.
        PluginManager.getInstance().finish();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        Log.e("SDK", "BaseGameActivity onRequestPermissionsResult");
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        PluginManager.getInstance().onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    /**
     * Returns true when it has launched the permission screen, telling the caller to finish.
     */
    boolean checkPermissions() {
        if (Utils.getAppIsNeedRequestPermissions(this)) {
            startPermissionsRequestActivity();
            return true;
        }
        return false;
    }

    void startPermissionsRequestActivity() {
        Log.e("SDK", "BaseGameActivity startPermissionsRequestActivity");
        Intent intent = new Intent(this, PermissionsRequestActivity.class);
        startActivity(intent);
    }

    boolean isShowForcePrivacy(Activity context) {
        if (getSDK().isShowForcePrivacy(context)) {
            Log.e("SDK", "BaseGameActivity ShowForcePrivacyActivity");
            Intent intent = new Intent(this, ShowForcePrivacyActivity.class);
            startActivity(intent);
            return true;
        }
        return false;
    }

    void showCoverSplash() {
        Log.e("SDK", "BaseGameActivity showCoverSplash");
        try {
            if (mCoverSplashView == null) {
                mCoverSplashView = new ImageView(this);
                mCoverSplashView.setBackgroundColor(Color.parseColor("#ffffff"));
                mCoverSplashView.setScaleType(ImageView.ScaleType.CENTER);
                // Twice each screen dimension, so the white cover overfills the screen in either
                // orientation. For example, 1080×2340 gives 2160×4680.
                int widthPixels = getResources().getDisplayMetrics().widthPixels * 2;
                int heightPixels = getResources().getDisplayMetrics().heightPixels * 2;
                FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(widthPixels, heightPixels);
                mCoverSplashView.setLayoutParams(params);
            }
            // Any failure, such as adding a view that still has a parent or a missing asset, is
            // caught and only printed, so startup continues without the splash.
            addContentView(mCoverSplashView, mCoverSplashView.getLayoutParams());

            try (InputStream stream = getAssets().open("zenvorio_base_splash_icon.png")) {
                long start = System.currentTimeMillis();
                if (stream != null) {
                    // The logo bitmap is decoded and scaled only once; later calls re-add the
                    // cached view.
                    if (mLogoSplashView == null) {
                        Bitmap bitmap = BitmapFactory.decodeStream(stream);
                        // Scales against a 1334×750 reference and keeps the smaller ratio so the
                        // logo fits both ways. For example, on 2340×1080, min(1.754, 1.44) = 1.44
                        // turns a 500×300 image into 720×432.
                        float scale = Math.min(getResources().getDisplayMetrics().widthPixels * 1.0f / 1334, getResources().getDisplayMetrics().heightPixels * 1.0f / 750);
                        int bitmapWidth = (int) (bitmap.getWidth() * scale);
                        int bitmapHeight = (int) (bitmap.getHeight() * scale);
                        bitmap = Bitmap.createScaledBitmap(bitmap, bitmapWidth, bitmapHeight, true);

                        mLogoSplashView = new ImageView(this);
                        mLogoSplashView.setImageBitmap(bitmap);
                        mLogoSplashView.setScaleType(ImageView.ScaleType.CENTER);
                        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(bitmap.getWidth(), bitmap.getHeight());
                        params.gravity = Gravity.CENTER;
                        mLogoSplashView.setLayoutParams(params);
                    }


                    addContentView(mLogoSplashView, mLogoSplashView.getLayoutParams());
                    long duration = System.currentTimeMillis() - start;
                    Log.e("SDK", "BaseGameActivity showCoverSplash logo cost " + duration);
                }
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    void closeCoverSplash() {
        Log.e("SDK", "BaseGameActivity closeCoverSplash");
        try {
            // Each view is detached from whatever parent holds it and then nulled, so the next
            // `showCoverSplash` builds a new one.
            if (mCoverSplashView != null) {
                if (mCoverSplashView.getParent() != null) {
                    ((ViewGroup) mCoverSplashView.getParent()).removeView(mCoverSplashView);
                }
                mCoverSplashView = null;
            }

            if (mLogoSplashView != null) {
                if (mLogoSplashView.getParent() != null) {
                    ((ViewGroup) mLogoSplashView.getParent()).removeView(mLogoSplashView);
                }
                mLogoSplashView = null;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    void showProgress(int progress) {
        if (mProgressBar == null) {

            // Bar width is screen width minus 100 px. It sits centred at the bottom with a margin
            // of 5% of screen height.
            final int width = getResources().getDisplayMetrics().widthPixels - 100;

            // Built lazily on first progress. The default maximum of 100 matches the percentage
            // computed by the launch handler.
            mProgressBar = new ProgressBar(this, null, android.R.attr.progressBarStyleHorizontal);
            mProgressBar.setMinimumWidth(width);
            mProgressBar.setMinimumHeight(40);
            mProgressBar.setScaleY(2.0f);
            Drawable myDrawable = mProgressBar.getProgressDrawable();
            myDrawable.setColorFilter(Color.GRAY, PorterDuff.Mode.SRC_IN);
            FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(width, FrameLayout.LayoutParams.WRAP_CONTENT);
            params.gravity = Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL;
            params.bottomMargin = (int) (getResources().getDisplayMetrics().heightPixels * 0.05f);
            mProgressBar.setLayoutParams(params);
            addContentView(mProgressBar, params);
        }

        mProgressBar.setProgress(progress);
    }

    void closeProgressBar() {
        try {
            if (mProgressBar != null) {
                if (mProgressBar.getParent() != null) {
                    ((ViewGroup) mProgressBar.getParent()).removeView(mProgressBar);
                }
                // Nulling makes the next `showProgress` create and add a fresh bar.
                mProgressBar = null;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    void showErrorAndDetail(String exitMsg, String exitDetail) {
        // Empty details are not stored. At 10 entries the oldest is dropped before appending, so
        // the list holds the latest 10.
        if (exitDetail.length() != 0) {
            if (mErrors.size() >= 10) {
                mErrors.remove(0);
            }
            mErrors.add(exitDetail);
        }

        // The detail view is created invisible and non-clickable, at 80% of screen height above a
        // 15% bottom margin. It is shown only through the tap sequence below.
        if (mDetailErrorTextView == null) {
            final int width = getResources().getDisplayMetrics().widthPixels - 100;
            final int height = (int) (getResources().getDisplayMetrics().heightPixels * 0.8f);

            mDetailErrorTextView = new TextView(this);
            mDetailErrorTextView.setInputType(InputType.TYPE_TEXT_FLAG_MULTI_LINE);
            mDetailErrorTextView.setSingleLine(false);
            mDetailErrorTextView.setMaxLines(100);
            mDetailErrorTextView.setTextSize(11);
            mDetailErrorTextView.setGravity(Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL);

            FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(width, height);
            params.gravity = Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL;
            params.bottomMargin = (int) (getResources().getDisplayMetrics().heightPixels * 0.15f);
            mDetailErrorTextView.setLayoutParams(params);
            mDetailErrorTextView.setVisibility(View.INVISIBLE);
            mDetailErrorTextView.setClickable(false);
            addContentView(mDetailErrorTextView, params);
        }

        if (mErrorTextView == null) {
            final int width = getResources().getDisplayMetrics().widthPixels - 100;
            mErrorTextView = new TextView(this);
            mErrorTextView.setSingleLine(true);
            mErrorTextView.setGravity(Gravity.CENTER);
            mErrorTextView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    mErrorClickCount++;
                    // Taps 1 to 19 do nothing. From tap 20 on, each tap refreshes the joined
                    // details: even counts show the view and odd counts hide it, so 20 shows, 21
                    // hides and 22 shows.
                    if (mErrorClickCount < 20) {
                        return;
                    }
                    StringBuilder s = new StringBuilder();
                    for (String str : mErrors) {
                        s.append(str);
                        s.append("\n");
                    }
                    mDetailErrorTextView.setText(s.toString());
                    mDetailErrorTextView.setVisibility(mErrorClickCount % 2 == 0 ? View.VISIBLE : View.INVISIBLE);
                }
            });
            FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(width, 60);
            params.gravity = Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL;
            params.bottomMargin = (int) (getResources().getDisplayMetrics().heightPixels * 0.1f);
            mErrorTextView.setLayoutParams(params);
            mErrorTextView.setClickable(true);
            addContentView(mErrorTextView, params);
        }
        // Each call replaces the single-line message, while details keep accumulating in
        // `mErrors`.
        mErrorTextView.setText(exitMsg);
    }

    void closeError() {
        try {
            if (mErrorTextView != null) {
                if (mErrorTextView.getParent() != null) {
                    ((ViewGroup) mErrorTextView.getParent()).removeView(mErrorTextView);
                }
                // Only the views are removed; `mErrors` and `mErrorClickCount` keep their values
                // for the next error.
                mErrorTextView = null;
            }

            if (mDetailErrorTextView != null) {
                if (mDetailErrorTextView.getParent() != null) {
                    ((ViewGroup) mDetailErrorTextView.getParent()).removeView(mDetailErrorTextView);
                }
                mDetailErrorTextView = null;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

}
