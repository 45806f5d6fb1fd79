package tellarex.uec;

import android.content.Context;

import arm.Loader;

public class II {

    static boolean drk;

    static {
        // Natives are registered before the first native call below; calling an unregistered
        // native fails to link.
        Loader.registerNativesForClass(4);
        native_special_clinit0();
    }

    private static native void native_special_clinit0();

    public static native II ii(Context ctx);

    public static native float[] a1();

    public static native float[] a2();

    public static native float[] a31();

    public static native float[] a32();

}
