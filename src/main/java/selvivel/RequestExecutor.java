/*
 * Executes a trace line and returns its response. The default method parses a comma-separated
 * response text into a RequestResponse.
 */
package selvivel;

import request.RequestResponse;
import request.RequestType;

import trace_line.TraceLine;

public interface RequestExecutor {
    public RequestResponse executeRequest(TraceLine traceLine);

    default RequestResponse parseResponseToRequestResponse(String response) {
        // Needs at least seven fields: the type name, the HTTP code, the latency, then four time
        // records. Fewer fields throw ArrayIndexOutOfBoundsException, and non-numeric values throw
        // NumberFormatException.
        String [] fields = response.split(",");
        RequestResponse requestResponse = new RequestResponse();
        requestResponse.setRequestType(RequestType.valueOf(fields[0]));
        requestResponse.setHttpCode(Integer.parseInt(fields[1]));
        requestResponse.setLatency(Long.parseLong(fields[2]));


        requestResponse.setTimeRecord1(Long.parseLong(fields[3]));
        requestResponse.setTimeRecord2(Long.parseLong(fields[4]));
        requestResponse.setTimeRecord3(Long.parseLong(fields[5]));
        requestResponse.setTimeRecord4(Long.parseLong(fields[6]));

        return requestResponse;
    }

}
