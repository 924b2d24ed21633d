/*
 * Tests trace replay end to end: traces made by the generator's driver are replayed by the replay
 * driver against a block device file or a local HTTP server, and its output files are checked.
 * Smaller cases build a TraceReplay directly over a hand-written two-line block trace to check
 * open against closed timing, the stop time and the latency statistics. A last case calls the wiki
 * executor against a server that fails on purpose to check its retries. Connectors are static and
 * shared, so the cases that build executors directly set them up first.
 */
package bribevel;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpServer;

import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.PriorityQueue;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.atomic.AtomicInteger;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import alvitor.TraceGeneratorDriver;

import misc.Factory;

import request.BlockDeviceRequest;
import request.Request;
import request.RequestResponse;
import request.RequestType;
import request.WebRequest;

import selvivel.BlockRequestExecutor;
import selvivel.WikiExecutorUpdated;

import trace_line.TraceLine;
import trace_line.TraceLineComparator;

class TraceReplayTest {

    /**
     * Generates a trace of lines every 0.05 s for 0.5 s, through the generator's driver, and gives
     * each line's requests as their written fields.
     */
    private static List<String[]> generateTrace(Path dir, String workloadType, String requestTypes, int requestsPerLine)
            throws Exception {
        Path trace = dir.resolve("trace.txt");
        Path properties = dir.resolve("generate.json");
        // One line every 0.05 s for 0.5 s, each request's parameter size 16 and 0.01 s of think
        // time between a line's requests; block offsets come from an exponential distribution.
        Files.writeString(properties, """
                {"traceFileCreationAddress": "%s", "traceDurationInSeconds": 0.5, "workloadType": "%s",
                 "ArrivalProcess": {"type": "GI", "distribution": "Det", "distributionParam": {"value": 0.05}},
                 "UserGenerator": "Rand", "maxNumberOfUsers": 3, "RequestStructGenerator": "Multiple",
                 "RequestPerLineDistribution": {"name": "Det", "parameter": {"value": %d}},
                 "thinkTimeDistribution": {"name": "Det", "parameter": {"value": 0.01}},
                 "requestTypes": %s,
                 "RequestParameterSizeDistribution": {"name": "Det", "parameter": {"value": 16}},
                 "OffsetDistribution": {"name": "Exp", "parameter": {"rate": 0.0001}}}
                """.formatted(trace, workloadType, requestsPerLine, requestTypes));
        TraceGeneratorDriver.main(new String[]{properties.toString()});
        // Skips the five line fields before the requests and splits each request on ':' keeping
        // empty parts, so a block request gives [1] offset and [2] size, and a web request gives
        // [1] its parameter.
        return Files.readAllLines(trace).stream().flatMap(line -> Arrays.stream(line.split(",")).skip(5))
                .map(request -> request.split(":", -1)).toList();
    }

    /**
     * Replays dir/trace.txt through the replay driver, writing its results into dir.
     */
    private static void replay(Path dir, String workloadType, String workloadProperties) throws Exception {
        Path properties = dir.resolve("replay.json");
        Files.writeString(properties, """
                {"workloadType": "%s", "systemType": "OPEN", "warmUpTimeInSeconds": 0,
                 "traceFileReplayAddress": "%s", "maxConcurrentUsers": 4, "sleepTimeInSeconds": 0,
                 "wikiConnectorsCount": 2, %s,
                 "requestResponseTimeFileNameStart": "%s/requests_", "requestResponseTimeFileNameEnd": "out.csv",
                 "traceLineResponseTimeFileNameStart": "%s/lines_", "traceLineResponseTimeFileNameEnd": "out.csv",
                 "throughputFile": "%s/throughput.txt", "NumberOfLines": 9, "NumberOfReqPerUser": 2}
                """.formatted(workloadType, dir.resolve("trace.txt"), workloadProperties, dir, dir, dir));
        new TraceReplayThreaderDriver(properties.toString()).replayTrace(20);
    }

    /**
     * Checks the replay driver's output files for requestCount requests spread over lineCount
     * lines.
     */
    private static void assertReplayResults(Path dir, int requestCount, int lineCount) throws Exception {
        List<String> responses = Files.readAllLines(dir.resolve("requests_out.csv"));
        // The request file has one header row, skipped below, then one row per request; column 2
        // of every row must be the code 200.
        assertEquals(requestCount + 1, responses.size());
        responses.stream().skip(1).forEach(row -> assertEquals("200", row.split(",")[2], row));
        List<String> lines = Files.readAllLines(dir.resolve("lines_out.csv"));
        // The line file has no header: one row per trace line in TraceLine's format, whose end
        // time must come after its arrival time.
        assertEquals(lineCount, lines.size());
        for (String text : lines) {
            TraceLine traceLine = new TraceLine();
            traceLine.loadFromString(text);
            assertTrue(traceLine.getEndTime() > traceLine.getInitialStartTime(), text);
        }
        assertTrue(Files.readString(dir.resolve("throughput.txt")).startsWith("throughput: "));
        // The replay also leaves two files at fixed absolute paths outside the temporary
        // directory, and both must exist afterwards.
        assertTrue(Files.exists(Path.of("/home/ubuntu/signal.txt")));
        assertTrue(Files.exists(Path.of("/home/ubuntu/stat.csv")));
    }

    private static HttpServer startWikiServer(List<String> paths) throws Exception {
        // Port 0 lets the system choose a free port, which the tests read back through getAddress.
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/wiki/", exchange -> {
            // The handler runs on the server's thread, not the test's, so the caller passes a
            // CopyOnWriteArrayList to collect the requested paths in order.
            paths.add(exchange.getRequestURI().getPath());
            byte[] page = "<html>page</html>".getBytes();
            exchange.sendResponseHeaders(200, page.length);
            exchange.getResponseBody().write(page);
            exchange.close();
        });
        server.start();
        return server;
    }

    @Test
    void blockReplayWritesEachRequestAtItsOffset(@TempDir Path dir) throws Exception {
        Path device = dir.resolve("device.img");
        // A 64 KiB device of zero bytes; a zero byte is not a letter or digit, so any letter or
        // digit found afterwards was put there by the replay.
        Files.write(device, new byte[1 << 16]);
        List<String[]> requests = generateTrace(dir, "BlockDevice", "[\"WRITE\"]", 2);

        replay(dir, "BlockDevice", "\"blockDeviceConfig\": {\"address\": \"" + device + "\"}");

        byte[] bytes = Files.readAllBytes(device);
        for (String[] request : requests) {
            for (int k = 0; k < Integer.parseInt(request[2]); k++) {
                // Every byte from the request's offset up to offset plus size must hold a letter
                // or digit from the random write.
                assertTrue(Character.isLetterOrDigit(bytes[Integer.parseInt(request[1]) + k]));
            }
        }
        // Each line holds two requests, so there are half as many lines as requests.
        assertReplayResults(dir, requests.size(), requests.size() / 2);
    }

    @Test
    void wikiReplayGetsEachRequestsPage(@TempDir Path dir) throws Exception {
        List<String> paths = new CopyOnWriteArrayList<>();
        // The server is stopped in finally so that a failed assertion does not leave it running.
        HttpServer server = startWikiServer(paths);
        try {
            List<String[]> requests = generateTrace(dir, "WikiMedia", "[\"BROWSE\", \"LOG_IN\"]", 2);
            String url = "http://127.0.0.1:" + server.getAddress().getPort() + "/wiki/";

            replay(dir, "WikiMediaUpdated", """
                    "wikiUrl": "%s", "dummyUrl": "%sMain_Page", "dummyRequestPerConnection": 1,
                    "maxTriesInSendGet": 2, "sleepDurationInRetriesInSeconds": 0.01""".formatted(url, url));

            // The two warm-up GETs of the dummy page come before any trace request.
            assertEquals(List.of("/wiki/Main_Page", "/wiki/Main_Page"), paths.subList(0, 2));
            for (String[] request : requests) {
                // Each request's parameter is appended to wikiUrl, which ends in /wiki/, so every
                // request's page must have been fetched.
                assertTrue(paths.contains("/wiki/" + request[1]));
            }
            // Two warm-up GETs plus one per request: the server always answers 200, so no request
            // is sent a second time.
            assertEquals(2 + requests.size(), paths.size());
            assertReplayResults(dir, requests.size(), requests.size() / 2);
        } finally {
            server.stop(0);
        }
    }

    /**
     * A replay of two block reads, the second due 0.4 s into the trace.
     */
    private static TraceReplay blockReplay(Path dir, String systemType, String extraProperties) throws Exception {
        Path device = dir.resolve("device.img");
        Files.write(device, new byte[64]);
        Path trace = dir.resolve("trace.txt");
        Files.writeString(trace, "0,0,0,0,0,READ:0:8\n1,400000000,1,0,0,READ:8:8\n");
        // One connector over the 64-byte file, set before TraceReplay is built; it replaces any
        // connectors an earlier case left in the static list.
        BlockRequestExecutor.initiateBlockConnectors(1, JsonParser.parseString(
                "{\"address\": \"" + device + "\"}").getAsJsonObject());
        return new TraceReplay(JsonParser.parseString("""
                {"systemType": "%s", "warmUpTimeInSeconds": 0, "workloadType": "BlockDevice",
                 "traceFileReplayAddress": "%s" %s}""".formatted(systemType, trace, extraProperties)).getAsJsonObject());
    }

    @Test
    void openSystemWaitsForEachLinesStartTimeAndClosedDoesNot(@TempDir Path dir) throws Exception {
        TraceReplay open = blockReplay(dir, "OPEN", "");
        long begin = System.nanoTime();
        open.replayRequest();
        // An open system waits for each line's start time, so the run lasts at least the 0.4 s
        // until the second line is due.
        assertTrue(System.nanoTime() - begin >= 400_000_000L);
        assertEquals(2, open.requestResponseArrayList.size());

        TraceReplay closed = blockReplay(dir, "CLOSED", "");
        begin = System.nanoTime();
        closed.replayRequest();
        // A closed system starts the second line as soon as the first is done, so the run ends
        // well before 0.4 s.
        assertTrue(System.nanoTime() - begin < 400_000_000L);
        assertEquals(2, closed.requestResponseArrayList.size());
    }

    @Test
    void timeToStopReplayEndsTheReplay(@TempDir Path dir) throws Exception {
        // A stop time of 0 s ends the replay after the first line, so one response is recorded and
        // the provider has handed out one line.
        TraceReplay replay = blockReplay(dir, "CLOSED", ", \"timeToStopReplayInSec\": 0");
        replay.replayRequest();
        assertEquals(1, replay.requestResponseArrayList.size());
        assertEquals(1, replay.requestProvider.getCurrentListIndex());
    }

    private static TraceLine completedLine(long latency) {
        ArrayList<Request> requests = new ArrayList<>(List.of(new BlockDeviceRequest(RequestType.READ, 0, 1)));
        // The line arrives at 1000 ns with one request, so completing it at 1000 + latency ends
        // the line and never puts it back in the queue.
        TraceLine traceLine = new TraceLine(0, 1000, 0, requests);
        traceLine.complete(new PriorityQueue<>(new TraceLineComparator()), 1000 + latency);
        return traceLine;
    }

    @Test
    void calcStatGivesTheMeanAndP99AndCalcStatWeightedBlendsThemWithThePreviousPoll(@TempDir Path dir)
            throws Exception {
        TraceReplay replay = blockReplay(dir, "CLOSED", "");
        ArrayList<TraceLine> lines = new ArrayList<>();
        for (int latency = 1; latency <= 100; latency++) {
            lines.add(completedLine(latency));
        }
        Path stat = Path.of("/home/ubuntu/stat.csv");

        // An empty list gives zero for both values.
        assertArrayEquals(new long[]{0, 0}, replay.calcStat(new ArrayList<>()));
        long[] result = replay.calcStat(lines);
        // The mean of the latencies 1 to 100 is 5050 / 100 = 50.5, which comes out as 50; the 99th
        // percentile of the 100 sorted latencies is 99.
        assertEquals(50, result[0]);
        assertEquals(99, result[1]);
        // calcStat also writes both values, separated by a space, to the stat file.
        assertEquals("50 99", Files.readString(stat));

        // The weighted p99 of 29 differs from this poll's own 99, so the weighted figures are not
        // this poll's alone.
        replay.calcStatWeighted(lines);
        assertEquals("50 29", Files.readString(stat));
        // A single line of latency 110 gives mean and p99 of 110; the asserted values match 0.3 of
        // the new poll plus 0.7 of the previous one: 0.3 × 110 + 0.7 × 50 = 68 and 0.3 × 110 + 0.7
        // × 29 = 53.3, shown as 53.
        replay.calcStatWeighted(new ArrayList<>(List.of(completedLine(110))));
        assertEquals("68 53", Files.readString(stat));
    }

    private static RequestResponse browse(String wikiUrl) {
        JsonObject properties = new JsonObject();
        properties.addProperty("wikiUrl", wikiUrl);
        // One BROWSE request with parameter x, so the GET goes to wikiUrl followed by x.
        TraceLine traceLine = new TraceLine(0, 0, 0, new ArrayList<>(List.of(new WebRequest(RequestType.BROWSE, "x", 0))));
        // Built through the Factory under the name WikiMediaUpdated, so the request is served by
        // the static connectors that initiateWikiConnectors set.
        return Factory.getRequestExecutor("WikiMediaUpdated", properties).executeRequest(traceLine);
    }

    @Test
    void wikiRequestIsSentAgainAfterAnErrorStatusAndEndsWithMinusOneOnceItsTriesRunOut() throws Exception {
        AtomicInteger flakyCalls = new AtomicInteger();
        AtomicInteger missingCalls = new AtomicInteger();
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", exchange -> {
            int code = 404;
            if (exchange.getRequestURI().getPath().startsWith("/flaky/")) {
                // Under /flaky/ the first call gets 503 and every later one 200; any other path
                // always gets 404.
                code = flakyCalls.incrementAndGet() == 1 ? 503 : 200;
            } else {
                missingCalls.incrementAndGet();
            }
            exchange.sendResponseHeaders(code, 4);
            exchange.getResponseBody().write("page".getBytes());
            exchange.close();
        });
        server.start();
        try {
            // One connector, no warm-up GETs, at most 2 tries with 0.01 s between them.
            WikiExecutorUpdated.initiateWikiConnectors(1, 0, "", 2, 0.01);
            String url = "http://127.0.0.1:" + server.getAddress().getPort();

            RequestResponse retried = browse(url + "/flaky/");
            assertEquals(RequestType.BROWSE, retried.getRequestType());
            assertEquals(200, retried.getHttpCode());
            assertNotEquals(-1, retried.getTimeRecord4());
            // 503 then 200: the second try succeeds, so the server saw two calls and the response
            // holds 200 and a time record other than -1.
            assertEquals(2, flakyCalls.get());

            RequestResponse failed = browse(url + "/missing/");
            assertEquals(404, failed.getHttpCode());
            // 404 on both tries: the last code is kept and the time record is -1 once the 2 tries
            // are used up.
            assertEquals(-1, failed.getTimeRecord4());
            // Exactly 2 calls shows that sending stops after the maximum number of tries.
            assertEquals(2, missingCalls.get());
        } finally {
            server.stop(0);
        }
    }
}
