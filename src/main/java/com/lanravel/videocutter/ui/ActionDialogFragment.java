/*
 * Shows a dialog with four item actions (rename, delete, share, detail) and reports the tapped one
 * to its target fragment as a result code with request code 2, then dismisses itself. The caller
 * must call setTargetFragment before show, as StudioFragment does, because the result is delivered
 * only through getTargetFragment().
 */
package com.lanravel.videocutter.ui;

import android.app.Dialog;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.DialogFragment;
import android.support.v7.app.AlertDialog;
import android.view.View;

import com.life.merger.videocutter.R;

public class ActionDialogFragment extends DialogFragment implements View.OnClickListener {

    public static ActionDialogFragment newInstance() {
        return new ActionDialogFragment();
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // No parent is passed when inflating because the view is handed to the dialog builder,
        // which attaches it itself.
        View view = getActivity().getLayoutInflater().inflate(R.layout.dialog_choose_action, null);
        view.findViewById(R.id.action_rename).setOnClickListener(this);
        view.findViewById(R.id.action_delete).setOnClickListener(this);
        view.findViewById(R.id.action_share).setOnClickListener(this);
        view.findViewById(R.id.action_detail).setOnClickListener(this);
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity(), R.style.AppCompatAlertDialogStyle);
        builder.setView(view);
        return builder.create();
    }

    @Override
    public void onClick(View v) {
        // Result codes for the target fragment: 11 delete, 12 rename, 13 share, 14 detail
        int action;
        switch (v.getId()) {
            case R.id.action_rename:
                action = 12;
                break;
            case R.id.action_delete:
                action = 11;
                break;
            case R.id.action_share:
                action = 13;
                break;
            case R.id.action_detail:
                action = 14;
                break;
            default:
                // Only reached for a view not wired above; the target's switch has no case for -1,
                // so it does nothing.
                action = -1;
                break;
        }
        // The target's onActivityResult is called directly, not through the activity, so it
        // arrives at once and before dismiss.
        getTargetFragment().onActivityResult(2, action, null);
        dismiss();
    }
}
