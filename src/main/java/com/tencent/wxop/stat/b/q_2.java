package com.tencent.wxop.stat.b;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

/**
 * Static preference helpers that store every value under a "wxop_"-prefixed key.
 */
public final class q_2 {

    private static SharedPreferences a = null;

    /**
     * Opens ".mta-wxop" in private mode (0) on every call, and uses the default preferences only
     * when that returns null.
     */
    private static synchronized SharedPreferences a(Context ctx) {
        a = ctx.getSharedPreferences(".mta-wxop", 0);
        if (a == null) {
            a = PreferenceManager.getDefaultSharedPreferences(ctx);
        }

        return a;
    }

    /**
     * Set the long value for the given key in preferences.<br> 
     * 设置键为key对应的long类型数据
     * 
     * @param ctx the context
     * @param key the given key
     * @param value the value to set for the given key
     */
    public static void a(Context ctx, String key, long value) {
        // Every read and write prefixes "wxop_" and passes the key through l.a, so a value stored
        // under the raw key elsewhere is not found here.
        String key1 = l.a(ctx, "wxop_" + key);

        SharedPreferences.Editor prefsEditor = a(ctx).edit();
        prefsEditor.putLong(key1, value);
        // commit() writes to disk synchronously and blocks the calling thread until done.
        prefsEditor.commit();
    }

    /**
     * Gets the long value mapped to the given key in preferences.<br> 
     * 获取键为key对应的long类型数据
     * 
     * @param ctx the context
     * @param key the given key
     * @return long the long value mapped to the given key, or 0 if
     *         this preference does not exist
     */
    public static long a(Context ctx, String key) {
        String key1 = l.a(ctx, "wxop_" + key);

        // A missing key reads as 0, the same as a stored 0.
        return a(ctx).getLong(key1, 0);
    }

    /**
     * Gets the int value mapped to the given key in preferences.<br>
     * 获取键为key对应的int类型数据
     * 
     * @param ctx the context
     * @param key the given key
     * @param defValue default return value.<br>  
     * 默认返回的值
     * @return int the int value mapped to the given key, or defValue if
     *         this preference does not exist
     */
    public static int a(Context ctx, String key, int defValue) {
        String key1 = l.a(ctx, "wxop_" + key);

        // If the key holds a non-int value, SharedPreferences throws ClassCastException rather
        // than returning defValue.
        return a(ctx).getInt(key1, defValue);
    }

    /**
     * Set the int value for the given key in preferences.<br>
     * 设置键为key对应的int类型数据
     *
     * @param ctx the context
     * @param key the given key
     * @param value the value to set for the given key
     */
    public static void b(Context ctx, String key, int value) {
        String key1 = l.a(ctx, "wxop_" + key);

        SharedPreferences.Editor prefsEditor = a(ctx).edit();
        prefsEditor.putInt(key1, value);
        prefsEditor.commit();
    }

    /**
     * Gets the String value mapped to the given key in preferences.<br>
     * 获取键为key对应的String类型数据
     *
     * @param ctx the context
     * @param key the given key
     * @param defValue default return value.<br>                
     * 默认返回的值
     * @return String the String value mapped to the given key, or defValue if
     *         this preference does not exist
     */
    public static String a(Context ctx, String key, String defValue) {
        String key1 = l.a(ctx, "wxop_" + key);

        // If the key holds a non-String value, SharedPreferences throws ClassCastException rather
        // than returning defValue.
        return a(ctx).getString(key1, defValue);
    }

    /**
     * Set the String value for the given key in preferences.<br>
     * 设置键为key对应的String类型数据
     *
     * @param ctx the context
     * @param key the given key
     * @param value the value to set for the given key
     */
    public static void b(Context ctx, String key, String value) {
        String key1 = l.a(ctx, "wxop_" + key);

        SharedPreferences.Editor prefsEditor = a(ctx).edit();
        prefsEditor.putString(key1, value);
        // Like the other setters, this blocks until the write finishes.
        prefsEditor.commit();
    }

}
