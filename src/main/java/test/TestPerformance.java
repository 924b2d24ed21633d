/*
 * Times two ways of producing 32 KiB of random data and prints the average time of each in
 * seconds. One fills byte arrays from SecureRandom, and the other builds alphanumeric strings
 * through FileUtility. Each runs for 100000 rounds.
 */
package test;

import java.security.SecureRandom;

import utility.FileUtility;

public class TestPerformance {
    void testRandomStringVsRandomBytes(){
        int randomCount = 32*1024; //32K
        int generationCount = 100000;
        SecureRandom secureRandom = new SecureRandom();
        long begin = System.nanoTime();
        long end;
        for(int i = 0; i < generationCount; ++i) {
            byte[] arr = new byte[randomCount];
            secureRandom.nextBytes(arr);
        }
        end = System.nanoTime();
        // Elapsed nanoseconds are averaged per round and then divided by 1e9; for example, 5e9 ns
        // over 100000 rounds gives 0.00005 seconds.
        double avgDurationInSec1 = ((end-begin)*1.0/generationCount)/Math.pow(10,9);

        begin = System.nanoTime();
        for(int i = 0; i < generationCount; ++i) {
            // The returned string is discarded; only the time taken by the call is measured.
            FileUtility.generateRandomAlphaNumericString(randomCount);
        }

        end = System.nanoTime();
        double avgDurationInSec2 = ((end-begin)*1.0/generationCount)/Math.pow(10,9);
        System.out.println("%%%%%%%%%%%%%%%%%%%%%%%");
        System.out.println("avg byte generation time(seconds): " + avgDurationInSec1);
        System.out.println("avg strg generation time(seconds): " + avgDurationInSec2);
    }

    public static void main(String[] args) {
        new TestPerformance().testRandomStringVsRandomBytes();
    }
}
