/*
 * Checks that a TraceLine survives a text round trip through writeFormat and loadFromString for
 * both web and block-device requests. It also checks how complete steps a line through its
 * requests, using a PriorityQueue ordered by TraceLineComparator.
 */
package trace_line;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.ArrayList;
import java.util.List;
import java.util.PriorityQueue;

import org.junit.jupiter.api.Test;

import request.BlockDeviceRequest;
import request.Request;
import request.RequestType;
import request.WebRequest;

class TraceLineTest {

    @Test
    void writeFormatLoadsBackIntoTheSameLineForBothRequestKinds() {
        TraceLine web = new TraceLine(3, 1500, 7, new ArrayList<>(List.of(
                new WebRequest(RequestType.BROWSE, "Main0Page", 250), new WebRequest(RequestType.LOG_IN, "", 0))));
        TraceLine block = new TraceLine(4, 2500, 1, new ArrayList<>(List.of(
                new BlockDeviceRequest(RequestType.READ, 4096, 512), new BlockDeviceRequest(RequestType.WRITE, 8192, 64))));

        // Each line's serialized text is compared rather than the objects, so writeFormat alone
        // decides equality here.
        for (TraceLine line : List.of(web, block)) {
            TraceLine loaded = new TraceLine();
            loaded.loadFromString(line.writeFormat());
            assertEquals(line.writeFormat(), loaded.writeFormat());
            // A freshly loaded line starts its current request at the original line's initial
            // start time.
            assertEquals(line.getInitialStartTime(), loaded.getCurrentReqStartTime());
        }
        TraceLine loadedBlock = new TraceLine();
        loadedBlock.loadFromString(block.writeFormat());
        // The loaded request must keep its concrete class, so the format has to record which
        // request kind it carries.
        assertInstanceOf(BlockDeviceRequest.class, loadedBlock.getCurrentRequest());
        assertEquals(4096, ((BlockDeviceRequest) loadedBlock.getCurrentRequest()).getOffsetInBytes());
        TraceLine loadedWeb = new TraceLine();
        loadedWeb.loadFromString(web.writeFormat());
        assertEquals("Main0Page", ((WebRequest) loadedWeb.getCurrentRequest()).getParameter());
    }

    @Test
    void completeMovesToTheNextRequestAfterItsThinkTimeThenEndsTheLine() {
        Request first = new WebRequest(RequestType.BROWSE, "a", 300);
        Request second = new WebRequest(RequestType.SEND_CHAT, "b", 0);
        TraceLine line = new TraceLine(0, 100, 0, new ArrayList<>(List.of(first, second)));
        PriorityQueue<TraceLine> queue = new PriorityQueue<>(new TraceLineComparator());

        // The first request has a think time of 300, so completing it at 1000 puts the line back
        // on the queue with its next request due at 1000 + 300 = 1300.
        line.complete(queue, 1000);
        assertSame(line, queue.poll());
        assertSame(second, line.getCurrentRequest());
        assertEquals(1300, line.getCurrentReqStartTime());
        // The end time stays 0 while requests remain.
        assertEquals(0, line.getEndTime());

        // Completing the last request adds nothing to the queue and records 2000 as the end time.
        line.complete(queue, 2000);
        assertTrue(queue.isEmpty());
        assertEquals(2000, line.getEndTime());
        // The end time of 2000 appears as the fifth comma-separated field.
        assertTrue(line.writeFormat().startsWith("0,100,0,0,2000,"));
    }
}
