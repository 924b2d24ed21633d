/*
 * Reads the RequestParameterSizeDistribution section of the properties and keeps two size
 * distributions, plus the settings that mix them, for subclasses to read through getters. Factory
 * builds the small and large distributions, each from a name and a parameter object. The other
 * values are the large share and the per-block counts. Every key is read in the constructor, so a
 * missing key makes Gson's get return null and construction fail with NullPointerException.
 */
package req_param;

import com.google.gson.JsonObject;

import distribution.Distribution;

import misc.Factory;

public abstract class MixedSizeReqParamProvider {
    private Distribution smallRequestsSizeDistribution;
    private Distribution largeRequestsSizeDistribution;
    /**
     * Share of large requests. The probability-based subclass compares it with a uniform draw in
     * [0,1), and the ratio-based subclass multiplies the total count by it.
     */
    private double largeRequestPercentage;
    private String largeRequestPercentageProcessName;
    /**
     * Per-block counts used by the block-based subclass; nothing here checks that they add up to
     * totalRequestsInABlock.
     */
    private int smallRequestCountInABlock;
    private int largeRequestCountInABlock;
    /**
     * How far the block-based subclass advances per block, set independently of the two counts.
     */
    private int totalRequestsInABlock;

    public MixedSizeReqParamProvider(JsonObject properties) {
        // Every setting below comes from this nested object, not from the top-level properties.
        JsonObject requestParamInformation = properties.get("RequestParameterSizeDistribution").getAsJsonObject();

        String smallDistName = requestParamInformation.get("distributionSmallName").getAsString();
        JsonObject smallDistParam = requestParamInformation.get("distributionSmallParam").getAsJsonObject();
        this.smallRequestsSizeDistribution = Factory.getDistribution(smallDistName, smallDistParam);

        String largeDistName = requestParamInformation.get("distributionBigName").getAsString();
        JsonObject largeDistParam = requestParamInformation.get("distributionBigParam").getAsJsonObject();
        this.largeRequestsSizeDistribution = Factory.getDistribution(largeDistName, largeDistParam);

        this.largeRequestPercentage = requestParamInformation.get("largeReqPercentage").getAsDouble();
        // Stored here but read by no subclass.
        this.largeRequestPercentageProcessName = requestParamInformation.get("largeReqPercentageProcess").getAsString();
        this.smallRequestCountInABlock = requestParamInformation.get("smallReqCountInaBlock").getAsInt();
        this.largeRequestCountInABlock = requestParamInformation.get("largeReqCountInaBlock").getAsInt();
        this.totalRequestsInABlock = requestParamInformation.get("totalRequestsInABlock").getAsInt();
    }

    public int getTotalRequestsInABlock() {
        return totalRequestsInABlock;
    }

    public Distribution getSmallRequestsSizeDistribution() {
        return smallRequestsSizeDistribution;
    }

    public Distribution getLargeRequestsSizeDistribution() {
        return largeRequestsSizeDistribution;
    }

    public double getLargeRequestPercentage() {
        return largeRequestPercentage;
    }

    public String getLargeRequestPercentageProcessName() {
        return largeRequestPercentageProcessName;
    }

    public int getSmallRequestCountInABlock() {
        return smallRequestCountInABlock;
    }

    public int getLargeRequestCountInABlock() {
        return largeRequestCountInABlock;
    }
}
