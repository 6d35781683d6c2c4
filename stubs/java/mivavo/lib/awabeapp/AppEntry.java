// Replacement for the maker's shared library: one of the maker's apps (name and package id), as
// passed to AdmodJalnotiaAppActivity. The house ads are a plain stand-in, so none is ever made.
package mivavo.lib.awabeapp;

import java.io.Serializable;

public class AppEntry implements Serializable {

    private static final long serialVersionUID = 1L;

    private String name;
    private String packageName;

    public String getName() {
        return name;
    }

    public String getPackageName() {
        return packageName;
    }
}
