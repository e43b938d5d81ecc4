/*
 * Token refresh service whose refresh callback does nothing; FcmPush.getRegId reads and uploads
 * the token.
 */
package com.dorrolin.androidClient.fcm.push;

import com.google.firebase.iid.FirebaseInstanceIdService;

public class MyIDService extends FirebaseInstanceIdService {
 
    private static final String TAG = "MyIDService";
     
    @Override
    public void onCreate() {
        super.onCreate();
    }
 
    @Override
    public void onTokenRefresh() {

    }

}
