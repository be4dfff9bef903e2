/*
 * Asks the owner to confirm deleting the contest. The negative button only closes the dialog; the
 * positive one hands off to ConfirmDeleteListener, which reaches the data through this listener's
 * detail field.
 */
package com.Welbetix.welbetix.activities;

import android.content.DialogInterface;
import android.view.View;

import androidx.appcompat.app.AlertDialog;

import com.Welbetix.welbetix.R;

class DeleteClickListener implements View.OnClickListener {
    final ContestDetailListener detail;

    DeleteClickListener(ContestDetailListener detail) {
        this.detail = detail;
    }

    @Override
    public void onClick(View view) {
        AlertDialog.Builder builder = new AlertDialog.Builder(detail.outer);
        builder.setTitle(detail.outer.getResources().getString(R.string.Suprimer));
        builder.setMessage(detail.outer.getResources().getString(R.string.Suprimerpub));
        builder.setCancelable(true);
        builder.setNegativeButton(detail.outer.getResources().getString(R.string.Annuler), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
            }
        });
        // ConfirmDeleteListener reads photoUrls, ownerId and commentKeys at click time, not when
        // the dialog opens.
        builder.setPositiveButton(detail.outer.getResources().getString(R.string.Suprimer), new ConfirmDeleteListener(this));
        AlertDialog alertDialog = builder.create();
        alertDialog.show();
    }
}
