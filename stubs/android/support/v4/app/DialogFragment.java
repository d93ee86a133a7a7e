/* Stand-in for the Android support library's DialogFragment: shows onCreateDialog's dialog. */
package android.support.v4.app;

import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;

public class DialogFragment extends Fragment {
    private Dialog dialog;
    private boolean cancelable = true;

    public Dialog onCreateDialog(Bundle savedInstanceState) {
        return new Dialog(getActivity());
    }

    public void show(FragmentManager manager, String tag) {
        manager.beginTransaction().add(this, tag).commit();
    }

    public void setCancelable(boolean cancelable) {
        this.cancelable = cancelable;
        if (dialog != null) dialog.setCancelable(cancelable);
    }

    public void dismiss() {
        if (dialog != null) dialog.dismiss();
    }

    /**
     * Shows onCreateDialog's dialog alone; the support library also makes the fragment's view its
     * content.
     */
    @Override
    public void onStart() {
        super.onStart();
        if (dialog == null) {
            dialog = onCreateDialog(null);
            dialog.setCancelable(cancelable);
            dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                @Override
                public void onDismiss(DialogInterface dialogInterface) {
                    getActivity().getSupportFragmentManager().remove(DialogFragment.this);
                }
            });
        }
        dialog.show();
    }
}
