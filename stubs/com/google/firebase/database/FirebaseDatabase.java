// A small in-memory stand-in for the Firebase Realtime Database client (one tree per process),
// holding only the members this app calls.
package com.google.firebase.database;

import java.util.List;

public class FirebaseDatabase {

    private static final FirebaseDatabase INSTANCE = new FirebaseDatabase();

    // Root of the tree: null, or a TreeMap<String, Object> of nodes/leaves. Guarded by this instance.
    Object root;

    private FirebaseDatabase() {
    }

    /**
     * Needs no initialized FirebaseApp, unlike Firebase's getInstance, which throws without one.
     */
    public static FirebaseDatabase getInstance() {
        return INSTANCE;
    }

    public DatabaseReference getReference(String path) {
        return new DatabaseReference(this, DatabaseReference.append(List.of(), path));
    }
}
