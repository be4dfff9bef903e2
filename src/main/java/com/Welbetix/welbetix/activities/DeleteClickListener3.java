/*
 * Delete button handler for the computer post screen. It shows a cancelable confirmation dialog
 * and leaves the deletion to ConfirmDeleteListener3, while Cancel and dismissing both do nothing.
 */
package com.Welbetix.welbetix.activities;

import android.content.DialogInterface;
import android.view.View;

import androidx.appcompat.app.AlertDialog;

import com.Welbetix.welbetix.R;

class DeleteClickListener3 implements View.OnClickListener {
    final OrdinateurLoader loader;

    DeleteClickListener3(OrdinateurLoader loader) {
        this.loader = loader;
    }

    @Override
    public void onClick(View view) {
        AlertDialog.Builder builder = new AlertDialog.Builder(loader.activity);
        builder.setTitle(loader.activity.getResources().getString(R.string.Suprimer));
        builder.setMessage(loader.activity.getResources().getString(R.string.Suprimerpub));
        builder.setCancelable(true);

        builder.setNegativeButton(loader.activity.getResources().getString(R.string.Annuler), new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which)
            {
            }
        });

        // Passing this gives ConfirmDeleteListener3 access to the loader, from which it reads the
        // photo URLs, owner id, comment keys and post key.
        builder.setPositiveButton(loader.activity.getResources().getString(R.string.Suprimer), new ConfirmDeleteListener3(this));
        builder.create().show();


    }
}
