package cn.sharesdk.framework;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;

import com.mob.MobSDK;

import java.io.File;
import java.util.HashMap;

/**
 * Stand-in for ShareSDK (see ShareSDK): one share target. share sends the text or image to the
 * platform's app with ACTION_SEND and reports completion once the app has it; it fails without
 * MobSDK.init, without developer info for the platform, or when its app can't take it.
 */
public class Platform {
    public static final int SHARE_TEXT = 1;
    public static final int SHARE_IMAGE = 2;
    static final int ACTION_SHARE = 9;

    final String mName;
    final String mPackage;
    HashMap<String, Object> mDevInfo;
    private PlatformActionListener mListener;

    Platform(String name, String packageName) {
        mName = name;
        mPackage = packageName;
    }

    /** True when the platform's app is installed. */
    public boolean isClientValid() {
        Context context = MobSDK.getContext();
        if (context == null) {
            return false;
        }
        try {
            context.getPackageManager().getPackageInfo(mPackage, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    public void setPlatformActionListener(PlatformActionListener listener) {
        mListener = listener;
    }

    public void share(ShareParams params) {
        Context context = MobSDK.getContext();
        try {
            if (context == null || mDevInfo == null) {
                throw new IllegalStateException(context == null ? "MobSDK.init was not called" : "no developer info for " + mName);
            }
            Intent intent = new Intent(Intent.ACTION_SEND).setPackage(mPackage).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            if (params.mShareType == SHARE_IMAGE) {
                intent.setType("image/*").putExtra(Intent.EXTRA_STREAM, Uri.fromFile(new File(params.mImagePath)));
            } else {
                intent.setType("text/plain").putExtra(Intent.EXTRA_TEXT, params.mText);
            }
            context.startActivity(intent);
        } catch (Exception e) {
            if (mListener != null) {
                mListener.onError(this, ACTION_SHARE, e);
            }
            return;
        }
        if (mListener != null) {
            mListener.onComplete(this, ACTION_SHARE, new HashMap<String, Object>());
        }
    }

    /** What to share. */
    public static class ShareParams {
        String mText;
        String mImagePath;
        int mShareType = SHARE_TEXT;

        public void setText(String text) {
            mText = text;
        }

        public void setImagePath(String imagePath) {
            mImagePath = imagePath;
        }

        public void setShareType(int shareType) {
            mShareType = shareType;
        }
    }
}
