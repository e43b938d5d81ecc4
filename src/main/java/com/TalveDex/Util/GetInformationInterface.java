/*
 * Declares one lookup that maps a name to a string result.
 */
package com.TalveDex.Util;

public interface GetInformationInterface {
		public String getResult(String name);
}
