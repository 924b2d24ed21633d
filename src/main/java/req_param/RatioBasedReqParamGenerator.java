/*
 * Generates an exact mix of large and small parameter strings up front, shuffles them and hands
 * them out in order. The total is lines times requests per user. The large count is that total
 * times the large share, and the rest are small.
 */
package req_param;

import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.Collections;

import utility.FileUtility;

public class RatioBasedReqParamGenerator extends MixedSizeReqParamProvider implements RequestParamProvider {
    private JsonObject properties;
    private ArrayList<String> requestParametersList;
    /**
     * Next index to return; it is never reset, so the list is used up once.
     */
    private int counter;

    public RatioBasedReqParamGenerator(JsonObject properties) {
        super(properties);
        this.requestParametersList = new ArrayList<>();
        this.counter = 0;
        this.properties = properties;
        int totalRequiredParameters = this.properties.get("NumberOfLines").getAsInt() * this.properties.get("NumberOfReqPerUser").getAsInt();
        // The cast truncates, so 10 parameters at a share of 0.25 give 2 large and 8 small, not 3
        // large.
        int numberOfBigParameters = (int) (totalRequiredParameters * super.getLargeRequestPercentage());
        int numberOfSmallParameters = totalRequiredParameters - numberOfBigParameters;
        initializeRequestParameterList(numberOfBigParameters, numberOfSmallParameters);
    }

    private void initializeRequestParameterList(int numberOfBigParameters, int numberOfSmallParameters) {
        for (int i = 0; i < numberOfBigParameters; i++) {
            int parameterSize = (int) Math.ceil(super.getLargeRequestsSizeDistribution().nextRand());
            String parameter = FileUtility.generateRandomAlphaNumericString(parameterSize);
            this.requestParametersList.add(parameter);
        }
        for (int i = 0; i < numberOfSmallParameters; i++) {
            int parameterSize = (int) Math.ceil(super.getSmallRequestsSizeDistribution().nextRand());
            String parameter = FileUtility.generateRandomAlphaNumericString(parameterSize);
            this.requestParametersList.add(parameter);
        }
        System.out.println("listSize=" + requestParametersList.size() + "   smallCount=" + numberOfSmallParameters + " bigCount=" + numberOfBigParameters);
        // Without the shuffle, every large string would come out before any small one.
        Collections.shuffle(this.requestParametersList);
    }


    @Override
    public String getParameter() {
        // After totalRequiredParameters calls, this throws IndexOutOfBoundsException.
        String parameter = this.requestParametersList.get(this.counter);
        this.counter++;
        return parameter;
    }
}
