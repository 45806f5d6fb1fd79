// Stand-in for guard.check.ActivityGuard, part of an app protector's native runtime that is not in the code.
// The protector's check cannot run here; it is a no-op that grants nothing.
package guard.check;

import android.app.Activity;

public class ActivityGuard {
    public static void check(Activity activity) {
    }
}
