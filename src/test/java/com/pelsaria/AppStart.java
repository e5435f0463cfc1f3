/*
 * main runs the nested Launch test with JUnitCore, prints each failure's stack trace and exits
 * with 0 on success and 1 otherwise. The test builds SplashActivity from the launcher intent and
 * advances the main looper by three seconds. It then builds whichever activity the splash asked
 * for and prints both screens. The two print overloads walk the view tree depth first, and a view
 * that is not VISIBLE is skipped together with its children.
 */
package com.pelsaria;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.text.Html;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.Result;
import org.junit.runner.RunWith;
import org.junit.runner.notification.Failure;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.TimeUnit;

import static org.robolectric.Shadows.shadowOf;

/**
 * The start: runs the app under Robolectric, its host here. It launches the manifest's launcher
 * intent, lets the splash delay pass, opens the screen that the splash starts, and prints each
 * screen it reaches with the texts it shows.
 */
public class AppStart {

    public static void main(String[] args) {
        Result result = new JUnitCore().run(Launch.class);
        for (Failure failure : result.getFailures()) {
            System.out.println(failure.getTrace());
        }
        System.exit(result.wasSuccessful() ? 0 : 1);
    }

    @RunWith(RobolectricTestRunner.class)
    public static class Launch {
        @Test
        public void launch() throws Exception {
            Application app = RuntimeEnvironment.getApplication();
            Intent intent = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
            // setup() takes the activity through create, start, resume and visible, so its views
            // exist before they are printed.
            Activity screen = Robolectric.buildActivity(SplashActivity.class, intent).setup().get();
            print(screen);
            // Robolectric only records the intent the splash starts, so the next screen is built
            // by hand from that intent's component name.
            ShadowLooper.idleMainLooper(3, TimeUnit.SECONDS);
            intent = shadowOf(screen).getNextStartedActivity();
            // Class.forName with asSubclass builds whichever activity the splash chose without
            // naming it here.
            screen = Robolectric.buildActivity(Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class), intent).setup().get();
            print(screen);
        }
    }

    static void print(Activity screen) {
        System.out.println("== " + screen.getClass().getName());
        print(screen.getWindow().getDecorView());
    }

    /** Prints the shown texts; of a ViewPager only the page on screen. */
    static void print(View view) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        // Empty TextViews print nothing; buttons are TextViews, so their labels print too.
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            System.out.println("   " + ((TextView) view).getText());
        } else if (view instanceof WebView) {
            String html = shadowOf((WebView) view).getLastLoadDataWithBaseURL().data;
            // (?s) lets .* span line breaks, so the whole head, with its styles, is removed before
            // Html.fromHtml reduces the rest to plain text.
            System.out.println("   " + Html.fromHtml(html.replaceAll("(?s)<head>.*</head>", "")).toString().trim());
        } else if (view instanceof ViewPager) {
            // Pages carry the tag "myview" plus their index, so only the current page prints and
            // not the neighbours the pager keeps.
            print(view.findViewWithTag("myview" + ((ViewPager) view).getCurrentItem()));
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                print(((ViewGroup) view).getChildAt(i));
            }
        }
    }
}
