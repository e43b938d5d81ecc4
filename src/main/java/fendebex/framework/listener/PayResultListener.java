/*
 * The one abstract method receives a payment's result code, a message and extra key-value
 * information.
 */
package fendebex.framework.listener;

import java.util.HashMap;

import fendebex.framework.enumtype.PayResultCode;

/**
 * Receives payment results; set with OnlySDKIAP.setResultListener.
 */
public abstract class PayResultListener {
	public abstract void onPayResult(PayResultCode resultCode, String resultMsg, HashMap<String, String> exInfo);
}
