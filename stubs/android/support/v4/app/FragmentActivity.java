// Stand-in for the support library's FragmentActivity: a plain android.app.Activity.
package android.support.v4.app;

/**
 * Has no getSupportFragmentManager, unlike the support library.
 */
public class FragmentActivity extends android.app.Activity {
}
