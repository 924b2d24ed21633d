/*
 * Produces arrivals whose gaps are independent draws from one distribution, built by Factory from
 * the config's distribution name and distributionParam object.
 */
package arrival;

import com.google.gson.JsonObject;

import distribution.Distribution;

import misc.Factory;

public class GIArrivalProcess implements ArrivalProcess{
    Distribution dist;
    public GIArrivalProcess(JsonObject properties){


        JsonObject arrivalProcessObject = properties.get("ArrivalProcess").getAsJsonObject();

        String distName = arrivalProcessObject.get("distribution").getAsString();
        JsonObject distParam  = arrivalProcessObject.get("distributionParam").getAsJsonObject();

        dist= Factory.getDistribution(distName,distParam);

    }
    @Override
    public long getNextInterArrivalTime(long clock) {
        // Returns the clock plus the draw scaled by 10^9 and truncated, so a clock of 0 yields the
        // bare gap.
        return clock+(long)(dist.nextRand()*Math.pow(10,9));
    }

    @Override
    public String writeFormat() {
        return dist.toString();
    }
}
