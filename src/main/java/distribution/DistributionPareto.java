/*
 * Draws Pareto samples from Apache Commons Math using the given scale and shape. Its text form
 * lists the library object and both parameters.
 */
package distribution;

import org.apache.commons.math3.distribution.ParetoDistribution;

public class DistributionPareto implements Distribution {
    private ParetoDistribution paretoDistribution;
    private double scale;
    private double shape;

    public DistributionPareto(double scale, double shape) {
        this.scale = scale;
        this.shape = shape;
        // The library takes scale first and then shape, the same order as this constructor.
        // Factory reads shape before scale from the config but still passes scale first.
        this.paretoDistribution = new ParetoDistribution(scale, shape);
    }

    @Override
    public double nextRand() {
        return paretoDistribution.sample();
    }

    @Override
    public String writeFormat() {
        return toString();
    }

    @Override
    public String toString() {
        return "DistributionPareto{" +
                "paretoDistribution=" + paretoDistribution.toString() +
                ", scale=" + scale +
                ", shape=" + shape +
                '}';
    }
}
