/*
 * A dialog fragment that lets the user pick one priority from the priorityEntries array and
 * reports it on OK. The checked row starts at index, which setLastPriority sets and which defaults
 * to 0. Each tap updates index, and OK passes the current value to the listener. Both setters
 * return this so they can be chained before the dialog is shown.
 */
package com.JalsaNo.Main;

import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatDialogFragment;

public class PriorityDialog extends AppCompatDialogFragment {
    private int index = 0;
    private PriorityDialog.PriorityDialogRes priorityDialogRes;

    /**
     * Only records the tapped row; nothing is reported until OK is pressed.
     */
    private void onChoiceSelected(DialogInterface dialogInterface, int which) {
        this.index = which;
    }

    private void onPositiveClicked(DialogInterface dialogInterface, int which) {
        // With no listener set, OK simply closes the dialog without reporting the choice.
        if (this.priorityDialogRes != null) {
            this.priorityDialogRes.onOkClicked(this.index);
        }

    }

    private void onNegativeClicked(DialogInterface dialogInterface, int which) {
        this.dismiss();
    }

    @Override
    @NonNull
    public Dialog onCreateDialog(@Nullable Bundle savedInstanceState) {
        AlertDialog.Builder builder = new AlertDialog.Builder(this.getActivity());
        builder.setTitle(R.string.choose_priority);
        // index is read when the dialog is built, so setLastPriority must be called before the
        // dialog is shown for its value to be checked.
        builder.setSingleChoiceItems(R.array.priorityEntries, this.index, (dialog, which) -> onChoiceSelected(dialog, which));
        builder.setPositiveButton(R.string.ok, (dialog, which) -> onPositiveClicked(dialog, which));
        builder.setNegativeButton(R.string.cancel, (dialog, which) -> onNegativeClicked(dialog, which));
        return builder.create();
    }

    /**
     * Sets the row that starts out checked; the value must be a position in priorityEntries.
     */
    public PriorityDialog setLastPriority(int index) {
        this.index = index;
        return this;
    }

    public PriorityDialog setPriorityDialogClickListener(PriorityDialog.PriorityDialogRes priorityDialogRes) {
        this.priorityDialogRes = priorityDialogRes;
        return this;
    }

    public interface PriorityDialogRes {
        void onOkClicked(int callPriority);
    }
}
