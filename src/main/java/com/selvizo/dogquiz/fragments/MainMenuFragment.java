/*
 * Runs the main menu: a banner ad, four buttons that start the quiz, rate the app, list the
 * publisher's apps or exit, and a promotional popup dialog. When SharedContext reports that a
 * promote time should be fetched, each onResume starts a background task. The task POSTs to a
 * configured URL, retrying up to three times, and reads the response as a number. If that number
 * is larger than the stored promote time, it stores the number, enables custom ads and shows the
 * popup if it has not appeared yet. onPause cancels any running fetch, and onDestroy releases the
 * ad view and calls the SharedContext reset for the fetch flag.
 */
package com.selvizo.dogquiz.fragments;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.my.online.ads.dialog.AdDialogFragment;
import com.my.online.ads.dialog.CustomAdsUtils;
import com.selvizo.dogquiz.DispatcherActivity;
import com.selvizo.dogquiz.R;
import com.selvizo.dogquiz.context.SharedContext;
import com.selvizo.dogquiz.helpers.pojos.Screen;
import com.selvizo.dogquiz.utils.GeneralUtilities;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;

public class MainMenuFragment extends Fragment implements View.OnClickListener {

	// *********************************************
	// ************* INSTANCE VARIABLES
	// *********************************************

	private AdView adView;
    private ImageButton btnStartQuiz, btnRateApp, btnMoreApps, btnExit;
	DispatcherActivity activity;
	TaskCrntPromoteTime taskCrntPromoteTime;
    /**
     * Holds the result of the popup call, first from onCreateView and then possibly from a
     * successful fetch, so the popup is not requested twice when the first call already showed it.
     */
    private boolean shownAds;

	// *********************************************
	// ************* FRAGMENTS METHODS
	// *********************************************

	@Override
	public void onCreate(@Nullable Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setRetainInstance(true);
	}

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        this.activity = (DispatcherActivity) context;
    }

    @Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.layout_menu_main, container, false);
        getActivity().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);

		adView = view.findViewById(R.id.adView);

		AdRequest adRequest = new AdRequest.Builder().build();
		adView.loadAd(adRequest);

        btnStartQuiz = view.findViewById(R.id.btnStartQuiz);
        btnRateApp = view.findViewById(R.id.btnRateApp);
        btnMoreApps = view.findViewById(R.id.btnMoreApps);
        btnExit = view.findViewById(R.id.btnExit);

        btnStartQuiz.setOnClickListener(this);
        btnRateApp.setOnClickListener(this);
        btnMoreApps.setOnClickListener(this);
        btnExit.setOnClickListener(this);

        // The returned boolean is kept so onPostExecute can tell whether it still needs to show
        // the popup.
        shownAds = CustomAdsUtils.showAdd(activity, AdDialogFragment.DIALOG_OPEN,
                getResources().getString(R.string.url_popup),
                getResources().getString(R.string.app_name),
                " Our other Games & Apps:", 0);
		return view;
	}

	@Override
	public void onResume() {
        super.onResume();
        adView.resume();
        // A new task is created on every resume while the flag is set. onPause cancels the
        // previous one, so at most one runs at a time through the normal lifecycle.
        if(SharedContext.getInstance(activity).getPromoteTimeFromServer()) {
            taskCrntPromoteTime = new TaskCrntPromoteTime();
            taskCrntPromoteTime.execute();
        }
    }

    @Override
    public void onPause() {
	    adView.pause();
        // cancel(true) also interrupts the worker thread. doInBackground notices this through
        // isCancelled or an InterruptedException during its sleep and returns early.
        if(taskCrntPromoteTime != null && !taskCrntPromoteTime.isCancelled()) {
            taskCrntPromoteTime.cancel(true);
        }
        super.onPause();
    }

    @Override
    public void onDestroy() {
        if(adView != null) {
            adView.destroy();
        }
        SharedContext.getInstance(activity).resetGetPromoteTimeFromServer();
        super.onDestroy();
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.btnStartQuiz) {
            activity.showScreen(Screen.LEVELS, null);
        } else if (v.getId() == R.id.btnRateApp) {
            Uri uri = Uri.parse("market://details?id=" + activity.getPackageName());
            Intent goToMarket = new Intent(Intent.ACTION_VIEW, uri);
            // NO_HISTORY keeps the store screen off the back stack, and NEW_DOCUMENT with
            // MULTIPLE_TASK opens it in its own task.
            goToMarket.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY | Intent.FLAG_ACTIVITY_NEW_DOCUMENT | Intent.FLAG_ACTIVITY_MULTIPLE_TASK);
            // The market: scheme is used only when checkPlayServices passes. Otherwise the web
            // store URL is opened without the extra flags.
            if (GeneralUtilities.checkPlayServices(activity)) {
                startActivity(goToMarket);
            } else {
                startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=" + activity.getPackageName())));
            }
        } else if (v.getId() == R.id.btnMoreApps) {
            Intent marketIntent = new Intent(Intent.ACTION_VIEW);
            if (GeneralUtilities.checkPlayServices(activity)) {
                marketIntent.setData(Uri.parse("https://play.google.com/store/apps/developer?id=" + getString(R.string.play_publisher)));
            } else {
                marketIntent.setData(Uri.parse("https://play.google.com/store/apps/developer?id=" + getString(R.string.play_publisher)));
            }
            startActivity(marketIntent);
        } else if(v.getId() == R.id.btnExit) {
            activity.finish();
        }
    }

    /**
     * Fetches the server's current promote time as a string and applies it on the main thread. It
     * uses the enclosing fragment's activity, resources and shownAds.
     */
    private class TaskCrntPromoteTime extends AsyncTask<Void, Void, String> {
        @Override
        protected void onPreExecute() {
            super.onPreExecute();

        }

        @Override
        protected String doInBackground(Void... params) {
            // Returning null makes onPostExecute exit before the fetch is marked as done, so a
            // later resume can try again while the flag stays set.
            if(!SharedContext.getInstance(activity).isInternetAvailable()) {
                return null;
            }
            String timeStr = null;
            int cntSearches = 0;
            // Makes at most three attempts: cntSearches reaches 1, 2 and 3, and the check after
            // the third fails. A non-200 response breaks out at once with timeStr still null. An
            // exception clears timeStr and allows another attempt after the 100 ms pause.
            do {
                cntSearches++;
                HttpURLConnection conn = null;
                try {
                    // The request is a POST with output enabled, but no body is written before the
                    // response code is read.
                    conn = (HttpURLConnection) (new URL(getResources().getString(R.string.url_crnt_promote_time)).openConnection());
                    conn.setRequestMethod("POST");
                    conn.setDoOutput(true);
                    conn.setDoInput(true);
                    conn.connect();
                    int responseCode = conn.getResponseCode();
                    if (responseCode != HttpURLConnection.HTTP_OK) {
                        break;
                    }
                    InputStream inputStream = conn.getInputStream();
                    if (inputStream != null) {
                        StringBuilder buffer = new StringBuilder();
                        try {
                            BufferedReader reader = new BufferedReader(new InputStreamReader(inputStream));
                            String line;

                            // Lines are joined without separators, so a body of "12" and "34" on
                            // two lines yields "1234".
                            while ((line = reader.readLine()) != null) {
                                buffer.append(line);
                            }
                            reader.close();
                        } finally {
                            inputStream.close();
                        }
                        timeStr = buffer.toString();
                    }
                } catch (Exception e) {
                    timeStr = null;
                } finally {
                    if (conn != null) {
                        conn.disconnect();
                    }
                }
                if (timeStr != null) {
                    break;
                }
                try {
                    // A cancelled task stops here, before sleeping or making another attempt, or when
                    // the cancel interrupts its sleep.
                    if (isCancelled()) {
                        return null;
                    }
                    Thread.sleep(100);
                } catch (InterruptedException ie) {
                    return null;
                }
            } while (cntSearches != 3);

            return timeStr;
        }

        @Override
        protected void onPostExecute(String strTime) {
            // Null covers no connection, a non-OK response and three failed attempts. In all of
            // these the fetch is not marked as done.
            if(strTime == null) {
                return;
            }
            // Skips all updates while the activity is finishing or the fragment is being removed.
            // This return also leaves the fetch unmarked.
            if(activity.isFinishing() || isRemoving()) {
                return;
            }
            try {
                // A body that is not a valid long throws here and is swallowed. Execution then
                // falls through to marking the fetch as done.
                long newCrntPromoteTime = Long.parseLong(strTime);
                // Only a strictly larger value replaces the stored time. An equal or smaller one
                // changes nothing except marking the fetch as done.
                if(newCrntPromoteTime > SharedContext.getInstance(activity).getCrntPromoteTime()) {
                    SharedContext.getInstance(activity).setCrntPromoteTime(newCrntPromoteTime);
                    SharedContext.getInstance(activity).enableCustomAds();
                    if(!shownAds) {
                        shownAds = CustomAdsUtils.showAdd(activity, AdDialogFragment.DIALOG_OPEN,
                                getResources().getString(R.string.url_popup),
                                getResources().getString(R.string.app_name),
                                " Our other Games & Apps:", 0);
                    }
                }
            }catch(Exception e) {

            }
            SharedContext.getInstance(activity).setPromoteTimeFromServerAsGot();
            // Clearing the reference lets onPause skip cancelling a task that has already
            // finished.
            taskCrntPromoteTime = null;
        }
    }
}
