/*
 * Hands out trace lines by merging two sources: an array list walked with an index cursor, and a
 * priority queue ordered by TraceLineComparator that callers can fill through the getter.
 * getNextTraceLine returns whichever head has the earlier current request start time, or null once
 * both sources are exhausted. The list itself is never modified; only the cursor advances. The
 * merged output is in time order only if the list is already ordered by start time.
 */
package request;

import java.util.ArrayList;
import java.util.PriorityQueue;

import trace_line.TraceLine;
import trace_line.TraceLineComparator;

public class RequestProvider {
    private int currentListIndex;

    private ArrayList<TraceLine> traceLineArrayList;
    private PriorityQueue<TraceLine> traceLinePriorityQueue;

    /**
     * The queue starts empty; the list reference is stored as given.
     */
    public RequestProvider(ArrayList<TraceLine> traceLineArrayList) {
        this.currentListIndex = 0;
        this.traceLineArrayList = traceLineArrayList;
        this.traceLinePriorityQueue = new PriorityQueue<TraceLine>(new TraceLineComparator());
    }

    public int getCurrentListIndex() {
        return currentListIndex;
    }

    public void setCurrentListIndex(int currentListIndex) {
        this.currentListIndex = currentListIndex;
    }

    public synchronized ArrayList<TraceLine> getTraceLineArrayList() {
        return traceLineArrayList;
    }

    public void setTraceLineArrayList(ArrayList<TraceLine> traceLineArrayList) {
        this.traceLineArrayList = traceLineArrayList;
    }

    public PriorityQueue<TraceLine> getTraceLinePriorityQueue() {
        return traceLinePriorityQueue;
    }

    public void setTraceLinePriorityQueue(PriorityQueue<TraceLine> traceLinePriorityQueue) {
        this.traceLinePriorityQueue = traceLinePriorityQueue;
    }

    /**
     * Synchronized so that the cursor read and its increment happen together when several threads
     * call this.
     */
    public synchronized TraceLine getNextTraceLine() {
        TraceLine traceLine = null;
        if (this.traceLinePriorityQueue.isEmpty()) {
            if (this.traceLineArrayList.size() <= this.currentListIndex) {
                return traceLine;
            }
            traceLine = this.traceLineArrayList.get(currentListIndex);
            this.currentListIndex++;
            return traceLine;
        } else {//priority queue is not empty
            // Peek rather than remove, because the queue head is taken only when it is strictly
            // earlier than the list head.
            traceLine = this.traceLinePriorityQueue.peek();
            // Ties go to the list: if the queue head and the list head both start at 100, the list
            // element is returned and the cursor moves on.
            if (this.traceLineArrayList.size() > this.currentListIndex &&
                    traceLine.getCurrentReqStartTime() >= this.traceLineArrayList.get(this.currentListIndex)
                            .getCurrentReqStartTime()) {
                traceLine = this.traceLineArrayList.get(currentListIndex);
                this.currentListIndex++;
                return traceLine;
            } else {//cases when List is exhausted or Queue's head is earlier than List's head
                traceLine = this.traceLinePriorityQueue.remove();
                return traceLine;
            }
        }
    }
}
