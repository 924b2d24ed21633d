/*
 * Emits a fixed repeating pattern of k majority requests followed by one minority request, chosen
 * from a call counter. k comes from ArrivalProcess. The two type names come from requestTypes and
 * are upper-cased before the enum lookup.
 */
package tallera;

import com.google.gson.JsonObject;

import request.RequestType;

public class Kby1_RequestTypeGenerator implements RequestTypeGenerator{
    JsonObject properties;
    int k;
    int counter;
    RequestType majorityRequest;
    RequestType minorityRequest;

    public Kby1_RequestTypeGenerator(JsonObject properties) {
        this.counter = 0;
        this.properties = properties;
        JsonObject jsonObject = properties.get("ArrivalProcess").getAsJsonObject();
        k = jsonObject.get("k").getAsInt();
        String majorityRequestName = this.properties.get("requestTypes").getAsJsonObject().get("requestType1").getAsString().toUpperCase();
        String minorityRequestName = this.properties.get("requestTypes").getAsJsonObject().get("requestType2").getAsString().toUpperCase();
        this.majorityRequest = RequestType.valueOf(majorityRequestName);
        this.minorityRequest = RequestType.valueOf(minorityRequestName);
    }

    @Override
    public RequestType getNextRequestType() {
        RequestType requestType;
        // With k=3 the counter cycles through 0 to 3 modulo 4, so calls 0, 1 and 2 give majority
        // and call 3 gives minority.
        if (counter % (k + 1) == k)
            requestType = minorityRequest;
        else
            requestType = majorityRequest;

        // The counter advances after the choice, so getCounter reports how many types have been
        // issued.
        counter++;
        return requestType;
    }

    @Override
    public int getCounter() {
        return this.counter;
    }
}
