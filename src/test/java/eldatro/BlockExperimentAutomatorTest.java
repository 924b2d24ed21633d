/*
 * Tests the block experiment automator. One case runs a whole experiment from a base properties
 * file and a one-entry experiments list over a three-request trace on a 64-byte device file, then
 * checks the result files, the device's contents and that the temporary properties file is gone.
 * The other checks how updateConfig merges an experiment into the base properties and which
 * addresses it builds from them.
 */
package eldatro;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.nio.file.Files;
import java.nio.file.Path;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class BlockExperimentAutomatorTest {

    @Test
    void automateExperimentsReplaysTheTraceIntoTheExperimentsFolder(@TempDir Path dir) throws Exception {
        Path device = dir.resolve("device.img");
        Files.write(device, new byte[64]);
        Files.writeString(dir.resolve("trace.txt"), "0,0,0,0,0,WRITE:0:8\n1,1000000,1,0,0,READ:0:8,WRITE:16:8\n");
        Path properties = dir.resolve("properties.json");
        Files.writeString(properties, """
                {"workloadType": "BlockDevice", "systemType": "OPEN", "warmUpTimeInSeconds": 0,
                 "maxConcurrentUsers": 2, "sleepTimeInSeconds": 0, "wikiConnectorsCount": 1,
                 "throughputFile": "%s/throughput.txt", "NumberOfLines": 2, "NumberOfReqPerUser": 1,
                 "resultsDirectoryPath": "%s/results", "blockDeviceConfig": {"address": "%s"}}
                """.formatted(dir, dir, device));
        Path experiments = dir.resolve("experiments.json");
        // the results directory and the device come from the base properties alone
        Files.writeString(experiments, """
                [{"traceFileDirectoryPath": "%s", "traceFileName": "trace.txt", "experimentName": "first"}]
                """.formatted(dir));
        Path temp = dir.resolve("temp_properties.json");

        new BlockExperimentAutomator().automateExperiments(properties.toString(), experiments.toString(), temp.toString());

        Path results = dir.resolve("results/first");
        // Three request rows plus one header row make 4; the line file has one row for each of the
        // two lines.
        assertEquals(4, Files.readAllLines(results.resolve("requestResponseTimes_first_.csv")).size());
        assertEquals(2, Files.readAllLines(results.resolve("tracelineResponseTimes_first_.csv")).size());
        // Bytes 16 to 23 started as zeros, so letters and digits there show that the second line's
        // write reached the device.
        assertTrue(new String(Files.readAllBytes(device), 16, 8).chars().allMatch(Character::isLetterOrDigit));
        // The automator removes the temporary properties file once the experiment is done.
        assertFalse(Files.exists(temp));
    }

    @Test
    void updateConfigLetsTheExperimentOverrideAndBuildsTheDerivedAddresses(@TempDir Path dir) throws Exception {
        JsonObject properties = JsonParser.parseString("{\"systemType\": \"OPEN\", \"maxConcurrentUsers\": 4}").getAsJsonObject();
        JsonObject config = JsonParser.parseString("""
                {"maxConcurrentUsers": 8, "traceFileDirectoryPath": "/t", "traceFileName": "a.csv",
                 "resultsDirectoryPath": "/r", "experimentName": "e"}""").getAsJsonObject();
        Path temp = dir.resolve("temp.json");

        // The merged object is both returned and written to the temporary path.
        JsonObject merged = new BlockExperimentAutomator().updateConfig(properties, config, temp.toString());

        assertEquals("OPEN", merged.get("systemType").getAsString());
        // A key present in both takes the experiment's value, so 8 replaces 4, while keys only in
        // the base properties are kept.
        assertEquals(8, merged.get("maxConcurrentUsers").getAsInt());
        // The trace address joins directory and file name with '/'; both output prefixes are
        // results directory, '/', experiment name, '/' and a fixed stem, and both ends are the
        // experiment name followed by _.csv.
        assertEquals("/t/a.csv", merged.get("traceFileReplayAddress").getAsString());
        assertEquals("/r/e/requestResponseTimes_", merged.get("requestResponseTimeFileNameStart").getAsString());
        assertEquals("e_.csv", merged.get("requestResponseTimeFileNameEnd").getAsString());
        assertEquals("/r/e/tracelineResponseTimes_", merged.get("traceLineResponseTimeFileNameStart").getAsString());
        assertEquals("e_.csv", merged.get("traceLineResponseTimeFileNameEnd").getAsString());
        // The temporary file holds exactly the merged object.
        assertEquals(merged, JsonParser.parseString(Files.readString(temp)));
    }
}
