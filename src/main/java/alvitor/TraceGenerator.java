/*
 * Builds a synthetic request trace from a JSON property file and writes it to a text file, one
 * line per arrival. generateTrace loads the properties, and returnTrace draws arrival times from
 * the Factory-built arrival process until the configured duration is reached, pairing each time
 * with a user number and a request list from the other Factory-built generators. writeTraceToFile
 * then writes each line's writeFormat output followed by a newline.
 */
package alvitor;

import arrival.ArrivalProcess;

import com.google.gson.JsonObject;

import java.io.BufferedWriter;
import java.io.FileWriter;
import java.io.IOException;
import java.io.UncheckedIOException;
import java.util.ArrayList;

import misc.Factory;

import galbenex.RequestStructGenerator;

import request.Request;

import trace_line.TraceLine;

import user_gen.UserGenerator;

import utility.FileUtility;

public class TraceGenerator {
    public void generateTrace(String propertyFileName){
        FileUtility fileUtility = new FileUtility();
        JsonObject jsonProperty = fileUtility.getJsonProperty(propertyFileName);

        ArrayList<TraceLine> lines = returnTrace(jsonProperty);

        String traceFileCreationAddress = jsonProperty.get("traceFileCreationAddress").getAsString();
        writeTraceToFile(lines, traceFileCreationAddress);
    }
    public ArrayList<TraceLine> returnTrace(JsonObject jsonProperty){
        ArrayList<TraceLine> trace = new ArrayList<>();
        // Seconds become nanoseconds and the cast truncates, so 1.5 s gives 1,500,000,000 ns; the
        // arrival loop compares against this value.
        long traceDurationInNanoSeconds = (long)(jsonProperty.get("traceDurationInSeconds").getAsDouble()*Math.pow(10, 9));
        ArrivalProcess arrivalProcess = Factory.getArrivalProcess(jsonProperty, traceDurationInNanoSeconds);
        UserGenerator userGenerator = Factory.getUserGenerator(jsonProperty);
        RequestStructGenerator requestStructGenerator = Factory.getRequestStructGenerator(jsonProperty);
        int index = 0;

        assert arrivalProcess != null;
        // Each returned value is compared directly with the duration, so it acts as an absolute
        // arrival time. The first call passes 0 and later calls pass the previous arrival. The
        // first arrival at or past the duration ends the loop and is not recorded.
        for(long arrivalTime = arrivalProcess.getNextInterArrivalTime(0);
            arrivalTime < traceDurationInNanoSeconds; arrivalTime = arrivalProcess.getNextInterArrivalTime(arrivalTime))
        {
            assert userGenerator != null;
            int user = userGenerator.getNextUserNumber();
            assert requestStructGenerator != null;
            String workloadType = jsonProperty.get("workloadType").getAsString();
            ArrayList<Request> reqList = requestStructGenerator.generateRequestStruct(workloadType);
            // Lines are numbered from 0 in arrival order.
            TraceLine traceLine = new TraceLine(index, arrivalTime, user, reqList);
            trace.add(traceLine);
            index++;
        }
        return trace;
    }
    public void writeTraceToFile(ArrayList<TraceLine> traceLines, String traceFileAddress) {
        BufferedWriter bufferedWriter = null;
        System.out.println("^^^^^^^^^^^^^^^^^^^^^^ creating trace at location: " + traceFileAddress);
        try {
            // FileWriter replaces any existing file at this path.
            bufferedWriter = new BufferedWriter(new FileWriter(traceFileAddress));
            for (TraceLine traceLine: traceLines) {
                bufferedWriter.write(traceLine.writeFormat() + "\n");
            }
        } catch (IOException e) {
            // Write failures surface as unchecked exceptions, while a failure on close is only
            // printed.
            throw new UncheckedIOException(e);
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
