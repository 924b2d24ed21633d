/*
 * Replays a trace file against a target system and records latencies. The constructor loads every
 * trace line into one RequestProvider and fixes traceStartTime as now plus the warm-up. Several
 * threads may run replayRequest on the same instance, each pulling lines from the shared provider,
 * optionally waiting until a line's scheduled offset, executing it and marking it complete under
 * the provider's lock. Meanwhile getLatency can poll the provider's list and keep overwriting a
 * stat file with smoothed mean and 99th-percentile latency. After replay, the two write methods
 * dump per-request responses and all trace lines.
 */
package bribevel;

import com.google.gson.JsonObject;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.stream.Collectors;

import misc.Factory;
import misc.SystemType;

import selvivel.RequestExecutor;

import request.RequestProvider;
import request.RequestResponse;

import trace_line.TraceLine;

public class TraceReplay {

    /**
     * Shared by every replay thread and by the latency poller; both read and advance it.
     */
    public volatile RequestProvider requestProvider;
    /**
     * Appended to by concurrent replay threads, always inside synchronized(this) in serveRequest.
     */
    public volatile ArrayList<RequestResponse> requestResponseArrayList;
    private JsonObject properties;
    /**
     * OPEN paces each line by its scheduled time; any other type issues the next line as soon as
     * the previous one finishes.
     */
    SystemType systemType;

    int warmUpTimeInSeconds;
    /**
     * Absolute System.nanoTime value that every scheduled, actual and end time is measured from.
     */
    long traceStartTime;

    /**
     * Long.MAX_VALUE when no stop time is configured, but the loop only checks it when the key
     * exists.
     */
    private long timeToStopReplayInNano;
    /**
     * Last smoothed mean for calcStatWeighted, where 0 means no earlier value.
     */
    private long prevMeanLatency;

    /**
     * Last smoothed 99th-percentile latency for calcStatWeighted, starting at 0.
     */
    private long prevPLatency;


    public TraceReplay(final JsonObject properties) {
        System.out.println("trace replay has been created");
        this.properties = properties;
        systemType = SystemType.valueOf(properties.get("systemType").getAsString());

        warmUpTimeInSeconds = properties.get("warmUpTimeInSeconds").getAsInt();
        // With a 5 s warm-up, the trace clock starts 5,000,000,000 ns after construction.
        traceStartTime = System.nanoTime() + (long)(warmUpTimeInSeconds*Math.pow(10, 9));
        requestProvider = new RequestProvider(getTraceLines());
        requestResponseArrayList = new ArrayList<>();

        if(properties.has("timeToStopReplayInSec")){
            timeToStopReplayInNano = (long)(properties.get("timeToStopReplayInSec").getAsLong()*Math.pow(10, 9));
        } else{
            timeToStopReplayInNano = Long.MAX_VALUE;
        }

        prevMeanLatency = 0;
        prevPLatency = 0;
    }

    public void replayRequest()
    {
        TraceLine traceLine;
        System.out.println("inside thread: " + Thread.currentThread().getName() + " replaying request....");
        long replayStartTimeNanoSec = System.nanoTime();
        // Negative when this thread starts after the warm-up has already passed.
        long initialSleepTime = traceStartTime - replayStartTimeNanoSec;

        // Thread.sleep takes milliseconds plus a 0 to 999,999 nanosecond remainder, so 2,500,300
        // ns becomes 2 ms and 500,300 ns. A negative wait such as -2,500,300 gives -2 and
        // -500,300, which the clamps below turn into 0.
        long initialSleepTimeMilli = (long)(initialSleepTime/Math.pow(10, 6));
        int initialSleepTimeNano = (int)(initialSleepTime - initialSleepTimeMilli*Math.pow(10, 6));

        initialSleepTimeMilli = Math.max(initialSleepTimeMilli, 0);
        initialSleepTimeNano = Math.max(initialSleepTimeNano, 0);

        try {
            Thread.sleep(initialSleepTimeMilli, initialSleepTimeNano);
        } catch (InterruptedException e) {
            System.out.println("FAILED TO SLEEP");
            e.printStackTrace();
        }
        long sleepDurationMilli = 0;
        int sleepDurationNano = 0;
        // Runs until the shared provider has no more lines, so the threads split the trace between
        // them.
        while ((traceLine = requestProvider.getNextTraceLine()) != null )
        {
            long beginTime = 0;
            if(systemType == SystemType.OPEN){
                // The line's start time is an offset from the trace start, so adding
                // traceStartTime gives the absolute target.
                beginTime = traceLine.getCurrentReqStartTime() + traceStartTime;

                long sleepDuration = beginTime - System.nanoTime();
                // Same split as the initial sleep; an overdue line gets a zero sleep and runs at
                // once.
                sleepDurationMilli = (long) (sleepDuration / Math.pow(10, 6));
                sleepDurationNano = (int) (sleepDuration - sleepDurationMilli * Math.pow(10, 6));
                sleepDurationMilli = Math.max(sleepDurationMilli, 0);
                sleepDurationNano = Math.max(sleepDurationNano, 0);
                try{
                    System.out.println("%%%%%%%%%%%%%%%%%%%%%%%%%%%%%%%%%%%   sleeping for " + sleepDurationMilli
                            +" milliseconds " + sleepDurationNano + " nanoseconds");
                    Thread.sleep(sleepDurationMilli, sleepDurationNano);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }

            // Recorded relative to the trace start, like the scheduled time, so the two can be
            // compared directly.
            long actualStartTime = System.nanoTime() - traceStartTime;
            traceLine.setActualStartTime(actualStartTime);


            serveRequest(traceLine);

            long endTime = System.nanoTime() - traceStartTime;
            // Completion takes the provider's priority queue along with the end time, measured
            // from the trace start, under the provider's lock, as getNextTraceLine reads that queue.
            synchronized (requestProvider) {
                traceLine.complete(requestProvider.getTraceLinePriorityQueue(), endTime);
            }

            // The stop check runs only after a request completes, so one long request can carry
            // the replay past the limit. The elapsed time counts from before the warm-up sleep.
            if(!properties.has("timeToStopReplayInSec"))
            {
                continue;
            }
            else{
                long traceReplayCurrentDuration = System.nanoTime() - replayStartTimeNanoSec;
                if(traceReplayCurrentDuration >= timeToStopReplayInNano)
                {
                    System.out.println("========= current duration(s): " + traceReplayCurrentDuration/(Math.pow(10, 9)));
                    System.out.println("###### timeToStopReplay (s): " + timeToStopReplayInNano/(Math.pow(10, 9)));
                    break;
                }
            }
        }
    }

    public RequestResponse serveRequest(TraceLine line){
        // A fresh executor is obtained from Factory for every request, chosen by the workload
        // type.
        RequestExecutor requestExecutor = Factory.getRequestExecutor(properties.get("workloadType").getAsString(), properties);
        assert requestExecutor != null;
        RequestResponse requestResponse = requestExecutor.executeRequest(line);
        // Locking on this makes concurrent replay threads append one at a time.
        synchronized(this){
            requestResponseArrayList.add(requestResponse);
        }
        return requestResponse;
    }

    public ArrayList<TraceLine> getTraceLines(){
        // Each file line is parsed by loadFromString. On an IOException the trace is printed and
        // the lines read so far are returned, possibly none.
        String traceFileAddress = properties.get("traceFileReplayAddress").getAsString();
        ArrayList<TraceLine> traceLines = new ArrayList<>();
        try (BufferedReader bufferedReader = new BufferedReader(new FileReader(traceFileAddress))) {
            String line = "";
            while ((line = bufferedReader.readLine()) != null)
            {
                TraceLine traceLine = new TraceLine();
                traceLine.loadFromString(line);
                traceLines.add(traceLine);
            }
        }catch (IOException e){
            e.printStackTrace();
        }
        System.out.println("Tracelines: " + traceLines.size());
        return traceLines;
    }


    /**
     * Polls every sleepDuration milliseconds. idx marks where the next window of the provider's
     * list begins, and each window runs up to the provider's current index. Only lines with a
     * positive end time count as completed, and idx moves just past the last completed line found.
     * The loop ends after enough consecutive polls in which idx already equals the current index:
     * the limit is 10 - sleepDuration/10000 in integer division, so 1000 ms needs 10 polls and
     * 20000 ms needs 8. At 100000 ms or more the limit is at most 0, so it returns after the first
     * poll.
     */
    public void getLatency(int sleepDuration)
    {
        int idx = 0;
        int pollsWithoutProgress = 0;
        while(true)
        {
            int currIdx = requestProvider.getCurrentListIndex();
            // Copying the sublist lets the filter work on a snapshot of this range.
            ArrayList<TraceLine> updatedList = new ArrayList<>(requestProvider.getTraceLineArrayList().subList(idx, currIdx));
            System.out.println("Current list length "+ updatedList.size() + " and current idx " + idx + " and index of main list " + currIdx);
            ArrayList<TraceLine> currentList = updatedList.stream().filter(traceLine -> traceLine.getEndTime() > 0).collect(Collectors.toCollection(ArrayList::new));
            if(currentList.size() > 0) {
                idx = requestProvider.getTraceLineArrayList().indexOf(currentList.get(currentList.size() - 1)) + 1;
            }
            System.out.println("Index of last one " + idx);
            // Called even for an empty window, which writes a 0 0 line.
            calcStatWeighted(currentList);
            if(idx == currIdx)
            {
                pollsWithoutProgress = pollsWithoutProgress + 1;
            }
            else
            {
                pollsWithoutProgress = 0;
            }
            if(pollsWithoutProgress >= 10 - (sleepDuration/10000))
                break;
            try
            {
                Thread.sleep(sleepDuration, 0);
            }
            catch (InterruptedException e)
            {
                throw new RuntimeException(e);
            }
        }
    }


    /**
     * Latency is end time minus initial start time. The mean and a nearest-rank 99th percentile at
     * index round(0.99 × (n − 1)) are taken on the sorted list; n = 10 picks index 9, the largest.
     * An empty list writes and returns 0 0.
     */
    public long[] calcStat(ArrayList<TraceLine> list)
    {
        System.out.println("In func calcStat");
        double percentile = 0.99;
        long[] stat = {0, 0};
        ArrayList<Long> latency = new ArrayList<>();
        if(list.size() == 0) {
            writeStatToFile(stat);
            System.out.println("Initially CalcStat: " + stat[0] + " " + stat[1]);
            return stat;
        }
        list.forEach(traceLine -> latency.add(traceLine.getEndTime() - traceLine.getInitialStartTime()));
        stat[0] = (long) latency.stream().mapToLong(d -> d).average().orElse(0.0);
        Collections.sort(latency);
        stat[1] = latency.get((int) Math.round(percentile * (latency.size() - 1)));
        System.out.println("CalcStat: " + stat[0] + " " + stat[1]);
        writeStatToFile(stat);
        return stat;
    }
    /**
     * Same statistics as calcStat, but each is blended as 0.7 × previous + 0.3 × current. A
     * previous mean of 100 with a current mean of 200 gives 130.
     */
    public void calcStatWeighted(ArrayList<TraceLine> list)
    {
        System.out.println("In func calcStat");
        double percentile = 0.99;
        long[] stat = {0, 0};
        ArrayList<Long> latency = new ArrayList<>();
        if(list.size() == 0) {
            writeStatToFile(stat);
            System.out.println("Initially CalcStat: " + stat[0] + " " + stat[1]);
            return;
        }
        list.forEach(traceLine -> latency.add(traceLine.getEndTime() - traceLine.getInitialStartTime()));
        stat[0] = (long) latency.stream().mapToLong(d -> d).average().orElse(0.0);
        // The first mean is kept raw. The percentile below is always blended, so its first value
        // is 0.3 × raw, for example 1000 becomes 300.
        if(prevMeanLatency != 0){
            stat[0] = (long)(0.7*prevMeanLatency + 0.3*stat[0]);
        }
        prevMeanLatency = stat[0];
        Collections.sort(latency);
        stat[1] = latency.get((int) Math.round(percentile * (latency.size() - 1)));
        stat[1] = (long)(0.7*prevPLatency + 0.3*stat[1]);
        prevPLatency = stat[1];
        writeStatToFile(stat);
    }

    /**
     * Overwrites the file on every call, so it only ever holds the latest "mean p99" pair. A write
     * failure becomes a RuntimeException.
     */
    public void writeStatToFile(long[] stat)
    {
        BufferedWriter bufferedWriter = null;
        String statOutFileName = "/home/ubuntu/stat.csv";
        try{
            bufferedWriter = new BufferedWriter(new FileWriter(statOutFileName));
            bufferedWriter.write(stat[0] + " " +  stat[1]);
        }
        catch (IOException e)
        {
            throw new RuntimeException(e);
        }
        finally{
            try{
                if (bufferedWriter != null)
                    bufferedWriter.close();
            }
            catch (IOException e) {
                e.printStackTrace();
            }
        }
    }
    public void writeRequestResponseToFile(){
        BufferedWriter bufferedWriter = null;

        // The output path is the two configured parts concatenated.
        String outputFileName = properties.get("requestResponseTimeFileNameStart").getAsString() +
                properties.get("requestResponseTimeFileNameEnd").getAsString();

        try {
            bufferedWriter = new BufferedWriter(new FileWriter(outputFileName));
            // The header comes from the first response. An empty list makes get(0) throw
            // IndexOutOfBoundsException, which the IOException handler does not catch.
            bufferedWriter.write(requestResponseArrayList.get(0).getHeader() + "\n");
            for (RequestResponse requestResponse: requestResponseArrayList) {
                bufferedWriter.write(requestResponse.writeFormat() + "\n");
            }
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            try {
                if (bufferedWriter != null)
                    bufferedWriter.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }
    /**
     * Writes every line in the provider's list in its list order, whether or not it completed.
     */
    public void writeCompletedTraceLinesToFile() {
        BufferedWriter bufferedWriter = null;

        String outputFileName = properties.get("traceLineResponseTimeFileNameStart").getAsString() +
                properties.get("traceLineResponseTimeFileNameEnd").getAsString();
        try {
            bufferedWriter = new BufferedWriter(new FileWriter(outputFileName));
            ArrayList<TraceLine> traceLineArrayList = requestProvider.getTraceLineArrayList();
            for(TraceLine traceLine: traceLineArrayList){
                bufferedWriter.write(traceLine.writeFormat() + "\n");
            }
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            try {
                if (bufferedWriter != null)
                    bufferedWriter.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }
}
