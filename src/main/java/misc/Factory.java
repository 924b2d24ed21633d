/*
 * Turns names read from JSON properties into configured implementations of distributions,
 * executors, request parameter providers, arrival processes and generators. Each method reads one
 * selector key and returns a new instance, or null when no name matches. The request-count,
 * think-time and offset helpers, and the single-size parameter branch, read a name and a parameter
 * object from their section and pass them to getDistribution. A missing required key makes Gson's
 * get return null, so the following getAs call throws a NullPointerException.
 */
package misc;

import arrival.ArrivalProcess;
import arrival.BurstyArrivalProcess;
import arrival.GIArrivalProcess;
import arrival.Kby1_ArrivalProcess;
import arrival.MMPPBurstyArrivalProcess;

import com.google.gson.JsonObject;

import distribution.Distribution;
import distribution.DistributionDet;
import distribution.DistributionExponential;
import distribution.DistributionPareto;

import selvivel.BlockRequestExecutor;
import selvivel.RequestExecutor;
import selvivel.WikiExecutorUpdated;

import galbenex.RequestStructGenerator;

import req_param.BlockBasedReqParamGenerator;
import req_param.ProbabilityBasedReqParamGenerator;
import req_param.RatioBasedReqParamGenerator;
import req_param.RequestParamProvider;
import req_param.SingleSizeDistReqParamProvider;

import tallera.Kby1_RequestTypeGenerator;
import tallera.RandomRequestTypeGenerator;
import tallera.RequestTypeGenerator;

import request.MultipleRequestStructGenerator;
import request.RequestCountPerLineProvider;

import user_gen.RandomUserGenerator;
import user_gen.UserGenerator;

public class Factory {
    /**
     * Names are matched case-sensitively: "exp" returns null. Exp reads rate, Det reads value, and
     * Pareto reads shape and scale, so a parameter missing for the chosen name throws.
     */
    public static Distribution getDistribution(String distName, JsonObject distParam){
        if (distName.equals("Exp")) {
            double rate = distParam.get("rate").getAsDouble();
            return new DistributionExponential(rate);
        } else if(distName.equals("Det")){
            double value = distParam.get("value").getAsDouble();
            return new DistributionDet(value);
        } else if(distName.equals("Pareto")) {
            double shape = distParam.get("shape").getAsDouble();
            double scale = distParam.get("scale").getAsDouble();
            return  new DistributionPareto(scale, shape);
        }
        return null;
    }

    /**
     * Only the exact names WikiMediaUpdated and BlockDevice are matched; the whole properties
     * object is passed on for each executor to read.
     */
    public static RequestExecutor getRequestExecutor(String workloadType, JsonObject properties){
        if(workloadType.equals("WikiMediaUpdated")){
            return new WikiExecutorUpdated(properties);
        }
        else if(workloadType.equals("BlockDevice")){
            return new BlockRequestExecutor(properties);
        }
        return null;
    }

    public static RequestCountPerLineProvider getRequestCountPerLineProvider(JsonObject properties){
        // The distribution chosen here is wrapped in the provider, which decides how many requests
        // each trace line produces.
        JsonObject distributionObject = properties.get("RequestPerLineDistribution").getAsJsonObject();
        String distName =  distributionObject.get("name").getAsString();
        JsonObject distParam = distributionObject.get("parameter").getAsJsonObject();
        Distribution requestCountPerLineDistribution = Factory.getDistribution(distName, distParam);
        return new RequestCountPerLineProvider(requestCountPerLineDistribution);
    }

    /**
     * Mixed-size configs pick a generator through largeReqPercentageProcess, matched
     * case-insensitively to Ratio, Prob or Block. Any other value prints an error and falls
     * through to return null.
     */
    public static RequestParamProvider getRequestParameterProvider(JsonObject properties){
        JsonObject requestParameterObject = properties.get("RequestParameterSizeDistribution").getAsJsonObject();
        try{
            String largeReqPercentageProcess = requestParameterObject.get("largeReqPercentageProcess").getAsString();
            if(largeReqPercentageProcess.equalsIgnoreCase("Ratio")){
                return new RatioBasedReqParamGenerator(properties);
            } else if(largeReqPercentageProcess.equalsIgnoreCase("Prob")){
                return new ProbabilityBasedReqParamGenerator(properties);
            } else if(largeReqPercentageProcess.equalsIgnoreCase("Block")){
                return new BlockBasedReqParamGenerator(properties);
            } else{
                System.out.println("--------------------------ERROR--------------------------");
                System.out.println("Mixed size requets config malformed........");
            }
        } catch (NullPointerException e) {
            if (requestParameterObject.has("largeReqPercentageProcess"))
                throw e;
            String distName =  requestParameterObject.get("name").getAsString();
            JsonObject distParam = requestParameterObject.get("parameter").getAsJsonObject();
            Distribution parameterSizeDistribution = Factory.getDistribution(distName, distParam);
            return new SingleSizeDistReqParamProvider(parameterSizeDistribution);
        }
        return null;
    }


    /**
     * GI must match exactly, while Kby1, Bursty and MMPP ignore case. Only the bursty and MMPP
     * processes receive endTime.
     */
    public static ArrivalProcess getArrivalProcess(JsonObject properties, long endTime) {
        String arrivalProcessName = properties.get("ArrivalProcess").getAsJsonObject().get("type").getAsString();
        if (arrivalProcessName.equals("GI")){
            return new GIArrivalProcess(properties);
        } else if(arrivalProcessName.equalsIgnoreCase("Kby1")){
            return new Kby1_ArrivalProcess(properties);
        } else if(arrivalProcessName.equalsIgnoreCase("Bursty")){
            return new BurstyArrivalProcess(properties, endTime);
        } else if(arrivalProcessName.equalsIgnoreCase("MMPP")){
            return new MMPPBurstyArrivalProcess(properties, endTime);
        }
        return null;
    }

    public static UserGenerator getUserGenerator(JsonObject properties) {
        // UserGenerator is a plain string here, not an object; Rand is the only value recognised.
        if(properties.get("UserGenerator").getAsString().equals("Rand")){
            return new RandomUserGenerator(properties);
        }
        return null;
    }

    public static Distribution getThinkTimeDistribution(JsonObject properties){
        JsonObject thinkTimeDistribution = properties.get("thinkTimeDistribution").getAsJsonObject();
        String distName =  thinkTimeDistribution.get("name").getAsString();
        JsonObject distParam = thinkTimeDistribution.get("parameter").getAsJsonObject();
        return getDistribution(distName, distParam);
    }

    public static Distribution getOffsetDistribution(JsonObject properties){
        JsonObject offsetDistribution = properties.get("OffsetDistribution").getAsJsonObject();
        String distName =  offsetDistribution.get("name").getAsString();
        JsonObject distParam = offsetDistribution.get("parameter").getAsJsonObject();
        return getDistribution(distName, distParam);
    }

    public static RequestStructGenerator getRequestStructGenerator(JsonObject properties){
        // Only the exact value Multiple is recognised.
        String requestStructGenerationType = properties.get("RequestStructGenerator").getAsString();
        if(requestStructGenerationType.equals("Multiple")){
            return new MultipleRequestStructGenerator(properties);
        }
        return null;
    }
    /**
     * The request type generator follows the arrival type, matched case-insensitively to GI, Kby1,
     * Bursty or MMPP. Bursty and MMPP defer to the nested burstyArrivalProcess type. For example,
     * type MMPP with a nested type of Kby1 gives a Kby1 generator. A nested type other than GI or
     * Kby1 returns null.
     */
    public static RequestTypeGenerator getRequestTypeGenerator(JsonObject properties){
        String arrivalProcessName = properties.get("ArrivalProcess").getAsJsonObject().get("type").getAsString();
        if (arrivalProcessName.equalsIgnoreCase("GI")){
            return new RandomRequestTypeGenerator(properties);
        } else if(arrivalProcessName.equalsIgnoreCase("Kby1")){
            return new Kby1_RequestTypeGenerator(properties);
        } else if(arrivalProcessName.equalsIgnoreCase("Bursty") || arrivalProcessName.equalsIgnoreCase("MMPP")){
            String burstyRequestType = properties.get("ArrivalProcess").getAsJsonObject().get("burstyArrivalProcess").getAsJsonObject().get("type").getAsString();
            if (burstyRequestType.equalsIgnoreCase("GI")){
                return new RandomRequestTypeGenerator(properties);
            } else if(burstyRequestType.equalsIgnoreCase("Kby1")){
                return new Kby1_RequestTypeGenerator(properties);
            }
        }
        return null;
    }
    

}
