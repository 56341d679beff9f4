/*
 * Shows a splash screen while the database is initialised on a background AsyncTask, then moves to
 * the main menu on success or shows a retry button on failure. The taskUpdateDB field doubles as
 * the pending flag. onResume and the retry button start a task only when it is null, and onPause
 * (after cancelling) and onPostExecute set it back to null. The task passes itself to
 * DatabaseHelper.initDatabase as an UpgradeListener. preUpgrade collects assets from the database
 * it is handed, and postUpgrade gives them back to applyProgress together with an unlock
 * threshold.
 */
package com.selvizo.dogquiz.fragments;

import android.content.Context;
import android.content.pm.ActivityInfo;
import android.database.sqlite.SQLiteDatabase;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.selvizo.dogquiz.DispatcherActivity;
import com.selvizo.dogquiz.R;
import com.selvizo.dogquiz.context.SharedContext;
import com.selvizo.dogquiz.dbs.DatabaseHelper;
import com.selvizo.dogquiz.helpers.pojos.Asset;
import com.selvizo.dogquiz.helpers.pojos.Screen;
import com.selvizo.dogquiz.utils.LogUtils;

import java.util.ArrayList;

public class SplashScreenFragment extends Fragment implements View.OnClickListener {

    DispatcherActivity activity;
    TextView textViewInit;
    Button btnRetryInit;
    TaskUpdateDB taskUpdateDB;

    // *********************************************
    // ************* Fragment MOTHODS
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
        View view = inflater.inflate(R.layout.layout_screen_splash, container, false);
        getActivity().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);

        this.textViewInit = view.findViewById(R.id.textViewInit);
        this.btnRetryInit = view.findViewById(R.id.btnRetryInit);
        this.btnRetryInit.setOnClickListener(this);
        // The retry button stays hidden until an initialisation attempt fails.
        this.toggleBtnRetryInit(false);

        return view;
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.btnRetryInit) {
            // Ignores taps while a task is still pending, so two initialisations never run at once
            // from this button.
            if (taskUpdateDB != null)
                return;
            initApp();
            // Hides the button again once the new attempt has been started.
            toggleBtnRetryInit(false);
        }
    }


    @Override
    public void onResume() {
        super.onResume();
        // Starts initialisation on the first resume, and again after onPause cancelled an
        // unfinished run.
        if (taskUpdateDB == null) {
            initApp();
        }
    }


    @Override
    public void onPause() {
        if (taskUpdateDB != null && !taskUpdateDB.isCancelled()) {
            taskUpdateDB.cancel(true);
            // A cancelled run never reaches onPostExecute, so it is no longer pending.
            taskUpdateDB = null;
        }
        super.onPause();
    }

    private void toggleBtnRetryInit(boolean visible) {
        this.btnRetryInit.setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    // ********************************************************************
    // ************************ HELPER METHODS
    // ********************************************************************


    private void initApp() {
        taskUpdateDB = new TaskUpdateDB();
        taskUpdateDB.execute();
    }

    private class TaskUpdateDB extends AsyncTask<Void, Void, Boolean> implements DatabaseHelper.UpgradeListener {
        ArrayList<Asset> assetList;

        @Override
        protected void onPreExecute() {
            textViewInit.setText(activity.getResources().getString(R.string.APP_INIT_IN_PROGRESS));
        }

        @Override
        protected Boolean doInBackground(Void... params) {
            boolean result = false;
            try {
                DatabaseHelper dbHelper = new DatabaseHelper(activity);
                // Any exception is logged and leaves result false, which sends onPostExecute down
                // the retry path.
                result = dbHelper.initDatabase(this);
            } catch (Exception e) {
                LogUtils.e("DB init error", e);
            }
            return result;
        }

        @Override
        public void preUpgrade(SQLiteDatabase db) {
            assetList = SharedContext.getInstance(activity).getDAL().getAssetsForUpgrade(db);
        }

        @Override
        public void postUpgrade(SQLiteDatabase db) {
            // assetList stays null when preUpgrade was never called or returned nothing, and in
            // that case no progress is reapplied.
            if (assetList != null) {
                // The string resource is parsed as an integer percentage and scaled to a fraction,
                // so a value of "70" would give 0.7f. A non-integer string throws
                // NumberFormatException.
                SharedContext.getInstance(activity).getDAL().applyProgress(db, assetList,
                        Integer.valueOf(getString(R.string.score_unlock_level_perc)) / 100f);

            }
        }

        @Override
        protected void onPostExecute(Boolean result) {
            // doInBackground always returns a non-null Boolean, so unboxing here cannot fail.
            if (result) {
                activity.showScreen(Screen.MAIN_MENU, null);
            } else {
                toggleBtnRetryInit(true);
                textViewInit.setText(activity.getResources().getString(R.string.APP_INIT_ERROR));
            }
            // Clearing the field marks the run as finished, which lets onResume or the retry
            // button start another one.
            taskUpdateDB = null;
        }
    }
}
