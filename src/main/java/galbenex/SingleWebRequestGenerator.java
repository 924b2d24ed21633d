/*
 * Builds a web request that carries the type, the parameter string itself and the think time, and
 * leaves the offset unused.
 */
package galbenex;

import request.Request;
import request.RequestType;
import request.WebRequest;

public class SingleWebRequestGenerator implements RequestGenerator {

    @Override
    public Request getNextRequest(long currentThinkTime, String requestTypeString, String requestParameters, long dbOffset) {
        // valueOf needs the exact constant name, so a case mismatch throws
        // IllegalArgumentException.
        RequestType requestType = RequestType.valueOf(requestTypeString);
        return new WebRequest(requestType, requestParameters, currentThinkTime);
    }
}
