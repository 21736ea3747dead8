/*
 * Wraps one app-private SharedPreferences file, "pigso_pref", in static getters and setters for
 * strings, ints and booleans. Every call reopens the file through openPref into the shared static
 * field, does its read or write, and then sets the field back to null. Writes use commit, so they
 * reach storage before the method returns.
 */
package utils;

import android.content.Context;
import android.content.SharedPreferences;

public class Pref {

    /**
     * Holds a value only during a call, because the get and set methods null it afterwards. Code
     * that reads this field directly must call openPref first.
     */
    public static SharedPreferences preferences;

    /*
     *
     * in this method we m opening the sharedpref file for saving the data
     * */
    public static void openPref(Context context) {
        // MODE_PRIVATE: the "pigso_pref" file is readable only by this app.
        preferences = context.getSharedPreferences("pigso_pref", Context.MODE_PRIVATE);
    }

    public static void setStringValue(Context context, String key, String value) {

        openPref(context);
        SharedPreferences.Editor editor = preferences.edit();
        editor.putString(key, value);
        // commit writes to disk synchronously, so a read made right after this sees the new value.
        editor.commit();
        preferences = null;
    }

    public static void setIntValue(Context context, String key, int value) {
        openPref(context);
        SharedPreferences.Editor editor = preferences.edit();
        editor.putInt(key, value);
        editor.commit();
        preferences = null;
    }

    public static void setBooleanValue(Context context, String key, boolean value) {
        openPref(context);
        SharedPreferences.Editor editor = preferences.edit();
        editor.putBoolean(key, value);
        editor.commit();
        preferences = null;
    }

    public static String getStringValue(Context context, String key, String defvalue) {
        openPref(context);
        // defvalue is returned when the key is missing. If the key holds a value of another type,
        // SharedPreferences throws ClassCastException.
        String result = preferences.getString(key, defvalue);
        preferences = null;
        return result;
    }

    public static int getintValue(Context context, String key, int defvalue) {
        openPref(context);
        int result = preferences.getInt(key, defvalue);
        preferences = null;
        return result;
    }

    public static boolean getBooleanValue(Context context, String key, boolean defvalue) {
        openPref(context);
        boolean result = preferences.getBoolean(key, defvalue);
        preferences = null;
        return result;
    }

    /**
     * Removes every key in the file. Unlike the getters and setters, it leaves preferences set
     * afterwards.
     */
    public static void clearPref(Context context) {
        openPref(context);
        SharedPreferences.Editor editor = preferences.edit();
        editor.clear();
        editor.commit();
    }
}
