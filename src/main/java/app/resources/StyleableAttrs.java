/*
 * Holds five index constants and seven int arrays, all set once in the static initializer.
 */
package app.resources;

public final class StyleableAttrs {
    public static final int firstIndex;
    public static final int secondIndex;
    public static final int thirdIndex;
    public static final int firstItemIndex;
    public static final int secondItemIndex;
    public static final int[] attrsOne;
    public static final int[] attrsTwo;
    public static final int[] attrsThree;
    public static final int[] attrsFour;
    public static final int[] attrsFive;
    public static final int[] attrsSix;
    public static final int[] attrsSeven;

    static {
        // The three general indexes are 0 to 2 and the two item indexes are 0 and 1. An index only
        // reaches into arrays longer than its value; attrsFive and attrsSeven have two entries
        // each.
        firstIndex = 0;
        secondIndex = 1;
        thirdIndex = 2;
        firstItemIndex = 0;
        secondItemIndex = 1;
        // The array lengths are 5, 7, 10, 3, 2, 12 and 2, and each array lists its values in
        // ascending order. final fixes only the references; the elements stay writable and every
        // reader shares them.
        attrsOne = new int[]{0x010101a5, 0x0101031f, 0x01010647, 0x7f04005d, 0x7f04027a};
        attrsTwo = new int[]{
                0x7f0401ef,
                0x7f0401f0,
                0x7f0401f1,
                0x7f0401f2,
                0x7f0401f3,
                0x7f0401f4,
                0x7f0401f5
        };
        attrsThree = new int[]{
                0x01010532,
                0x01010533,
                0x0101053f,
                0x0101056f,
                0x01010570,
                0x7f0401ed,
                0x7f0401f6,
                0x7f0401f7,
                0x7f0401f8,
                0x7f0404f2
        };
        attrsFour = new int[]{0x01010003, 0x010100d0, 0x010100d1};
        attrsFive = new int[]{0x01010003, 0x010100d1};
        attrsSix = new int[]{
                0x0101019d,
                0x0101019e,
                0x010101a1,
                0x010101a2,
                0x010101a3,
                0x010101a4,
                0x01010201,
                0x0101020b,
                0x01010510,
                0x01010511,
                0x01010512,
                0x01010513
        };
        attrsSeven = new int[]{0x010101a5, 0x01010514};
    }
}
