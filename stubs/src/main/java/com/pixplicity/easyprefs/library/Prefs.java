// Stand-in for the easyprefs library (not served): static access to one SharedPreferences file,
// which stores for real.
package com.pixplicity.easyprefs.library;

import android.content.Context;
import android.content.SharedPreferences;

public final class Prefs {
    private static SharedPreferences preferences;

    private Prefs() {
    }

    public static SharedPreferences getPreferences() {
        if (preferences == null) {
            throw new IllegalStateException("Prefs is not built: call new Prefs.Builder()...build()");
        }
        return preferences;
    }

    public static String getString(String key, String defValue) {
        return getPreferences().getString(key, defValue);
    }

    public static void putString(String key, String value) {
        getPreferences().edit().putString(key, value).apply();
    }

    public static boolean getBoolean(String key, boolean defValue) {
        return getPreferences().getBoolean(key, defValue);
    }

    public static void putBoolean(String key, boolean value) {
        getPreferences().edit().putBoolean(key, value).apply();
    }

    public static int getInt(String key, int defValue) {
        return getPreferences().getInt(key, defValue);
    }

    public static void putInt(String key, int value) {
        getPreferences().edit().putInt(key, value).apply();
    }

    public static long getLong(String key, long defValue) {
        return getPreferences().getLong(key, defValue);
    }

    public static void putLong(String key, long value) {
        getPreferences().edit().putLong(key, value).apply();
    }

    public static float getFloat(String key, float defValue) {
        return getPreferences().getFloat(key, defValue);
    }

    public static void putFloat(String key, float value) {
        getPreferences().edit().putFloat(key, value).apply();
    }

    /** Doubles are kept as the bits of a long. */
    public static double getDouble(String key, double defValue) {
        return Double.longBitsToDouble(getPreferences().getLong(key, Double.doubleToRawLongBits(defValue)));
    }

    public static boolean contains(String key) {
        return getPreferences().contains(key);
    }

    public static SharedPreferences.Editor clear() {
        SharedPreferences.Editor editor = getPreferences().edit().clear();
        editor.apply();
        return editor;
    }

    public static final class Builder {
        private Context context;
        private String name;

        public Builder setContext(Context context) {
            this.context = context;
            return this;
        }

        public Builder setPrefsName(String name) {
            this.name = name;
            return this;
        }

        public void build() {
            // With no context set, this fails with a NullPointerException, where easyprefs throws
            // a RuntimeException saying the context was not set.
            preferences = context.getSharedPreferences(name != null ? name : context.getPackageName(), Context.MODE_PRIVATE);
        }
    }
}
