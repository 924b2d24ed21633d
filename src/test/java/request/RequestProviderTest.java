/*
 * Checks the order in which RequestProvider hands out trace lines from its initial list and from
 * its queue of requeued lines: by start time, with the list first on a tie, and null once both are
 * empty.
 */
package request;

import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertSame;

import java.util.ArrayList;
import java.util.List;

import org.junit.jupiter.api.Test;

import trace_line.TraceLine;

class RequestProviderTest {

    private static TraceLine line(long arrivalTime) {
        return new TraceLine(0, arrivalTime, 0, new ArrayList<>(List.of(
                new WebRequest(RequestType.BROWSE, "a", 0), new WebRequest(RequestType.BROWSE, "b", 0))));
    }

    @Test
    void handsOutListAndQueueInStartTimeOrderWithTheListWinningTies() {
        TraceLine requeued = line(0);
        TraceLine tied = line(100);
        TraceLine later = line(200);
        RequestProvider provider = new RequestProvider(new ArrayList<>(List.of(requeued, tied, later)));

        assertSame(requeued, provider.getNextTraceLine());
        // its next request is due at 100, the start time of the next list entry
        requeued.complete(provider.getTraceLinePriorityQueue(), 100);
        assertSame(tied, provider.getNextTraceLine());
        // Both are due at 100, and the list's line comes before the queue's.
        assertSame(requeued, provider.getNextTraceLine());

        // tied's next request is due at 150, before later's 200, so the queue's line goes first.
        tied.complete(provider.getTraceLinePriorityQueue(), 150);
        assertSame(tied, provider.getNextTraceLine());
        assertSame(later, provider.getNextTraceLine());
        // The list and the queue are both empty now.
        assertNull(provider.getNextTraceLine());
    }
}
