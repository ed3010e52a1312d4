// Stand-in for the Firebase Auth client's Google provider: it turns a Google ID token into a
// credential (the access token is not used).
package com.google.firebase.auth;

public class GoogleAuthProvider {

    /**
     * The access token is dropped here, whereas Firebase keeps both tokens in its credential.
     */
    public static AuthCredential getCredential(String idToken, String accessToken) {
        return new AuthCredential(idToken);
    }
}
