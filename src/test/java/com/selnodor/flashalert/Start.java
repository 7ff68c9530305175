/*
 * After the idling loop, the list activity is built from the intent that the apps click started,
 * so it opens as a real tap would open it. print walks the view tree depth-first and writes one
 * line to stdout per switch, seek bar, text view or list row.
 */
package com.selnodor.flashalert;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.ListView;
import android.widget.SeekBar;
import android.widget.TextView;

import com.selnodor.flashalert.view.HomeActivity;
import com.selnodor.flashalert.view.ListAppActivity;
import com.tordeza.callerflashlight.Model;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * The start, as the host does it: launches HomeActivity under Robolectric and prints what the
 * screen shows, then opens the app list from it. Asserts nothing; left out of the normal test run.
 */
@RunWith(RobolectricTestRunner.class)
public class Start {
    @Test
    public void start() throws Exception {
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        for (int i = 0; i < 50; i++) { // lets the campaign registration reach the server
            Thread.sleep(100);
            shadowOf(Looper.getMainLooper()).idle();
        }
        System.out.println("== " + home.getTitle());
        print(home.findViewById(android.R.id.content));
        // performClick runs the apps button's listener, which is expected to start
        // ListAppActivity.
        home.findViewById(R.id.apps).performClick();
        Activity list = Robolectric.buildActivity(ListAppActivity.class, shadowOf(home).getNextStartedActivity()).setup().get();
        // The real sleep gives the list's background load time to finish before the idle delivers
        // its result.
        Thread.sleep(500);
        shadowOf(Looper.getMainLooper()).idle();
        System.out.println("== app list");
        print(list.findViewById(android.R.id.content));
    }

    /**
     * The order of the checks matters: a CompoundButton is also a TextView, and a ListView is also
     * a ViewGroup, so the narrower type is tested first.
     */
    private static void print(View view) {
        if (view instanceof CompoundButton) {
            System.out.println(((CompoundButton) view).getText() + ": " + (((CompoundButton) view).isChecked() ? "on" : "off"));
        } else if (view instanceof SeekBar) {
            System.out.println("  progress " + ((SeekBar) view).getProgress() + " of " + ((SeekBar) view).getMax());
        } else if (view instanceof TextView) {
            System.out.println(((TextView) view).getText());
        } else if (view instanceof ListView) {
            ListView list = (ListView) view;
            for (int i = 0; i < list.getCount(); i++) {
                // Rows come from the adapter, so off-screen apps are printed too; every item must
                // be a Model.
                Model app = (Model) list.getItemAtPosition(i);
                System.out.println(app.getName() + ": " + (app.isSelected() ? "on" : "off"));
            }
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) print(((ViewGroup) view).getChildAt(i));
        }
    }
}
