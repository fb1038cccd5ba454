// Small replacement of the LINE SDK 5.x for this project: a plain stand-in, the LINE sign-in service is not rebuilt; only the members the app calls.
package com.linecorp.linesdk;

/** Outcome of a LINE login. */
public enum LineApiResponseCode {
    SUCCESS, CANCEL, AUTHENTICATION_AGENT_ERROR, SERVER_ERROR, NETWORK_ERROR, INTERNAL_ERROR
}
