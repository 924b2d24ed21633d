package request;

/**
 * A web request: its parameter is the part of the URL that names the page.
 */
public class WebRequest extends Request {
    private RequestType requestType;
    private String parameter;
    private long thinkTime;

    public WebRequest(RequestType requestType, String parameter, long thinkTime) {
        this.requestType = requestType;
        this.parameter = parameter;
        this.thinkTime = thinkTime;
    }

    public String getParameter() {
        return parameter;
    }

    @Override
    public RequestType getRequestType() {
        return requestType;
    }

    /**
     * Type, parameter and think time, separated by ':'.
     */
    @Override
    public String writeFormat() {
        // TraceLine.loadFromString takes the parameter as the second ':' field and splits lines on
        // ','. A parameter holding either character would shift the fields.
        return requestType + ":" + parameter + ":" + thinkTime;
    }

    @Override
    public long getThinkTime() {
        return thinkTime;
    }

    @Override
    public int getPayloadSize() {
        // Counted in characters of the parameter, not in bytes.
        return parameter.length();
    }
}
