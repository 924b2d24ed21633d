/*
 * Runs the trace generator's driver end to end from a properties file written into a temporary
 * directory, then checks the trace file it writes. The first case checks the line count, each
 * line's arrival time and format, and that TraceLine reads each line back to the same text. The
 * second checks that a bursty arrival process whose phases are too short for an arrival ends with
 * an empty trace within a time limit.
 */
package alvitor;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTimeoutPreemptively;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Files;
import java.nio.file.Path;
import java.time.Duration;
import java.util.List;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import trace_line.TraceLine;

class TraceGeneratorTest {

    /**
     * Generates a one second trace through the driver with the given arrival process and gives its
     * lines.
     */
    private static List<String> generate(Path dir, String arrivalProcess) throws Exception {
        // The trace path goes into the properties, so the driver writes its output inside the
        // temporary directory.
        Path trace = dir.resolve("trace.txt");
        Path properties = dir.resolve("properties.json");
        Files.writeString(properties, """
                {"traceFileCreationAddress": "%s", "traceDurationInSeconds": 1, "workloadType": "WikiMedia",
                 "ArrivalProcess": %s,
                 "UserGenerator": "Rand", "maxNumberOfUsers": 5, "RequestStructGenerator": "Multiple",
                 "RequestPerLineDistribution": {"name": "Det", "parameter": {"value": 2}},
                 "thinkTimeDistribution": {"name": "Det", "parameter": {"value": 0.5}},
                 "requestTypes": ["browse"],
                 "RequestParameterSizeDistribution": {"name": "Det", "parameter": {"value": 6}},
                 "OffsetDistribution": {"name": "Det", "parameter": {"value": 0}}}
                """.formatted(trace, arrivalProcess));

        TraceGeneratorDriver.main(new String[]{properties.toString()});

        return Files.readAllLines(trace);
    }

    @Test
    void driverWritesOneLinePerArrivalBeforeTheDurationThatLoadsBack(@TempDir Path dir) throws Exception {
        List<String> lines = generate(dir, """
                {"type": "GI", "distribution": "Det", "distributionParam": {"value": 0.3}}""");

        // Arrivals every 0.3 s in a 1 s trace fall at 0.3, 0.6 and 0.9 s; the next, at 1.2 s, is
        // past the duration, so there are three lines.
        assertEquals(3, lines.size());
        // Each line must hold its own index, a user from 0 to 4 since maxNumberOfUsers is 5, zero
        // start and end times since nothing was replayed, and two BROWSE requests with 6-character
        // parameters.
        for (int i = 0; i < lines.size(); i++) {
            TraceLine traceLine = new TraceLine();
            traceLine.loadFromString(lines.get(i));
            // Writing the loaded line must give back its text, so no field is lost or reordered
            // between the generator's output and TraceLine's reader.
            assertEquals(lines.get(i), traceLine.writeFormat());
            // Line i arrives one interval after the previous one, e.g. 900000000 ns for i = 2, so
            // the first arrival is at 0.3 s, not at 0.
            assertEquals((i + 1) * 300_000_000L, traceLine.getInitialStartTime());
            // two requests: the first waits 0.5 s before the second, which is last and has none
            assertTrue(lines.get(i).matches(i + ",\\d+,[0-4],0,0,BROWSE:[A-Za-z0-9]{6}:500000000,BROWSE:[A-Za-z0-9]{6}:0"),
                    lines.get(i));
        }
    }

    @Test
    void burstyPhasesTooShortForOneArrivalEachGiveNoLinesInsteadOfHanging(@TempDir Path dir) {
        // 0.01 s phases at rates 1.6 and 0.4 expect fewer than one arrival each
        List<String> lines = assertTimeoutPreemptively(Duration.ofSeconds(10), () -> generate(dir, """
                {"type": "Bursty", "tB": 0.01, "rho": 0.5, "mu": 2, "b": 4, "T": 1,
                 "burstyArrivalProcess": {"type": "GI", "distribution": "Exp"},
                 "nonBurstyArrivalProcess": {"type": "GI", "distribution": "Exp"}}"""));

        // readAllLines would throw on a missing file, so an empty list means the driver created
        // the trace but wrote no line.
        assertEquals(List.of(), lines);
    }
}
