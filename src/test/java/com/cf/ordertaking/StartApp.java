/*
 * Prints what a user would see on starting a freshly installed app, rather than asserting
 * anything. It builds the activity named by the launcher intent, then, while the current activity
 * is finishing and has started another, builds that one in turn. It then walks the last activity's
 * view tree and prints each visible text, button, checkbox and field with its resource name.
 */
package com.cf.ordertaking;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Resources;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.Robolectric;

/**
 * The README's start command, not a test: opens the launcher activity from the manifest on a
 * fresh install, as a phone would, follows the screens that hand straight on to another, and
 * prints the screen that stays: activity, title and the visible texts and fields.
 */
public class StartApp extends AppTest {
    /**
     * false keeps the app unregistered, as on a fresh install.
     */
    @Override
    protected boolean registered() {
        return false;
    }

    @Test
    public void start() throws Exception {
        Intent intent = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        Activity activity = open(intent);
        // The loop stops at the first activity that stays open or starts nothing further.
        while (activity.isFinishing() && shadowOf(activity).peekNextStartedActivity() != null) {
            activity = open(shadowOf(activity).getNextStartedActivity());
        }
        System.out.println("\n==== Screen: " + activity.getClass().getName());
        System.out.println("title: " + activity.getTitle());
        print(activity.getWindow().getDecorView());
        System.out.println("====");
    }

    private static Activity open(Intent intent) throws ClassNotFoundException {
        // The launch intent and the intents that activities start both name their target class
        // explicitly, so the class is loaded by that name.
        Class<? extends Activity> type = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
        // setup() takes the activity through create, start and resume, so its views are laid out
        // and shown before printing.
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    private static void print(View view) {
        // A hidden view is skipped together with its whole subtree.
        if (!view.isShown()) return;
        if (view instanceof TextView) {
            TextView text = (TextView) view;
            // EditText and CompoundButton are tested before clickability, because both are
            // TextViews that may also be clickable.
            String kind = view instanceof EditText ? "field" : view instanceof CompoundButton ? "check"
                    : view.isClickable() ? "button" : "text";
            String line = kind + " " + name(view) + ": \"" + text.getText() + "\"";
            if (text.getHint() != null) line += " (hint \"" + text.getHint() + "\")";
            // Fields are printed even when empty, so blank inputs still appear; other views are
            // printed only when they have text.
            if (view instanceof EditText || text.length() > 0) System.out.println(line);
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) print(((ViewGroup) view).getChildAt(i));
        }
    }

    private static String name(View view) {
        try {
            // Views without an id, or with an id not in the app's resources, print as "-".
            return view.getId() == View.NO_ID ? "-" : view.getResources().getResourceEntryName(view.getId());
        } catch (Resources.NotFoundException e) {
            return "-";
        }
    }
}
