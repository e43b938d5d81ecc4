/*
 * Parses the plain-text reply of server discovery, one key=value pair per line. parseResponse
 * fills a Result with success, reason, host and a port list, while parseResponseToMap keeps every
 * valid pair in a map. Both skip any line that does not split into exactly two parts on '='.
 */
package mobi.normerio.lib.net;

import java.util.HashMap;
import java.util.LinkedList;

/** Discovery response format, one key=value pair per line:
 * 
 * success=true
 * host=<server host>
 * port=<port>
 * port=<port>
 * 
 */
public class DiscoveryResponseParser {
    /**
     * Non-static inner class, so instances need an enclosing parser. success defaults to false
     * when no success line is present.
     */
    public class Result {
        private boolean success_;
        private String reason_;
        private String host_;
        private LinkedList<Integer> ports_ = new LinkedList<Integer>();
        
        public boolean isSuccess() {
            return success_;
        }
        public void setSuccess(String success) {
            // Boolean.valueOf is true only for "true" in any letter case; any other text gives
            // false.
            this.success_ = Boolean.valueOf(success);
        }
        public String getReason() {
            return reason_;
        }
        public void setReason(String reason) {
            this.reason_ = reason;
        }
        public String getHost() {
            return host_;
        }
        public void setHost(String host) {
            this.host_ = host;
        }
        
        //Last received port comes first in the list
        public LinkedList<Integer> getPorts() {
            return ports_;
        }
        
        public void addPort(String port) {
            try {
                int intPort = Integer.parseInt(port);
                // Each port goes to the front, e.g. port=80 then port=443 gives [443, 80].
                // Non-numeric values are dropped silently.
                ports_.addFirst(intPort);
            } catch (NumberFormatException e) {
            }
        }        
    }
    
    /**
     * responseString is expected to be of the format indicated above.
     */
    public Result parseResponse(String responseString) {
        Result result = new Result();
        // Later success, reason or host lines overwrite earlier ones, and unknown keys are
        // ignored.
        String[] pairs = responseString.split("\n");
        
        for (String pair : pairs) {
            String[] keyVal = pair.split("=");
            // A value containing '=' gets skipped, and so does an empty value: split drops the
            // trailing empty string, so "host=" yields one part.
            if (keyVal.length != 2) continue;
            
            String key = keyVal[0];
            String val = keyVal[1];
            if (key.equals("success")) {
                result.setSuccess(val);
                continue;
            }

            if (key.equals("reason")) {
                result.setReason(val);
                continue;
            }
            
            if (key.equals("host")) {
                result.setHost(val);
                continue;
            }
            
            if (key.equals("port")) {
                result.addPort(val);
                continue;
            }
        }
        
        return result;
    }
    
    public static HashMap<String, String> parseResponseToMap(String responseString) {
    	HashMap<String, String> keyValueStore = new HashMap<String, String>(4);
    	String[] pairs = responseString.split("\n");
    	
    	for (String pair : pairs) {
    		String[] keyVal = pair.split("=");
    		if (keyVal.length != 2) {
    			continue;
    		}
    		// For duplicate keys the last value wins; 4 is only the initial capacity.
    		keyValueStore.put(keyVal[0], keyVal[1]);
    	}
    	
    	return keyValueStore;
    }
    
}
