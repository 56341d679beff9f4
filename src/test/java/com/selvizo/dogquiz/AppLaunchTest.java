/*
 * Robolectric tests of a cold start through the launcher intent. DispatcherActivity shows the
 * splash, copies the quiz database into the app's databases directory in background work, and then
 * switches to the main menu. The second test holds that background task back while the activity is
 * stopped, then checks that coming back still finishes start-up.
 */
package com.selvizo.dogquiz;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.pm.ResolveInfo;
import android.os.AsyncTask;
import android.view.View;

import com.selvizo.dogquiz.fragments.MainMenuFragment;
import com.selvizo.dogquiz.fragments.SplashScreenFragment;
import com.selvizo.dogquiz.helpers.pojos.Screen;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/** Also the README's start command: it prints what each screen shows. */
@RunWith(RobolectricTestRunner.class)
public class AppLaunchTest {

    @Test
    public void launcherIntentShowsSplashCopiesDatabaseAndOpensMainMenu() {
        // Resolving the launcher intent checks that the manifest names DispatcherActivity as the
        // entry point.
        ResolveInfo launcher = RuntimeEnvironment.getApplication().getPackageManager()
                .resolveActivity(AppTesting.launchIntent(), 0);
        assertEquals(DispatcherActivity.class.getName(), launcher.activityInfo.name);

        ActivityController<DispatcherActivity> controller =
                Robolectric.buildActivity(DispatcherActivity.class, AppTesting.launchIntent()).create();
        DispatcherActivity activity = controller.get();
        // Right after create, the splash screen and its fragment are already set.
        assertEquals(Screen.SPLASH, activity.crntScreen);
        assertTrue(activity.crntFragment instanceof SplashScreenFragment);
        controller.start();
        // Retry stays hidden while start-up has not failed.
        assertEquals(View.GONE, activity.findViewById(R.id.btnRetryInit).getVisibility());
        System.out.println("Screen: " + activity.crntScreen);
        controller.resume().visible();

        // The copy runs off the main thread, so the test polls until the menu fragment has a view.
        AppTesting.waitForMainMenu(activity);
        assertTrue(activity.crntFragment instanceof MainMenuFragment);
        assertTrue(new File(activity.getApplicationInfo().dataDir + "/databases/QuizDB.db").isFile());
        // Texts come only from visible views, in layout order, so the expected list also fixes the
        // button order.
        String menu = AppTesting.texts(activity.crntFragment.getView());
        System.out.println("Screen: " + activity.crntScreen + " " + menu);
        assertEquals("[Start Quiz, Rate, More Apps, Exit]", menu);
        for (int id : new int[]{R.id.btnStartQuiz, R.id.btnRateApp, R.id.btnMoreApps, R.id.btnExit})
            assertTrue(activity.findViewById(id).isShown());
    }

    @Test
    public void leavingWhileTheSplashPreparesAndComingBackStillOpensTheMainMenu() {
        List<Runnable> heldBack = new ArrayList<>();
        // Tasks handed to the executor are collected instead of run, so the splash's AsyncTask
        // stays pending through pause and stop.
        ShadowPausedAsyncTask.overrideExecutor(heldBack::add);
        ActivityController<DispatcherActivity> controller =
                Robolectric.buildActivity(DispatcherActivity.class, AppTesting.launchIntent()).setup();
        controller.pause().stop();
        // Exactly one task was started during setup.
        assertEquals(1, heldBack.size());

        // The executor goes back to serial so later work runs. The held task is never run, so
        // reaching the main menu shows the preparation is done again after the return.
        ShadowPausedAsyncTask.overrideExecutor(AsyncTask.SERIAL_EXECUTOR);
        DispatcherActivity activity = controller.restart().resume().get();
        AppTesting.waitForMainMenu(activity);
        assertTrue(new File(activity.getApplicationInfo().dataDir + "/databases/QuizDB.db").isFile());
    }
}
