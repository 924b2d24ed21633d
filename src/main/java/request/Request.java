/*
 * Abstract request exposing its type, output line, think time and payload size.
 */
package request;

public abstract class Request {
    public abstract RequestType getRequestType();

    public abstract String writeFormat();

    public abstract long getThinkTime();

    public abstract int getPayloadSize();
}
