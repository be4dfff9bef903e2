package com.Welbetix.welbetix.activities;

import android.content.DialogInterface;
import android.view.View;

import androidx.appcompat.app.b_2;

import com.Welbetix.welbetix.R;

class DeleteClickListener implements View.OnClickListener {
    final OrdinateurLoader loader;

    DeleteClickListener(OrdinateurLoader loader) {
        this.loader = loader;
    }

    @Override
    public void onClick(View view) {
        b_2.a drp = new b_2.a(loader.activity);
        drp.l(loader.activity.getResources().getString(R.string.Suprimer));
        drp.g(loader.activity.getResources().getString(R.string.Suprimerpub));
        drp.d(true);

        drp.h(loader.activity.getResources().getString(R.string.Annuler), new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which)
            {
            }
        });

        drp.j(loader.activity.getResources().getString(R.string.Suprimer), new ConfirmDeleteListener(this));
        drp.a().show();


    }
}
