// Small replacement of the LINE SDK 5.x for this project: a plain stand-in, the LINE sign-in service is not rebuilt; only the members the app calls.
package com.linecorp.linesdk.auth;

import com.linecorp.linesdk.LineApiResponseCode;
import com.linecorp.linesdk.LineProfile;

/** The outcome of a login and, on success, the user's profile. */
public class LineLoginResult {
    private final LineApiResponseCode responseCode;
    private final LineProfile lineProfile;

    LineLoginResult(LineApiResponseCode responseCode, LineProfile lineProfile) {
        this.responseCode = responseCode;
        this.lineProfile = lineProfile;
    }

    public LineApiResponseCode getResponseCode() {
        return responseCode;
    }

    /** The profile of a successful login, else null. */
    public LineProfile getLineProfile() {
        return lineProfile;
    }
}
