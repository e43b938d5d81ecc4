/*
 * Plain data record holding a type code, a file name and its resource-type strings.
 */
package com.tortatix.mini.updateengine;

import java.util.Vector;

public class ChipsetUnit {
	public int type = 0;
	public String filename = "";
	public Vector<String> restypearray = new Vector<String>();
}
