/*
 * Stand-in for the Android support library's Fragment, which no reachable registry serves: a
 * fragment that FragmentManager moves through created (view made), started and resumed.
 */
package android.support.v4.app;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

public class Fragment {
    static final int CREATED = 1, STARTED = 2, RESUMED = 3;

    FragmentActivity activity;
    int state;
    int containerId;
    String tag;
    View view;
    private Bundle arguments;
    private Fragment target;

    public void setArguments(Bundle arguments) {
        this.arguments = arguments;
    }

    public Bundle getArguments() {
        return arguments;
    }

    /**
     * requestCode is dropped here; the support library keeps it for getTargetRequestCode.
     */
    public void setTargetFragment(Fragment fragment, int requestCode) {
        target = fragment;
    }

    public Fragment getTargetFragment() {
        return target;
    }

    /**
     * Always null in this stub, even for a nested fragment, unlike the support library.
     */
    public Fragment getParentFragment() {
        return null;
    }

    public final FragmentActivity getActivity() {
        return activity;
    }

    public Context getContext() {
        return activity;
    }

    /** True from being added until removed; the activity stays set so that synchronous callers go on. */
    public final boolean isAdded() {
        return state > 0;
    }

    public final FragmentActivity requireActivity() {
        if (activity == null) throw new IllegalStateException(this + " not attached to an activity.");
        return activity;
    }

    public final Context requireContext() {
        return requireActivity();
    }

    public final String getString(int resId) {
        return requireActivity().getString(resId);
    }

    public void startActivity(Intent intent) {
        requireActivity().startActivity(intent);
    }

    public void onAttach(Activity activity) {
    }

    public void onCreate(Bundle savedInstanceState) {
    }

    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return null;
    }

    public void onViewCreated(View view, Bundle savedInstanceState) {
    }

    public void onStart() {
    }

    public void onResume() {
    }

    public void onPause() {
    }

    public void onStop() {
    }

    public void onDestroy() {
    }

    public void onDetach() {
    }

    public void onLowMemory() {
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
    }

    /** Steps this fragment up or down to the given state, calling each lifecycle method once. */
    void moveTo(int to) {
        // onCreate and onCreateView always get null saved state here, where the support library
        // hands on any saved state.
        while (state < to) {
            switch (++state) {
                case CREATED:
                    onAttach(activity);
                    onCreate(null);
                    if (containerId != 0) {
                        ViewGroup container = (ViewGroup) activity.findViewById(containerId);
                        view = onCreateView(activity.getLayoutInflater(), container, null);
                        container.addView(view);
                        onViewCreated(view, null);
                    }
                    break;
                case STARTED:
                    onStart();
                    break;
                case RESUMED:
                    onResume();
                    break;
            }
        }
        while (state > to) {
            switch (state--) {
                case RESUMED:
                    onPause();
                    break;
                case STARTED:
                    onStop();
                    break;
                case CREATED:
                    if (view != null) ((ViewGroup) view.getParent()).removeView(view);
                    view = null;
                    onDestroy();
                    onDetach();
                    break;
            }
        }
    }
}
