package dev.leo.loshipeo.com.kila.apprater_dialog.lars;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;

import java.util.concurrent.TimeUnit;

/**
 * Asks the user to rate the app once it has been launched often enough and long enough after its
 * first launch. Rate opens the store page and Never (shown only when given a text) end the prompts;
 * Later closes the dialog and counts again.
 */
public class AppRater {
    private static final String PREFS = "apprater";
    private static final String LAUNCHES = "launches";
    private static final String FIRST_LAUNCH = "first_launch";
    private static final String DONE = "done";

    private final Context context;
    private final String packageName;
    private final SharedPreferences preferences;
    private long millisToWait;
    private int timesToLaunch;
    private String neverButton = "No, thanks";

    private AppRater(Context context, String packageName) {
        this.context = context;
        this.packageName = packageName;
        this.preferences = context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }

    public static class DefaultBuilder {
        private final Context context;
        private final String packageName;

        public DefaultBuilder(Context context, String packageName) {
            this.context = context;
            this.packageName = packageName;
        }

        /** A rater with the default texts. */
        public AppRater showDefault() {
            return new AppRater(context, packageName);
        }
    }

    public AppRater timeToWait(TimeUnit unit, long time) {
        millisToWait = unit.toMillis(time);
        return this;
    }

    public AppRater timesToLaunch(int times) {
        timesToLaunch = times;
        return this;
    }

    /** Null leaves the never button out. */
    public AppRater neverButton(String text) {
        neverButton = text;
        return this;
    }

    /** Counts this launch and shows the dialog when enough launches and time have passed. */
    public void appLaunched() {
        if (preferences.getBoolean(DONE, false)) {
            return;
        }
        int launches = preferences.getInt(LAUNCHES, 0) + 1;
        long firstLaunch = preferences.getLong(FIRST_LAUNCH, System.currentTimeMillis());
        preferences.edit().putInt(LAUNCHES, launches).putLong(FIRST_LAUNCH, firstLaunch).commit();
        if (launches >= timesToLaunch && System.currentTimeMillis() - firstLaunch >= millisToWait) {
            showDialog();
        }
    }

    private void showDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(context)
                .setTitle("Rate this app")
                .setMessage("If you enjoy this app, please take a moment to rate it. Thanks for your support!")
                .setPositiveButton("Rate", (dialog, which) -> {
                    preferences.edit().putBoolean(DONE, true).commit();
                    context.startActivity(new Intent(Intent.ACTION_VIEW,
                            Uri.parse("market://details?id=" + packageName)));
                })
                // Later starts the count of launches and the wait again.
                .setNeutralButton("Later", (dialog, which) -> preferences.edit().remove(LAUNCHES)
                        .remove(FIRST_LAUNCH).commit());
        if (neverButton != null) {
            builder.setNegativeButton(neverButton,
                    (dialog, which) -> preferences.edit().putBoolean(DONE, true).commit());
        }
        builder.show();
    }
}
