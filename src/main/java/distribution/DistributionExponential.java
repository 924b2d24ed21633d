/*
 * Draws exponentially distributed samples from Apache Commons Math, set up from a rate. Its text
 * form shows the rate and the library object.
 */
package distribution;

import org.apache.commons.math3.distribution.ExponentialDistribution;

public class DistributionExponential implements Distribution {
    private double rate;
    private ExponentialDistribution exponentialDistribution;

    public DistributionExponential(double rate) {
        this.rate = rate;
        // The library takes a mean, so the rate is inverted: a rate of 4 gives a mean of 0.25. A
        // negative rate gives a negative mean, which the library rejects at construction.
        this.exponentialDistribution = new ExponentialDistribution(1/rate);
    }

    @Override
    public double nextRand() {
        return exponentialDistribution.sample();
    }

    @Override
    public String toString() {
        return "DistributionExponential{" +
                "rate=" + rate +
                ", exponentialDistribution=" + exponentialDistribution.toString() +
                '}';
    }

    @Override
    public String writeFormat() {
        return toString();
    }
}
