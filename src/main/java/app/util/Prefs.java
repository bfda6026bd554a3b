package app.util;

import android.content.Context;

import com.pddstudio.preferences.encrypted.EncryptedPreferences;

/**
 * Static holder; init must run before any get or put, otherwise getPrefs throws.
 */
public class Prefs {

  private static EncryptedPreferences prefs;

  /**
   * Initializes the local Preferences.
   *
   * @param prefsName key of your Preference
   */
  public static void init(Context context, String prefsName) {
    // Calling init again replaces the shared instance for every caller.
    prefs = new EncryptedPreferences.Builder(context)
        .withEncryptionPassword(prefsName)
        .build();
  }

  /**
   * Retrieve the current instance.
   */
  static EncryptedPreferences getPrefs() {
    if (prefs == null)
      throw new RuntimeException("Prefs class not correctly instantiated. Please call instantiate the class in the Application class onCreate.");
    return prefs;
  }

  /**
   * To store values on local Preferences.
   *
   * @param key   key of your preference
   * @param value value to save on Preference
   */
  public static void putString(String key, String value) {
    getPrefs().edit().putString(key, value).apply();
  }

  /**
   * To retrieve the stored values.
   *
   * @param key          key of preference
   * @param defaultValue Value to return if this preference does not exist
   * @return String associated with the defined preference
   */
  public static String getString(String key, String defaultValue) {
    return getPrefs().getString(key, defaultValue);
  }

}
