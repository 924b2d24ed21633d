/*
 * Builds an arrival stream that alternates fixed-size blocks of gaps from two child processes, a
 * non-bursty one and a faster bursty one, and replays those gaps in order. The constructor derives
 * both child rates from the config, has createArrivalProcess write each rate into the child's JSON
 * and build the child through Factory, then precomputes the whole gap list once. After
 * construction getNextInterArrivalTime only walks that list with the counter field, and the
 * children are no longer sampled.
 */
package arrival;

import com.google.gson.JsonObject;

import java.util.ArrayList;

import misc.Factory;

public class BurstyArrivalProcess implements ArrivalProcess{

    private ArrivalProcess burstyArrivalProcess;
    private ArrivalProcess nonBurstyArrivalProcess;
    /**
     * Read position into interArrivalTimes; it advances once per served gap and is never reset.
     */
    private long counter =0;
    private double tB;
    private double rho , mu ,b,T;

    /**
     * Filled once by generateInterArrivalTimes and read front to back by getNextInterArrivalTime.
     */
    private ArrayList<Long> interArrivalTimes = new ArrayList<>();
    private long endTime;



    public BurstyArrivalProcess(JsonObject properties, long endTime) {
          // Assigned first because generateInterArrivalTimes, called at the end of the
          // constructor, reads endTime to size the list.
          this.endTime =endTime;
        JsonObject arrivalProcessObject = properties.get("ArrivalProcess").getAsJsonObject();
        tB = arrivalProcessObject.get("tB").getAsDouble();
        rho = arrivalProcessObject.get("rho").getAsDouble();
        mu = arrivalProcessObject.get("mu").getAsDouble();
        b = arrivalProcessObject.get("b").getAsDouble();
        T = arrivalProcessObject.get("T").getAsDouble();

        // Non-bursty phases last tB/T, so bursty time is T times non-bursty time, and these rates
        // keep the time-weighted mean at rho*mu while the bursty rate is b times the other; e.g.
        // rho=0.5, mu=10, T=1, b=3 gives rateOverall 5, rate2 = 2*5/4 = 2.5 and rate1 = 7.5.
        double rateOverall = rho*mu;
        double rate2 =   (1+T) * rateOverall / (1 + b*T);
        double rate1 =   b *rate2;



        JsonObject burstyArrivalPropertiesConfig = arrivalProcessObject.get("burstyArrivalProcess").getAsJsonObject();

        System.out.println("HELLO");
        // createArrivalProcess adds the rate into this sub-object, so the caller's properties tree
        // is changed.
        burstyArrivalProcess = createArrivalProcess(burstyArrivalPropertiesConfig, rate1, endTime);
        System.out.println( "!@!@!@!@\n"+burstyArrivalProcess.toString());

        JsonObject nonBurstyArrivalPropertiesConfig = arrivalProcessObject.get("nonBurstyArrivalProcess").getAsJsonObject();
        nonBurstyArrivalProcess = createArrivalProcess(nonBurstyArrivalPropertiesConfig, rate2, endTime);
        System.out.println( "!@!@!@!@\n"+nonBurstyArrivalProcess.toString());


        generateInterArrivalTimes();
    }


    private void generateInterArrivalTimes() {
        double rateOverall = rho*mu;
        // Target gap count, truncated toward zero; e.g. endTime 100 with rateOverall 5 gives n =
        // 500.
        long n = (long)(endTime * rateOverall);
        double rate2 =    (1+T) * rateOverall / (1 + b*T);
        double rate1 =   b *rate2;

        // Each phase holds a whole number of gaps, the expected count over its length truncated;
        // with tB=2, T=1, rate1 7.5 and rate2 2.5 this gives tN=2, nB=15 and nN=5, while a value
        // like 4.9 would drop to 4.
        double tN =  tB / T;
        long nB = (long) (tB * rate1);
        long nN = (long)(tN * rate2);

        // These locals shadow the counter field, so the replay position stays at zero after
        // generation.
        long counter = 0;
        long currentTime = 0;
        long newInterArrivalTime =0;
        // Alternates a non-bursty phase then a bursty phase until n gaps exist or the summed time
        // passes endTime; each phase runs in full, so the list can overshoot both limits. When
        // both phases contribute none, no gaps are made.
        while(counter< n && currentTime<endTime && nN + nB > 0){
            for (int i = 0; i <nN; i++) {
                // Passing 0 as the clock makes the child return only its sampled gap, since the
                // children add their draw to the given clock.
                newInterArrivalTime = nonBurstyArrivalProcess.getNextInterArrivalTime(0);
                currentTime+=newInterArrivalTime;
                interArrivalTimes.add(newInterArrivalTime);
                counter++;
            }
            // The bursty block is skipped when the non-bursty block has already reached the target
            // count.
            if(counter<n){
                for (int i = 0; i <nB; i++) {
                    newInterArrivalTime = burstyArrivalProcess.getNextInterArrivalTime(0);
                    currentTime+=newInterArrivalTime;
                    interArrivalTimes.add(newInterArrivalTime);
                    counter++;
                }
            }
        }
    }


    /**
     * Completes a child's config with the computed rate and builds it through Factory, wrapped
     * under an ArrivalProcess key as the child constructors read it. For Kby1 the rate goes into
     * distribution1Param; for GI an Exp distribution gets it as rate and a Det one gets its
     * reciprocal as value, e.g. rate 2.5 gives value 0.4. The JsonObject passed in is modified in
     * place.
     */
    private ArrivalProcess createArrivalProcess(JsonObject arrivalProcess, double newRate, long endTime) {
        JsonObject process = new JsonObject();
        String arrivalProcessType = arrivalProcess.get("type").getAsString();
        System.out.println("BEFORE:::"+arrivalProcess.toString()+"\n");
        if (arrivalProcessType.equalsIgnoreCase("Kby1")) {
            JsonObject dist1ParamRate= new JsonObject();
            dist1ParamRate.addProperty("rate",newRate);
            arrivalProcess.add("distribution1Param",dist1ParamRate);
            process = arrivalProcess;
        }
        else if (arrivalProcessType.equalsIgnoreCase("GI")) {
            JsonObject distParamRate= new JsonObject();
            // Any other GI distribution name leaves the parameter object empty.
            if(arrivalProcess.get("distribution").getAsString().equalsIgnoreCase("Exp"))
                distParamRate.addProperty("rate",newRate);

            else if (arrivalProcess.get("distribution").getAsString().equalsIgnoreCase("Det"))
                distParamRate.addProperty("value",1 / newRate);

            arrivalProcess.add("distributionParam",distParamRate);
            process = arrivalProcess;
        }
        System.out.println("AFTER:::"+ arrivalProcess.toString());
        // A type other than Kby1 or GI leaves process as the fresh empty object, and that is what
        // gets wrapped.
        JsonObject arrivalProcessConfig = new JsonObject();
        arrivalProcessConfig.add("ArrivalProcess", process);

        ArrivalProcess arrivalProcess1 = Factory.getArrivalProcess(arrivalProcessConfig, endTime);
        // Checked only when the JVM runs with assertions enabled.
        assert arrivalProcess1 != null;
        System.out.println(arrivalProcess1);
        return arrivalProcess1;
    }


    @Override
    public long getNextInterArrivalTime(long currentTime) {
        // Each call consumes one stored gap and adds it to the caller's time; once the list is
        // used up, every call returns Long.MAX_VALUE whatever the argument.
        if (counter < interArrivalTimes.size()) {
            long arrivalTime = interArrivalTimes.get((int) counter);
            counter++;
            return currentTime + arrivalTime;
        }
        return Long.MAX_VALUE; 
    }

    @Override
    public String writeFormat() {
        return toString()  ;
    }

    @Override
    public String toString() {
        return "BurstyArrivalProcess{" +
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
