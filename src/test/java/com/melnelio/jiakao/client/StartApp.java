/*
 * Starts the launcher activity under Robolectric and prints the "jiakao.server" system property.
 * It then walks the window's view tree depth first and prints each visible non-empty text in
 * brackets.
 */
package com.melnelio.jiakao.client;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.melnelio.jiakao.client.activity.MainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The README's start: the host launches the launcher activity and prints the texts on screen. */
@RunWith(RobolectricTestRunner.class)
public class StartApp {

    @Test
    public void start() {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        System.out.println("server: " + System.getProperty("jiakao.server"));
        print(activity.getWindow().getDecorView());
    }

    private void print(View view) {
        // An invisible view is skipped together with all its children.
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            System.out.println("[" + ((TextView) view).getText() + "]");
        }
        // The instanceof check in the loop condition stops views that are not groups from being
        // walked.
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            print(((ViewGroup) view).getChildAt(i));
        }
    }
}
