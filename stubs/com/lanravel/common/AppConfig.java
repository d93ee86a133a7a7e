/* Stand-in for the maker's common library, not served anywhere: settings in shared preferences. */
package com.lanravel.common;

import android.content.Context;
import android.preference.PreferenceManager;

public class AppConfig {

    public static boolean isPromoDisabled(Context context) {
        return PreferenceManager.getDefaultSharedPreferences(context).getBoolean("promo_disabled", false);
    }
}
