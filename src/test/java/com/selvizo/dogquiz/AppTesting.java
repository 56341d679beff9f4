package com.selvizo.dogquiz;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.selvizo.dogquiz.helpers.pojos.Screen;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.util.function.BooleanSupplier;

/** Starts the app as the launcher does and waits for its background work. */
public class AppTesting {

    public static void waitFor(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 10000;
        while (!condition.getAsBoolean()) {
            assertTrue("timed out", System.currentTimeMillis() < end);
            shadowOf(Looper.getMainLooper()).idle();
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new RuntimeException(e);
            }
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    public static Intent launchIntent() {
        return RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage("com.selvizo.dogquiz");
    }

    /** The app from its launcher intent, once the splash has opened the main menu. */
    public static DispatcherActivity startToMainMenu() {
        DispatcherActivity activity = Robolectric.buildActivity(DispatcherActivity.class, launchIntent()).setup().get();
        waitForMainMenu(activity);
        return activity;
    }

    /** Waits until the splash has opened the main menu and its view is up. */
    public static void waitForMainMenu(DispatcherActivity activity) {
        waitFor(() -> activity.crntScreen == Screen.MAIN_MENU && activity.crntFragment.getView() != null);
    }

    /** A device with no store app: only a browser opens, and only for url. */
    public static void onlyABrowserIsInstalledFor(String url) {
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
        ResolveInfo browser = new ResolveInfo();
        browser.activityInfo = new ActivityInfo();
        browser.activityInfo.packageName = "browser";
        browser.activityInfo.name = "browser.Browser";
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager())
                .addResolveInfoForIntent(new Intent(Intent.ACTION_VIEW, Uri.parse(url)), browser);
    }

    public static Screen screen(DispatcherActivity activity) {
        return activity.crntScreen;
    }

    /** The visible texts under view, in layout order. */
    public static String texts(View view) {
        StringBuilder out = new StringBuilder();
        collect(view, out);
        return "[" + out + "]";
    }

    private static void collect(View view, StringBuilder out) {
        if (!view.isShown())
            return;
        if (view instanceof TextView && ((TextView) view).getText().length() > 0)
            out.append(out.length() > 0 ? ", " : "").append(((TextView) view).getText());
        if (view instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++)
                collect(((ViewGroup) view).getChildAt(i), out);
    }
}
