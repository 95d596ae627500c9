/*
 * Static helpers that report device, package, display and language details to the rest of the app.
 * init must run first: it creates the shared MsaInfo and stores the connectivity service, and
 * getmsaId dereferences msaInfo, so calling it earlier throws a NullPointerException. Notch
 * detection first asks the platform cutout API and then falls back to checks chosen by
 * manufacturer, through reflection or system features. The chosen language is kept in the "lang"
 * preferences by setLanguage and read back by getLanguage, which limits it to
 * BuildConfig.langCodes.
 */
package com.quavalin.cs;

import android.Manifest;
import android.app.Activity;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.net.ConnectivityManager;
import android.os.Build;
import android.provider.Settings;
import android.text.TextUtils;
import android.util.Log;
import android.view.Display;
import android.view.DisplayCutout;
import android.view.View;
import android.view.WindowInsets;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import java.io.IOException;
import java.lang.reflect.Method;
import java.util.HashMap;

public class DeviceInfo {
    /**
     * Null until init runs.
     */
    static MsaInfo msaInfo;
    static ConnectivityManager mConnManager;
    /**
     * MsaInfo.init casts its argument to Activity, so the context passed here must be an Activity,
     * or a ClassCastException is thrown.
     */
    public static void init(Context context)   {
        msaInfo = new MsaInfo();
        msaInfo.init(context);
        mConnManager = (ConnectivityManager)context.getSystemService(Activity.CONNECTIVITY_SERVICE);
    }
    public static String getBrand()   {
        return Build.BRAND;
    }
    public static String getModel()   {
        return Build.MODEL;
    }
    public static String getVersion() {
        return Build.VERSION.RELEASE;
    }
    public static int    getSdkVersion() {
        return Build.VERSION.SDK_INT;
    }

    /**
     * Only API 29 and later are checked; older versions always return false. For example,
     * 2400x1080 gives 2.22, which is above 1.78, so the screen is wide; 1920x1080 is exactly 16:9
     * and is not.
     */
    public static boolean isWideScreen(Activity activity) {
        boolean isWide = false;
        if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q){
            Display d = activity.getWindowManager().getDefaultDisplay();
            Display.Mode mode = d.getMode();
            int w = mode.getPhysicalWidth();
            int h = mode.getPhysicalHeight();
            float r = (float)w/(float)h;
            // Wide means longer than 16:9, whichever way round the panel reports its size.
            if (r > 16f / 9 || r < 9f / 16) {
                isWide = true;
            }
        }
        return isWide;
    }

    /**
     * Returns null when the package lookup fails; otherwise it returns the label resolved from the
     * application's label resource.
     */
    public static String getAppName(Context context) {
        try
        {
            PackageManager manager = context.getPackageManager();
            PackageInfo info = manager.getPackageInfo(context.getPackageName(), 0);
            int labelRid = info.applicationInfo.labelRes;
            return context.getResources().getString(labelRid);
        } catch (PackageManager.NameNotFoundException e)
        {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Returns 0 when the lookup fails, so 0 means "unknown", not a real version.
     */
    public static int getVersionCode(Context context) {
        int versionCode = 0;
        try
        {
            PackageManager manager = context.getPackageManager();
            PackageInfo info = manager.getPackageInfo(context.getPackageName(), 0);
            versionCode = info.versionCode;
        } catch (PackageManager.NameNotFoundException e)
        {
            e.printStackTrace();
        }
        return versionCode;
    }

    /**
     * Joins the entry names under asset folder s with commas, for example "a.png,b.png", and gives
     * "" on an IOException.
     */
    public static String getAssetPaths(Context context, String s) {
        String str = "";
        try {
            str = TextUtils.join(",", context.getAssets().list(s));
        } catch (IOException e) {
            e.printStackTrace();
        }
        return str;
    }

    /**
     * The OAID from the SDK takes priority. The Android ID is used only when it is empty and
     * READ_PHONE_STATE is already granted; otherwise READ_PHONE_STATE is asked for the first time,
     * and later only while the system still offers to ask again.
     */
    public static String getmsaId(Activity activity)
    {
        // The result is tested with isEmpty, so getOAID must return a non-null string here.
        String aid = msaInfo.getOAID();
        if(!aid.isEmpty()){
            return aid;
        }

        Log.i("game:", "getmsaId");

        if (ContextCompat.checkSelfPermission(activity, Manifest.permission.READ_PHONE_STATE) != PackageManager.PERMISSION_GRANTED) {
            // The phoneStateAsked flag in the "permission" preferences records that the request
            // was made at least once.
            SharedPreferences sp = activity.getSharedPreferences("permission", Context.MODE_PRIVATE);
            // 检测是否有直接申请权限的意义，true就是可以；从未申请过时它也是 false，所以第一次也申请
            if (!sp.getBoolean("phoneStateAsked", false)
                    || ActivityCompat.shouldShowRequestPermissionRationale(activity, Manifest.permission.READ_PHONE_STATE)) {
                sp.edit().putBoolean("phoneStateAsked", true).apply();
                // 直接申请权限
                ActivityCompat.requestPermissions(activity, new String[]{Manifest.permission.READ_PHONE_STATE}, 102);
            }
        } else {
            return getAndroidId(activity);
        }
        return "";
    }

    public static String getAndroidId(Context context){
        return Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
    }

    /**
     * Loads the helper class by name at runtime; if the class or method is missing, or anything
     * else throws, the exception is swallowed and the result is false.
     */
    private static boolean hasNotchHw(Activity activity){
        boolean ret = false;
        try {
            ClassLoader cl = activity.getClassLoader();
            Class HwNotchSizeUtil = cl.loadClass("com.huawei.android.util.HwNotchSizeUtil");
            Method get = HwNotchSizeUtil.getMethod("hasNotchInScreen");
            ret = (Boolean) get.invoke(HwNotchSizeUtil);
        } catch (Exception e) {
        }
        return ret;
    }

    /**
     * Returns a map with a boolean under "hasNotchInScreen" and a pixel height under
     * "notchHeight".
     */
    public static HashMap<String,Object> hasNotchInScreen(Activity activity) {
        HashMap<String,Object> result = new HashMap<>();

        //通过View的rootWindowInsets获取刘海信息。
        View decorView = activity.getWindow().getDecorView();
        // getRootWindowInsets is null before the decor view is attached, and the cutout is null
        // when there is none; in both cases the code falls through to the manufacturer checks.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P && decorView != null) {
            WindowInsets windowInsets = decorView.getRootWindowInsets();
            if (windowInsets != null) {
                DisplayCutout displayCutout = windowInsets.getDisplayCutout();
                if (displayCutout != null) {
                    result.put("hasNotchInScreen", true);
                    result.put("notchHeight", displayCutout.getSafeInsetTop());
                    return result;
                }
            }
        }

        //tips:通过不同手机厂商API去判断，主要是华为、小米、OPPO、vivo。
        String curModel = android.os.Build.MANUFACTURER;
        if (curModel.isEmpty()){
            result.put("hasNotchInScreen", false);
        }
        else if (curModel.equalsIgnoreCase("HUAWEI")){
            result.put("hasNotchInScreen", hasNotchHw(activity));
        }
        else if (curModel.equalsIgnoreCase("xiaomi")){
            result.put("hasNotchInScreen", hasNotchXiaoMi());
        }
        else if (curModel.equalsIgnoreCase("oppo")){
            result.put("hasNotchInScreen", hasNotchOPPO(activity));
        }
        else if (curModel.equalsIgnoreCase("vivo")){
            result.put("hasNotchInScreen", hasNotchVIVO());
        }
        else{
            result.put("hasNotchInScreen", false);
        }

        // The height is filled in even when no notch was found, so callers should check the flag
        // first.
        result.put("notchHeight", getStatusBarHeight(activity.getResources()));
        return result;
    }

    private static boolean hasNotchVIVO() {
        boolean ret = false;
        try {
            Class FtFeature = Class.forName("android.util.FtFeature");
            Method get = FtFeature.getMethod("isFeatureSupport",int.class);
            // A null result counts as unsupported; only a Boolean true counts.
            Object supported = get.invoke(FtFeature,0x00000020); //是否有凹槽
            ret = supported != null && (Boolean) supported;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return ret;
    }

    private static boolean hasNotchXiaoMi() {
        boolean ret = false;
        try {
            Class<?> SystemProperties = Class.forName("android.os.SystemProperties");
            Method get = SystemProperties.getMethod("getInt", String.class, int.class);
            // Reads the property with a default of 0; only the value 1 counts as having a notch.
            Object notch = get.invoke(SystemProperties,"ro.miui.notch", 0); //是否有凹槽
            ret = notch != null && ((Integer) notch).intValue() == 1;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return ret;
    }

    private static boolean hasNotchOPPO(Activity activity) {
        // A plain system-feature query, with no reflection and so no exception path.
        return activity.getPackageManager().hasSystemFeature("com.oppo.feature.screen.heteromorphism");
    }

    /**
     * Reads the framework dimen "notch_height", not the status bar height; it returns 0 when
     * getIdentifier finds nothing.
     */
    public static int getStatusBarHeight(Resources res) {
        int id = res.getIdentifier("notch_height", "dimen", "android");
        if (id > 0)
            return res.getDimensionPixelSize(id);
        return 0;
    }

    /**
     * A stored code takes priority over the system locale, and "in" becomes "id". With langCodes
     * {"en","id"}, a locale of "in" gives "id" and "fr" gives "en"; with an empty list the code is
     * returned unfiltered.
     */
    public static String getLanguage(Activity activity) {
        SharedPreferences sp = activity.getSharedPreferences("lang", Context.MODE_PRIVATE);
        String langCode = sp.getString("langCode", "");
        if (langCode.isEmpty()) {
            langCode = activity.getResources().getConfiguration().locale.getLanguage();
            if (langCode.equals("in")) {
                langCode = "id";
            }
        }
        String[] codes = BuildConfig.langCodes;
        if (codes.length > 0) {
            for (int i = 0; i < codes.length; ++i ) {
                if (langCode.equals(codes[i])) {
                    return langCode;
                }
            }
            return codes[0];
        }
        return langCode;
    }

    /**
     * apply writes in the background, but the in-memory preferences are updated at once, so an
     * immediate getLanguage already sees the new code.
     */
    public static void setLanguage(String langCode, Activity activity){
        SharedPreferences sp = activity.getSharedPreferences("lang", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sp.edit();
        editor.putString("langCode", langCode);
        editor.apply();
    }

    /**
     * The clipboard write is posted to the UI thread, so it can be called from any thread and
     * happens after this method returns.
     */
    public static void copyText(Activity a, String text){
        a.runOnUiThread(()->{
            // 获取系统剪贴板
            ClipboardManager clipboard = (ClipboardManager) a.getSystemService(Context.CLIPBOARD_SERVICE);
            ClipData clipData = ClipData.newPlainText("note", text);
            clipboard.setPrimaryClip(clipData);
        });
    }
}
