/* Stand-in for the Android support library's AlertDialog: the framework's builder. */
package android.support.v7.app;

import android.content.Context;

public class AlertDialog {

    /**
     * create() gives the framework dialog, not the support library's AlertDialog.
     */
    public static class Builder extends android.app.AlertDialog.Builder {

        public Builder(Context context) {
            super(context);
        }

        public Builder(Context context, int themeResId) {
            super(context, themeResId);
        }
    }
}
