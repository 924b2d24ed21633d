/*
 * Generates each parameter on demand as a random alphanumeric string whose length is one sample of
 * the given distribution.
 */
package req_param;

import distribution.Distribution;

import utility.FileUtility;

public class SingleSizeDistReqParamProvider implements RequestParamProvider {
    private Distribution parameterSizeDistribution;

    public SingleSizeDistReqParamProvider(Distribution parameterSizeDistribution) {
        this.parameterSizeDistribution = parameterSizeDistribution;
    }

    @Override
    public String getParameter() {
        //parameter size is in byte
        int parameterSize = (int) Math.ceil(parameterSizeDistribution.nextRand());
        // The sample is rounded up, so 4.2 yields 5 characters.
        return FileUtility.generateRandomAlphaNumericString(parameterSize);
    }
}
