/*
 * Builds a block device request from the type name and the offset, ignoring the think time.
 */
package galbenex;

import request.BlockDeviceRequest;
import request.Request;
import request.RequestType;

public class SingleBlockRequestGenerator implements RequestGenerator{

    @Override
    public Request getNextRequest(long currentThinkTime, String requestTypeString, String requestParameters, long dbOffset) {
        // Only the parameter's length is passed on, not its content, and an unknown type name
        // makes valueOf throw IllegalArgumentException.
        return new BlockDeviceRequest(RequestType.valueOf(requestTypeString), dbOffset, requestParameters.length());
    }
}
