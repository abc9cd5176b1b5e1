/*
 * Holds the preference key names and a lazily created single instance. That instance opens the
 * SharedPreferences named after the app package in private mode (0).
 */
package no.cylevia.android.bugsplat.util;

import android.content.Context;
import android.content.SharedPreferences;

public class PrefsUtil {

  public final static String PREFS_NAME = "no.cylevia.android.bugsplat";
  public static final String LAUNCH_COUNT = "launch_count";
  public static final String DATE_FIRSTLAUNCH = "date_firstlaunch";
  public static final String DONTSHOWAGAIN = "dontshowagain";
  
  static PrefsUtil util;
  SharedPreferences prefs;
  
  public static PrefsUtil getInstance(Context context) {
    // Not synchronized. The first context passed decides which preferences file is opened.
    if(util == null) {
      util = new PrefsUtil(context);
    }
    return util;
  }
  
  private PrefsUtil(Context context) {
    prefs = context.getSharedPreferences(context.getPackageName(), 0);
  }
  
  public SharedPreferences getPrefs() {
    return prefs;
  }
}
