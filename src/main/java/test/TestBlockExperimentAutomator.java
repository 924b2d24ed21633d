/*
 * Command-line harness for BlockExperimentAutomator. main takes a config file path from its first
 * argument and runs automateExperiments with fixed properties and temp file paths. The update
 * routine is not called by main. It reads a properties object and a JSON array of configs, passes
 * each config through updateConfig, and prints the result.
 */
package test;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import eldatro.BlockExperimentAutomator;

import java.util.Iterator;

import utility.FileUtility;

public class TestBlockExperimentAutomator {
    BlockExperimentAutomator blockExperimentAutomator = new BlockExperimentAutomator();
    FileUtility fileUtility = new FileUtility();

    /**
     * Each iteration passes in the object returned by the previous updateConfig call, so changes
     * from earlier configs carry forward into later ones.
     */
    void testUpdateConfig(){
        String propertiesFilePath = "/home/user/datadrive/configs/bribevel_properties.json";
        String configFilePath = "/home/user/datadrive/configs/throughput/replay_config1.json";
        String tempFilePath = "/home/user/datadrive/configs/throughput/temp_properties.json";

        JsonObject property = fileUtility.getJsonProperty(propertiesFilePath);
        JsonArray jsonArray = fileUtility.readJsonArray(configFilePath);
        Iterator<JsonElement> iterator = jsonArray.iterator();

        while (iterator.hasNext()) {
            JsonElement config = iterator.next();
            property = blockExperimentAutomator.updateConfig(property, config, tempFilePath);
            System.out.println(property);
        }
    }

    void testAutomateExperiments(String configFilePath){
        String propertiesFilePath = "/home/user/datadrive/configs/bribevel_properties.json";
        String tempFilePath = "/home/user/datadrive/configs/throughput/temp_properties.json";
        blockExperimentAutomator.automateExperiments(propertiesFilePath, configFilePath, tempFilePath);
    }

    public static void main(String[] args) {
        TestBlockExperimentAutomator testBlockExperimentAutomator =
                new TestBlockExperimentAutomator();
        // Running with no arguments throws ArrayIndexOutOfBoundsException here.
        String configFilePath = args[0];
        testBlockExperimentAutomator.testAutomateExperiments(configFilePath);

        // Printed only after automateExperiments returns.
        System.out.println("$$$$$$$$$$$$$$$$$$$ DONE $$$$$$$$$$$$$$$$$ ");
    }
}
