/*
 * Turns a request type name into a list of requests.
 */
package galbenex;

import java.util.ArrayList;

import request.Request;

public interface RequestStructGenerator {
    ArrayList<Request> generateRequestStruct(String requestTypeString);
}
