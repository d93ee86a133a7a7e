/* Stand-in for the Android support library's FragmentTransaction: one add or replace each. */
package android.support.v4.app;

public class FragmentTransaction {
    private final FragmentManager manager;
    private Fragment fragment;
    /** The fragment that replace took out of the container, put back when the stack is popped. */
    Fragment replaced;
    int containerId;
    private String tag;
    private boolean addToBackStack;

    FragmentTransaction(FragmentManager manager) {
        this.manager = manager;
    }

    public FragmentTransaction add(Fragment fragment, String tag) {
        this.fragment = fragment;
        this.tag = tag;
        return this;
    }

    public FragmentTransaction replace(int containerId, Fragment fragment) {
        this.containerId = containerId;
        this.fragment = fragment;
        return this;
    }

    public FragmentTransaction addToBackStack(String name) {
        addToBackStack = true;
        return this;
    }

    /**
     * Always 0, unlike the support library's back stack id or negative value.
     */
    public int commit() {
        if (containerId != 0) {
            replaced = manager.findFragmentById(containerId);
            manager.remove(replaced);
        }
        manager.add(fragment, containerId, tag);
        if (addToBackStack) manager.backStack.add(this);
        return 0;
    }

    public int commitAllowingStateLoss() {
        return commit();
    }
}
