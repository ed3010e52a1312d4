// A small in-memory stand-in for the Firebase Realtime Database client (one tree per process),
// holding only the members this app calls.
package com.google.firebase.database;

public interface ValueEventListener {

    void onDataChange(DataSnapshot snapshot);

    void onCancelled(DatabaseError error);
}
