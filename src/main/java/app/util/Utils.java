/*
 * Static helpers that keep session state as preference strings under the key constants here and
 * read it back through Gson. Login stores the authentication JSON and hands its inbox list to
 * setUserInboxes, which saves the list and picks a current inbox. getCustomerId, getCurrentInbox
 * and getUserInboxes parse the stored JSON again on each call. clearSession drops the session
 * keys, while clearCache wipes the cache directory and closes the store; the remaining helpers
 * cover device, phone, keyboard and network checks.
 */
package app.util;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.IBinder;
import android.provider.Settings;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.inputmethod.InputMethodManager;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.dorvazo.android.network.authentication.AuthenticationResponse;
import com.dorvazo.android.network.authentication.CustomerId;
import com.dorvazo.android.network.authentication.UserInbox;
import com.dorvazo.android.views.activity.MainApplication;

import com.google.i18n.phonenumbers.NumberParseException;
import com.google.i18n.phonenumbers.PhoneNumberUtil;
import com.google.i18n.phonenumbers.Phonenumber.PhoneNumber;
import com.pixplicity.easyprefs.library.Prefs;

import java.io.File;
import java.lang.reflect.Type;
import java.util.ArrayList;

public class Utils {
  /**
   * Only clearCache removes this key; clearSession keeps it, so it survives a logout.
   */
  public static final String IS_DELETE_SWIPE_SHOW_KEY = "IS_DELETE_SWIPE_SHOW";

  public static final String TAG_JSON_KEY = "TAG_JSON";
  public static final String ACTIVE_MEMBER_JSON_KEY = "ACTIVE_MEMBER_JSON";

  public static final String DEVICE_TOKEN_KEY = "DEVICE_TOKEN";

  /**
   * Holds the Gson JSON of an AuthenticationResponse; isLoggedIn checks only whether this string
   * is present.
   */
  public static final String LOGIN_RESPONSE = "LOGIN_RESPONSE";
  public static final String USER_INBOXES = "USER_INBOXES";
  public static final String CURRENT_INBOX = "CURRENT_INBOX";


  /**
   * Removes a saved preference by its key
   *
   * @param key
   */
  public static void removeKey(String key) {
    // Prefs here is the imported library class; a single-type import shadows app.util.Prefs from
    // this same package.
    Prefs.remove(key);
  }

  /**
   * Utility method to clear the cache of our app. This removes anything in the cache directory
   * (context.getCacheDir()) and then closes the store through MainApplication.
   *
   * @param context
   */
  public static void clearCache(Context context) {
    try {
      // deleteRecursive also removes the cache directory itself. Its boolean result is ignored, so
      // a partial delete still goes on to remove the key and close the store; only a thrown
      // exception skips those steps.
      File dir = context.getCacheDir();
      // Clear all files in cache
      deleteRecursive(dir);
      // Clear any preferences we want to clear on cache clear
      Utils.removeKey(IS_DELETE_SWIPE_SHOW_KEY);

      MainApplication.closeStore();
    } catch (Exception e) {
      e.printStackTrace();
    }
  }


  /**
   * Deletes depth-first, because a directory can be deleted only once it is empty. The first child
   * that fails stops the walk and returns false, so later siblings and the parent remain.
   */
  public static boolean deleteRecursive(File fileOrDirectory) {
    if (fileOrDirectory != null && fileOrDirectory.isDirectory()) {
      String[] children = fileOrDirectory.list();
      for (int i = 0; i < children.length; i++) {
        boolean success = deleteRecursive(new File(fileOrDirectory, children[i]));
        if (!success) {
          return false;
        }
      }
      return fileOrDirectory.delete();
    } else if (fileOrDirectory != null && fileOrDirectory.isFile()) {
      return fileOrDirectory.delete();
    }
    // Null, or a path that is neither a directory nor a file, such as one that does not exist,
    // yields false.
    return false;
  }

  /**
   * Removes all preferences that must be removed on login/logout
   */
  public static void clearSession() {
    // Five keys are removed. DEVICE_TOKEN_KEY and IS_DELETE_SWIPE_SHOW_KEY stay, so the push token
    // outlives a logout.
    Utils.removeKey(LOGIN_RESPONSE);
    Utils.removeKey(ACTIVE_MEMBER_JSON_KEY);
    Utils.removeKey(TAG_JSON_KEY);
    removeKey(USER_INBOXES);
    removeKey(CURRENT_INBOX);
  }

  public static String getDeviceId(Context context) {
    // The result stays empty only when the lookup throws; a null or empty id becomes the "No
    // DeviceId" placeholder.
    String deviceId = "";
    try {
      deviceId = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);


      if (deviceId == null || deviceId.length() <= 0) {
        deviceId = "No DeviceId";
      }

    } catch (Exception e) {
      e.printStackTrace();
    }
    return deviceId;
  }

  public static String getAppVersion(){
    String appVersionString = "";
    try {
      PackageInfo packageInfo = MainApplication.getAppContext().getPackageManager().getPackageInfo(MainApplication.getAppContext().getPackageName(), 0);
      appVersionString = packageInfo.versionName;
    } catch (PackageManager.NameNotFoundException e) {
      e.printStackTrace();
    }
    return appVersionString;
  }

  /**
   * A missing key and unparseable JSON both end in a new UserInbox. setUserInboxes then tests that
   * object for an empty user id.
   */
  public static UserInbox getCurrentInbox() {
    UserInbox currentInbox;
    String currentInboxJson = getStoredString(Utils.CURRENT_INBOX, "");
    if (currentInboxJson.length() > 0) {
      try {
        currentInbox = new Gson().fromJson(currentInboxJson, UserInbox.class);
        return currentInbox;
      } catch (Exception e) {
        Log.e(Utils.class.getSimpleName(), "Utils.getCurrentSelectedInbox failed");
      }
    }

    currentInbox = new UserInbox();
    return currentInbox;
  }

  public static String getCustomerId() {
    String customerID = "";
    AuthenticationResponse authenticationResponse = new AuthenticationResponse();
    String loginResponse = getStoredString(Utils.LOGIN_RESPONSE, "");
    if (loginResponse.length() > 0) {
      // There is no try/catch here, so malformed stored JSON makes Gson throw out of this method,
      // unlike getCurrentInbox.
      authenticationResponse = new Gson().fromJson(loginResponse, AuthenticationResponse.class);
    }

    if (authenticationResponse != null) {
      // The first customer id whose product matches DorvaZo, ignoring case, wins; otherwise
      // the result is empty.
      if (!authenticationResponse.customerIds.isEmpty()) {
        for (int count = 0; count < authenticationResponse.customerIds.size(); count++) {
          if ((authenticationResponse.customerIds.get(count).product).equalsIgnoreCase("DorvaZo")) {
            customerID = authenticationResponse.customerIds.get(count).customerId;
            return customerID;
          }
        }
      }
    }
    return customerID;
  }

  public static String getDeviceToken() {
    String deviceToken = "";
    // Reads the push token saved under DEVICE_TOKEN_KEY; a missing key gives an empty string.
    String pushToken = getStoredString(DEVICE_TOKEN_KEY, "");
    if (pushToken.length() > 0)
      deviceToken = pushToken;
    return deviceToken;
  }

  public static int getScreenWidth(Activity activity) {
    DisplayMetrics displayMetrics = new DisplayMetrics();
    activity.getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
    return displayMetrics.widthPixels;
  }

  /**
   * Only 12-character strings are reshaped: "+15551234567" becomes "+1 555-123-4567", and any
   * other length is returned unchanged.
   */
  public static String formatPhone(String phone) {
      if (phone.length() == 12)
        return phone.substring(0, 2) + " " + phone.substring(2, 5) + "-" + phone.substring(5, 8) + "-" + phone.substring(8, 12);
      else
          return phone;
  }

  public static <T extends ArrayList<?>> String toJson(T objects) {
    Type type = new TypeToken<T>() {
    }.getType();
    return new Gson().toJson(objects, type);
  }

  /**
   * Every reader passes "" as the default, which is why callers test length() > 0 to detect a
   * missing key.
   */
  public static String getStoredString(String key, String defaultValue) {
    return Prefs.getString(key, defaultValue);
  }

  public static String getFormattedPhone(ArrayList<CustomerId> customerIds){
        if(!customerIds.isEmpty()) {
          for (int count = 0; count < customerIds.size(); count++) {
            if ((customerIds.get(count).product).equalsIgnoreCase("DorvaZo")) {
             // The first DorvaZo entry decides, and its number is reformatted through
             // parsePhone; the result is empty when none matches.
             return Utils.parsePhone(customerIds.get(count).smsPhoneNumber).getFormattedNumber();
            }
          }
        }
        return "";
  }

  /**
   * Splits on single spaces and takes the first character of the first and last tokens: "alpha
   * beta gamma" gives "ag", and "alpha" gives "a". A leading space leaves the first token empty,
   * so only the last token's letter is used.
   */
  @Deprecated
  public static String getInitials(String name) {
    String initials = "";
    if (name.length() > 0) {

      String[] names = name.split(" ");

      // Check the first string for first initial
      if (names.length >= 1 && names[0].length() > 0) {
        initials = initials + names[0].charAt(0);
      }

      // Check last string for second initial
      if (names.length >= 2 && names[names.length - 1].length() > 0) {
        initials = initials + names[names.length - 1].charAt(0);
      }

    }
    return initials;
  }

  /**
   * USER_INBOXES holds a JSON array written by setUserInboxes; a missing key or a parse failure
   * returns an empty list.
   */
  public static ArrayList<UserInbox> getUserInboxes() {
    String json = getStoredString(USER_INBOXES, "");
    if (json.length() > 0) {
      try {
        Type listType = new TypeToken<ArrayList<UserInbox>>() {
        }.getType();
        return new Gson().fromJson(json, listType);
      } catch (Exception e) {
        Log.e(Utils.class.getSimpleName(), "Utils.getUserInboxes failed");
      }
    }
    return new ArrayList<>();
  }

  @Deprecated
  public static AuthenticationResponse getLoginResponse(){
    String loginResponse = getStoredString(LOGIN_RESPONSE, "");
    if (loginResponse.length() > 0) {
        return new Gson().fromJson(loginResponse, AuthenticationResponse.class);
    }
    return new AuthenticationResponse();
  }

  /**
   * Hide keyboard
   *
   * @param context
   * @param token
   */
  public static void hideKeyboard(Context context, IBinder token) {
    InputMethodManager imm = (InputMethodManager) context.getSystemService(Activity.INPUT_METHOD_SERVICE);
    imm.hideSoftInputFromWindow(token, 0);
  }

  public static boolean isNetworkAvailable(Context context) {
    if (context != null) {
      try {
        ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // Returns true as soon as any reported network is connected; a null context or a thrown
        // exception gives false.
        NetworkInfo[] activeNetworkInfo = connectivityManager.getAllNetworkInfo();
        for (NetworkInfo info : activeNetworkInfo) {
          if (info.isConnected()) {
            return true;
          }
        }
      } catch (Exception e) {
        e.printStackTrace();
      }
    }
    return false;
  }

  public static boolean isLoggedIn() {
    String json = getStoredString(LOGIN_RESPONSE, "");
    return (json.length() > 0);
  }

  /**
   * Null is ignored, which leaves the stored selection unchanged.
   */
  public static void setCurrentInbox(UserInbox currentInbox) {
    if (currentInbox == null)
      return;
    try {
      storeString(CURRENT_INBOX, new Gson().toJson(currentInbox, UserInbox.class));
    } catch (Exception e) {
      Log.e(Utils.class.getSimpleName(), "Utils.setCurrentSelectedInbox failed");
    }
  }



  public static void storeString(String key, String value) {
    Prefs.putString(key, value);
  }

  /**
   * A null or empty list returns before anything is stored. The list is saved first and the
   * current inbox is chosen afterwards. An exception part way through is only logged, so
   * USER_INBOXES can be updated while CURRENT_INBOX still holds the old value.
   */
  public static void setUserInboxes(ArrayList<UserInbox> accountSummaryList) {
    if (accountSummaryList == null || accountSummaryList.size() == 0)
      return;
    boolean isCurrentInboxExists = false;
    boolean isTypeUserExists = false;
    // Read before the new list is stored, so comparisons use the previous selection.
    UserInbox currentUserInbox =  Utils.getCurrentInbox();

    try {
      Utils.storeString(USER_INBOXES, Utils.toJson(accountSummaryList));

      // check current inbox exists in new list
      for (UserInbox userInbox : accountSummaryList) {
        // With no selection stored, the first USER entry becomes current. Otherwise the stored
        // inbox is kept if UserInbox.equals matches an entry. Example: stored C, new list [TEAM A,
        // USER B]: no match here, so the next loop picks B.
        if (currentUserInbox.getUserId().equals("") && userInbox.getAccountType().equals("USER")) {
          isCurrentInboxExists = true;
          Utils.setCurrentInbox(userInbox);
          break; //break the loop after setting a new user inbox
        }else if (currentUserInbox.equals(userInbox)) {
          isCurrentInboxExists = true;
          break; //break the loop after find current inbox exists in new list
        }
      }

      // set some other current inbox because the previous one is not in the list
      if (!isCurrentInboxExists) {
          // set the first user inbox as current inbox
          for (UserInbox userInbox : accountSummaryList) {
            if (userInbox.getAccountType().equals("USER")){
                isTypeUserExists = true;
                Utils.setCurrentInbox(userInbox);
                break;
            }
          }
        if (!isTypeUserExists) {
          // if no user type inbox exists then set the first one
          Utils.setCurrentInbox(accountSummaryList.get(0));
        }
      }

    } catch (Exception e) {
      Log.e(Utils.class.getSimpleName(), "Utils.setUserInboxes failed");
    }
  }

  /**
   * The login JSON is stored before the inboxes, so isLoggedIn is true even if the inbox step
   * fails. A null or empty inboxAccessList leaves the previously stored inboxes and selection in
   * place.
   */
  @Deprecated
  public static void setUserSessionInfo(AuthenticationResponse response){
    try {
      String loginResponse = new Gson().toJson(response, AuthenticationResponse.class);
      storeString(LOGIN_RESPONSE, loginResponse);
      setUserInboxes(response.inboxAccessList);
    } catch (Exception e) {
      timber.log.Timber.e("Utils.setUserSessionInfo failed");
    }
  }


  /**
   * Accepts a phone number and returns an object with the formatted number and the country code
   *
   * @param phone - phone number string to convert
   *
   * @return an object containing the formatted number and country code
   */
  public static PhoneInfo parsePhone(String phone) {
    PhoneInfo p = new PhoneInfo();
    // An empty string returns a PhoneInfo with empty fields; a null string throws.
    if (phone.equals("")) return p;

    // Region stays null only for numbers starting with "+1". With no default region,
    // libphonenumber reads the country from the leading plus, for example "5551234567" parsed as
    // US formats as "+1 555-123-4567".
    String region = null;
    // Only default the region to US if the string does not already start with +1
    if (!phone.startsWith("+") || (phone.startsWith("+") && !phone.startsWith("+1"))) {
      region = "US";
    }
    PhoneNumberUtil phoneUtil = PhoneNumberUtil.getInstance();
    try {
      PhoneNumber phoneNumber = phoneUtil.parse(phone, region);
      String formattedNumber = phoneUtil.format(phoneNumber, PhoneNumberUtil.PhoneNumberFormat.INTERNATIONAL);
      String country = phoneUtil.getRegionCodeForNumber(phoneNumber);
      p.setFormattedNumber(formattedNumber);
      // The region code is null when the number matches no region, and in that case country keeps
      // its empty value.
      if (country != null) {
        p.setCountry(country.toLowerCase());
      }
    } catch (NumberParseException e) {
      // On a parse failure the empty PhoneInfo is returned, so getFormattedPhone yields "".
      System.err.println("NumberParseException was thrown: " + e.toString());
    }
    return p;
  }

}
