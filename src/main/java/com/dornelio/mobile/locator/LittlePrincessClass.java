/*
 * Static helpers for the screens. isOnline reports the active network state. DoConsentProcess and
 * ExitDialog both build a YES/NO dialog through ConformDialog and attach their own click
 * listeners. The consent answer goes into FastSave, where other code reads it later. The consent
 * dialog is held in a static field so that its button listener can dismiss it and a second call
 * can see that it is already open. The two toast helpers each show a short toast with the given
 * text.
 */
package com.dornelio.mobile.locator;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.appizona.yehiahd.fastsave.FastSave;

/**
 * Helpers shared by the screens: network check, ad consent, exit dialog and toasts.
 */
public class LittlePrincessClass
{
    /**
     * The consent dialog that is showing, if any. DoConsentProcess sets it and ConsentClick
     * dismisses it. There is one per process, not one per activity.
     */
    static Dialog consent_dialog;

    public static boolean isOnline(Context context)
    {
        ConnectivityManager connectivity_manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo network_info = connectivity_manager.getActiveNetworkInfo();
        // When there is no active network, getActiveNetworkInfo gives null, and the method returns
        // false.
        return network_info != null && network_info.isConnected();
    }

    /**
     * Asks an EEA user once whether ads may be personalised and records the answer in FastSave:
     * ADS_CONSENT_SET, and SHOW_NON_PERSONALIZE_ADS when the answer is no.
     */
    public static void DoConsentProcess(Context context, Activity activity)
    {
        // A repeated call while the dialog is still up returns here, so the dialogs do not stack.
        if (consent_dialog != null && consent_dialog.isShowing())
        {
            return;
        }
        consent_dialog = ConformDialog(activity, "Ads", "Can we use your data to show you ads that are relevant to you?");
        consent_dialog.setCancelable(false);
        // The yes button passes false, which means personalised ads are allowed. The no button
        // passes true.
        consent_dialog.findViewById(R.id.dialog_conform_btn_yes).setOnClickListener(new ConsentClick(false));
        consent_dialog.findViewById(R.id.dialog_conform_btn_no).setOnClickListener(new ConsentClick(true));
        consent_dialog.show();
    }

    /**
     * Shared listener for both consent buttons. Only the flag it was built with differs.
     */
    static class ConsentClick implements View.OnClickListener
    {
        boolean non_personalized;

        ConsentClick(boolean non_personalized)
        {
            this.non_personalized = non_personalized;
        }

        @Override
        public void onClick(View v)
        {
            FastSave.getInstance().saveBoolean("SHOW_NON_PERSONALIZE_ADS", non_personalized);
            // ADS_CONSENT_SET becomes true whichever button was pressed. Both keys are saved
            // before the dialog closes.
            FastSave.getInstance().saveBoolean("ADS_CONSENT_SET", true);
            // Dismisses the static dialog, which is the one most recently built by
            // DoConsentProcess.
            consent_dialog.dismiss();
        }
    }

    /**
     * Asks whether to leave the app; yes finishes the activity.
     */
    public static void ExitDialog(Context context, final Activity activity)
    {
        // Each call builds a fresh dialog held locally, unlike the static consent dialog.
        final Dialog exit_dialog = ConformDialog(activity, "Exit", "Are you sure you want to exit?");
        exit_dialog.findViewById(R.id.dialog_conform_btn_yes).setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                exit_dialog.dismiss();
                // The dialog is dismissed before the activity finishes, so it does not outlive its
                // window.
                activity.finish();
            }
        });
        exit_dialog.findViewById(R.id.dialog_conform_btn_no).setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                exit_dialog.dismiss();
            }
        });
        exit_dialog.show();
    }

    /**
     * Builds a dialog with no title bar in the TransparentBackground style from the dialog_rate
     * layout. It sets the header, the message and the YES/NO labels. Callers attach the button
     * listeners and call show themselves.
     */
    private static Dialog ConformDialog(Activity activity, String header, String message)
    {
        Dialog dialog = new Dialog(activity, R.style.TransparentBackground);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.dialog_rate);
        ((TextView) dialog.findViewById(R.id.dialog_conform_txt_header)).setText(header);
        ((TextView) dialog.findViewById(R.id.dialog_conform_txt_message)).setText(message);
        ((Button) dialog.findViewById(R.id.dialog_conform_btn_yes)).setText("YES");
        ((Button) dialog.findViewById(R.id.dialog_conform_btn_no)).setText("NO");
        return dialog;
    }

    public static void ShowErrorToast(Context context, String message)
    {
        Toast.makeText(context, message, Toast.LENGTH_SHORT).show();
    }

    public static void ShowSuccessToast(Context context, String message)
    {
        Toast.makeText(context, message, Toast.LENGTH_SHORT).show();
    }
}
