/*
 * Robolectric tests of the main menu and what it triggers on start: the Rate, More Apps and Exit
 * buttons, the ad popup and its disable checkbox, the rating prompt's launch counter, the feedback
 * and rate-app screens, and a promote time fetched from a local test server. The promote time and
 * the time it was last asked are kept in the default shared preferences under keys from string
 * resources. A newer server value is stored and clears disable_open, while an equal, older or
 * unreadable one only records the asking time. Offline, none of the popup, rating counter or
 * promote-time request is touched.
 */
package com.selvizo.dogquiz;

import static com.selvizo.dogquiz.AppTesting.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.widget.CheckBox;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.my.online.ads.dialog.AdDialogFragment;
import com.selvizo.dogquiz.context.SharedContext;
import com.selvizo.dogquiz.helpers.pojos.Screen;
import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;

import hotchemi.android.rate.AppRate;
import promotetime.PromoteTimeServer;

@RunWith(RobolectricTestRunner.class)
public class MainMenuTest {

    /**
     * These are the application's default preferences, which tests seed before starting the
     * activity and read afterwards.
     */
    private final Context app = RuntimeEnvironment.getApplication();
    private final SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(app);
    private HttpServer server;

    /**
     * Stops the server after every test, even a failing one, so it does not outlive the test.
     */
    @After
    public void stopServer() {
        if (server != null)
            server.stop(0);
    }

    /**
     * Returns the first AdDialogFragment once pending commits and queued main-thread work have
     * run, or null when no popup is attached.
     */
    private static AdDialogFragment popup(DispatcherActivity activity) {
        activity.getSupportFragmentManager().executePendingTransactions();
        shadowOf(Looper.getMainLooper()).idle();
        for (Fragment fragment : activity.getSupportFragmentManager().getFragments())
            if (fragment instanceof AdDialogFragment)
                return (AdDialogFragment) fragment;
        return null;
    }

    /**
     * Returns 0 when nothing has been stored yet.
     */
    private long promoteTime() {
        return prefs.getLong(app.getString(R.string.KEY_CRNT_PROMOTE_TIME), 0);
    }

    /**
     * Returns 0 until an answer from the server has been handled.
     */
    private long lastAsked() {
        return prefs.getLong(app.getString(R.string.KEY_LAST_TIME_GET_PROMOTE_TIME), 0);
    }

    /**
     * A null active network makes ConnectivityManager report the device as offline.
     */
    private void setOffline() {
        shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
    }

    @Test
    public void menuButtonsOpenTheStoreAndPublisherPagesAndExit() {
        DispatcherActivity activity = AppTesting.startToMainMenu();
        ShadowActivity shadow = shadowOf(activity);

        // Without the Play services package, Rate opens the web store page.
        activity.findViewById(R.id.btnRateApp).performClick();
        assertEquals("https://play.google.com/store/apps/details?id=com.selvizo.dogquiz",
                shadow.getNextStartedActivity().getDataString());
        // Installing a package named com.google.android.gms makes checkPlayServices true, so Rate
        // switches to the market URI.
        PackageInfo playServices = new PackageInfo();
        playServices.packageName = "com.google.android.gms";
        shadowOf(app.getPackageManager()).installPackage(playServices);
        activity.findViewById(R.id.btnRateApp).performClick();
        assertEquals("market://details?id=com.selvizo.dogquiz", shadow.getNextStartedActivity().getDataString());

        // More Apps opens the publisher's store page as a VIEW intent.
        activity.findViewById(R.id.btnMoreApps).performClick();
        Intent moreApps = shadow.getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, moreApps.getAction());
        assertEquals("https://play.google.com/store/apps/developer?id=Selvizo", moreApps.getDataString());

        activity.findViewById(R.id.btnExit).performClick();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void thePopupShowsOnlineItsBoxTurnsItOffAndCloseDismissesIt() {
        DispatcherActivity activity = AppTesting.startToMainMenu();
        // The device is online by default, so the popup shows on the first start to the menu.
        AdDialogFragment popup = popup(activity);
        Dialog dialog = popup.getDialog();
        assertTrue(dialog.isShowing());
        assertEquals(" Our other Games & Apps:", ((TextView) dialog.findViewById(com.my.online.ads.R.id.online_add_title)).getText());
        assertEquals(app.getString(R.string.url_popup), shadowOf((android.webkit.WebView) dialog
                .findViewById(com.my.online.ads.R.id.online_add_webview)).getLastLoadedUrl());

        ((CheckBox) dialog.findViewById(com.my.online.ads.R.id.online_add_disable)).setChecked(true);
        assertTrue(prefs.getBoolean("disable_open", false));
        // The close button removes the fragment as well as hiding the dialog.
        dialog.findViewById(com.my.online.ads.R.id.online_add_close).performClick();
        assertNull(popup(activity));
        assertFalse(dialog.isShowing());

        // A fresh start reads disable_open and shows no popup.
        assertNull("turned off", popup(AppTesting.startToMainMenu()));
    }

    @Test
    public void offlineNeitherThePopupNorTheRatingPromptNorThePromoteTimeIsTouched() throws Exception {
        // The server would answer 5000, but offline it is never asked.
        server = PromoteTimeServer.start("5000");
        setOffline();
        DispatcherActivity activity = AppTesting.startToMainMenu();
        assertNull(popup(activity));
        // The rating library's launch counter stays unwritten offline.
        assertFalse(app.getSharedPreferences("android_rate_pref_file", Context.MODE_PRIVATE).contains("android_rate_launch_times"));
        // The test waits in real time for any background request, then drains the main looper, so
        // a late answer would show up in the checks.
        Thread.sleep(300);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(0, lastAsked());
        assertEquals(0, promoteTime());
    }

    @Test
    public void aNewerPromoteTimeIsStoredTurnsTheAdsOnAndShowsThePopup() throws Exception {
        // disable_open starts on so the test can see that a newer promote time clears it.
        prefs.edit().putBoolean("disable_open", true).commit();
        server = PromoteTimeServer.start("5000");
        DispatcherActivity activity = AppTesting.startToMainMenu();
        // The request runs in the background; lastAsked becomes nonzero once the answer has been
        // handled.
        waitFor(() -> lastAsked() > 0);
        // 5000 is newer than the stored 0, so it is kept.
        assertEquals(5000, promoteTime());
        assertFalse(prefs.getBoolean("disable_open", true));
        assertTrue(popup(activity).getDialog().isShowing());
    }

    @Test
    public void anEqualOrBadAnswerOnlyMarksTheTimeAndNoAnswerIsAskedAgainOnTheNextResume() throws Exception {
        // The stored promote time is 5000 with the popup off. No server runs yet, so the first
        // start gets no answer.
        prefs.edit().putBoolean("disable_open", true).putLong(app.getString(R.string.KEY_CRNT_PROMOTE_TIME), 5000).commit();
        ActivityController<DispatcherActivity> controller =
                Robolectric.buildActivity(DispatcherActivity.class, AppTesting.launchIntent()).setup();
        AppTesting.waitForMainMenu(controller.get());
        Thread.sleep(1000);
        shadowOf(Looper.getMainLooper()).idle();
        // A failed request leaves lastAsked at 0, so the next resume asks again.
        assertEquals("no answer marks nothing", 0, lastAsked());

        // 5000 equals the stored value, 4000 is older and soon is not a number. Each one only
        // records the time, keeps 5000 and leaves the popup off.
        for (String answer : new String[]{"5000", "4000", "soon"}) {
            server = PromoteTimeServer.start(answer);
            controller.pause().resume();
            waitFor(() -> lastAsked() > 0);
            assertEquals(5000, promoteTime());
            assertTrue(prefs.getBoolean("disable_open", false));
            server.stop(0);
            // Clearing the marker lets the next resume ask the server again.
            SharedContext.getInstance(app).resetGetPromoteTimeFromServer();
        }

        // Marking the time as just asked puts the resume below inside the wait, so 9000 is never
        // fetched.
        SharedContext.getInstance(app).setPromoteTimeFromServerAsGot();
        server = PromoteTimeServer.start("9000");
        controller.pause().resume();
        Thread.sleep(300);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("not asked again before the wait has passed", 5000, promoteTime());
        assertNull(popup(controller.get()));
    }

    @Test
    public void theRatingPromptCountsEachStartAndShowsOnceItsConditionsAreMet() throws Exception {
        // AppRate keeps a static singleton across tests; clearing it by reflection makes this
        // start build and count anew.
        Field singleton = AppRate.class.getDeclaredField("singleton");
        singleton.setAccessible(true);
        singleton.set(null, null);
        // With an install date 11 days back and 9 earlier launches, this start raises the count to
        // 10 and the prompt shows.
        long elevenDaysAgo = System.currentTimeMillis() - 11L * 24 * 60 * 60 * 1000;
        SharedPreferences rate = app.getSharedPreferences("android_rate_pref_file", Context.MODE_PRIVATE);
        rate.edit().putLong("android_rate_install_date", elevenDaysAgo).putInt("android_rate_launch_times", 9).commit();

        AppTesting.startToMainMenu();
        assertEquals(10, rate.getInt("android_rate_launch_times", 0));
        boolean rateShown = false;
        // Searches every dialog shown so far for a visible one that carries the library's title.
        for (Dialog dialog : ShadowDialog.getShownDialogs())
            rateShown |= dialog.isShowing() && shadowOf((android.app.AlertDialog) dialog).getTitle()
                    .equals(app.getString(hotchemi.android.rate.R.string.rate_dialog_title));
        assertTrue(rateShown);
    }

    @Test
    public void feedbackThanksAndRateOpensTheStoreOrItsWebPageForAResultWithoutChangingTheScreen() {
        DispatcherActivity activity = AppTesting.startToMainMenu();
        Fragment menu = activity.crntFragment;

        // Feedback only shows a toast.
        activity.showScreen(Screen.FEEDBACK, null);
        assertEquals("Thank you.", ShadowToast.getTextOfLatestToast());

        // Rate app starts the store for a result and leaves the current screen and fragment in
        // place.
        activity.showScreen(Screen.RATE_APP, null);
        ShadowActivity.IntentForResult store = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(DispatcherActivity.REQUEST_OPEN_ACTIVITY, store.requestCode);
        assertEquals("market://details?id=com.selvizo.dogquiz", store.intent.getDataString());
        assertEquals(Screen.MAIN_MENU, activity.crntScreen);
        assertSame(menu, activity.crntFragment);

        String webPage = "https://play.google.com/store/apps/details?id=com.selvizo.dogquiz";
        // Once only a browser handles the web URL, the market intent cannot start, so the web page
        // is used.
        AppTesting.onlyABrowserIsInstalledFor(webPage);
        activity.showScreen(Screen.RATE_APP, null);
        assertEquals("without a store app, its web page", webPage, shadowOf(activity).getNextStartedActivityForResult().intent.getDataString());
    }
}
