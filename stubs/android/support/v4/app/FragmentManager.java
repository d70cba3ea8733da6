// Stand-in for the support library's FragmentManager, with the renamed members the app calls; each hands on to android.app.FragmentManager.
package android.support.v4.app;

public class FragmentManager {
    private final android.app.FragmentManager manager;

    FragmentManager(android.app.FragmentManager manager) {
        this.manager = manager;
    }

    public FragmentTransaction a() { // beginTransaction
        return new FragmentTransaction(manager.beginTransaction());
    }

    public Fragment a(int id) { // findFragmentById
        return (Fragment) manager.findFragmentById(id);
    }
}
