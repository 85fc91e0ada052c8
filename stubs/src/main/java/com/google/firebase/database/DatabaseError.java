// Stand-in for the Firebase Realtime Database's error (not rebuilt): the in-memory tree never cancels a listener, so none is ever made.
package com.google.firebase.database;

public class DatabaseError {
    private DatabaseError() {
    }
}
