/*
 * Decides on each launch whether to ask the user to rate the app in the store, and builds the
 * prompt dialog. launched keeps a launch counter and a first-launch time in SharedPreferences. It
 * shows the dialog once both the launch threshold and the day threshold are met, and only when
 * some activity can open the store link. Of the dialog's three buttons, one opens the store, one
 * just closes it, and one sets a never-ask flag that makes later launched calls return at once.
 */
package no.cylevia.android.bugsplat.util;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import no.cylevia.android.bugsplat.R;

public class AppRater {

  private final static int DAYS_UNTIL_PROMPT = 2;
  private final static int LAUNCHES_UNTIL_PROMPT = 3;

  public static void launched(final Context context, SharedPreferences prefs) {
    if (prefs.getBoolean(PrefsUtil.DONTSHOWAGAIN, false)) {
      return;
    }

    // Increment launch counter
    long launch_count = prefs.getLong(PrefsUtil.LAUNCH_COUNT, 0) + 1;

    // Get date of first launch
    long date_firstLaunch = prefs.getLong(PrefsUtil.DATE_FIRSTLAUNCH, 0);
    // A stored 0 means no first launch has been recorded yet, so the current time becomes the
    // first-launch time and is saved below.
    if (date_firstLaunch == 0) {
      date_firstLaunch = System.currentTimeMillis();
    }

    SharedPreferences.Editor editor = prefs.edit();
    editor.putLong(PrefsUtil.LAUNCH_COUNT, launch_count);
    editor.putLong(PrefsUtil.DATE_FIRSTLAUNCH, date_firstLaunch);
    // commit writes synchronously, so the counter and first-launch time are persisted before the
    // threshold checks run.
    editor.commit();

    // Wait at least n days before opening
    if (launch_count >= LAUNCHES_UNTIL_PROMPT) {
      // The day threshold is 2*24*60*60*1000 = 172,800,000 ms, which fits in an int. For a first
      // launch at time t, the prompt is allowed from t + 172,800,000.
      if (System.currentTimeMillis() >= date_firstLaunch +
          (DAYS_UNTIL_PROMPT * 24 * 60 * 60 * 1000)) {

        final Uri uri = Uri.parse("market://details?id=" + context.getPackageName());
        final Intent rateAppIntent = new Intent(Intent.ACTION_VIEW, uri);

        // Checks that an installed activity resolves the market: URI, so the rate button's
        // startActivity call has a handler.
        if (context.getPackageManager().queryIntentActivities(rateAppIntent, 0).size() > 0) {
          showRateDialog(context, prefs, rateAppIntent);
        }
      }
    }
  }

  public static void showRateDialog(final Context context, final SharedPreferences prefs,
      final Intent rateAppIntent) {

    final Dialog dialog = new Dialog(context);

    dialog.setTitle(context.getString(R.string.please_rate));
    // With cancel disabled, the back key does not close the dialog; only one of the three buttons
    // does.
    dialog.setCancelable(false);
    dialog.setContentView(R.layout.ratedialog);

    final TextView tv = (TextView) dialog.findViewById(R.id.RateText);
    tv.setText(context.getString(R.string.rate_text));

    final Button rateButton = (Button) dialog.findViewById(R.id.RateOk);
    rateButton.setText(context.getString(R.string.rate_ok));
    rateButton.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        // Rating does not set the never-ask flag, so later launches past both thresholds show the
        // dialog again.
        context.startActivity(rateAppIntent);
        dialog.dismiss();
      }
    });

    final Button laterButton = (Button) dialog.findViewById(R.id.RateLater);
    laterButton.setText(context.getString(R.string.rate_later));
    laterButton.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        dialog.dismiss();
      }
    });

    final Button noButton = (Button) dialog.findViewById(R.id.RateNever);
    noButton.setText(context.getString(R.string.rate_never));
    noButton.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        SharedPreferences.Editor editor = prefs.edit();
        editor.putBoolean(PrefsUtil.DONTSHOWAGAIN, true);
        editor.commit();
        dialog.dismiss();
      }
    });
    dialog.show();

  }
}
