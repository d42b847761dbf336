// Plain stand-in for com.google.firebase.iid.FirebaseInstanceId (Firebase instance id), written
// from its caller (MainActivityPersol): it gives the same locally made token as the
// FirebaseMessaging stand-in.
package com.google.firebase.iid;

import com.google.firebase.messaging.FirebaseMessaging;

public class FirebaseInstanceId {

    private static final FirebaseInstanceId INSTANCE = new FirebaseInstanceId();

    public static FirebaseInstanceId getInstance() {
        return INSTANCE;
    }

    public String getToken() {
        return FirebaseMessaging.getInstance().getToken().getResult();
    }
}
