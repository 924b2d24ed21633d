/*
 * Turns draws from a count distribution into a per-line request count that is never below one.
 */
package request;

import distribution.Distribution;

public class RequestCountPerLineProvider {
    private Distribution requestCountDistribution;

    public RequestCountPerLineProvider(Distribution requestCountDistribution) {
        this.requestCountDistribution = requestCountDistribution;
    }

    public int getRequestCount() {
        int minimumRequestCount = 1;
        // The draw is rounded up, so 2.1 gives 3; a draw such as -0.5 gives 0, which the max below
        // raises to 1.
        int requestCountFromDistribution = (int) Math.round(Math.ceil(requestCountDistribution.nextRand()));
        return Math.max(minimumRequestCount, requestCountFromDistribution);
    }
}
