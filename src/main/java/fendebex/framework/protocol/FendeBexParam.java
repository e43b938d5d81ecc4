/*
 * Holds one value of type int, double, boolean, string or string map, and getCurrentType tells the
 * reader which getter is meaningful. Each typed constructor sets only its own field. Every other
 * getter then returns the field defaults: 0, 0.0, false, "" or null.
 */
package fendebex.framework.protocol;

import java.util.HashMap;
import java.util.Map;

import fendebex.framework.enumtype.FendeBexParamType;

public final class FendeBexParam {
	public FendeBexParam() {
		_type = FendeBexParamType.kParamTypeNull;
		
		_intValue = 0;
		_doubleValue = 0.0;
		_boolValue = false;
		_strValue = "";
		
		_strMapValue = null;
	}
	
	public FendeBexParam(int intValue) {
		_type = FendeBexParamType.kParamTypeInt;
		
		_intValue = intValue;
	}
	
	public FendeBexParam(double doubleValue) {
		_type = FendeBexParamType.kParamTypeDouble;
		
		_doubleValue = doubleValue;
	}
	
	public FendeBexParam(boolean boolValue) {
		_type = FendeBexParamType.kParamTypeBool;
		
		_boolValue = boolValue;
	}
	
	public FendeBexParam(String strValue) {
		_type = FendeBexParamType.kParamTypeString;
		
		_strValue = strValue;
	}
	
	/**
	 * Copies every entry into a new map, so later changes to the caller's map do not show here;
	 * strMapValue must not be null. For this form the type stays at the default kParamTypeNull.
	 */
	public FendeBexParam(HashMap<String, String> strMapValue) {
		if (_strMapValue == null) {
			_strMapValue = new HashMap<String, String>();
		}
		else {
			_strMapValue.clear();
		}
		
        for (Map.Entry<String, String> objMap : strMapValue.entrySet()) {
          _strMapValue.put(objMap.getKey(), objMap.getValue());
        }
	}

	public FendeBexParamType getCurrentType() {
		return _type;
	}
	
	public int getIntValue() {
		return _intValue;
	}
	
	public double getDoubleValue() {
		return _doubleValue;
	}
	
	public boolean getBoolValue() {
		return _boolValue;
	}
	
	public String getStringValue() {
		return _strValue;
	}
	
	/**
	 * Returns the internal map itself, so edits made by the caller change this object.
	 */
	public HashMap<String, String> getStrMapValue() {
		return _strMapValue;
	}
	
	/////////////////////
	private FendeBexParamType		_type = FendeBexParamType.kParamTypeNull;
	
	private int						_intValue = 0;
	private double					_doubleValue = 0.0;
	private boolean					_boolValue = false;
	private String					_strValue = "";
	private HashMap<String, String>		_strMapValue = null;
}
