/*
 * Generates every random alphanumeric parameter string up front in repeating blocks, small sizes
 * first and then large, and hands them out in that order. The constructor fills the whole list
 * once, using the block counts and the two size distributions read by the parent class.
 * getParameter then walks the list with a counter.
 */
package req_param;

import com.google.gson.JsonObject;

import java.util.ArrayList;

import utility.FileUtility;

public class BlockBasedReqParamGenerator extends MixedSizeReqParamProvider implements RequestParamProvider{

    private JsonObject properties;
    private ArrayList<String> requestParametersList;
    /**
     * Index of the next parameter to return; it grows by one per call and is never reset.
     */
    private int counter;

    public BlockBasedReqParamGenerator(JsonObject properties) {
        super(properties);
        this.properties = properties;
        this.counter = 0;
        this.requestParametersList = new ArrayList<>();
        initializeRequestParameterList();
    }

    private void initializeRequestParameterList() {
        int blockSize = super.getTotalRequestsInABlock();
        int smallRequestCount = super.getSmallRequestCountInABlock();
        int largeRequestCount = super.getLargeRequestCountInABlock();
        int totalRequiredParameters = properties.get("NumberOfLines").getAsInt() * properties.get("NumberOfReqPerUser").getAsInt();

        // Each pass steps by the block size but adds small plus large count strings, so the list
        // holds ceil(total/blockSize) times that sum. For example, a total of 10, a block size of
        // 4 and counts of 3 and 1 give 3 passes and 12 strings.
        for (int i = 0; i < totalRequiredParameters; i += blockSize) {
            for (int j = 0; j < smallRequestCount; j++) {
                // Samples are rounded up, so a sample of 2.1 gives a 3-character string.
                int parameterSize = (int) Math.ceil(super.getSmallRequestsSizeDistribution().nextRand());
                String parameter = FileUtility.generateRandomAlphaNumericString(parameterSize);
                this.requestParametersList.add(parameter);
            }
            for (int j = 0; j < largeRequestCount; j++) {
                int parameterSize = (int) Math.ceil(super.getLargeRequestsSizeDistribution().nextRand());
                String parameter = FileUtility.generateRandomAlphaNumericString(parameterSize);
                this.requestParametersList.add(parameter);
            }
        }
        System.out.println("totalParams: " + requestParametersList.size() + " total req: " + totalRequiredParameters);
    }

    @Override
    public String getParameter() {
        // Once more calls have been made than strings were generated, this throws
        // IndexOutOfBoundsException.
        String parameter = this.requestParametersList.get(this.counter);
        counter++;
        return parameter;
    }
}
