/*
 * Sends one HTTP GET and retries until it gets a 200 status or reaches a try limit, then returns a
 * timing record in the same comma-separated layout the block connector uses. Each call makes a
 * fresh default client and closes it quietly at the end. The duration covers the whole retry loop,
 * including the sleeps.
 */
package connectors;

import java.io.IOException;

import org.apache.http.HttpEntity;
import org.apache.http.client.methods.CloseableHttpResponse;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.utils.HttpClientUtils;
import org.apache.http.impl.client.CloseableHttpClient;
import org.apache.http.impl.client.HttpClients;

import request.RequestType;

public class WikiConnector {
    public String sendGet(String url, RequestType requestType, int maxTriesInSendGet, double sleepDurationInRetriesInSecond){
        CloseableHttpClient httpClient = HttpClients.createDefault();
        // strip the first and last character surrounding the url
        url = url.substring(1,url.length()-1);
        long startTime = System.nanoTime();
        HttpGet request = new HttpGet(url);
        System.out.println("~~~~ url: "+url);
        int httpCode = 0;
        int count=0;
        boolean errorFlag = false;
        // Seconds are converted to whole milliseconds, so 0.25 becomes 250 and 0.0004 truncates to
        // 0.
        int sleepDurationInMilliSeconds = (int) (sleepDurationInRetriesInSecond*1000);
        while(true) {
            // Try-with-resources closes each response before the next attempt. Any status other
            // than 200 is thrown as an IOException, so it takes the same retry path as a transport
            // error.
            try (CloseableHttpResponse response = httpClient.execute(request)) {
                httpCode = response.getStatusLine().getStatusCode();
                HttpEntity entity = response.getEntity();
                entity.getContentType();
                if (httpCode == 200) {
                    errorFlag = false;
                    break;
                } else {
                    throw new IOException("HTTP status " + httpCode);
                }
            } catch (IOException | IllegalStateException e) {
                // handle exception or error status by retrying
                try {
                    Thread.sleep(sleepDurationInMilliSeconds);
                } catch (InterruptedException interruptedException) {
                    // An interrupt is only printed; the loop still counts the attempt and goes on
                    // retrying.
                    interruptedException.printStackTrace();
                }
                count++;
                System.out.println("count: "+count);

                // count is compared for equality, so maxTriesInSendGet must be at least 1. With 3,
                // the third failure makes count 3, stops the retries and sets the error flag.
                if (count != maxTriesInSendGet)
                    continue;
                e.printStackTrace();
                errorFlag = true;
            }
            break;
        }
        long endTime = System.nanoTime();
        long duration = (endTime - startTime);
        // After retries run out, the end-time field is -1, while duration still holds the measured
        // time.
        if(errorFlag){
            endTime = -1;
        }
        HttpClientUtils.closeQuietly(httpClient);
        // httpCode is the last status seen, or 0 if no response ever arrived.
        return requestType+","+httpCode+","+duration+","+startTime+",0,0,"+endTime;
    }
}
