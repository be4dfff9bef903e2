/*
 * Delete button handler for a sale article. It builds the confirmation dialog from the activity
 * held by the ArticleListener and hands the confirm action to DeleteConfirmListener3.
 */
package com.Welbetix.welbetix.activities;

import android.content.DialogInterface;
import android.view.View;

import androidx.appcompat.app.AlertDialog;

import com.Welbetix.welbetix.R;

/**
 * Attached only for the owner or the admin. Deletion runs only on the positive button, through
 * DeleteConfirmListener; cancelling does nothing.
 */
class DeleteClickListener6 implements View.OnClickListener {
    final ArticleListener articleListener;
    DeleteClickListener6(ArticleListener listener) { this.articleListener = listener; }
    @Override public void onClick(View v) {
        AlertDialog.Builder builder = new AlertDialog.Builder(articleListener.activity);
        builder.setTitle(articleListener.activity.getResources().getString(R.string.Suprimer));
        builder.setMessage(articleListener.activity.getResources().getString(R.string.Suprimerpub));
        builder.setCancelable(true);
        // The negative handler is empty because the dialog closes by itself when a button is
        // pressed. Back or a tap outside closes it too, since it is cancelable.
        builder.setNegativeButton(articleListener.activity.getResources().getString(R.string.Annuler), new DialogInterface.OnClickListener() { @Override public void onClick(DialogInterface dialog, int which) {} });
        // Through this listener's articleListener field, DeleteConfirmListener3 reads the
        // activity, its category, photo URLs and comment keys, and the post intent.
        builder.setPositiveButton(articleListener.activity.getResources().getString(R.string.Suprimer), new DeleteConfirmListener3(this));
        builder.create().show();
    }
}
