/*
 * Mutable holder for a single total run time value, read and set directly.
 */
package trace_line;

public class TraceLineResponse {
    private long totalRunTime;


    public long getTotalRunTime() {
        return totalRunTime;
    }
    public void setTotalRunTime(long totalRunTime) {
        this.totalRunTime = totalRunTime;
    }
}
