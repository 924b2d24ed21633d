/*
 * Contract for arrival sources: next arrival time from a given clock, plus a text description.
 */
package arrival;

public interface ArrivalProcess {
    long getNextInterArrivalTime(long currentTime);
    String writeFormat();
}
