/*
 * Hosts the ad dialogs as the NoticeDialogListener they report to. Only Yes in the quit dialog
 * does anything here, and it ends the activity.
 */
package com.my.online.ads;

import android.annotation.SuppressLint;
import android.os.Bundle;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentActivity;

import com.my.online.ads.dialog.AdDialogFragment;

@SuppressLint("NewApi")
public class CustomAdsActivity extends FragmentActivity implements AdDialogFragment.NoticeDialogListener {
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onDialogNeutralClick(DialogFragment dialog) {
    }

    @Override
    public void onDialogPositiveClick(DialogFragment dialog) {
        // Yes answers the quit question, so the host closes.
        finish();
    }

    @Override
    public void onDialogNegativeClick(DialogFragment dialog) {
    }
}
