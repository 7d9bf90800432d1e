/*
 * Exposes Android device and app functions to the game: device info, memory, brightness, notch,
 * permissions, camera and album, gallery save and share, and creation of file downloaders.
 * onCreate stores the activity in mActivity. Most methods that use it check it for null first and
 * return a default such as false, 0, "" or 1.0f. A per-permission "first request" flag kept by
 * Utils links requestPermission, onRequestPermissionsResult and isRejectPermanently.
 * savePhoto2Gallery copies a file into a DCIM subfolder and records the path that getSavePhotoPath
 * returns, and sharePhoto shares a file from that same folder.
 */
package com.zenvorio.gamety;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.AppOpsManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Binder;
import android.os.Build;
import android.os.Bundle;
import android.os.Debug;
import android.os.Environment;
import android.provider.MediaStore;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.view.Window;
import android.view.WindowManager;

import androidx.core.app.ActivityCompat;
import androidx.core.content.FileProvider;
import androidx.core.content.PermissionChecker;

import com.zenvorio.thirdparty.EmulatorCheckUtil;
import com.zenvorio.thirdparty.ScreenAdaptation;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Locale;

public class NativePlatform extends PluginBase {
    /**
     * Passed to requestPermissions. onRequestPermissionsResult does not compare it, so every
     * permission result is handled the same way.
     */
    static final int PERMISSION_REQUEST_CODE = 144;
    /**
     * getSingalStrength reads from this listener, so it reports 100 until the listener receives a
     * signal callback.
     */
    LRPhoneStateListener mPhoneStateListener = new LRPhoneStateListener();
    TelephonyManager mTelephonyManager = null;
    Activity mActivity = null;
    /**
     * Cache for getUUID, filled on the first call.
     */
    String mUUID = null;
    /**
     * Static, so the last saved path is shared across instances. It stays null until a
     * savePhoto2Gallery call succeeds.
     */
    static String m_SavePhotoPath;

    public NativePlatform() {
    }

    @Override
    public void onCreate(Activity mainActivity, Bundle savedInstanceState) {
        mActivity = mainActivity;
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String permissions[], int[] grantResults) {
        // Marks every permission in the result as already requested, whether or not it was
        // granted, so isRejectPermanently no longer treats it as a first request.
        for (String perm : permissions)
        {
            setPermissionRequested(perm);
        }
    }

    @Override
    public void onDestroy() {
    }

    public int getSingalStrength() {
        return mPhoneStateListener.getSingalStrength();
    }

    public String getOSVersion() {
        try {
            String model = Build.MODEL;
            int apiLevel = Build.VERSION.SDK_INT;
            String version = Build.VERSION.RELEASE;

            // Produces a comma-joined string such as "model,33,13" (model, API level, release).
            return model + "," + apiLevel + "," + version;
        } catch (Exception e) {
            e.printStackTrace();
            return "";
        }
    }

    public int getAPILevel() {
        return Build.VERSION.SDK_INT;
    }

    public String getUUID() {
        // Read only once. If readUUID gives "" because there is no application or the lookup
        // failed, that "" is cached and never retried.
        if (mUUID == null) {
            mUUID = readUUID();
        }

        return mUUID;
    }

    /**
     * 获取保存的图片地址
     */
    public String getSavePhotoPath() {
        // Returns null before any successful save.
        Utils.log("NativePlatform:getSavePhotoPath. m_SavePhotoPath:"+m_SavePhotoPath);
        return m_SavePhotoPath;
    }
    /**
     * 将图片转移到相册
     * @param srcPhotoPath 图片的缓存地址
     * @param destPhotoName 图片的名字
     */
    public boolean savePhoto2Gallery(String srcPhotoPath, String destPhotoName) {
        Utils.log("NativePlatform:savePhoto2Gallery. 1  srcPhotoPath:"+srcPhotoPath+"    destPhotoName:"+destPhotoName);
        //1.检查context
        if (mActivity == null)
        {
            Utils.log("NativePlatform:savePhoto2Gallery. 2");
            return false;
        }

        try {
            Utils.log("NativePlatform:savePhoto2Gallery. 3");
            //2.获取保存文件夹路径
            String galleryPath= Environment.getExternalStorageDirectory()
                    +File.separator+ Environment.DIRECTORY_DCIM
                    +File.separator+"LightOfThel"+File.separator;
            Utils.log("NativePlatform:savePhoto2Gallery. 4  galleryPath="+galleryPath);
            //3.检查gallery文件夹是否存目录在
            File galleryPathFile = new File(galleryPath);
            if(!galleryPathFile.exists())
            {
                Utils.log("NativePlatform:savePhoto2Gallery. 5");
                //directory is not exist,we should create it
                if(!galleryPathFile.mkdirs())
                {
                    //create directory fail
                    Utils.log("NativePlatform:savePhoto2Gallery. 6");
                    return false;
                }
            }
            Utils.log("NativePlatform:savePhoto2Gallery. 7");
            //4.将文件复制到该文件夹中
            File srcFile = new File(srcPhotoPath);
            if(!srcFile.exists())
            {
                //file do not exists
                Utils.log("NativePlatform:savePhoto2Gallery. 8");
                return false;
            }
            Utils.log("NativePlatform:savePhoto2Gallery. 9");
            File destFile = new File(galleryPath,destPhotoName);
            Utils.log("NativePlatform:savePhoto2Gallery. 11");
            // An existing file is reused; the FileOutputStream below truncates it before the copy.
            if(!destFile.exists()||destFile.isDirectory())
            {
                Utils.log("NativePlatform:savePhoto2Gallery. 12");
                destFile.createNewFile();
            }
            Utils.log("NativePlatform:savePhoto2Gallery. 13");
            // Both streams are closed before the broadcast and before the source is deleted. The
            // copy loop stops when read() returns 0 or less.
            try (InputStream is = new FileInputStream(srcFile);
                 OutputStream os = new FileOutputStream(destFile)) {
                byte[] buff=new byte[1024];
                int len=0;
                while((len = is.read(buff))>0)
                {
                    os.write(buff,0,len);
                }
                Utils.log("NativePlatform:savePhoto2Gallery. 14");
            }

            Uri uri = Uri.fromFile(destFile);
            // The media scanner broadcast makes the copied file show up in the gallery.
            Intent intent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, uri);
            mActivity.sendBroadcast(intent);
            m_SavePhotoPath = galleryPath+destPhotoName;
            Utils.log("NativePlatform:savePhoto2Gallery. 15 m_SavePhotoPath: "+m_SavePhotoPath);
            // The source is removed only after the copy and the broadcast have succeeded; a
            // failure before this point leaves it in place.
            srcFile.delete();
            Utils.log("NativePlatform:savePhoto2Gallery. 16");
            return true;
        } catch(Exception e)
        {
            Utils.log("NativePlatform:savePhoto2Gallery. 17 a"+e.getMessage());
            return false;
        }
    }
    /**
     * 分享图片
     * @param galleryImageName 图片的名字
     */
    public void sharePhoto(String galleryImageName) {
        if (mActivity == null)
        {
            return;
        }
        String packageName = mActivity.getPackageName();
        String providerName = packageName + ".fileProvider";
        //将File转换为FileProvider封装的Uri
        Uri imageUri = FileProvider.getUriForFile(mActivity, providerName, new File(Environment.getExternalStorageDirectory() + File.separator + Environment.DIRECTORY_DCIM + File.separator + "LightOfThel", galleryImageName));
        Intent shareIntent = new Intent();
        shareIntent.setAction(Intent.ACTION_SEND);
        shareIntent.putExtra(Intent.EXTRA_STREAM, imageUri);
        shareIntent.setType("image/*");//此处可发送多种文件
        mActivity.startActivity(Intent.createChooser(shareIntent, "share"));
    }

    public boolean hasNotchInScreen() {
        if (mActivity == null)
        {
            return false;
        }
        return ScreenAdaptation.hasNotchInScreen(mActivity);
    }

    public int getNotchSize() {
        if (mActivity == null)
        {
            return 0;
        }
        return ScreenAdaptation.getNotchSize(mActivity.getBaseContext());
    }

    public int getUsedMemory() {
        if (mActivity == null)
        {
            return 0;
        }

        try {
            int mPid = android.os.Process.myPid();
            final ActivityManager aManager = (ActivityManager)mActivity.getSystemService(Context.ACTIVITY_SERVICE);

            Debug.MemoryInfo[] memoryInfo = aManager.getProcessMemoryInfo(new int[]{mPid});
            // Converts private dirty memory from kB to MB; for example, 204800 kB returns 200. Any
            // exception returns 0.
            return memoryInfo[0].getTotalPrivateDirty() / 1024;
        } catch (Exception e)
        {
            return 0;
        }
    }

    public int getTotalMemory()
    {
        if (mActivity == null)
        {
            return 0;
        }

        try{
            final ActivityManager activityManager = (ActivityManager)mActivity.getSystemService(Context.ACTIVITY_SERVICE);
            ActivityManager.MemoryInfo outInfo = new ActivityManager.MemoryInfo();
            activityManager.getMemoryInfo(outInfo);
            // Converts bytes to MB; for example, 4294967296 returns 4096.
            return (int)(outInfo.totalMem / 1024 / 1024);
        } catch (Exception e)
        {
            return 0;
        }
    }

    public boolean isEmulator(){
        return EmulatorCheckUtil.getSingleInstance().isEmulator(mActivity);
    }

    public void restartApp(){
        Utils.restartApp(mActivity);
    }

    public int getCPUArch(){
        return Utils.getCPUArch();
    }

    public float getBrightness(){
        if(mActivity == null){
            Utils.log("activity is null");
            return 1.0f;
        }
        // Returns -1 (BRIGHTNESS_OVERRIDE_NONE) while the window follows the system brightness
        // rather than an override.
        return mActivity.getWindow().getAttributes().screenBrightness;
    }

    public void setBrightness(float brightness){
        if(mActivity == null){
            Utils.log("activity is null");
            return;
        }

        Window window = mActivity.getWindow();
        WindowManager.LayoutParams layoutParams = window.getAttributes();
        // A value from 0 to 1 overrides the brightness for this window only. A negative value
        // returns control to the system setting.
        layoutParams.screenBrightness = brightness;
        window.setAttributes(layoutParams);
    }

    public String getCountryCode(){
        // Returns the default locale's region in upper case; for example, "us" becomes "US". It
        // can be empty when the locale has no country.
        String countryName = Locale.getDefault().getCountry().toUpperCase();
        Utils.log("getCountryCode " + countryName);
        return countryName;
    }

    public void killProcess(){
        Utils.log("killProcess");

        int pid=android.os.Process.myPid();
        // Ends the process at once, without running any activity lifecycle callbacks.
        android.os.Process.killProcess(pid);
    }

    public String getOBBPath(){
        if(mActivity == null){
            return "";
        }
        return Utils.getOBBPath(mActivity);
    }

    /**
     * Only constructs the downloader; the caller must still call start() and poll it.
     */
    public LRFileDownloader createLRFileDownloader(String url, String filePath, int fileSize, boolean checkMD5, String md5){
        return new LRFileDownloader(url, filePath, fileSize, checkMD5, md5);
    }



    public void requestPermission(String permStr){
        Utils.log("requestPermission " + permStr);

        if(mActivity == null){
            return;
        }
        // permStr is a ';'-separated list. For example,
        // "android.permission.CAMERA;android.permission.RECORD_AUDIO" requests both in one system
        // dialog.
        String[] permArr = permStr.split(";");

        for(String perm : permArr) {
            // Each permission is marked as requested before the dialog opens, so it no longer
            // counts as a first request even if no result callback arrives.
            Utils.setIsFirstRequestPerm(mActivity, perm, false);
        }

        //request perm
        ActivityCompat.requestPermissions(mActivity, permArr,  PERMISSION_REQUEST_CODE);
    }

    public void setPermissionRequested(String perm){
        Utils.log("setPermissionRequested " + perm);

        if(mActivity == null){
            return;
        }
        Utils.setIsFirstRequestPerm(mActivity, perm, false);
    }

    public boolean hasPermission(String perm){
        boolean hasPerm = true;
        // Below API 23, permissions are granted at install, so true is returned even without an
        // activity.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if(mActivity == null){
                return false;
            }
            int checkResult = PermissionChecker.checkSelfPermission(mActivity, perm);
            hasPerm = checkResult == PackageManager.PERMISSION_GRANTED;
        }
        return hasPerm;
    }

    public boolean isRejectPermanently(String perm){
        Utils.log("isRejectPermanently start");

        if(mActivity == null){
            return false;
        }

        boolean isReject = false;

        // For the phone type DeviceUtils reports here, the app-op mode decides the answer, and
        // MODE_IGNORED counts as a permanent rejection.
        if(DeviceUtils.GetAndroidPhoneType() == DeviceUtils.AndroidPhoneType.XiaoMi){
            Utils.log("isRejectPermanently xiao mi");

            String perm_TR = permToAppOpsTR(perm);
            AppOpsManager appOps = (AppOpsManager)mActivity.getSystemService(Context.APP_OPS_SERVICE);
            int mode = appOps.checkOp(perm_TR,  Binder.getCallingUid(), mActivity.getPackageName());
            Utils.log("isRejectPermanently xiao mi perm " + perm_TR + " " + mode);
            if(mode == AppOpsManager.MODE_IGNORED){
                isReject = true;
            }
        }
        else{
            Utils.log("isRejectPermanently other");

            boolean isFirstRequestPerm = Utils.getIsFirstRequestPerm(mActivity, perm);
            boolean shouldShowRationale = ActivityCompat.shouldShowRequestPermissionRationale(mActivity, perm);
            Utils.log("isRejectPermanently perm " + perm + " shouldShowRationale " + shouldShowRationale + " isFirstRequest " + isFirstRequestPerm);
            // A permanent rejection is inferred when the permission was asked for before, is still
            // not granted, and the system no longer offers a rationale.
            if(isFirstRequestPerm == false && hasPermission(perm) == false && shouldShowRationale == false){
                isReject = true;
            }
        }

        if(isReject){
            Utils.log("isRejectPermanently true");
        }
        else{
            Utils.log("isRejectPermanently false");
        }
        return isReject;
    }

    public void goIntentSetting(){
        Utils.log("goIntentSetting start");

        if(mActivity == null){
            return;
        }
        // Opens this app's details page in system settings, where the user can grant a permission
        // they rejected permanently.
        Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
        Uri uri = Uri.fromParts("package", mActivity.getPackageName(), null);
        intent.setData(uri);
        try {
            mActivity.startActivity(intent);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void takePhoto(){
        Utils.log("takePhoto start");

        if(mActivity == null){
            return;
        }

        //创建 Intent，用于启动手机的拍照功能
        Intent intentCapture = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        //指定照片的保存路径
        File outImage = new File(mActivity.getExternalCacheDir().getAbsolutePath(), "zone_temp.jpg");
        Uri imageUri = Uri.fromFile(outImage);

        intentCapture.putExtra(MediaStore.EXTRA_OUTPUT, imageUri);
        try {
            //启动拍照功能
            mActivity.startActivityForResult(intentCapture, Defines.TAKE_PHOTO_CODE);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void openAlbum(){
        Utils.log("openAlbum start");

        if(mActivity == null){
            return;
        }

        // The picked image is delivered to the activity's result handler with CHOOSE_PHOTO_CODE.
        Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
        intent.setType("image/*");
        try {
            mActivity.startActivityForResult(intent, Defines.CHOOSE_PHOTO_CODE);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    String getInnerDirPath() {
        if(mActivity == null){
            return "";
        }
        return mActivity.getApplicationContext().getFilesDir().getAbsolutePath();
    }

    String permToAppOpsTR(String perm) {
        // Six permission names map to explicit op strings. Any other name goes to permissionToOp,
        // which returns null for a permission that has no app op.
        if (perm.equals("android.permission.READ_SMS")) {
            return AppOpsManager.OPSTR_READ_SMS;
        } else if (perm.equals("android.permission.SEND_SMS")) {
            return AppOpsManager.OPSTR_SEND_SMS;
        } else if (perm.equals("android.permission.RECORD_AUDIO")) {
            return AppOpsManager.OPSTR_RECORD_AUDIO;
        } else if (perm.equals("android.permission.ACCESS_FINE_LOCATION")) {
            return AppOpsManager.OPSTR_FINE_LOCATION;
        } else if (perm.equals("android.permission.READ_PHONE_STATE")) {
            return AppOpsManager.OPSTR_READ_PHONE_STATE;
        } else if (perm.equals("android.permission.SYSTEM_ALERT_WINDOW")) {
            return AppOpsManager.OPSTR_SYSTEM_ALERT_WINDOW;
        }
        return AppOpsManager.permissionToOp(perm);
    }

    String readUUID()
    {
        String retStr = "";

        // mApplication comes from PluginBase; without it, "" is returned.
        if(mApplication == null){
            return retStr;
        }
        try{
            retStr = Settings.Secure.getString(mApplication.getContentResolver(), Settings.Secure.ANDROID_ID);
            // ANDROID_ID is trimmed, and a null value becomes "".
            retStr = retStr == null ? "" : retStr.trim();
        }catch(Exception e)
        {
            e.printStackTrace();
        }

        return retStr;
    }
}
