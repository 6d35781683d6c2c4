// Replacement for the maker's shared library: one of the maker's apps (name and package id), as
// passed to AdmodJalnotiaAppActivity.
package mivavo.lib.awabeapp;

import java.io.Serializable;

public class AppEntry implements Serializable {

    private static final long serialVersionUID = 1L;

    private final String name;
    private final String packageName;

    public AppEntry(String name, String packageName) {
        this.name = name;
        this.packageName = packageName;
    }

    public String getName() {
        return name;
    }

    public String getPackageName() {
        return packageName;
    }
}
