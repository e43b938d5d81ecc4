// Stand-in for AndroidX's FragmentActivity: the activities that extend it use only Activity's
// members.
package androidx.fragment.app;

import android.app.Activity;

/**
 * Has no getSupportFragmentManager, unlike AndroidX's.
 */
public class FragmentActivity extends Activity {
}
