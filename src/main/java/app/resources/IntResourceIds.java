/*
 * Assigned in a static block, not at declaration, these three final ints are read at run time,
 * never inlined by callers.
 */
package app.resources;

public final class IntResourceIds {
    public static final int firstResourceId;    // id 2131362735
    public static final int secondResourceId;   // id 2131363210
    public static final int thirdResourceId;    // id 2131363621

    static {
        firstResourceId = 2131362735;
        secondResourceId = 2131363210;
        thirdResourceId = 2131363621;
    }
}
