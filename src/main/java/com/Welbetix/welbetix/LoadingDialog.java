/*
 * Shows a dialog built from the load layout over the given activity and hides it again;
 * dismissLoading relies on showLoading having created the dialog first.
 */
package com.Welbetix.welbetix;

import android.app.Activity;
import android.app.AlertDialog;
import android.view.LayoutInflater;

public class LoadingDialog {
    private AlertDialog dialog;
    private Activity activity;

    public LoadingDialog(Activity myActivity)
    {
        activity = myActivity;
    }

    public void dismissLoading()
    {
        dialog.dismiss();
    }
    public void showLoading()
    {
        AlertDialog.Builder builder = new AlertDialog.Builder(activity);
        LayoutInflater inflater = activity.getLayoutInflater();
        builder.setView(inflater.inflate(R.layout.load,null));
        builder.setCancelable(true);


        dialog = builder.create();
        dialog.show();
        // Cancelable is turned off after showing, so back presses and outside touches no longer
        // close it.
        dialog.setCancelable(false);
    }
}
