package com.galdarix.gms;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.Robolectric;

/**
 * The start command (see README): starts the backend stand-in, launches the launcher activity under Robolectric and
 * prints what its screen shows. Not part of the test run.
 */
public class AppStart extends ServerTest {
    @Test
    public void start() throws Exception {
        System.out.println("backend stand-in on " + server.url());
        Activity activity = Robolectric.buildActivity(WelcomeActivity.class).setup().get();
        System.out.println("screen: " + activity.getClass().getSimpleName());
        print(activity.getWindow().getDecorView(), "  ");
    }

    static void print(View view, String indent) {
        if (view.getVisibility() != View.VISIBLE) return;
        String text = view instanceof TextView ? " \"" + ((TextView) view).getText() + "\"" : "";
        System.out.println(indent + view.getClass().getSimpleName() + text);
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                print(((ViewGroup) view).getChildAt(i), indent + "  ");
            }
        }
    }
}
