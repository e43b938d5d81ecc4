/*
 * Small string helpers that split on one character and replace the first literal match.
 */
package mobi.normerio.lib.util;

import java.util.Vector;

public class StringUtils {
  
  /**
   * Empty pieces are kept: splitting "a--b-" on '-' gives "a", "", "b", "". With no separator, the
   * result is the whole string alone.
   */
  public static String[] split(String s, int separator) {
  Vector<String> split = new Vector<String>(3);
  int indexOfDash = s.indexOf(separator); 
  while (indexOfDash != -1) {
    split.addElement(s.substring(0, indexOfDash));
    s = s.substring(indexOfDash + 1);
    indexOfDash = s.indexOf(separator); 
  }
  split.addElement(s);
  String[] ret = new String[split.size()];
  for (int i = 0; i < split.size(); i++) {
    ret[i] = (String) split.elementAt(i);
  }
  return ret;
}

  public static String replaceFirst(String source, String search,
    String replace) {
    // search is plain text, not a pattern; when it is not found, source is returned as is.
    int start = source.indexOf(search);
    if (start == -1)
    return source;

    if (start == 0)
    return replace + source.substring(search.length());

    return source.substring(0, start) + replace
        + source.substring(start + search.length());
  }

  public static String stripNonDigit(String s) {
    String ret = s;
    return ret;
  }
}
