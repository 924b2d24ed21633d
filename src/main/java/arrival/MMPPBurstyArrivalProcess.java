/*
 * Models a two-state modulated arrival stream: the timeline is split into alternating non-bursty
 * and bursty periods of random length, and each period is filled with arrivals from its own child
 * process. The constructor derives both child rates and builds the children through
 * createArrivalProcess and Factory. generateLoadTrace then lays out the switch points, and
 * generateInterArrivalTimes turns the arrivals inside each period into one list of gaps. After
 * construction getNextInterArrivalTime only replays that list through the counter field.
 */
package arrival;

import com.google.gson.JsonObject;

import distribution.DistributionExponential;

import java.util.ArrayList;

import misc.Factory;

public class MMPPBurstyArrivalProcess implements ArrivalProcess {

    private ArrivalProcess burstyArrivalProcess;
    private ArrivalProcess nonBurstyArrivalProcess;
    /**
     * Replay position into interArrivalTimes; it is never reset, so the list is served once.
     */
    private long counter = 0;
    private double tB;
    private double rho, mu, b, T;

    private ArrayList<Long> interArrivalTimes = new ArrayList<>();
    private long endTime;

    /**
     * One switch point: arrivals from start onward come from arrivalProcess, and the closing entry
     * at endTime carries null.
     */
    class TimeArrivalProcessPair {

        private long start;
        private ArrivalProcess arrivalProcess;

        public TimeArrivalProcessPair(long start, ArrivalProcess arrivalProcess) {
            this.start = start;
            this.arrivalProcess = arrivalProcess;
        }

        public long getStart() {
            return start;
        }

        public ArrivalProcess getArrivalProcess() {
            return arrivalProcess;
        }

        @Override
        public String toString() {
            return "TimeArrivalProcessPair{" +
                    "start=" + start +
                    ", arrivalProcess=" + arrivalProcess +
                    '}';
        }
    }


    public MMPPBurstyArrivalProcess(JsonObject properties, long endTime) {

        JsonObject arrivalProcessObject = properties.get("ArrivalProcess").getAsJsonObject();
        tB = arrivalProcessObject.get("tB").getAsDouble();
        rho = arrivalProcessObject.get("rho").getAsDouble();
        mu = arrivalProcessObject.get("mu").getAsDouble();
        b = arrivalProcessObject.get("b").getAsDouble();
        T = arrivalProcessObject.get("T").getAsDouble();

        // These rates make a mix in which bursty time is T times non-bursty time average out to
        // rho*mu, with the bursty rate b times the other; e.g. rho=0.8, mu=5, T=0.5, b=4 gives
        // rateOverall 4, rate2 = 1.5*4/3 = 2 and rate1 = 8.
        double rateOverall = rho * mu;
        double rate2 = (1 + T) * rateOverall / (1 + b * T);
        double rate1 = b * rate2;

        JsonObject burstyArrivalPropertiesConfig = arrivalProcessObject.get("burstyArrivalProcess").getAsJsonObject();
        System.out.println("============= inside constructor ==================\n");
        burstyArrivalProcess = createArrivalProcess(burstyArrivalPropertiesConfig, rate1, endTime);

        JsonObject nonBurstyArrivalPropertiesConfig = arrivalProcessObject.get("nonBurstyArrivalProcess").getAsJsonObject();
        nonBurstyArrivalProcess = createArrivalProcess(nonBurstyArrivalPropertiesConfig, rate2, endTime);

        System.out.println("\n======== created arrival processes =============\n");
        // Set after the children are built but before generateInterArrivalTimes, whose load trace
        // runs up to endTime; if it were set after that call, endTime would still be zero and the
        // trace would produce no gaps.
        this.endTime = endTime;
        System.out.println("^^^^^^^ endTime: " + endTime + "\n");

        generateInterArrivalTimes();
    }


    private void generateInterArrivalTimes() {

        System.out.println("================= inside generateInterArrivalTimes =====================\n");
        // The trace begins with the non-bursty process at 0 and ends with the null-process entry
        // at endTime.
        ArrayList<TimeArrivalProcessPair> loadTrace = generateLoadTrace();

        long counter = 0;
        // prevTime carries across periods, so the first gap of a period is measured from the
        // previous period's last arrival, not from the switch point.
        long currentTime = 0, prevTime = 0;

        // Stopping one short of the last entry keeps period+1 in range, so the closing null
        // process is never sampled.
        for (int period = 0; period < loadTrace.size() - 1; period++) {

            ArrivalProcess arrivalProcess = loadTrace.get(period).getArrivalProcess();
            // The child returns its clock plus a draw, so the first arrival of a period is its
            // start plus one gap.
            currentTime = arrivalProcess.getNextInterArrivalTime(loadTrace.get(period).getStart());

            // An arrival at or past the next switch point is discarded, and the next period draws
            // afresh from its own start; e.g. with a switch at 5e9 and arrivals at 1e9, 3e9 and
            // 6e9, gaps 1e9 and 2e9 are kept, and if the next process first lands at 5.4e9 the
            // stored gap is 2.4e9.
            while (currentTime < loadTrace.get(period + 1).getStart()) {

                interArrivalTimes.add(currentTime - prevTime);
                prevTime = currentTime;

                currentTime = arrivalProcess.getNextInterArrivalTime(currentTime);
                counter++;
            }
        }

        System.out.println("arrivalTimes size: " + interArrivalTimes.size());

        System.out.println("\n=============== TRACE STAT ================\n");
    }

    /**
     * Builds the switch points: starting non-bursty at 0, it alternates period lengths, drawing
     * non-bursty ones from a DistributionExponential built with 1/tN and bursty ones from one
     * built with 1/tB, each scaled by 10^9 and truncated, until the running time reaches endTime.
     * The last switch can start at or past endTime, and the entry at endTime with a null process
     * is appended after it.
     */
    public ArrayList<TimeArrivalProcessPair> generateLoadTrace() {

        System.out.println("================= inside generateLoadTrace =====================\n");

        ArrayList<TimeArrivalProcessPair> loadTrace = new ArrayList<>();
        double tN = tB / T;

        System.out.println("tN: " + tN + "  tB: " + tB);
        System.out.println("bursty: " + burstyArrivalProcess.toString() + " nonBursty: " + nonBurstyArrivalProcess);

        System.out.println("#############   highRate: " + (1.0 / tB) + " lowRate: " + (1.0 / tN));
        DistributionExponential highRateTimeDistribution = new DistributionExponential(1.0 / tB);
        DistributionExponential lowRateTimeDistribution = new DistributionExponential(1.0 / tN);

        long currentTime = 0;
        loadTrace.add(new TimeArrivalProcessPair(0, nonBurstyArrivalProcess));

        // isBursty describes the period being closed, so its draw sets that period's length and
        // the new entry starts the opposite process.
        boolean isBursty = false;

        System.out.println("endTime: " + endTime / Math.pow(10, 9));

        while (currentTime < endTime) {
            long newTime;
            ArrivalProcess nextArrivalProcess;
            if (isBursty) {
                newTime = (long) (highRateTimeDistribution.nextRand() * Math.pow(10, 9));
                nextArrivalProcess = nonBurstyArrivalProcess;
            } else {
                newTime = (long) (lowRateTimeDistribution.nextRand() * Math.pow(10, 9));
                nextArrivalProcess = burstyArrivalProcess;

            }
            currentTime += newTime;

            TimeArrivalProcessPair timeLambdaPair = new TimeArrivalProcessPair(currentTime, nextArrivalProcess);
            loadTrace.add(timeLambdaPair);
            isBursty = !isBursty;
        }

        TimeArrivalProcessPair timeLambdaPair = new TimeArrivalProcessPair(endTime, null);
        loadTrace.add(timeLambdaPair);
        System.out.println("%%%%%%%%%%%%%%%% load trace.........");

        return loadTrace;
    }

    /**
     * Writes the rate into the passed child config (as rate for Kby1 and Exp, as value 1/rate for
     * Det), wraps it under ArrivalProcess and has Factory build it; any other type is wrapped as
     * an empty object. The passed JsonObject is modified in place.
     */
    private ArrivalProcess createArrivalProcess(JsonObject arrivalProcess, double newRate, long endTime) {
        JsonObject process = new JsonObject();
        String arrivalProcessType = arrivalProcess.get("type").getAsString();

        if (arrivalProcessType.equalsIgnoreCase("Kby1")) {
            JsonObject dist1ParamRate = new JsonObject();
            dist1ParamRate.addProperty("rate", newRate);
            arrivalProcess.add("distribution1Param", dist1ParamRate);
            process = arrivalProcess;
        } else if (arrivalProcessType.equalsIgnoreCase("GI")) {
            JsonObject distParamRate = new JsonObject();
            if (arrivalProcess.get("distribution").getAsString().equalsIgnoreCase("Exp"))
                distParamRate.addProperty("rate", newRate);

            else if (arrivalProcess.get("distribution").getAsString().equalsIgnoreCase("Det"))
                distParamRate.addProperty("value", 1 / newRate);

            arrivalProcess.add("distributionParam", distParamRate);
            process = arrivalProcess;
        }
        JsonObject arrivalProcessConfig = new JsonObject();
        arrivalProcessConfig.add("ArrivalProcess", process);

        ArrivalProcess arrivalProcess1 = Factory.getArrivalProcess(arrivalProcessConfig, endTime);
        // Checked only when the JVM runs with assertions enabled.
        assert arrivalProcess1 != null;
        return arrivalProcess1;
    }


    @Override
    public long getNextInterArrivalTime(long clock) {

        // Adds the next stored gap to the caller's clock; once all gaps are consumed, every call
        // returns Long.MAX_VALUE regardless of the clock.
        if (counter < interArrivalTimes.size()) {
            long arrivalTime = interArrivalTimes.get((int) counter);
            counter++;
            return clock + arrivalTime;
        } else {
            return Long.MAX_VALUE;
        }
    }

    @Override
    public String writeFormat() {
        return toString();
    }

    @Override
    public String toString() {
        return "MMPPBurstyArrivalProcess{" +
                "burstyArrivalProcess=" + burstyArrivalProcess +
                ", nonBurstyArrivalProcess=" + nonBurstyArrivalProcess +
                ", counter=" + counter +
                ", tB=" + tB +
                ", rho=" + rho +
                ", mu=" + mu +
                ", b=" + b +
                ", T=" + T +
                ", arrivalTimes=" + interArrivalTimes +
                ", endTime=" + endTime +
                '}';
    }
}
