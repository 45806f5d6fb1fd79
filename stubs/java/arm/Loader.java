// Stand-in for arm.Loader, part of an app protector's native runtime that is not in the code (no .so ships with it).
// Its only caller is the static initialiser of tellarex.uec.II, which nothing loads; registering natives is a no-op.
package arm;

public class Loader {
    public static void registerNativesForClass(int index) {
    }
}
