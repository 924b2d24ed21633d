/*
 * Builds the requests for one trace line. Each call draws a request count, then gives each request
 * a think time, a type and a parameter. All of these come from providers that the constructor gets
 * from Factory using the given properties. The workload type picks either the web or the block
 * single-request generator. Block requests also get an offset drawn from a distribution, while web
 * requests get zero. A workload name other than the three checked adds nothing, so the list comes
 * back empty.
 */
package request;

import com.google.gson.JsonObject;

import distribution.Distribution;

import java.util.ArrayList;

import misc.Factory;

import galbenex.RequestStructGenerator;
import galbenex.SingleBlockRequestGenerator;
import galbenex.SingleWebRequestGenerator;

import req_param.RequestParamProvider;

import tallera.RequestTypeGenerator;

public class MultipleRequestStructGenerator implements RequestStructGenerator {
    private Distribution thinkTimeDistribution;
    private Distribution offsetDistribution;
    private RequestCountPerLineProvider requestCountPerLineProvider;
    private RequestParamProvider requestParamProvider;
    private JsonObject properties;
    private RequestTypeGenerator requestTypeGenerator;

    /**
     * All five collaborators are fetched from Factory once here, so every later
     * generateRequestStruct call draws from the same instances.
     */
    public MultipleRequestStructGenerator(JsonObject properties) {
        this.properties = properties;

        this.thinkTimeDistribution = Factory.getThinkTimeDistribution(this.properties);
        this.requestCountPerLineProvider = Factory.getRequestCountPerLineProvider(this.properties);
        this.requestParamProvider = Factory.getRequestParameterProvider(this.properties);
        this.requestTypeGenerator = Factory.getRequestTypeGenerator(this.properties);
        this.offsetDistribution = Factory.getOffsetDistribution(this.properties);
    }

    /**
     * Draws the count once, then for each index draws the type before the parameter and dispatches
     * on workloadType; both single-request generators are created fresh on each call.
     */
    @Override
    public ArrayList<Request> generateRequestStruct(String workloadType) {
        ArrayList<Request> requestArrayList = new ArrayList<>();
        SingleWebRequestGenerator singleWebRequestGenerator = new SingleWebRequestGenerator();
        SingleBlockRequestGenerator singleBlockRequestGenerator = new SingleBlockRequestGenerator();
        int numberOfRequestInLine = requestCountPerLineProvider.getRequestCount();

        for (int i = 0; i < numberOfRequestInLine; ++i) {
            long thinkTime = 0;
            // the last request of a line has no think time; others are converted from seconds to nanoseconds
            if (i != (numberOfRequestInLine - 1)) {
                // For example, a draw of 0.25 seconds becomes 250000000 nanoseconds; the cast
                // drops any fractional nanosecond.
                thinkTime = (long) (thinkTimeDistribution.nextRand() * Math.pow(10, 9));
            }
            RequestType requestType = requestTypeGenerator.getNextRequestType();
            String requestParameter = requestParamProvider.getParameter();
            // Matching ignores case, so "webserving" also selects the web generator, which is
            // always passed offset 0.
            if (workloadType.equalsIgnoreCase("WebServing") || workloadType.equalsIgnoreCase("WikiMedia")) {
                requestArrayList.add(singleWebRequestGenerator.getNextRequest(
                        thinkTime,
                        requestType.toString(),
                        requestParameter,
                        0
                ));
            } else if (workloadType.equalsIgnoreCase("BlockDevice")) {
                // The offset is drawn only for block requests and truncated by the cast, so 4095.9
                // becomes 4095.
                requestArrayList.add(singleBlockRequestGenerator.getNextRequest(
                        thinkTime,
                        requestType.toString(),
                        requestParameter,
                        (long) offsetDistribution.nextRand()
                ));
            }
        }

        return requestArrayList;
    }
}
