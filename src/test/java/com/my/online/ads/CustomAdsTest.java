/*
 * Robolectric tests of CustomAdsUtils.showAdd and its AdDialogFragment, run in a CustomAdsActivity
 * that is rebuilt before each test. They check how often each dialog type may show and that
 * nothing shows offline. They also check that the dialog brings back its title, checkbox and page
 * after recreation, how the close dialog's buttons and checkbox behave, and how the page's
 * JavaScript interface opens the store. The preferences disable_open and disable_close turn the
 * open and close types off.
 */
package com.my.online.ads;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Context;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.view.View;
import android.webkit.WebView;
import android.widget.CheckBox;
import android.widget.TextView;

import com.my.online.ads.dialog.AdDialogFragment;
import com.my.online.ads.dialog.CustomAdsUtils;
import com.selvizo.dogquiz.AppTesting;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.lang.reflect.Method;

@RunWith(RobolectricTestRunner.class)
public class CustomAdsTest {

    private ActivityController<CustomAdsActivity> controller;
    private CustomAdsActivity activity;

    @Before
    public void start() {
        // setup drives the activity to a created, started, resumed and visible state, so the
        // fragment manager can commit the dialog.
        controller = Robolectric.buildActivity(CustomAdsActivity.class).setup();
        activity = controller.get();
    }

    /**
     * Every call uses the same URL, name and title; times goes straight to showAdd, whose result
     * tells whether a dialog was shown.
     */
    private boolean show(int type, int times) {
        return CustomAdsUtils.showAdd(activity, type, "http://localhost:8765/popup", "Dog Quiz", "Title", times);
    }

    private Dialog shownDialog() {
        // The dialog fragment is committed asynchronously, so pending transactions and queued
        // main-thread work are run before the dialog is read. The fragment is expected to be the
        // only one, at index 0.
        activity.getSupportFragmentManager().executePendingTransactions();
        shadowOf(Looper.getMainLooper()).idle();
        return ((AdDialogFragment) activity.getSupportFragmentManager().getFragments().get(0)).getDialog();
    }

    @Test
    public void welcomeShowsOnTheFirstRunOnlyAndOpenAndCloseCountAgainstTimesUntilTurnedOff() {
        // With times 0, the welcome dialog shows on the first call and returns false on the
        // second.
        assertTrue(show(AdDialogFragment.DIALOG_WELCOME, 0));
        assertFalse(show(AdDialogFragment.DIALOG_WELCOME, 0));

        // With times 2, calls one and two only count, call three shows the dialog, and the count
        // then starts over, so call four returns false.
        for (int type : new int[]{AdDialogFragment.DIALOG_OPEN, AdDialogFragment.DIALOG_CLOSE}) {
            assertFalse(show(type, 2));
            assertFalse(show(type, 2));
            assertTrue(show(type, 2));
            assertFalse("counted again from the start", show(type, 2));
        }
        // With times 0, the open dialog shows at once.
        assertTrue(show(AdDialogFragment.DIALOG_OPEN, 0));

        // commit rather than apply, so both flags are written before the next showAdd reads them.
        PreferenceManager.getDefaultSharedPreferences(activity).edit()
                .putBoolean("disable_open", true).putBoolean("disable_close", true).commit();
        assertFalse(show(AdDialogFragment.DIALOG_OPEN, 0));
        assertFalse(show(AdDialogFragment.DIALOG_CLOSE, 0));
    }

    @Test
    public void offlineNothingShows() {
        // A null active network makes ConnectivityManager report no connection.
        shadowOf((ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        assertFalse(show(AdDialogFragment.DIALOG_WELCOME, 0));
        assertFalse(show(AdDialogFragment.DIALOG_OPEN, 0));
    }

    @Test
    public void thePopupComesBackWithItsLayoutTitleAndPageAfterARotation() {
        assertTrue(show(AdDialogFragment.DIALOG_OPEN, 0));
        shownDialog();
        // recreate destroys and rebuilds the activity the way a rotation does. The dialog must
        // come back from the saved fragment state with its title, checkbox and loaded page.
        activity = controller.recreate().get();
        Dialog dialog = shownDialog();
        assertEquals("Title", ((TextView) dialog.findViewById(R.id.online_add_title)).getText().toString());
        assertEquals(View.VISIBLE, dialog.findViewById(R.id.online_add_disable).getVisibility());
        assertEquals("http://localhost:8765/popup", shadowOf((WebView) dialog.findViewById(R.id.online_add_webview)).getLastLoadedUrl());
    }

    @Test
    public void theCloseDialogsNoStaysYesFinishesAndItsBoxTurnsItOff() {
        assertTrue(show(AdDialogFragment.DIALOG_CLOSE, 0));
        Dialog dialog = shownDialog();
        ((CheckBox) dialog.findViewById(R.id.online_add_disable)).setChecked(true);
        // Checking the box writes disable_close at once, before any button is pressed.
        assertTrue(PreferenceManager.getDefaultSharedPreferences(activity).getBoolean("disable_close", false));
        // No dismisses the dialog and leaves the activity running.
        dialog.findViewById(R.id.online_add_no).performClick();
        assertFalse(dialog.isShowing());
        assertFalse(activity.isFinishing());

        // The flag is turned back on so a second close dialog can show to test Yes.
        PreferenceManager.getDefaultSharedPreferences(activity).edit().putBoolean("disable_close", false).commit();
        assertTrue(show(AdDialogFragment.DIALOG_CLOSE, 0));
        // Yes finishes the activity.
        shownDialog().findViewById(R.id.online_add_yes).performClick();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void thePagesLaunchMarketOpensTheStoreOrWithoutAStoreAppTheStoresWebPage() throws Exception {
        show(AdDialogFragment.DIALOG_WELCOME, 0);
        WebView page = shownDialog().findViewById(R.id.online_add_webview);
        // The bridge object is looked up by the name the page uses. setAccessible lets the test
        // call launchMarket even if it is not public.
        Object pageInterface = shadowOf(page).getJavascriptInterface("WebViewInterface");
        Method launchMarket = pageInterface.getClass().getDeclaredMethod("launchMarket", String.class);
        launchMarket.setAccessible(true);
        launchMarket.invoke(pageInterface, "com.selvizo.dogquiz");
        // By default Robolectric starts any intent, so the market URI is the one started.
        assertEquals("market://details?id=com.selvizo.dogquiz", shadowOf(activity).getNextStartedActivity().getDataString());

        String webPage = "https://play.google.com/store/apps/details?id=com.selvizo.dogquiz";
        // Once only a browser resolves the web URL, a market URI cannot start, so the same call
        // falls back to the store's web page.
        AppTesting.onlyABrowserIsInstalledFor(webPage);
        launchMarket.invoke(pageInterface, "com.selvizo.dogquiz");
        assertEquals(webPage, shadowOf(activity).getNextStartedActivity().getDataString());
    }
}
