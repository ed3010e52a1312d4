// A small in-memory stand-in for the Firebase Realtime Database client (one tree per process),
// holding only the members this app calls. Only used as a parameter type; never constructed here.
package com.google.firebase.database;

/**
 * Empty in this stub, whereas Firebase's DatabaseError carries a code and a message.
 */
public class DatabaseError {
}
