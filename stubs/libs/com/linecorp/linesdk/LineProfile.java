// Small replacement of the LINE SDK 5.x for this project: a plain stand-in, the LINE sign-in service is not rebuilt; only the members the app calls.
package com.linecorp.linesdk;

/** The signed-in LINE user. */
public class LineProfile {
    private final String userId;

    public LineProfile(String userId) {
        this.userId = userId;
    }

    public String getUserId() {
        return userId;
    }
}
