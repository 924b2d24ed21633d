/*
 * Runs one TraceReplay with a pool of replay workers plus a single latency-tracking thread, then
 * writes throughput and result files. runThreads starts the tracker first, then maxConcurrentUsers
 * workers that all call replayRequest on the same TraceReplay and so share its provider. It waits
 * for the workers to finish, writes throughput, then waits for the tracker before dumping
 * responses and trace lines, so those dumps see every completed request.
 */
package bribevel;

import com.google.gson.JsonObject;

import java.io.BufferedWriter;
import java.io.FileWriter;
import java.io.IOException;
import java.util.ArrayList;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;

public class TraceReplayThreader{
    /**
     * One replay shared by all workers and the tracker.
     */
    final TraceReplay traceReplay;

    private int maxConcurrentUsers;
    private int sleepTimeInSeconds;

    /**
     * Poll interval in milliseconds handed to getLatency.
     */
    private int sleepDurationLatencyTracker;

    private JsonObject properties;

    public TraceReplayThreader(final JsonObject properties, int duration){
        traceReplay = new TraceReplay(properties);

        maxConcurrentUsers = properties.get("maxConcurrentUsers").getAsInt();
        sleepTimeInSeconds = properties.get("sleepTimeInSeconds").getAsInt();
        this.properties = properties;

        sleepDurationLatencyTracker = duration;
    }

    class ReplayWorker implements Runnable{
        public void run(){
            System.out.println("This thread is: " + Thread.currentThread().getName());
            System.out.println("***** entering replay request");
            traceReplay.replayRequest();
        }
    }

    class LatencyTracker implements Runnable
    {
        public void run()
        {
            System.out.println("This thread is thread replay thread: " +  Thread.currentThread().getName());
            traceReplay.getLatency(sleepDurationLatencyTracker);
        }
    }

    public void runThreads(){
        ArrayList<Runnable> latencyThread = new ArrayList<>();
        Runnable r = new LatencyTracker();
        latencyThread.add(r);

        ExecutorService exSer = Executors.newFixedThreadPool(1);
        for(Runnable runnable: latencyThread)
        {
            exSer.execute(runnable);
        }
        System.out.println("****** ran the latency thread");

        ArrayList<Runnable> threads = new ArrayList<>();
        for(int i=0;i<maxConcurrentUsers;++i){
            Runnable runnable = new ReplayWorker();
            threads.add(runnable);
        }
        System.out.println("total created threads: " + threads.size());

        // One pool thread per worker, so all workers replay concurrently.
        ExecutorService executorService = Executors.newFixedThreadPool(maxConcurrentUsers);
        for(Runnable runnable : threads){
            executorService.execute(runnable);
        }
        System.out.println("****** ran the threads");
        // Shutdown lets the already submitted workers finish. The wait below has no practical time
        // limit.
        executorService.shutdown();

        System.out.println("**** threads are down, waiting for max_time");
        try {
            executorService.awaitTermination(Long.MAX_VALUE, TimeUnit.NANOSECONDS);
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
        System.out.println("Threads have shut down " + executorService.isTerminated());
        // The replay's time counts from the trace start, after the warm-up.
        writeThroughputToFile((System.nanoTime() - traceReplay.traceStartTime) / Math.pow(10, 6));
        System.out.println("this.traceReplay.requestResponseList.size: " + traceReplay.requestResponseArrayList.size());

        // The tracker stops only through its own no-progress rule in getLatency, so this wait can
        // outlast the workers.
        exSer.shutdown();
        System.out.println("latency threads await termination");
        try {
            exSer.awaitTermination(Long.MAX_VALUE, TimeUnit.NANOSECONDS);
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
        System.out.println("Latency thread has shut down " + exSer.isTerminated());
        traceReplay.writeRequestResponseToFile();
        traceReplay.writeCompletedTraceLinesToFile();
    }

    /**
     * The request count is NumberOfLines × NumberOfReqPerUser from the properties, not the number
     * actually served. timeElapsed is in milliseconds, so 100 × 5 = 500 requests over 2500 ms
     * gives 500 / 2.5 = 200 per second. Write and close failures are only printed.
     */
    public void writeThroughputToFile(double timeElapsed)
    {
        // write the throughput to a file
        int totalRequestCount = properties.get("NumberOfLines").getAsInt()*properties.get("NumberOfReqPerUser").getAsInt();
        String throughputFileName = properties.get("throughputFile").getAsString();
        double throughput = totalRequestCount/(timeElapsed/1000);
        BufferedWriter bufferedWriter = null;
        try{
            bufferedWriter = new BufferedWriter(new FileWriter(throughputFileName));
            bufferedWriter.write("throughput: " + throughput + "  for requestCount: " + totalRequestCount + "\n");
        } catch (IOException e) {
            e.printStackTrace();
        } finally{
            try{
                if (bufferedWriter != null)
                    bufferedWriter.close();
            }
            catch (IOException e) {
                e.printStackTrace();
            }
        }
    }
}
