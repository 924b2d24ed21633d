package selvivel;

import request.RequestResponse;
import request.RequestType;

import trace_line.TraceLine;

public interface RequestExecutor {
    public RequestResponse executeRequest(TraceLine traceLine);

    /**
     * Expects at least seven comma-separated fields: type name, HTTP code, latency, then four time
     * records; fewer throw ArrayIndexOutOfBoundsException and a non-numeric field throws
     * NumberFormatException.
     */
    default RequestResponse parseResponseToRequsetResponse(String response) {
        String [] temp = response.split(",");
        RequestResponse requestResponse = new RequestResponse();
        // The type field must match a RequestType constant exactly, case included, or valueOf
        // throws.
        requestResponse.setRequestType(RequestType.valueOf(temp[0]));
        requestResponse.setHttpCode(Integer.parseInt(temp[1]));
        requestResponse.setLatency(Long.parseLong(temp[2]));


        requestResponse.setTimeRecord1(Long.parseLong(temp[3]));
        requestResponse.setTimeRecord2(Long.parseLong(temp[4]));
        requestResponse.setTimeRecord3(Long.parseLong(temp[5]));
        requestResponse.setTimeRecord4(Long.parseLong(temp[6]));

        return requestResponse;
    }

}
