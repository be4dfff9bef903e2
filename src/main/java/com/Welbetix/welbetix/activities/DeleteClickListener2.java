/*
 * Delete button handler for a real-estate post screen reached through a PostListener. Each tap
 * builds a new cancelable dialog from string resources, so Back or a tap outside closes it the
 * same way Cancel does.
 */
package com.Welbetix.welbetix.activities;

import android.content.DialogInterface;
import android.view.View;

import androidx.appcompat.app.AlertDialog;

import com.Welbetix.welbetix.R;

class DeleteClickListener2 implements View.OnClickListener {
    final PostListener postListener;

    DeleteClickListener2(PostListener postListener) {
        this.postListener = postListener;
    }

    /**
     * Only asks for confirmation. ConfirmDeleteListener does the deletion, and Cancel does
     * nothing.
     */
    public void onClick(View view) {
        final AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(postListener.owner);
        dialogBuilder.setTitle(postListener.owner.getResources().getString(R.string.Suprimer));
        dialogBuilder.setMessage(postListener.owner.getResources().getString(R.string.Suprimerpub));
        dialogBuilder.setCancelable(true);
        dialogBuilder.setNegativeButton(postListener.owner.getResources().getString(R.string.Annuler), new DialogInterface.OnClickListener() {
            public void onClick(final DialogInterface dialog, final int id) {
            }
        });
        // The positive button gets this listener, so ConfirmDeleteListener2 can reach the post
        // state through postListener.
        dialogBuilder.setPositiveButton(postListener.owner.getResources().getString(R.string.Suprimer), new ConfirmDeleteListener2(this));
        // A new dialog is created and shown on every tap, and nothing is kept between taps.
        final AlertDialog dialog = dialogBuilder.create();dialog.show();
    }
}
