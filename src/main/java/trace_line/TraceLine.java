package trace_line;

import java.util.ArrayList;
import java.util.PriorityQueue;

import request.BlockDeviceRequest;
import request.Request;
import request.RequestType;
import request.WebRequest;

/**
 * One trace line: a user's requests arriving at one time, and the state of their replay. Times are
 * in nanoseconds from the trace start.
 */
public class TraceLine {
    private int index;
    private long arrivalTime;
    private int user;
    private ArrayList<Request> requests;
    private int currentRequestIndex;
    private long currentReqStartTime;
    private long actualStartTime;
    /**
     * volatile, so a thread polling getEndTime sees the value that complete sets on another
     * thread.
     */
    private volatile long endTime;

    public TraceLine() {
    }

    public TraceLine(int index, long arrivalTime, int user, ArrayList<Request> requests) {
        this.index = index;
        this.arrivalTime = arrivalTime;
        // The first request is due when the line arrives.
        this.currentReqStartTime = arrivalTime;
        this.user = user;
        this.requests = requests;
    }

    public long getInitialStartTime() {
        return arrivalTime;
    }

    public long getCurrentReqStartTime() {
        return currentReqStartTime;
    }

    public Request getCurrentRequest() {
        return requests.get(currentRequestIndex);
    }

    public void setActualStartTime(long actualStartTime) {
        this.actualStartTime = actualStartTime;
    }

    /**
     * 0 until the line's last request has completed.
     */
    public long getEndTime() {
        return endTime;
    }

    /**
     * The current request ended at endTime. If another follows, it becomes current, due endTime plus
     * the think time of the one that ended, and the line goes back into the queue; else the line
     * ends at endTime.
     */
    public void complete(PriorityQueue<TraceLine> queue, long endTime) {
        // Read before the index moves, since the think time belongs to the request that just
        // ended. For example, an end at 1000 with think time 500 makes the next request due at
        // 1500.
        long thinkTime = getCurrentRequest().getThinkTime();
        currentRequestIndex++;
        if (currentRequestIndex < requests.size()) {
            currentReqStartTime = endTime + thinkTime;
            queue.add(this);
        } else {
            // Set only after the last request, so a line with one request is never queued again.
            this.endTime = endTime;
        }
    }

    /**
     * index,arrivalTime,user,actualStartTime,endTime followed by each request's writeFormat.
     */
    public String writeFormat() {
        // actualStartTime and endTime are written as 0 until they are set.
        StringBuilder line = new StringBuilder(index + "," + arrivalTime + "," + user + "," + actualStartTime + "," + endTime);
        for (Request request : requests) {
            line.append(",").append(request.writeFormat());
        }
        return line.toString();
    }

    /**
     * Reads a line of writeFormat; READ and WRITE requests come back as block requests, the others
     * as web requests.
     */
    public void loadFromString(String line) {
        // A line with no requests has just the five leading fields and loads with an empty request
        // list.
        String[] fields = line.split(",");
        index = Integer.parseInt(fields[0]);
        arrivalTime = Long.parseLong(fields[1]);
        currentReqStartTime = arrivalTime;
        user = Integer.parseInt(fields[2]);
        actualStartTime = Long.parseLong(fields[3]);
        endTime = Long.parseLong(fields[4]);
        requests = new ArrayList<>();
        for (int i = 5; i < fields.length; i++) {
            // A limit of -1 keeps trailing empty fields, so each part stays at its fixed position.
            String[] parts = fields[i].split(":", -1);
            // The type must match a RequestType constant exactly, or valueOf throws
            // IllegalArgumentException.
            RequestType requestType = RequestType.valueOf(parts[0]);
            if (requestType == RequestType.READ || requestType == RequestType.WRITE) {
                requests.add(new BlockDeviceRequest(requestType, Long.parseLong(parts[1]), Integer.parseInt(parts[2])));
            } else {
                requests.add(new WebRequest(requestType, parts[1], Long.parseLong(parts[2])));
            }
        }
    }
}
