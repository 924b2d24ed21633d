/*
 * Supplies request types one at a time and exposes a call counter.
 */
package tallera;

import request.RequestType;

public interface RequestTypeGenerator {
    RequestType getNextRequestType();
    int getCounter();
}
