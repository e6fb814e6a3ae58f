package com.dorberix.musicdownloader.push.fcm;

import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;

/**
 * Every override only forwards to FirebaseMessagingService, so all behaviour is the library
 * default.
 */
public class FCMReceiveService extends FirebaseMessagingService {
    @Override
    public void o() {
        super.o();
    }

    @Override
    public void p(RemoteMessage remoteMessage) {
        super.p(remoteMessage);
    }

    @Override
    public void q(String s) {
        super.q(s);
    }

    @Override
    public void r(String s) {
        super.r(s);
    }
}
