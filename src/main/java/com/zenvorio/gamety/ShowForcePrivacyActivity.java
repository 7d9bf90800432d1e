/*
 * Shows a full-screen white cover with a centred, scaled logo while the SDK's ShowForcePrivacy
 * runs. It starts BaseGameActivity and closes itself once its handler receives
 * HANDLER_MSG_SDK_PRIVACY. The cover is drawn before the privacy call so the screen is filled
 * while the SDK works.
 */
package com.zenvorio.gamety;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.Gravity;
import android.view.Window;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.appcompat.app.AppCompatActivity;

import com.zenvorio.thirdparty.ScreenAdaptation;

import java.io.InputStream;

public class ShowForcePrivacyActivity extends AppCompatActivity {
    protected ImageView mLogoSplashView;
    protected ImageView mCoverSplashView;
    protected Activity mActivity;
    protected Handler mLaunchHandler;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Window features must be requested before any content is added, so this comes first.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(savedInstanceState);
        // enable whether hide full screen
        ScreenAdaptation.trySetFullScreen(this);

        Log.e("SDK", "ShowForcePrivacyActivity onCreate");
        mActivity = this;

        showCoverSplash();

        // The handler has to exist before ShowForcePrivacy is called, since it is the only route
        // by which the game gets launched.
        mLaunchHandler = createLaunchHandler();
        // 加载用户协议并显示
        PluginManager.getInstance().getSDK().ShowForcePrivacy(this, mLaunchHandler);
    }

    protected Handler createLaunchHandler()
    {
        // Constructed in onCreate on the main thread, so it handles messages on the main looper;
        // any message other than HANDLER_MSG_SDK_PRIVACY is ignored.
        return new Handler() {
            @Override
            public void handleMessage(Message msg) {
                switch (msg.what)
                {
                    case Defines.HANDLER_MSG_SDK_PRIVACY:
                        // 在UI线程中启动游戏Activity并关闭当前页面
                        runOnUiThread(new Runnable() {
                            public void run()
                            {
                                Intent intent = new Intent(mActivity, BaseGameActivity.class);
                                startActivity(intent);

                                // Finishing removes this screen from the back stack, so going back
                                // does not return to it.
                                finish();
                            }
                        });
                    break;

                    default:
                    break;
                }
            }
        };
    }


    void showCoverSplash() {

        Log.e("SDK", "ShowForcePrivacyActivity showCoverSplash");

        try {
            if(mCoverSplashView == null){
                mCoverSplashView = new ImageView(this);
                mCoverSplashView.setBackgroundColor(Color.parseColor("#ffffff"));
                mCoverSplashView.setScaleType(ImageView.ScaleType.CENTER);
                // Twice the screen size in each direction, e.g. 2160x3840 on a 1080x1920 display,
                // so the white view covers the whole window.
                int cover_width = getResources().getDisplayMetrics().widthPixels * 2;
                int cover_height = getResources().getDisplayMetrics().heightPixels * 2;
                FrameLayout.LayoutParams logoParams = new FrameLayout.LayoutParams(cover_width , cover_height);
                mCoverSplashView.setLayoutParams(logoParams);
            }
            // Views added later stack above this one, which is why the cover is added before the
            // logo.
            addContentView(mCoverSplashView, mCoverSplashView.getLayoutParams());

            InputStream logo_img = getAssets().open("zenvorio_base_splash_icon.png");
            long start_time = System.currentTimeMillis();

            // 展示logo图
            if(logo_img != null) {
                // An existing logo view is reused as it is, without decoding again.
                if(mLogoSplashView == null) {
                    Bitmap bitmap = BitmapFactory.decodeStream(logo_img);

                    // Scales against a 1334x750 reference and keeps the smaller ratio so the
                    // aspect is kept; a 1920x1080 screen gives min(1.439, 1.44)=1.439, turning a
                    // 400x200 logo into 575x287.
                    float scale = Math.min(getResources().getDisplayMetrics().widthPixels*1.0f/1334,getResources().getDisplayMetrics().heightPixels*1.0f/750);
                    int width = (int)(bitmap.getWidth() * scale);
                    int height  = (int)(bitmap.getHeight() * scale);

                    // 先缩放图片，再进行显示
                    Bitmap scaleLogoBitmap = Bitmap.createScaledBitmap(bitmap, width, height, true);
                    mLogoSplashView = new ImageView(this);
                    mLogoSplashView.setImageBitmap(scaleLogoBitmap);
                    mLogoSplashView.setScaleType(ImageView.ScaleType.CENTER);
                    FrameLayout.LayoutParams logoParams = new FrameLayout.LayoutParams(width , height);
                    logoParams.gravity = Gravity.CENTER;
                    mLogoSplashView.setLayoutParams(logoParams);
                    logo_img.close();
                }
                addContentView(mLogoSplashView, mLogoSplashView.getLayoutParams());

                Log.e("SDK", "ShowForcePrivacyActivity showCoverSplash logo cost " + (System.currentTimeMillis() - start_time));
            }

        } catch (Exception exception)
        {
            exception.printStackTrace();
        }

    }
}
