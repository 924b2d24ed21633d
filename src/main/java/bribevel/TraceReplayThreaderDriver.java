/*
 * Command-line entry for a replay run, taking a property file path and the latency poll interval
 * in milliseconds. replayTrace deletes any existing signal file, sets up connectors for the
 * WikiMediaUpdated or BlockDevice workload types, and recreates the signal file before starting
 * the replay threads. The file therefore exists again only once connector setup has returned.
 * Other workload types skip connector setup entirely.
 */
package bribevel;

import com.google.gson.JsonObject;

import java.io.File;
import java.io.IOException;

import selvivel.BlockRequestExecutor;
import selvivel.WikiExecutorUpdated;

import alvitor.TraceGenerator;

import utility.FileUtility;

public class TraceReplayThreaderDriver {

    private String tracePropertyFile;
    private TraceGenerator traceGenerator;
    private JsonObject properties;

    public TraceReplayThreaderDriver(String tracePropertyFile) {
        this.tracePropertyFile = tracePropertyFile;
        System.out.println(this.tracePropertyFile);
        FileUtility fileUtility = new FileUtility();
        properties = fileUtility.getJsonProperty(tracePropertyFile);
    }

    public void replayTrace(int duration){
        File signalFile = new File("/home/ubuntu/signal.txt");

        if(signalFile.exists()){
            System.out.println("Deleting old signal file");
            signalFile.delete();
        }

        String workloadType = properties.get("workloadType").getAsString();
        if(workloadType.equals("WikiMediaUpdated")) {
            int totalConnections = properties.get("wikiConnectorsCount").getAsInt();
            String dummyUrl = properties.get("dummyUrl").getAsString();
            int dummyRequestPerConnection = properties.get("dummyRequestPerConnection").getAsInt();
            int maxRetries = properties.get("maxTriesInSendGet").getAsInt();
            double sleepDurationInSeconds = properties.get("sleepDurationInRetriesInSeconds").getAsDouble();
            WikiExecutorUpdated.initiateWikiConnectors(totalConnections, dummyRequestPerConnection,
                    dummyUrl, maxRetries, sleepDurationInSeconds);
        }
        else if(workloadType.equals("BlockDevice")) {
            // The BlockDevice branch reads its connection count from the same wikiConnectorsCount
            // key.
            int totalConnections = properties.get("wikiConnectorsCount").getAsInt();
            JsonObject blockDeviceConfig = properties.get("blockDeviceConfig").getAsJsonObject();
            BlockRequestExecutor.initiateBlockConnectors(totalConnections, blockDeviceConfig);
        }


        try {
            // createNewFile returns false if the file already exists. A creation failure is only
            // printed and the replay still starts.
            if (signalFile.createNewFile()) {
                System.out.println("File created: " + signalFile.getName());
            } else {
                System.out.println("File already exists.");
            }
        } catch (IOException e) {
            System.out.println("An error occurred in file creation.");
            e.printStackTrace();
        }

        TraceReplayThreader traceReplayThreader = new TraceReplayThreader(properties, duration);
        System.out.println("&&&&& Right before running threads....");
        System.out.println("Current Time version-1: " + System.nanoTime());
        traceReplayThreader.runThreads();
    }


    public static void main(String[] args) {
        String propertyFileName = args[0];
        // Parsed as an int, so a non-numeric argument throws NumberFormatException. It becomes the
        // tracker's sleep in milliseconds.
        int duration = Integer.parseInt(args[1]);
        TraceReplayThreaderDriver traceReplayThreaderDriver = new TraceReplayThreaderDriver(propertyFileName);
        traceReplayThreaderDriver.replayTrace(duration);
    }
}
