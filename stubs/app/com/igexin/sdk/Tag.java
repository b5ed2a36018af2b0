/* Stand-in for Getui push SDK Tag (not served): the push service cannot be had here; a named tag; only the members this app calls. */
package com.igexin.sdk;

public class Tag {

    private String name;

    public Tag() {
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }
}
