/*
 * Callbacks a network task invokes on the UI thread: getResult receives the body and
 * onNetInterrupt signals failure.
 */
package com.dorrolin.androidClient.helper;

public interface INetTaskListener
{
    public String getResult(String response);
    
    public void onNetInterrupt();
}
