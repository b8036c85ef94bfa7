/*
 * Holds a tag string. The Class constructor stores the class's binary name, for example a.b.Foo
 * for a top-level class, and throws NullPointerException when given a null Class.
 */
package com.ralvalor.safeclient.certcreation.event;

public class SpecificActivity {
    String tag;

    public SpecificActivity(String tag) {
        this.tag = tag;
    }

    public SpecificActivity(Class tag) {
        this.tag = tag.getName();
    }

    public String getTag() {
        return tag;
    }
}
