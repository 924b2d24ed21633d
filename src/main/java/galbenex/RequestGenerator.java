/*
 * Builds one request from a think time, a type name, a parameter string and an offset.
 */
package galbenex;

import request.Request;

public interface RequestGenerator {
    Request getNextRequest(long currentThinkTime, String requestTypeString, String requestParameters, long dbOffset);
}
