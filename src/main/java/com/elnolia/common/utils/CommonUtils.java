/*
 * Groups unrelated static helpers: time formatting, colouring every match of some keywords in a
 * string, and package checks through PackageManager. It also covers random credentials drawn from
 * reduced character sets with one shared SecureRandom, an MD5 sign for floating-window callbacks,
 * a blocking image download, and a JSON builder for agreement entries.
 */
package com.elnolia.common.utils;

import android.content.Context;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;

import com.elnolia.common.utils.logger.Logger;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.security.SecureRandom;
import java.util.Locale;

/**
 * 通用工具：时间文本、文字高亮、随机账号密码、应用安装检查、网络图片。
 */
public class CommonUtils {

    /**
     * The letter set has 24 letters, with no l or o, and the digit set has 8 digits, with no 0 or
     * 1. random() picks each character uniformly from whichever set it is given.
     */
    private static final String LETTERS = "abcdefghijkmnpqrstuvwxyz";
    private static final String DIGITS = "23456789";
    private static final SecureRandom RANDOM = new SecureRandom();

    /**
     * 秒数转 "mm:ss"，满一小时为 "HH:mm:ss"。
     */
    public static String formatTime(long seconds) {
        if (seconds < 0) {
            seconds = 0;
        }
        // Example: 3725 s gives h=1, m=(3725%3600)/60=125/60=2, s=3725%60=5, so "01:02:05"; 125 s
        // gives "02:05". Hours are not capped, so 360000 s gives "100:00:00".
        long h = seconds / 3600;
        long m = seconds % 3600 / 60;
        long s = seconds % 60;
        if (h > 0) {
            return String.format(Locale.US, "%02d:%02d:%02d", h, m, s);
        }
        return String.format(Locale.US, "%02d:%02d", m, s);
    }

    /**
     * key 在 text 中第一次出现的位置，用作 Span 的起点；找不到为 -1。
     */
    public static int matcherSearchText(String text, String key) {
        if (text == null || key == null) {
            return -1;
        }
        return text.indexOf(key);
    }

    /**
     * 把 text 中每个 key 的每一处出现染成 color。
     */
    public static SpannableString matcherSearchTitle(int color, String text, String[] keys) {
        SpannableString s = new SpannableString(text);
        if (keys == null) {
            return s;
        }
        for (String key : keys) {
            // Empty keys must be skipped: a zero-length key would leave index unchanged in the
            // loop below, and the loop would never end.
            if (TextUtils.isEmpty(key)) {
                continue;
            }
            int index = text.indexOf(key);
            while (index >= 0) {
                s.setSpan(new ForegroundColorSpan(color), index, index + key.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                // Searching again from the end of the match skips overlaps; for example, text
                // "aaa" with key "aa" gets one span, covering 0..2.
                index = text.indexOf(key, index + key.length());
            }
        }
        return s;
    }

    public static boolean isAliPayInstalled(Context context) {
        return isInstalled(context, "com.eg.android.AlipayGphone");
    }

    public static boolean isWechatInstalled(Context context) {
        return isInstalled(context, "com.tencent.mm");
    }

    private static boolean isInstalled(Context context, String packageName) {
        if (context == null) {
            return false;
        }
        try {
            // Flag 0 asks only for basic package info; NameNotFoundException is the signal that
            // the package is absent.
            context.getPackageManager().getPackageInfo(packageName, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    /**
     * 随机账号：2 个字母 + 8 个字母或数字，共 10 位。
     */
    public static String getRandomAccount() {
        // The first two characters are always letters; the other eight come from the combined
        // 32-symbol set.
        return random(LETTERS, 2) + random(LETTERS + DIGITS, 8);
    }

    /**
     * 随机密码：8 位字母与数字（含至少一个数字），与账号格式不同，不会和账号相同。
     */
    public static String getRandomPassword() {
        // The first character is always a digit; the other seven come from the combined 32-symbol
        // set.
        return random(DIGITS, 1) + random(LETTERS + DIGITS, 7);
    }

    private static String random(String chars, int length) {
        StringBuilder sb = new StringBuilder(length);
        for (int i = 0; i < length; i++) {
            sb.append(chars.charAt(RANDOM.nextInt(chars.length())));
        }
        return sb.toString();
    }

    /**
     * 悬浮窗网页回调的签名：md5(type + username + sid)，32 位小写。
     */
    public static String getSignFloat(String type, String username, String sid) {
        // Null parts become "" and the parts are joined with no separator, e.g. ("a", null, "s1")
        // hashes "as1".
        return EncryptUtils.md5((type == null ? "" : type) + (username == null ? "" : username)
                + (sid == null ? "" : sid));
    }

    /**
     * 下载网络图片（阻塞，须在子线程调用）；失败返回 null。
     */
    public static Bitmap getBitmap(String url) {
        if (TextUtils.isEmpty(url)) {
            return null;
        }
        HttpURLConnection conn = null;
        try {
            conn = (HttpURLConnection) new URL(url).openConnection();
            // The 10 s connect and 10 s read timeouts limit how long the caller blocks; any status
            // other than 200 returns null without reading the body.
            conn.setConnectTimeout(10000);
            conn.setReadTimeout(10000);
            if (conn.getResponseCode() != HttpURLConnection.HTTP_OK) {
                return null;
            }
            try (InputStream in = conn.getInputStream()) {
                // decodeStream itself returns null when the bytes are not a decodable image.
                return BitmapFactory.decodeStream(in);
            }
        } catch (Exception e) {
            Logger.e("getBitmap:" + e);
            return null;
        } finally {
            if (conn != null) {
                // Runs on every path, including the early non-200 return and exceptions.
                conn.disconnect();
            }
        }
    }

    /**
     * 协议项：area 为正文中要点击的文字（如 "《用户协议》"），name 为名称，url 为地址。
     */
    public static JSONObject setJson(String area, String name, String url) throws JSONException {
        // A null argument makes JSONObject.put leave that key out rather than store a null.
        JSONObject json = new JSONObject();
        json.put("area", area);
        json.put("name", name);
        json.put("url", url);
        return json;
    }
}
