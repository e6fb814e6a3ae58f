// Stand-in for Firebase Messaging's RemoteMessage (its servers cannot be had).
package com.google.firebase.messaging;

public class RemoteMessage {
}
