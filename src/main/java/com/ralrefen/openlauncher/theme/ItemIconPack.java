/*
 * Pairs a display name with a package name. Equality and hashing use only the package name, so two
 * entries for the same package count as one in sets and maps, whatever their names.
 */
package com.ralrefen.openlauncher.theme;

// An installed icon pack / theme app
public class ItemIconPack {
    private String name;
    private String packageName;

    public ItemIconPack(String name, String packageName) {
        this.name = name;
        this.packageName = packageName;
    }

    public String getName() {
        return name;
    }

    public String getPackageName() {
        return packageName;
    }

    @Override
    public boolean equals(Object obj) {
        // packageName must not be null here or in hashCode.
        return (obj instanceof ItemIconPack) && packageName.equals(((ItemIconPack) obj).packageName);
    }

    @Override
    public int hashCode() {
        return packageName.hashCode();
    }
}
