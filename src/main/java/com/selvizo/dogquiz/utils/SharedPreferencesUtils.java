/*
 * Reads and writes single keys in the app's default SharedPreferences, looked up again from the
 * given Context on every call. Each getter returns defaultVal when any exception is thrown. Each
 * setter, and removePreference, swallows exceptions after logging them through LogUtils.e, so
 * callers never see a failure. Writes go through apply(), so no call reports whether the value
 * reached disk.
 */
package com.selvizo.dogquiz.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

public class SharedPreferencesUtils {

    public static Long getLongPreference(String key, Long defaultVal, Context context) {
        try {
            SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(context);
            // getLong unboxes defaultVal, so a null default throws NullPointerException inside the
            // try and is returned as null. A stored value of another type makes getLong throw
            // ClassCastException, and that path also yields defaultVal.
            return preferences.getLong(key, defaultVal);
        } catch (Exception e) {
            LogUtils.e("getLongPreference error", e);
            return defaultVal;
        }
    }

    public static Integer getIntPreference(String key, Integer defaultVal, Context context) {
        try {
            SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(context);
            // Behaves like the long getter: a null default or a non-int stored value falls through
            // to the catch and returns defaultVal.
            return preferences.getInt(key, defaultVal);
        } catch (Exception e) {
            LogUtils.e("getLongPreference error", e);
            return defaultVal;
        }
    }

    public static boolean getBooleanPreference(String key, boolean defaultVal, Context context) {
        try {
            SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(context);
            // The boolean default is a primitive, so only a stored value of another type reaches
            // the catch.
            return preferences.getBoolean(key, defaultVal);
        } catch (Exception e) {
            LogUtils.e("GetBooleanPreference error", e);
            return defaultVal;
        }
    }

    public static String getStringPreference(String key, String defaultVal, Context context) {
        try {
            SharedPreferences preferences = PreferenceManager
                    .getDefaultSharedPreferences(context);
            // getString accepts a null default, so an absent key with a null default returns null.
            return preferences.getString(key, defaultVal);
        } catch (Exception e) {
            LogUtils.e("GetStringPreference error: ", e);
            return defaultVal;
        }
    }

    public static void setLongPreference(String key, Long lValue, Context context) {
        try {
            SharedPreferences preferences = PreferenceManager
                    .getDefaultSharedPreferences(context);
            SharedPreferences.Editor editor = preferences.edit();
            // putLong unboxes lValue, so a null value throws before apply. The exception is logged
            // and nothing is written.
            editor.putLong(key, lValue);
            // apply() changes the in-memory values at once and writes to disk in the background. A
            // later getter in the same process sees the new value even before the write ends.
            editor.apply();
        } catch (Exception e) {
            LogUtils.e("setLongPreference error: ", e);
        }
    }

    public static void setIntPreference(String key, Integer iValue, Context context) {
        try {
            SharedPreferences preferences = PreferenceManager
                    .getDefaultSharedPreferences(context);
            SharedPreferences.Editor editor = preferences.edit();
            // A null iValue fails the same way as in setLongPreference and leaves the stored value
            // untouched.
            editor.putInt(key, iValue);
            editor.apply();
        } catch (Exception e) {
            LogUtils.e("setLongPreference error: ", e);
        }
    }

    public static void setStringPreference(String key, String sValue, Context context) {
        try {
            SharedPreferences preferences = PreferenceManager
                    .getDefaultSharedPreferences(context);
            SharedPreferences.Editor editor = preferences.edit();
            // Passing a null sValue to putString has the same effect as removing the key.
            editor.putString(key, sValue);
            editor.apply();
        } catch (Exception e) {
            LogUtils.e("SetStringPreference error: ", e);
        }
    }

    public static void setBooleanPreference(String key, Boolean bValue, Context context) {
        try {
            SharedPreferences preferences = PreferenceManager
                    .getDefaultSharedPreferences(context);
            SharedPreferences.Editor editor = preferences.edit();
            // A null bValue unboxes to a NullPointerException, which is caught; the old value is
            // kept.
            editor.putBoolean(key, bValue);
            editor.apply();
        } catch (Exception e) {
            LogUtils.e("SetBooleanPreference error: ", e);
        }
    }

    public static void removePreference(String key, Context context) {
        try {
            SharedPreferences preferences = PreferenceManager
                    .getDefaultSharedPreferences(context);
            SharedPreferences.Editor editor = preferences.edit();
            // Removing a key that is not present changes nothing.
            editor.remove(key);
            editor.apply();
        } catch (Exception e) {
            LogUtils.e("removePreference error: ", e);
        }
    }
}
