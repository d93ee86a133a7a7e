/* Stand-in for the maker's promo library, not served anywhere: a plain "more apps" dialog. */
package com.lanravel.promo;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;

public class PromoDialog extends DialogFragment {
    private OnCloseListener onCloseListener;

    public interface OnCloseListener {
        void onClose();
    }

    public static void init(Activity activity) {
    }

    public static PromoDialog newInstance() {
        return new PromoDialog();
    }

    public PromoDialog setOnCloseListener(OnCloseListener onCloseListener) {
        this.onCloseListener = onCloseListener;
        return this;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        return new AlertDialog.Builder(getActivity())
                .setTitle("More apps")
                .setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dismiss();
                        if (onCloseListener != null) onCloseListener.onClose();
                    }
                })
                .create();
    }
}
