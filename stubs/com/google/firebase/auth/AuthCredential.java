// Stand-in for the Firebase Auth client's credential: it carries the Google ID token.
package com.google.firebase.auth;

/**
 * This stub is concrete and holds only the ID token, unlike Firebase's AuthCredential, which is
 * abstract.
 */
public class AuthCredential {

    final String idToken;

    AuthCredential(String idToken) {
        this.idToken = idToken;
    }
}
