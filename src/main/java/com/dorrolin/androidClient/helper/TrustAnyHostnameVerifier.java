/*
 * Rejects a null or empty host name and otherwise defers to the platform default hostname verifier
 * for the session.
 */
package com.dorrolin.androidClient.helper;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLSession;

public class TrustAnyHostnameVerifier implements HostnameVerifier
{
    public boolean verify(String hostname, SSLSession session)
    {
        return hostname != null && hostname.length() != 0
                && HttpsURLConnection.getDefaultHostnameVerifier().verify(hostname, session);
    }
}
