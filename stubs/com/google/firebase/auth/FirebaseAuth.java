// Stand-in for the Firebase Auth client, which no registry serves: a sign-in service is not
// rebuilt here. A credential carrying a Google ID token signs in, and the user id is derived from
// that token (the same token gives the same id); a credential without one fails.
package com.google.firebase.auth;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

import java.nio.charset.StandardCharsets;
import java.util.UUID;

public class FirebaseAuth {

    private static final FirebaseAuth INSTANCE = new FirebaseAuth();

    private String uid;

    public static FirebaseAuth getInstance() {
        return INSTANCE;
    }

    public Task<AuthResult> signInWithCredential(AuthCredential credential) {
        if (credential.idToken == null || credential.idToken.isEmpty()) {
            return Tasks.forException(new IllegalArgumentException("No Google ID token in the credential"));
        }
        // Firebase's servers assign the uid, but here it is a name-based UUID of the token, and
        // the task is already complete.
        uid = UUID.nameUUIDFromBytes(credential.idToken.getBytes(StandardCharsets.UTF_8)).toString();
        return Tasks.forResult(new AuthResult() {
        });
    }

    public void signOut() {
        uid = null;
    }

    public String getUid() {
        return uid;
    }
}
