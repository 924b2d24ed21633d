package request;

/**
 * A read or write of sizeInBytes at offsetInBytes; block requests have no think time.
 */
public class BlockDeviceRequest extends Request {
    private RequestType requestType;
    private long offsetInBytes;
    private int sizeInBytes;

    public BlockDeviceRequest(RequestType requestType, long offsetInBytes, int sizeInBytes) {
        this.requestType = requestType;
        this.offsetInBytes = offsetInBytes;
        this.sizeInBytes = sizeInBytes;
    }

    public long getOffsetInBytes() {
        return offsetInBytes;
    }

    @Override
    public RequestType getRequestType() {
        return requestType;
    }

    /**
     * Type, offset and size, separated by ':'.
     */
    @Override
    public String writeFormat() {
        // TraceLine.loadFromString reads these fields back by position, so the order must stay
        // type, offset, size, and no field may hold a ':' or ','.
        return requestType + ":" + offsetInBytes + ":" + sizeInBytes;
    }

    @Override
    public long getThinkTime() {
        return 0;
    }

    @Override
    public int getPayloadSize() {
        // The number of bytes read from or written to the device at the offset.
        return sizeInBytes;
    }
}
