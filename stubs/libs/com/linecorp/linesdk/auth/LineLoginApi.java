// Small replacement of the LINE SDK 5.x for this project: a plain stand-in, the LINE sign-in service is not rebuilt; only the members the app calls.
package com.linecorp.linesdk.auth;

import android.content.Context;
import android.content.Intent;

import com.linecorp.linesdk.LineApiResponseCode;
import com.linecorp.linesdk.LineProfile;
import com.linecorp.linesdk.Scope;

import java.util.ArrayList;

/**
 * The login intent asks the LINE app ("jp.naver.line.android") to sign in, with the channel id
 * and scope codes as extras. The result intent carries the outcome in its extras:
 * "com.linecorp.linesdk.RESPONSE_CODE" (a {@link LineApiResponseCode} name) and, on success,
 * "com.linecorp.linesdk.USER_ID".
 */
public final class LineLoginApi {
    private static final String ACTION_LOGIN = "com.linecorp.linesdk.auth.LOGIN";
    private static final String EXTRA_CHANNEL_ID = "com.linecorp.linesdk.CHANNEL_ID";
    private static final String EXTRA_SCOPES = "com.linecorp.linesdk.SCOPES";
    private static final String EXTRA_RESPONSE_CODE = "com.linecorp.linesdk.RESPONSE_CODE";
    private static final String EXTRA_USER_ID = "com.linecorp.linesdk.USER_ID";

    private LineLoginApi() {
    }

    public static Intent getLoginIntent(Context context, String channelId, LineAuthenticationParams params) {
        ArrayList<String> scopes = new ArrayList<>();
        for (Scope scope : params.getScopes()) scopes.add(scope.getCode());
        return new Intent(ACTION_LOGIN).setPackage("jp.naver.line.android")
                .putExtra(EXTRA_CHANNEL_ID, channelId).putStringArrayListExtra(EXTRA_SCOPES, scopes);
    }

    /** Reads the outcome back; no intent or no known code is an internal error. */
    public static LineLoginResult getLoginResultFromIntent(Intent intent) {
        String code = intent == null ? null : intent.getStringExtra(EXTRA_RESPONSE_CODE);
        LineApiResponseCode responseCode = LineApiResponseCode.INTERNAL_ERROR;
        for (LineApiResponseCode value : LineApiResponseCode.values()) {
            if (value.name().equals(code)) responseCode = value;
        }
        String userId = intent == null ? null : intent.getStringExtra(EXTRA_USER_ID);
        LineProfile profile = responseCode == LineApiResponseCode.SUCCESS && userId != null ? new LineProfile(userId) : null;
        return new LineLoginResult(responseCode, profile);
    }
}
