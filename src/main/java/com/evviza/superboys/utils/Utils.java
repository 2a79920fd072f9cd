/*
 * Static helpers. They cover resource lookup by name, string, boolean and int preferences in one
 * private file, manifest meta-data and package info, MD5 and the sorted parameter string used for
 * signing, Base64 decoding, and random account credentials. getResById reads the context stored by
 * setCtx, so setCtx must run first; every other method takes its context as an argument.
 */
package com.evviza.superboys.utils;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.util.Base64;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.security.SecureRandom;
import java.util.Map;
import java.util.TreeMap;

public class Utils {
    private static final String SP_NAME = "game_sdk";
    private static final String LETTERS = "abcdefghijklmnopqrstuvwxyz";
    private static final String LETTERS_DIGITS = LETTERS + "0123456789";
    /**
     * One SecureRandom is shared by every call, so generated credentials come from a cryptographic
     * generator, not a seeded sequence.
     */
    private static final SecureRandom RANDOM = new SecureRandom();

    private static Context ctx;
    private static Activity mActivity;

    public static void setCtx(Context context) {
        ctx = context;
    }

    public static void setmActivity(Activity activity) {
        mActivity = activity;
    }

    /**
     * Resource id by name in the app's package, looked up through the context given to setCtx.
     */
    public static int getResById(String type, String name) {
        return getResID(ctx, type, name);
    }

    /**
     * getResID and getStaticId take name and type in opposite orders, and this call swaps them
     * when it delegates.
     */
    public static int getResID(Context context, String type, String name) {
        return getStaticId(context, name, type);
    }

    public static int getStaticId(Context context, String name, String type) {
        // getIdentifier returns 0 when no resource matches, so a wrong name or type yields 0
        // rather than an exception.
        return context.getResources().getIdentifier(name, type, context.getPackageName());
    }

    private static SharedPreferences getSp(Context context) {
        // Every preference helper reads and writes this same file, so keys from different callers
        // share one namespace.
        return context.getSharedPreferences(SP_NAME, Context.MODE_PRIVATE);
    }

    public static void setSharedPreferences(Context context, String key, String value) {
        // apply updates memory at once and writes to disk in the background, so a read right after
        // sees the new value.
        getSp(context).edit().putString(key, value).apply();
    }

    public static void setSharedPreferences(Context context, String key, boolean value) {
        getSp(context).edit().putBoolean(key, value).apply();
    }

    public static void setSharedPreferences(Context context, String key, int value) {
        getSp(context).edit().putInt(key, value).apply();
    }

    public static String getStringKeyForValue(Context context, String key) {
        // A missing key reads as an empty string, which DeviceIdUtil treats the same as an unset
        // id.
        return getSp(context).getString(key, "");
    }

    public static boolean getBooleanKeyForValue(Context context, String key) {
        // A missing key reads as false.
        return getSp(context).getBoolean(key, false);
    }

    public static int getIntKeyForValue(Context context, String key) {
        // A missing key reads as 0, the same as a stored zero.
        return getSp(context).getInt(key, 0);
    }

    /**
     * The application's manifest meta-data, or an empty Bundle when it has none.
     */
    private static Bundle getMetaData(Context context) {
        try {
            ApplicationInfo info = context.getPackageManager()
                    .getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
            return info.metaData != null ? info.metaData : new Bundle();
        } catch (PackageManager.NameNotFoundException e) {
            return new Bundle();
        }
    }

    public static int getIntFromMateData(Context context, String key) {
        // Bundle.getInt returns 0 when the key is missing or holds another type, such as meta-data
        // the manifest parsed as a string.
        return getMetaData(context).getInt(key);
    }

    public static String getStringFromMateData(Context context, String key) {
        // Returns null when the key is missing or is not a string, for example a numeric manifest
        // value stored as an Integer.
        return getMetaData(context).getString(key);
    }

    public static String getAppName(Context context) {
        return context.getPackageManager().getApplicationLabel(context.getApplicationInfo()).toString();
    }

    public static String getVersionName(Context context) {
        try {
            // versionName can be null when the manifest declares none; "" is returned only when
            // the package lookup fails.
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            return "";
        }
    }

    public static String getPackageName(Context context) {
        return context.getPackageName();
    }

    /**
     * Lower-case hex MD5 of the UTF-8 bytes.
     */
    public static String md5(String text) {
        try {
            byte[] digest = MessageDigest.getInstance("MD5").digest(text.getBytes(StandardCharsets.UTF_8));
            StringBuilder sb = new StringBuilder();
            for (byte b : digest) {
                // b & 0xff turns the signed byte into 0 to 255, so -1 prints as ff, and %02x pads,
                // so 10 prints as 0a. The 16 digest bytes give 32 characters.
                sb.append(String.format("%02x", b & 0xff));
            }
            return sb.toString();
        } catch (NoSuchAlgorithmException e) {
            // Java platforms are required to provide MD5, so this branch is not expected to run.
            throw new IllegalStateException(e);
        }
    }

    /**
     * The params sorted by key and joined as k=v&k=v: the text that is signed. A null value is
     * written as empty, as HttpUtil sends it.
     */
    public static String getSortStr(Map<String, String> params) {
        StringBuilder sb = new StringBuilder();
        // TreeMap orders keys by case-sensitive String order, uppercase before lowercase: {b=2,
        // a=1, C=3} gives C=3&a=1&b=2. Values are not URL-encoded here, so the signed text holds
        // the raw values. A null key makes the TreeMap throw.
        for (Map.Entry<String, String> entry : new TreeMap<>(params).entrySet()) {
            if (sb.length() > 0) {
                sb.append('&');
            }
            sb.append(entry.getKey()).append('=').append(entry.getValue() == null ? "" : entry.getValue());
        }
        return sb.toString();
    }

    public static String decodeBase64(String text) {
        // DEFAULT accepts line breaks in the input, and the decoded bytes are read as UTF-8. Input
        // that is not valid Base64 makes decode throw IllegalArgumentException.
        return new String(Base64.decode(text, Base64.DEFAULT), StandardCharsets.UTF_8);
    }

    /**
     * A letter and nine letters or digits: 4 to 20 characters with none of the characters
     * RegisterDialog and LoginDialog reject.
     */
    public static String getRandomAccount() {
        return randomString(LETTERS, 1) + randomString(LETTERS_DIGITS, 9);
    }

    /**
     * Eight letters or digits, above the 6-character minimum.
     */
    public static String getRandomPassword() {
        // With 36 possible characters in each of 8 places, there are 36^8, about 2.8 trillion,
        // possible passwords.
        return randomString(LETTERS_DIGITS, 8);
    }

    private static String randomString(String chars, int length) {
        StringBuilder sb = new StringBuilder(length);
        for (int i = 0; i < length; i++) {
            // nextInt(n) returns 0 to n-1, so each character is drawn uniformly from chars.
            sb.append(chars.charAt(RANDOM.nextInt(chars.length())));
        }
        return sb.toString();
    }
}
