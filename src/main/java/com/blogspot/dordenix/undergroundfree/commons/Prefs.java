/*
 * Reads typed values from the app's default SharedPreferences, keyed by each AppPreference's
 * getValue() string. Every reader obtains the default preferences from the given Context and
 * returns the stored value, or a fixed default when the key is absent. Because of that fallback,
 * isPrefExist is the way to tell a stored default from a missing key.
 */
package com.blogspot.dordenix.undergroundfree.commons;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import com.blogspot.dordenix.undergroundfree.enums.AppPreference;

/**
 * Read access to the application preferences,
 * implemented with SharedPreferences.
 */
public final class Prefs {

  /**
   * Private so no instances are made; every member is static.
   */
  private Prefs() {

  }

  public static String readString(
    AppPreference preference, Context context) {
    SharedPreferences prefs =
        PreferenceManager.getDefaultSharedPreferences(context);
    // A missing key yields the string "0", not null.
    return prefs.getString(preference.getValue(), "0");
  }

  public static Boolean readBoolean(
    AppPreference preference, Context context) {
    SharedPreferences prefs =
        PreferenceManager.getDefaultSharedPreferences(context);
    // A missing key yields false, autoboxed to Boolean.
    return prefs.getBoolean(preference.getValue(), false);
  }

  public static float readFloat(AppPreference preference, Context context) {
    SharedPreferences prefs =
        PreferenceManager.getDefaultSharedPreferences(context);
    return prefs.getFloat(preference.getValue(), 0);
  }

  public static Long readLong(AppPreference preference, Context context) {
    SharedPreferences prefs =
        PreferenceManager.getDefaultSharedPreferences(context);
    // A missing key yields 0, widened to long and then boxed.
    return prefs.getLong(preference.getValue(), 0);
  }

  /**
   * validate if exist preference
   * @param preference AppPreference
   * @param context Context
   * @return boolean
   */
  public static boolean isPrefExist(
    AppPreference preference,
    Context context) {
    SharedPreferences prefs =
      PreferenceManager.getDefaultSharedPreferences(context);
    return prefs.contains(preference.getValue());
  }
}
