/*
 * Runs a sequence of block-device experiments, one for each element of a JSON config array. For
 * each element, the element's settings are merged over the running properties and derived file
 * paths are added. The result is written to a temporary file that the trace replay driver reads by
 * path. Then the device permissions are changed, the cache is cleared, a results directory is
 * created, the trace is replayed, the temp file is deleted and the loop pauses for 60 seconds.
 */
package eldatro;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.Set;

import bribevel.TraceReplayThreaderDriver;

import utility.BashUtility;
import utility.FileUtility;

public class BlockExperimentAutomator {
    /**
     * One helper is shared by every experiment; it reads the JSON inputs and writes the merged
     * temp file.
     */
    FileUtility fileUtility = new FileUtility();
    TraceReplayThreaderDriver traceReplayThreaderDriver;
    BashUtility bashUtility = new BashUtility();

    /**
     * Config keys are added after property keys, and JsonObject.add replaces an existing entry, so
     * a config value overrides a property of the same name. If traceFileDirectoryPath,
     * traceFileName, resultsDirectoryPath or experimentName is missing, get returns null and
     * getAsString throws.
     */
    public JsonObject updateConfig(JsonObject properties, JsonElement config, String tempPropertyFilePath) {
        JsonObject configObject = config.getAsJsonObject();
        Set<String> propertyKeys = properties.keySet();
        Set<String> configKeySet = configObject.keySet();
        JsonObject jsonObject = new JsonObject();
        for (String key : propertyKeys) {
            jsonObject.add(key, properties.get(key));
        }
        for (String key : configKeySet) {
            jsonObject.add(key, configObject.get(key));
        }
        String traceFileReplayAddress = jsonObject.get("traceFileDirectoryPath").getAsString() + "/" +  jsonObject.get("traceFileName").getAsString();
        jsonObject.addProperty("traceFileReplayAddress", traceFileReplayAddress);

        // For results directory r and experiment e, the start becomes r/e/requestResponseTimes_
        // and the end becomes e_.csv; the trace-line names follow the same pattern.
        String reqResponseFileNameStart = jsonObject.get("resultsDirectoryPath").getAsString() + "/" + jsonObject.get("experimentName").getAsString() + "/requestResponseTimes_";
        jsonObject.addProperty("requestResponseTimeFileNameStart", reqResponseFileNameStart);
        jsonObject.addProperty("requestResponseTimeFileNameEnd", jsonObject.get("experimentName").getAsString() + "_.csv");

        String tracelineResponseFileNameStart = jsonObject.get("resultsDirectoryPath").getAsString() + "/" + jsonObject.get("experimentName").getAsString() + "/tracelineResponseTimes_";
        jsonObject.addProperty("traceLineResponseTimeFileNameStart", tracelineResponseFileNameStart);
        jsonObject.addProperty("traceLineResponseTimeFileNameEnd", jsonObject.get("experimentName").getAsString() + "_.csv");
        // The merged object has to be on disk before the driver is built, because the driver loads
        // its settings from this path.
        fileUtility.writeJsonObjectToFile(jsonObject, tempPropertyFilePath);
        return jsonObject;

    }
    public void automateExperiments(String propertiesFilePath, String experimentConfigFilePath, String tempPropertyFilePath){
        JsonObject properties = fileUtility.getJsonProperty(propertiesFilePath);
        JsonArray experimentConfig = fileUtility.readJsonArray(experimentConfigFilePath);
        for(JsonElement config: experimentConfig){
            // The merged result replaces the base properties, so later configs inherit earlier
            // overrides unless they set the key again, while derived paths are recomputed each
            // time.
            properties = updateConfig(properties, config, tempPropertyFilePath);
            // The device address is taken from the merged properties, so each experiment can
            // target a different device.
            final String deviceAddress = properties.get("blockDeviceConfig").getAsJsonObject().get("address").getAsString();
            bashUtility.changeDevicePermission(deviceAddress);
            bashUtility.clearCache();
            final String resultDirectoryPath =  properties.get("resultsDirectoryPath").getAsString() + "/" + properties.get("experimentName").getAsString();
            // This directory matches the prefix of the derived result file names, so it must exist
            // before the replay writes there.
            bashUtility.createDirectory(resultDirectoryPath);
            // A new driver is built for each experiment so that it picks up that experiment's temp
            // file.
            traceReplayThreaderDriver = new TraceReplayThreaderDriver(tempPropertyFilePath);
            traceReplayThreaderDriver.replayTrace(10000);
            System.out.println("~~~~~~~~~~ One Experiment done....");
            try {
                // A failed delete is only printed, and the loop continues to the next experiment.
                Files.delete(Paths.get(tempPropertyFilePath));
            } catch (IOException e) {
                e.printStackTrace();
            }
            System.out.println("########### deleted temp file....");
            System.out.println("$$$$$$$$$$$$$$$$$$$$$$$$$$$$$$$$$$");
            System.out.println("sleeping for 60s before next trace");
            System.out.println("$$$$$$$$$$$$$$$$$$$$$$$$$$$$$$$$$$");
            try {
                // An interrupted pause is printed, and the next experiment starts at once.
                Thread.sleep(60000);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        }
    }

}
