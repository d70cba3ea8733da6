// Stand-in for the support library's FragmentTransaction, with the renamed members the app calls; each hands on to android.app.FragmentTransaction.
package android.support.v4.app;

public class FragmentTransaction {
    private final android.app.FragmentTransaction transaction;

    FragmentTransaction(android.app.FragmentTransaction transaction) {
        this.transaction = transaction;
    }

    /**
     * The framework wants animator resources, unlike the support library, which also takes tween
     * animations.
     */
    public FragmentTransaction setCustomAnimations(int enter, int exit) {
        transaction.setCustomAnimations(enter, exit);
        return this;
    }

    public FragmentTransaction a(int containerId, Fragment fragment) { // add
        transaction.add(containerId, fragment);
        return this;
    }

    public FragmentTransaction b(int containerId, Fragment fragment) { // replace
        transaction.replace(containerId, fragment);
        return this;
    }

    public int b() { // commit
        return transaction.commit();
    }
}
