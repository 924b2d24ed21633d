/*
 * A degenerate distribution: every nextRand returns the constructor's value, and writeFormat
 * reuses toString, so a value of 2.5 gives DistributionDet{value=2.5}.
 */
package distribution;

public class DistributionDet implements Distribution {
    private double value;

    public DistributionDet(double value) {
        this.value = value;
    }

    @Override
    public double nextRand() {
        return value;
    }

    @Override
    public String toString() {
        return "DistributionDet{" +
                "value=" + value +
                '}';
    }

    @Override
    public String writeFormat() {
        return toString();
    }
}
