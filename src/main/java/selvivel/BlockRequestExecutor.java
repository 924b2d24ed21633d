package selvivel;

import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.concurrent.atomic.AtomicInteger;

import connectors.BlockDeviceConnector;

import request.BlockDeviceRequest;
import request.RequestResponse;
import request.RequestType;

import trace_line.TraceLine;

import utility.FileUtility;

/**
 * Serves block requests through connectors that every executor shares, taken in turn; a connector
 * serves one request at a time, since a read or write moves its channel's position.
 */
public class BlockRequestExecutor implements RequestExecutor {
    /**
     * These are static and shared by every executor. Until initiateBlockConnectors runs, the list
     * is empty, and executeRequest throws ArithmeticException from floorMod by zero.
     */
    private static ArrayList<BlockDeviceConnector> connectors = new ArrayList<>();
    private static final AtomicInteger nextConnector = new AtomicInteger();

    /**
     * The connectors are set up once by initiateBlockConnectors, so nothing is read here.
     */
    public BlockRequestExecutor(JsonObject properties) {
    }

    public static void initiateBlockConnectors(int totalConnections, JsonObject blockDeviceConfig) {
        String deviceAddress = blockDeviceConfig.get("address").getAsString();
        ArrayList<BlockDeviceConnector> newConnectors = new ArrayList<>();
        for (int i = 0; i < totalConnections; i++) {
            newConnectors.add(new BlockDeviceConnector(deviceAddress));
        }
        // The finished list replaces the old one in one assignment; the shared list is never added
        // to.
        connectors = newConnectors;
    }

    /**
     * READ reads the request's size at its offset; WRITE writes that many random bytes there.
     */
    @Override
    public RequestResponse executeRequest(TraceLine traceLine) {
        BlockDeviceRequest request = (BlockDeviceRequest) traceLine.getCurrentRequest();
        // floorMod keeps the index in range after the counter wraps to negative values. For
        // example, -2147483648 with 3 connectors gives 1, where % would give -2.
        BlockDeviceConnector connector = connectors.get(Math.floorMod(nextConnector.getAndIncrement(), connectors.size()));
        String response;
        // More executors than connectors means two executors can draw the same connector.
        synchronized (connector) {
            if (request.getRequestType() == RequestType.READ) {
                response = connector.read(request.getOffsetInBytes(), request.getPayloadSize());
            } else {
                // Random letters and digits stand in for the written data, so the written range
                // can be checked for them afterwards.
                byte[] bytesToWrite = FileUtility.generateRandomAlphaNumericString(request.getPayloadSize()).getBytes();
                response = connector.write(request.getOffsetInBytes(), bytesToWrite);
            }
        }
        return parseResponseToRequestResponse(response);
    }
}
