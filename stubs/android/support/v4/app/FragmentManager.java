/*
 * Stand-in for the Android support library's FragmentManager: transactions run at once, and the
 * fragments follow the activity's state.
 */
package android.support.v4.app;

import java.util.ArrayList;
import java.util.List;

public class FragmentManager {
    private final FragmentActivity activity;
    private final List<Fragment> added = new ArrayList<>();
    final List<FragmentTransaction> backStack = new ArrayList<>();
    private int state;

    FragmentManager(FragmentActivity activity) {
        this.activity = activity;
    }

    public FragmentTransaction beginTransaction() {
        return new FragmentTransaction(this);
    }

    public Fragment findFragmentById(int id) {
        for (int i = added.size() - 1; i >= 0; i--) {
            if (added.get(i).containerId == id) return added.get(i);
        }
        return null;
    }

    public Fragment findFragmentByTag(String tag) {
        for (int i = added.size() - 1; i >= 0; i--) {
            if (tag != null && tag.equals(added.get(i).tag)) return added.get(i);
        }
        return null;
    }

    /** Undoes the last transaction put on the back stack: its fragment goes, the replaced one returns. */
    public void popBackStack() {
        // The pop happens at once here, unlike the support library, whose popBackStack only queues
        // it to run later.
        if (backStack.isEmpty()) return;
        FragmentTransaction transaction = backStack.remove(backStack.size() - 1);
        remove(findFragmentById(transaction.containerId));
        if (transaction.replaced != null) add(transaction.replaced, transaction.containerId, transaction.replaced.tag);
    }

    void add(Fragment fragment, int containerId, String tag) {
        fragment.activity = activity;
        fragment.containerId = containerId;
        fragment.tag = tag;
        added.add(fragment);
        fragment.moveTo(state);
    }

    void remove(Fragment fragment) {
        if (fragment != null && added.remove(fragment)) fragment.moveTo(0);
    }

    void dispatch(int state) {
        this.state = state;
        for (Fragment fragment : new ArrayList<>(added)) {
            fragment.moveTo(state);
        }
    }
}
