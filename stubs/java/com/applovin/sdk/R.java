// Stand-in for the AppLovin SDK's generated R class (com.applovin:applovin-sdk, not served). In a merged build a
// library's R ids are the app's own ids; the view bindings use these three as view ids.
package com.applovin.sdk;

public final class R {
    public static final class id {
        public static final int left = com.launcher.launcher2022.R.id.left;
        public static final int right = com.launcher.launcher2022.R.id.right;
        public static final int line1 = com.launcher.launcher2022.R.id.line1;
    }
}
