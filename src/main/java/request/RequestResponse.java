/*
 * Holds the outcome of one request and renders it as a comma-separated line whose columns follow
 * getHeader. The outcome is its type, latency, HTTP code and four time records. Values are filled
 * in through setters after construction, and the numeric fields default to zero.
 */
package request;

public class RequestResponse {
    private long latency;
    private int httpCode;
    private RequestType requestType;

    /**
     * Column order must match writeFormat; the last three names keep a leading space after their
     * comma.
     */
    private String header = "requestType,latency,httpCode,timeRecord1, timeRecord2, timeRecord3, timeRecord4";

    private long timeRecord1;
    private long timeRecord2;
    private long timeRecord3;
    private long timeRecord4;

    public RequestResponse() {
    }

    public long getTimeRecord1() {
        return timeRecord1;
    }

    public void setTimeRecord1(long timeRecord1) {
        this.timeRecord1 = timeRecord1;
    }

    public long getTimeRecord2() {
        return timeRecord2;
    }

    public void setTimeRecord2(long timeRecord2) {
        this.timeRecord2 = timeRecord2;
    }

    public long getTimeRecord3() {
        return timeRecord3;
    }

    public void setTimeRecord3(long timeRecord3) {
        this.timeRecord3 = timeRecord3;
    }

    public long getTimeRecord4() {
        return timeRecord4;
    }

    public void setTimeRecord4(long timeRecord4) {
        this.timeRecord4 = timeRecord4;
    }

    public int getHttpCode() {
        return httpCode;
    }

    public void setHttpCode(int httpCode) {
        this.httpCode = httpCode;
    }

    public long getLatency() {
        return latency;
    }

    public void setLatency(long latency) {
        this.latency = latency;
    }

    public RequestType getRequestType() {
        return requestType;
    }

    public void setRequestType(RequestType requestType) {
        this.requestType = requestType;
    }

    public String getHeader() {
        return header;
    }

    /**
     * Calls toString on requestType, so that field must be set first or a NullPointerException is
     * thrown. For example, BROWSE with latency 120, code 200 and no time records gives
     * BROWSE,120,200,0,0,0,0.
     */
    public String writeFormat() {
        return this.requestType.toString() + "," + this.latency + "," + this.httpCode + ","
                + this.timeRecord1 + "," + this.timeRecord2 + "," + this.timeRecord3 + "," + this.timeRecord4;
    }
}
