/*
 * Starts a trace replay whose driver is built from a fixed properties file path.
 */
package test;

import bribevel.TraceReplayThreaderDriver;

public class TestTraceReplayThreadDriver {
    public static void main(String[] args) {
        // The path is absolute, so this runs only on a machine that has the file at that location.
        String propertyFilePath = "/home/user/datadrive/configs/bribevel_properties.json";

        TraceReplayThreaderDriver traceReplayThreaderDriver = new TraceReplayThreaderDriver(propertyFilePath);
        // The latency tracker polls every 10000 ms.
        traceReplayThreaderDriver.replayTrace(10000);
    }
}
