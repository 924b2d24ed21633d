package alvitor;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import trace_line.TraceLine;

class TraceGeneratorTest {

    @Test
    void driverWritesOneLinePerArrivalBeforeTheDurationThatLoadsBack(@TempDir Path dir) throws Exception {
        Path trace = dir.resolve("trace.txt");
        Path properties = dir.resolve("properties.json");
        Files.writeString(properties, """
                {"traceFileCreationAddress": "%s", "traceDurationInSeconds": 1, "workloadType": "WikiMedia",
                 "ArrivalProcess": {"type": "GI", "distribution": "Det", "distributionParam": {"value": 0.3}},
                 "UserGenerator": "Rand", "maxNumberOfUsers": 5, "RequestStructGenerator": "Multiple",
                 "RequestPerLineDistribution": {"name": "Det", "parameter": {"value": 2}},
                 "thinkTimeDistribution": {"name": "Det", "parameter": {"value": 0.5}},
                 "requestTypes": ["browse"],
                 "RequestParameterSizeDistribution": {"name": "Det", "parameter": {"value": 6}},
                 "OffsetDistribution": {"name": "Det", "parameter": {"value": 0}}}
                """.formatted(trace));

        TraceGeneratorDriver.main(new String[]{properties.toString()});

        List<String> lines = Files.readAllLines(trace);
        assertEquals(3, lines.size());
        for (int i = 0; i < lines.size(); i++) {
            TraceLine traceLine = new TraceLine();
            traceLine.loadFromString(lines.get(i));
            assertEquals(lines.get(i), traceLine.writeFormat());
            assertEquals((i + 1) * 300_000_000L, traceLine.getInitialStartTime());
            // two requests: the first waits 0.5 s before the second, which is last and has none
            assertTrue(lines.get(i).matches(i + ",\\d+,[0-4],0,0,BROWSE:[A-Za-z0-9]{6}:500000000,BROWSE:[A-Za-z0-9]{6}:0"),
                    lines.get(i));
        }
    }
}
