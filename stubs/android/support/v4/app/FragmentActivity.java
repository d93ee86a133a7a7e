/* Stand-in for the Android support library's FragmentActivity, which no reachable registry serves. */
package android.support.v4.app;

import android.app.Activity;
import android.os.Bundle;

public class FragmentActivity extends Activity {
    private final FragmentManager fragmentManager = new FragmentManager(this);

    public FragmentManager getSupportFragmentManager() {
        return fragmentManager;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Saved fragments are not restored from savedInstanceState here, unlike the support
        // library.
        fragmentManager.dispatch(Fragment.CREATED);
    }

    @Override
    protected void onStart() {
        super.onStart();
        fragmentManager.dispatch(Fragment.STARTED);
    }

    @Override
    protected void onResume() {
        super.onResume();
        fragmentManager.dispatch(Fragment.RESUMED);
    }

    @Override
    protected void onPause() {
        fragmentManager.dispatch(Fragment.STARTED);
        super.onPause();
    }

    @Override
    protected void onStop() {
        fragmentManager.dispatch(Fragment.CREATED);
        super.onStop();
    }

    @Override
    protected void onDestroy() {
        fragmentManager.dispatch(0);
        super.onDestroy();
    }
}
