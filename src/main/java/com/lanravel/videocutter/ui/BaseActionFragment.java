/*
 * Abstract fragment whose subclasses each define their own back behaviour in onBackPressed.
 */
package com.lanravel.videocutter.ui;

import android.support.v4.app.Fragment;

public abstract class BaseActionFragment extends Fragment {

    public abstract void onBackPressed();
}
