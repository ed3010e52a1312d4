// Stand-in for the Firebase Auth client's sign-in result; the app reads nothing from it.
package com.google.firebase.auth;

/**
 * Empty in this stub, whereas Firebase's AuthResult declares getUser() and more.
 */
public interface AuthResult {
}
