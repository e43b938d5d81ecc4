package fendebex.framework.enumtype;

/**
 * Result of a share, handed to ShareResultListener.
 */
public enum ShareResultCode {
	kShareSuccess,
	kShareFail
}
