/*
 * Picks each request type uniformly at random from the configured list of names, upper-cased to
 * match the enum constants.
 */
package tallera;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;
import java.util.Random;

import request.RequestType;

public class RandomRequestTypeGenerator implements RequestTypeGenerator {
    JsonObject properties;
    ArrayList<String> requestTypeStringArrayList;

    public RandomRequestTypeGenerator(JsonObject properties) {
        this.properties = properties;

        Type type = new TypeToken<List<String>>(){}.getType();
        // "requestTypes" must be a JSON array of strings here.
        this.requestTypeStringArrayList = new Gson().fromJson(this.properties.get("requestTypes"), type);
        // Upper-casing lets lower-case names in the configuration match the enum constants in
        // valueOf.
        requestTypeStringArrayList.replaceAll(String::toUpperCase);
    }

    @Override
    public RequestType getNextRequestType() {
        // An empty list makes nextInt throw IllegalArgumentException.
        String reqType = requestTypeStringArrayList.get(new Random().nextInt(requestTypeStringArrayList.size()));
        return RequestType.valueOf(reqType);
    }

    @Override
    public int getCounter() {
        // Calls are not counted, so this always returns 0.
        return 0;
    }
}
