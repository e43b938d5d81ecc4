package fendebex.framework.enumtype;

/**
 * Which value a FendeBexParam carries.
 */
public enum FendeBexParamType {
	/**
	 * Marks a param that carries no value.
	 */
	kParamTypeNull,
	kParamTypeInt,
	kParamTypeDouble,
	kParamTypeBool,
	kParamTypeString
}
