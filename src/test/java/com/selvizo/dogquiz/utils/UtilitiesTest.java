/*
 * Robolectric tests for small helpers: level names and resource keys built from a level number,
 * log calls tagged by their calling class and method, typed shared preferences with fallbacks, and
 * an Internet check that follows the connectivity manager's active network. Each test stands
 * alone, but the preference test reads back the values it has just written.
 */
package com.selvizo.dogquiz.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.util.Log;

import com.selvizo.dogquiz.context.Internet;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowNetworkInfo;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class UtilitiesTest {

    /**
     * The Robolectric application context, used for preferences and the connectivity service.
     */
    private final Context app = RuntimeEnvironment.getApplication();

    @Test
    public void levelNamesGetALeadingZeroBelowTen() {
        // Numbers below 10 get a leading zero; 12 is used as it is.
        assertEquals("Level 07", StringUtils.getLevelTitleFromNr(7));
        assertEquals("Level 12", StringUtils.getLevelTitleFromNr(12));
        assertEquals("level07Score", StringUtils.getLevelResScore(7));
        assertEquals("level10Level", StringUtils.getLevelResLevel(10));
        assertEquals("level03NROFPHOTOS", StringUtils.getLevelNrOFPhotos(3));
        assertEquals("level11", StringUtils.getLevelAssetsFolder(11));
    }

    @Test
    public void logsAreTaggedWithTheCallerFromInfoUp() {
        // Clears earlier log lines, so the indexes below count only this test's calls.
        ShadowLog.clear();
        LogUtils.i("info");
        // The debug call writes nothing, so four calls give three log lines.
        LogUtils.d("debug");
        // Inside the anonymous class the tag becomes "1.run": the part of the class name after the
        // last $, then the method.
        new Runnable() {
            public void run() {
                LogUtils.e("error", new IllegalStateException());
            }
        }.run();
        // With an explicit tag, that tag is used instead of the caller.
        LogUtils.w("tag", "warn");
        List<ShadowLog.LogItem> logs = ShadowLog.getLogs();
        assertEquals(3, logs.size());
        assertEquals("UtilitiesTest.logsAreTaggedWithTheCallerFromInfoUp", logs.get(0).tag);
        assertEquals(Log.INFO, logs.get(0).type);
        assertEquals("1.run", logs.get(1).tag);
        assertTrue(logs.get(1).throwable instanceof IllegalStateException);
        assertEquals("tag", logs.get(2).tag);
    }

    @Test
    public void preferencesKeepTheirTypesAndFallBackOnMissingOrMistypedKeys() {
        SharedPreferencesUtils.setLongPreference("long", 5L, app);
        SharedPreferencesUtils.setIntPreference("int", 6, app);
        SharedPreferencesUtils.setBooleanPreference("bool", true, app);
        SharedPreferencesUtils.setStringPreference("string", "seven", app);
        assertEquals(Long.valueOf(5), SharedPreferencesUtils.getLongPreference("long", 0L, app));
        assertEquals(Integer.valueOf(6), SharedPreferencesUtils.getIntPreference("int", 0, app));
        assertTrue(SharedPreferencesUtils.getBooleanPreference("bool", false, app));
        assertEquals("seven", SharedPreferencesUtils.getStringPreference("string", null, app));

        // A key holding a string gives the long default, not a value read from it.
        assertEquals(Long.valueOf(1), SharedPreferencesUtils.getLongPreference("string", 1L, app));
        assertEquals(Integer.valueOf(2), SharedPreferencesUtils.getIntPreference("missing", 2, app));
        // A missing key with a null default gives null.
        assertNull(SharedPreferencesUtils.getLongPreference("missing", null, app));
        // A key holding an int gives the boolean default.
        assertFalse(SharedPreferencesUtils.getBooleanPreference("int", false, app));
        // Setting null leaves the stored 6 in place.
        SharedPreferencesUtils.setIntPreference("int", null, app);
        assertEquals(Integer.valueOf(6), SharedPreferencesUtils.getIntPreference("int", 0, app));
        SharedPreferencesUtils.removePreference("long", app);
        assertEquals(Long.valueOf(3), SharedPreferencesUtils.getLongPreference("long", 3L, app));
    }

    @Test
    public void theInternetIsThereOnlyWhileTheActiveNetworkConnects() {
        Internet internet = new Internet();
        internet.init(app);
        // Robolectric starts with a connected active network.
        assertTrue(internet.isConnected());
        ConnectivityManager connectivity = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(connectivity).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTING,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTING));
        // A network that is still connecting counts as connected.
        assertTrue(internet.isConnected());
        shadowOf(connectivity).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.DISCONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.DISCONNECTED));
        assertFalse(internet.isConnected());
        shadowOf(connectivity).setActiveNetworkInfo(null);
        // With no active network at all, the check gives false.
        assertFalse(internet.isConnected());
    }
}
