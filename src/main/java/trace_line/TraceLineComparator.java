/*
 * Orders trace lines by ascending current request start time, with equal times comparing as 0.
 */
package trace_line;

import java.util.Comparator;

public class TraceLineComparator implements Comparator<TraceLine> {
    public int compare(TraceLine o1, TraceLine o2) {
        if(o1.getCurrentReqStartTime() > o2.getCurrentReqStartTime()) {
            return 1;
        } else if(o1.getCurrentReqStartTime() < o2.getCurrentReqStartTime()) {
            return -1;
        } else{
            return 0;
        }
    }
}
