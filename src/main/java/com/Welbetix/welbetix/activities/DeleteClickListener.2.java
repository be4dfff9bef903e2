package com.Welbetix.welbetix.activities;

import android.content.DialogInterface;
import android.view.View;

import androidx.appcompat.app.AlertDialog;

import com.Welbetix.welbetix.R;

class DeleteClickListener implements View.OnClickListener {
    final PostListener postListener;

    DeleteClickListener(PostListener postListener) {
        this.postListener = postListener;
    }

    /**
     * Only asks for confirmation. ConfirmDeleteListener does the deletion, and Cancel does
     * nothing.
     */
    public void onClick(View view) {
        final AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(postListener.owner);
        dialogBuilder.l(postListener.owner.getResources().getString(R.string.Suprimer));
        dialogBuilder.g(postListener.owner.getResources().getString(R.string.Suprimerpub));
        dialogBuilder.d(true);
        dialogBuilder.h(postListener.owner.getResources().getString(R.string.Annuler), new DialogInterface.OnClickListener() {
            public void onClick(final DialogInterface dialog, final int id) {
            }
        });
        dialogBuilder.j(postListener.owner.getResources().getString(R.string.Suprimer), new ConfirmDeleteListener(this));
        final AlertDialog dialog = dialogBuilder.a();dialog.show();
    }
}
