/*
 * Produces arrivals from repeated draws of one distribution that Factory builds from distribution1
 * and distribution1Param; k is read from the same config. Each call adds one scaled draw to the
 * given clock and increments sampleCounter, which toString reports along with k.
 */
package arrival;

import com.google.gson.JsonObject;

import distribution.Distribution;

import misc.Factory;

public class Kby1_ArrivalProcess implements ArrivalProcess {
    Distribution distribution1;
    int k;
    int sampleCounter=0;
    public Kby1_ArrivalProcess(JsonObject properties){


        JsonObject arrivalProcessObject = properties.get("ArrivalProcess").getAsJsonObject();

        k  = arrivalProcessObject.get("k").getAsInt();
        String dist1Name = arrivalProcessObject.get("distribution1").getAsString();
        JsonObject dist1Param  = arrivalProcessObject.get("distribution1Param").getAsJsonObject();

        distribution1 = Factory.getDistribution(dist1Name,dist1Param);

    }

    @Override
    public long getNextInterArrivalTime(long clock) {
        // The draw is multiplied by 10^9 and truncated to long; with a clock of 0 the result is
        // the bare gap.
        long value = clock+(long)(distribution1.nextRand()*Math.pow(10,9));
        sampleCounter++;
        return value;
    }


    @Override
    public String writeFormat() {
        return toString() ;
    }

    @Override
    public String toString() {
        return "Kby1_ArrivalProcess{" +
                "distribution1=" + distribution1 +
                ", k=" + k +
                ", sampleCounter=" + sampleCounter +
                '}';
    }
}
