/*
 * Wraps SharedPreferences for typed get and set calls. Instance methods open the file named after
 * the package through the stored Context. The two static string methods open the same file through
 * MyApp.getInstance(). getprefString(key, default) alone reads a file named ielts. Writes use
 * commit(), which saves synchronously before returning; its result is ignored.
 */
package com.talronex.ielts.preparation.exam.helper;

import android.content.Context;
import android.content.SharedPreferences;

import com.talronex.ielts.preparation.exam.MyApp;

public class CommonHelper {
    /**
     * Static and reassigned on every call, so the most recently opened file and editor are shared
     * by all instances.
     */
    private  static SharedPreferences pref;
    private Context context;
    private static SharedPreferences.Editor editor;


    public CommonHelper(Context context) {
        this.context = context;
    }
    public static String firstUpperCase(String word){
        String ret ="";
        try {
            // Lowercases the word, then capitalises its first character: hELLO becomes Hello. Null
            // or empty input throws inside the try, so the method returns an empty string.
            StringBuilder str = new StringBuilder(word.toLowerCase());
             str.setCharAt(0, Character.toUpperCase(str.charAt(0)));
            ret =str.toString();
        }catch (Exception ignored){

        }
        return ret;
    }


    /**
     * The Long is unboxed for putLong, so a null value throws.
     */
    public void setLongPref(final String key, final Long value) {
        pref = context.getSharedPreferences(context.getPackageName(), Context.MODE_PRIVATE);
        editor = pref.edit();
        editor.putLong(key, value);
        editor.commit();
    }
    public Long getLongPref(final String key) {
        pref = context.getSharedPreferences(context.getPackageName(), Context.MODE_PRIVATE);
        return pref.getLong(key, 0);
    }
    /**
     * Reads the ielts file, not the package-named file that setPrefString writes, so keys set
     * through setPrefString are not seen here.
     */
    public  String getprefString(final String key, String value) {
        pref = context.getSharedPreferences("ielts", Context.MODE_PRIVATE);
        return pref.getString(key, value);
    }

    public static  void setStringPref(final String key, final String value) {
        pref = MyApp.getInstance().getSharedPreferences(MyApp.getInstance().getPackageName(), Context.MODE_PRIVATE);
        editor = pref.edit();
        editor.putString(key, value);
        editor.commit();
    }
    public static  String getStringPref(final String key, String value) {
        pref = MyApp.getInstance().getSharedPreferences(MyApp.getInstance().getPackageName(), Context.MODE_PRIVATE);
        return pref.getString(key, value);
    }
    public void setIntPref(final String key, final int value) {
        pref = context.getSharedPreferences(context.getPackageName(), Context.MODE_PRIVATE);
        editor = pref.edit();
        editor.putInt(key, value);
        editor.commit();
    }

    /**
     * An absent key reads as 0; the overload below lets the caller choose the default.
     */
    public int getIntPref(final String key) {
        pref = context.getSharedPreferences(context.getPackageName(), Context.MODE_PRIVATE);
        return pref.getInt(key, 0);
    }
    public int getIntPref(String key, int i) {
        pref = context.getSharedPreferences(context.getPackageName(), Context.MODE_PRIVATE);

        return pref.getInt(key, i);
    }
    public void setBoolPref(final String key, final boolean value) {
        pref = context.getSharedPreferences(context.getPackageName(), Context.MODE_PRIVATE);
        editor = pref.edit();
        editor.putBoolean(key, value);
        editor.commit();
    }

    public boolean getBoolPref(final String key) {
        pref = context.getSharedPreferences(context.getPackageName(), Context.MODE_PRIVATE);
        return pref.getBoolean(key, false);
    }
    public boolean getBoolPref(final String key, boolean i) {
        pref = context.getSharedPreferences(context.getPackageName(), Context.MODE_PRIVATE);
        return pref.getBoolean(key, i);
    }
    public void setPrefString(final String key, final String value) {
        pref = context.getSharedPreferences(context.getPackageName(), Context.MODE_PRIVATE);
        editor = pref.edit();
        editor.putString(key, value);
        editor.commit();
    }

    /**
     * Returns null when the key is absent.
     */
    public String getprefString(final String key) {
        pref = context.getSharedPreferences(context.getPackageName(), Context.MODE_PRIVATE);
        return pref.getString(key, null);
    }
    /**
     * Removes every key in the package-named file only; the ielts file is left as it is.
     */
    public void clearPreference() {
        pref = context.getSharedPreferences(context.getPackageName(), Context.MODE_PRIVATE);
        editor = pref.edit();
        editor.clear();
        editor.commit();
    }

}
