/*
 * Confirmation step for deleting a car listing. It is reached through a VoitureLoadListener, whose
 * activity serves as the dialog context and the source of its strings.
 */
package com.Welbetix.welbetix.activities;

import android.content.DialogInterface;
import android.view.View;

import androidx.appcompat.app.AlertDialog;

import com.Welbetix.welbetix.R;

/**
 * Asks for confirmation before deleting the listing. Cancel only closes the dialog; confirm hands
 * off to DeleteConfirmListener.
 */
class DeleteClickListener4 implements View.OnClickListener {
    final VoitureLoadListener loadListener;

    DeleteClickListener4(VoitureLoadListener loadListener) {
        this.loadListener = loadListener;
    }

    @Override
    public void onClick(View v) {
        AlertDialog.Builder builder = new AlertDialog.Builder(loadListener.activity);
        builder.setTitle(loadListener.activity.getResources().getString(R.string.Suprimer));
        builder.setMessage(loadListener.activity.getResources().getString(R.string.Suprimerpub));
        // Because the dialog is cancelable, Back or a tap outside closes it without deleting, the
        // same as the negative button.
        builder.setCancelable(true);
        builder.setNegativeButton(loadListener.activity.getResources().getString(R.string.Annuler), new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int id) {
            }
        });
        // DeleteConfirmListener is given this listener, so it can reach the listing state through
        // loadListener.
        builder.setPositiveButton(loadListener.activity.getResources().getString(R.string.Suprimer), new DeleteConfirmListener(this));
        builder.create().show();
    }
}
