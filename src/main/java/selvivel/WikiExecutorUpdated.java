package selvivel;

import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.concurrent.atomic.AtomicInteger;

import connectors.WikiConnector;

import request.RequestResponse;
import request.RequestType;
import request.WebRequest;

import trace_line.TraceLine;

/**
 * Sends each web request as a GET of wikiUrl followed by the request's parameter, through
 * connectors that every executor shares, taken in turn.
 */
public class WikiExecutorUpdated implements RequestExecutor {
    /**
     * Static and shared by every executor. With no connectors set up, executeRequest throws
     * ArithmeticException from floorMod by zero.
     */
    private static ArrayList<WikiConnector> connectors = new ArrayList<>();
    private static final AtomicInteger nextConnector = new AtomicInteger();
    private static int maxRetries;
    private static double sleepDurationInSeconds;

    private String wikiUrl;

    public WikiExecutorUpdated(JsonObject properties) {
        wikiUrl = properties.get("wikiUrl").getAsString();
    }

    /**
     * Warms each new connector with dummyRequestPerConnection GETs of dummyUrl, and keeps the retry
     * settings for the requests.
     */
    public static void initiateWikiConnectors(int totalConnections, int dummyRequestPerConnection, String dummyUrl,
                                              int maxRetries, double sleepDurationInSeconds) {
        // Stored first, because the warm-up GETs below use the same retry settings.
        WikiExecutorUpdated.maxRetries = maxRetries;
        WikiExecutorUpdated.sleepDurationInSeconds = sleepDurationInSeconds;
        ArrayList<WikiConnector> newConnectors = new ArrayList<>();
        for (int i = 0; i < totalConnections; i++) {
            WikiConnector wikiConnector = new WikiConnector();
            // A dummyRequestPerConnection of 0 skips warm-up. Warm-up responses are discarded.
            for (int j = 0; j < dummyRequestPerConnection; j++) {
                wikiConnector.sendGet(quote(dummyUrl), RequestType.BROWSE, maxRetries, sleepDurationInSeconds);
            }
            newConnectors.add(wikiConnector);
        }
        connectors = newConnectors;
    }

    @Override
    public RequestResponse executeRequest(TraceLine traceLine) {
        WebRequest request = (WebRequest) traceLine.getCurrentRequest();
        // floorMod keeps the index non-negative after the counter wraps past Integer.MAX_VALUE.
        WikiConnector wikiConnector = connectors.get(Math.floorMod(nextConnector.getAndIncrement(), connectors.size()));
        String response = wikiConnector.sendGet(quote(wikiUrl + request.getParameter()), request.getRequestType(),
                maxRetries, sleepDurationInSeconds);
        return parseResponseToRequestResponse(response);
    }

    /**
     * sendGet drops the first and last character of the URL it is given.
     */
    private static String quote(String url) {
        return "\"" + url + "\"";
    }
}
