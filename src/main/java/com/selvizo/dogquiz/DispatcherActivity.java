/*
 * Hosts every screen of the app in one fragment container and switches between them by Screen
 * value. onCreate locks portrait, starts the ads and image loading libraries and opens the splash
 * screen. Fragments then call showScreen, which records the shown Screen in crntScreen so that
 * repeat requests for it are ignored. Level and game screens go onto the back stack, and
 * onBackPressed rolls crntScreen back to the previous Screen before the system pops that stack. On
 * each start, if the device is online, the rate-the-app prompt is checked.
 */
package com.selvizo.dogquiz;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.net.Uri;
import android.os.Bundle;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentTransaction;

import com.google.android.gms.ads.MobileAds;
import com.my.online.ads.dialog.AdDialogFragment;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.selvizo.dogquiz.context.SharedContext;
import com.selvizo.dogquiz.fragments.GameFragment;
import com.selvizo.dogquiz.fragments.ListFragmentLevelSelect;
import com.selvizo.dogquiz.fragments.MainMenuFragment;
import com.selvizo.dogquiz.fragments.SplashScreenFragment;
import com.selvizo.dogquiz.helpers.pojos.Screen;
import com.selvizo.dogquiz.utils.GeneralUtilities;

import hotchemi.android.rate.AppRate;

public class DispatcherActivity extends FragmentActivity  implements AdDialogFragment.NoticeDialogListener {

    //region -- fields --

    public static final int REQUEST_OPEN_ACTIVITY = 1234;    

    protected Fragment crntFragment;
    protected Screen crntScreen;

    //endregion

    //region -- life cycle --

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.layout_dispatcher);

        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);

        MobileAds.initialize(this, getString(R.string.app_id));

        // The loader is a process-wide singleton, so it is configured only on the first creation
        // and later recreations reuse it.
        if (!ImageLoader.getInstance().isInited()) {
            ImageLoaderConfiguration config = ImageLoaderConfiguration.createDefault(this);
            ImageLoader.getInstance().init(config);
        }

        // Starting from NONE makes the splash request differ from the current screen, so the
        // same-screen check in showScreen does not skip it.
        crntScreen = Screen.NONE;
        showScreen(Screen.SPLASH, null);
    }

    @Override
    protected void onResume() {
        super.onResume();

    }

    @Override
    protected void onPause() {
        super.onPause();

    }

    @Override
    protected void onStart() {
        super.onStart();

        // The prompt is only configured, counted and shown while online: 10 days after install and
        // 10 launches must pass, and a postponed prompt comes back after 2 days.
        if(SharedContext.getInstance(getApplicationContext()).isInternetAvailable()) {
            AppRate.with(this)
                    .setInstallDays(10)
                    .setLaunchTimes(10)
                    .setRemindInterval(2)
                    .setShowLaterButton(true)
                    .setDebug(false)
                    .monitor();

            AppRate.showRateDialogIfMeetsConditions(this);
        }
    }

    //endregion

    //region -- overridden methods --

    @Override
    public void onBackPressed() {
        // The record moves only when the current screen names a previous one. super then pops the
        // last back stack entry, or closes the activity when there is none, e.g. back from the
        // main menu.
        Screen prevScreen = crntScreen.getPrevScreen();
        if(prevScreen != Screen.NONE)
            crntScreen = prevScreen;

        super.onBackPressed();
    }

    //endregion

    //region -- public & protected methods --

    public void showScreen(Screen screen, Bundle args) {
        // Asking for the screen already shown does nothing, which keeps repeated taps from
        // stacking a second copy of the same fragment.
        if(screen.getId() == crntScreen.getId())
            return;

        switch (screen) {
            case SPLASH:
                // Splash and main menu are shown without a back stack entry, so back cannot return
                // to the splash and closes the activity from the main menu.
                crntFragment = replaceFragment(new SplashScreenFragment(), args, false);
                break;
            case MAIN_MENU:
                crntFragment = replaceFragment(new MainMenuFragment(), args, false);
                break;
            case LEVELS:
                crntFragment = replaceFragment(new ListFragmentLevelSelect(), args, true);
                break;
            case GAME:
                crntFragment = replaceFragment(new GameFragment(), args, true);
                break;

            // Feedback and rating open no fragment, so they return before crntScreen is updated
            // and the current screen stays recorded.
            case FEEDBACK:
                GeneralUtilities.showToast(this, "Thank you.");
                return;

            case RATE_APP:
                Uri uri = Uri.parse("market://details?id=" + getPackageName());
                Intent goToMarket = new Intent(Intent.ACTION_VIEW, uri);
                // Without a store app the store's web page opens instead.
                try {
                    startActivityForResult(goToMarket, REQUEST_OPEN_ACTIVITY);
                } catch (ActivityNotFoundException e) {
                    startActivityForResult(new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=" + getPackageName())), REQUEST_OPEN_ACTIVITY);
                }
                return;

        }

        crntScreen = screen;
    }

    public Fragment replaceFragment(Fragment fragment, Bundle args, boolean addToBackStack) {
        if (args != null)
            fragment.setArguments(args);

        FragmentTransaction fragmentTransaction = getSupportFragmentManager().beginTransaction()
                .replace(R.id.content_frame, fragment);

        // The unnamed entry lets back undo this replace and restore the fragment it removed.
        if (addToBackStack)
            fragmentTransaction.addToBackStack(null);

        // commit schedules the change rather than applying it at once, so the fragment is returned
        // before it is attached.
        fragmentTransaction.commit();
        return fragment;
    }

    @Override
    public void onDialogPositiveClick(DialogFragment dialog) {

    }

    @Override
    public void onDialogNegativeClick(DialogFragment dialog) {

    }

    @Override
    public void onDialogNeutralClick(DialogFragment dialog) {

    }

    //endregion
}
