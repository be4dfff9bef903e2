/*
 * Asks for confirmation before deleting a service post. A click builds an alert dialog on the
 * loader's activity. Its positive button hands this listener to DeleteConfirmListener2, which
 * performs the removals using keyId and the activity's state.
 */
package com.Welbetix.welbetix.activities;

import android.content.DialogInterface;
import android.view.View;

import androidx.appcompat.app.AlertDialog;

class DeleteClickListener5 implements View.OnClickListener {
    final ServiceLoadListener listener;
    /**
     * The post key that the confirm step removes from Statut and from the owner's mes_statut.
     */
    final String keyId;
    final String userId;

    DeleteClickListener5(ServiceLoadListener listener, String keyId, String userId) {
        this.listener = listener;
        this.keyId = keyId;
        this.userId = userId;
    }

    @Override // android.view.View.OnClickListener
    public void onClick(View v) {
        AlertDialog.Builder builder = new AlertDialog.Builder(this.listener.activity);
        builder.setTitle("Suprimer ");
        builder.setMessage("Suprimer cette publication ? ");
        // A cancelable dialog can also be dismissed with back or an outside tap, which deletes
        // nothing.
        builder.setCancelable(true);
        // The negative button only dismisses the dialog.
        builder.setNegativeButton("Annuler", new DialogInterface.OnClickListener() {

            @Override // android.content.DialogInterface.OnClickListener
            public void onClick(DialogInterface dialog, int id) {
            }
        });
        // Passing this gives the confirm step both the post key and the activity.
        builder.setPositiveButton("Suprimer", new DeleteConfirmListener2(this));
        builder.create().show();
    }
}
