// Small replacement of the LINE SDK 5.x for this project: a plain stand-in, the LINE sign-in service is not rebuilt; only the members the app calls.
package com.linecorp.linesdk;

/** A permission asked for at login. */
public final class Scope {
    public static final Scope PROFILE = new Scope("profile");

    private final String code;

    private Scope(String code) {
        this.code = code;
    }

    public String getCode() {
        return code;
    }
}
