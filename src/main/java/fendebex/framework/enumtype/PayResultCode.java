package fendebex.framework.enumtype;

/**
 * Result of a payment, handed to PayResultListener. No channel reports one yet.
 */
public enum PayResultCode {
}
