/*
 * Builds one of three ad dialogs, chosen by CURRENT_DIALOG, and each shows the page at uri in an
 * embedded WebView. The caller fills the public fields before showing the fragment, and
 * onSaveInstanceState stores them so a recreated fragment rebuilds the same dialog. Buttons
 * dismiss the dialog and report to the host through NoticeDialogListener. The check boxes write
 * disable flags to the default shared preferences. Page scripts can open a store listing through a
 * JavaScript interface.
 */
package com.my.online.ads.dialog;

import android.annotation.TargetApi;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.webkit.ConsoleMessage;
import android.webkit.JavascriptInterface;
import android.webkit.JsResult;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.fragment.app.DialogFragment;

import com.my.online.ads.R;

public class AdDialogFragment extends DialogFragment {
    /**
     * Type codes compared with CURRENT_DIALOG. DIALOG_WELCOME is 0, the same as that field's
     * default, so a fragment whose type was never set builds the welcome layout.
     */
    public static int DIALOG_OPEN = 1;
    public static int DIALOG_CLOSE = 2;
    public static int DIALOG_WELCOME = 0;
    public String title;
    /**
     * Picks the layout and buttons in onCreateDialog. It is set by the caller before show and
     * restored from saved state after recreation.
     */
    public int CURRENT_DIALOG = 0;
    public String uri = "";
    public String appName = "";
    /**
     * The host activity, cast in onAttach. Every button checks it for null before calling back.
     */
    NoticeDialogListener mListener;
    private Handler mHandler = new Handler();
    /**
     * The framework recreates fragments through this no-argument constructor, so the fields are
     * refilled from the bundle rather than passed in.
     */
    public AdDialogFragment() {

    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);

        // A host that does not implement the listener fails here at attach time, with a message
        // naming the activity, rather than later on a button press.
        try {
            mListener = (NoticeDialogListener) activity;
        } catch (ClassCastException e) {
            throw new ClassCastException(activity.toString() + " must implement NoticeDialogListener");
        }
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // A fragment recreated after a rotation or a restore gets back the fields it was shown with.
        if (savedInstanceState != null) {
            CURRENT_DIALOG = savedInstanceState.getInt("CURRENT_DIALOG");
            uri = savedInstanceState.getString("uri");
            appName = savedInstanceState.getString("appName");
            title = savedInstanceState.getString("title");
        }
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        LayoutInflater inflater = getActivity().getLayoutInflater();
        View view;
        // Open dialog: the generic layout with the caller's title, a check box that stores
        // disable_open, and a Close button.
        if (CURRENT_DIALOG == DIALOG_OPEN) {
            view = inflater.inflate(R.layout.online_add_dialog_generic, null);
            final TextView title_gtv = view.findViewById(R.id.online_add_title);
            final CheckBox mDisable = view.findViewById(R.id.online_add_disable);
            mDisable.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                    if (getActivity() != null) {
                        PreferenceManager.getDefaultSharedPreferences(getActivity().getApplicationContext()).edit().putBoolean("disable_open", isChecked).apply();
                    }
                }
            });
            title_gtv.setText(title);
            Button mClose = view.findViewById(R.id.online_add_close);

            mClose.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    try {
                        // Close removes the fragment in a transaction that tolerates already-saved
                        // state, then reports a neutral click. Any exception from either step is
                        // swallowed so the click never crashes.
                        getFragmentManager().beginTransaction().remove(AdDialogFragment.this).commitAllowingStateLoss();
                        if (mListener != null) {
                            mListener.onDialogNeutralClick(AdDialogFragment.this);
                        }

                    } catch (Exception e) {

                    }
                }
            });
        } else if (CURRENT_DIALOG == DIALOG_CLOSE) {

            // Quit dialog: its own layout, a fixed question instead of the title field, a check
            // box that stores disable_close, and Yes and No buttons.
            view = inflater.inflate(R.layout.online_add_dialog_close, null);
            final TextView title_gtv = view.findViewById(R.id.online_add_title);
            final CheckBox mDisable = view.findViewById(R.id.online_add_disable);
            mDisable.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                    PreferenceManager.getDefaultSharedPreferences(getActivity()).edit().putBoolean("disable_close", isChecked).apply();
                }
            });
            title_gtv.setText(" Are you sure you want to quit?");
            Button mYes = view.findViewById(R.id.online_add_yes);
            Button mNo = view.findViewById(R.id.online_add_no);
            mYes.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Dismiss runs before the callback, so a host that finishes on Yes closes with
                    // the dialog already gone.
                    dismiss();
                    if (mListener != null) {
                        mListener.onDialogPositiveClick(AdDialogFragment.this);
                    }
                }
            });

            mNo.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dismiss();
                    if (mListener != null) {
                        mListener.onDialogNegativeClick(AdDialogFragment.this);
                    }
                }
            });

        } else {
            // Welcome and any other type: the generic layout with the check box hidden, because no
            // preference disables this dialog. Close dismisses and reports neutral.
            view = inflater.inflate(R.layout.online_add_dialog_generic, null);
            final TextView title_gtv = view.findViewById(R.id.online_add_title);
            final CheckBox mDisable = view.findViewById(R.id.online_add_disable);
            title_gtv.setText(title);
            mDisable.setVisibility(View.GONE);
            Button mClose = view.findViewById(R.id.online_add_close);
            mClose.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dismiss();
                    if (mListener != null) {
                        mListener.onDialogNeutralClick(AdDialogFragment.this);
                    }
                }
            });
        }
        WebView web = view.findViewById(R.id.online_add_webview);
        web.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                view.loadUrl(url);
                return true;
            }
        });
        web.getSettings().setJavaScriptEnabled(true);
        web.getSettings().setDomStorageEnabled(true);
        web.getSettings().setAllowFileAccess(true);
        web.getSettings().setJavaScriptCanOpenWindowsAutomatically(true);
        web.getSettings().setLoadsImagesAutomatically(true);
        web.getSettings().setLoadWithOverviewMode(true);
        web.getSettings().setUseWideViewPort(true);
        // Page scripts reach CustomJavaScriptInterface as the global WebViewInterface, for example
        // WebViewInterface.launchMarket(id).
        web.addJavascriptInterface(new CustomJavaScriptInterface(), "WebViewInterface");
        // This client replaces the one set above, since a WebView keeps only the last client given
        // to it.
        web.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                view.loadUrl(url);
                return true;
            }

            @TargetApi(Build.VERSION_CODES.N)
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
                view.loadUrl(request.getUrl().toString());
                return true;
            }

            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                // The view is hidden while a page loads and shown when it finishes, so a
                // half-drawn page is never visible.
                view.setVisibility(View.GONE);
                super.onPageStarted(view, url, favicon);
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                view.setVisibility(View.VISIBLE);
                super.onPageFinished(view, url);
            }
        });
        web.setWebChromeClient(new MyWebChromeClient());
        web.loadUrl(uri);
        builder.setView(view);

        return builder.create();
    }

    @Override
    public void onSaveInstanceState(@NonNull Bundle outState) {
        super.onSaveInstanceState(outState);
        // The keys match those read back in onCreateDialog. A quit dialog saved with type 2 comes
        // back as type 2 with the same uri.
        outState.putInt("CURRENT_DIALOG", CURRENT_DIALOG);
        outState.putString("uri", uri);
        outState.putString("appName", appName);
        outState.putString("title", title);
    }

    final class MyWebChromeClient extends WebChromeClient {
        @Override
        public boolean onJsAlert(WebView view, String url, String message, final JsResult result) {
            // Each alert is confirmed at once without being shown. Returning true tells the
            // WebView it was handled, so no alert box appears.
            result.confirm();
            return true;
        }

        @Override
        public boolean onConsoleMessage(ConsoleMessage cm) {
            Log.v("+++++++++++++++++++++", cm.message());
            return super.onConsoleMessage(cm);
        }
    }

    final class CustomJavaScriptInterface {

        @JavascriptInterface
        public void launchMarket(String package_id) {
            // startActivity needs the fragment attached, so a call arriving after the dialog is
            // gone does nothing.
            if (isAdded()) {
                final Intent intent = new Intent(Intent.ACTION_VIEW);
                intent.setData(Uri.parse("market://details?id=" + package_id));
                // Without a store app the store's web page opens instead.
                try {
                    startActivity(intent);
                } catch (ActivityNotFoundException e) {
                    startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=" + package_id)));
                }
            }
        }

        public void clickOnAndroid() {
            mHandler.post(new Runnable() {
                @Override
                public void run() {
                }
            });
        }
    }

    /**
     * Implemented by the host activity. Positive is Yes and negative is No in the quit dialog, and
     * neutral is Close in the open and welcome dialogs.
     */
    public interface NoticeDialogListener {
        void onDialogPositiveClick(DialogFragment dialog);

        void onDialogNegativeClick(DialogFragment dialog);

        void onDialogNeutralClick(DialogFragment dialog);


    }
}
