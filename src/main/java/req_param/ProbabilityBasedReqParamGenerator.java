/*
 * Draws each parameter on demand. With probability equal to the large share it samples the large
 * size distribution, otherwise the small one. It then returns a random string of that many
 * characters, rounded up.
 */
package req_param;

import com.google.gson.JsonObject;

import java.util.Random;

import utility.FileUtility;

public class ProbabilityBasedReqParamGenerator extends MixedSizeReqParamProvider implements RequestParamProvider{
    private JsonObject properties;
    private Random random;

    public ProbabilityBasedReqParamGenerator(JsonObject properties) {
        super(properties);
        this.properties = properties;
        this.random = new Random();
    }

    @Override
    public String getParameter() {
        double value = this.random.nextDouble();
        int parameterSize;
        // nextDouble lies in [0,1), so a share of 0.2 picks large for draws under 0.2, and a share
        // of 1 or more always picks large.
        if (value < super.getLargeRequestPercentage()) {
            parameterSize = (int) Math.ceil(super.getLargeRequestsSizeDistribution().nextRand());
        } else {
            parameterSize = (int) Math.ceil(super.getSmallRequestsSizeDistribution().nextRand());
        }
        return FileUtility.generateRandomAlphaNumericString(parameterSize);
    }
}
