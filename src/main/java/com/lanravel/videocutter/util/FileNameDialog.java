/*
 * Shows an alert with a single-line text field filled with the default name. OK passes the field's
 * text to the callback, and Cancel closes the alert without calling it.
 */
package com.lanravel.videocutter.util;

import android.content.Context;
import android.content.DialogInterface;
import android.support.v7.app.AlertDialog;
import android.widget.EditText;

import com.life.merger.videocutter.R;

/**
 * Asks for a file name, starting from a default; OK reports the text as it stands.
 */
public class FileNameDialog {

    public interface FileNameCallback {
        void onNameEntered(String name);
    }

    public static void show(Context context, String title, String defaultName, final FileNameCallback callback) {
        final EditText editText = new EditText(context);
        // One line only, so Enter cannot add a newline to the name.
        editText.setSingleLine();
        editText.setText(defaultName);
        new AlertDialog.Builder(context, R.style.AppCompatAlertDialogStyle)
                .setTitle(title)
                .setView(editText)
                .setPositiveButton(R.string.dialog_ok, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // The text is passed as is, even when empty or made of spaces, so callers
                        // must check it; SelectFragment refuses an empty name.
                        callback.onNameEntered(editText.getText().toString());
                    }
                })
                .setNegativeButton(R.string.dialog_cancel, null)
                .show();
    }
}
