// Small replacement of the LINE SDK 5.x for this project: a plain stand-in, the LINE sign-in service is not rebuilt; only the members the app calls.
package com.linecorp.linesdk.auth;

import com.linecorp.linesdk.Scope;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/** The scopes a login asks for. */
public class LineAuthenticationParams {
    private final List<Scope> scopes;

    private LineAuthenticationParams(List<Scope> scopes) {
        this.scopes = scopes;
    }

    public List<Scope> getScopes() {
        return scopes;
    }

    public static class Builder {
        private List<Scope> scopes = Collections.emptyList();

        public Builder scopes(List<Scope> scopes) {
            this.scopes = new ArrayList<>(scopes);
            return this;
        }

        public LineAuthenticationParams build() {
            return new LineAuthenticationParams(scopes);
        }
    }
}
