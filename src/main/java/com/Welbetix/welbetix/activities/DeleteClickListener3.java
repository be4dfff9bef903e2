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
        AlertDialog.Builder drp = new AlertDialog.Builder(loader.activity);
        drp.setTitle(loader.activity.getResources().getString(R.string.Suprimer));
        drp.setMessage(loader.activity.getResources().getString(R.string.Suprimerpub));
        drp.setCancelable(true);

        drp.setNegativeButton(loader.activity.getResources().getString(R.string.Annuler), new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which)
            {
            }
        });

        drp.setPositiveButton(loader.activity.getResources().getString(R.string.Suprimer), new ConfirmDeleteListener3(this));
        drp.create().show();


    }
}
