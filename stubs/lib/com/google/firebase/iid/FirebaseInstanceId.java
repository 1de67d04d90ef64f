// Stand-in for Firebase's instance id (the Firebase SDK before AndroidX is not served). It is no
// Firebase client: the token is a random id made once in this process and kept for it.
package com.google.firebase.iid;

import java.util.UUID;

public class FirebaseInstanceId {
    private static final FirebaseInstanceId instance = new FirebaseInstanceId();
    private final String token = UUID.randomUUID().toString();

    public static FirebaseInstanceId getInstance() {
        return instance;
    }

    public String getToken() {
        return token;
    }
}
