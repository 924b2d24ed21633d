/*
 * A source of random samples, plus a text form of its settings for output.
 */
package distribution;

public interface Distribution {
    double nextRand();

    String writeFormat();
}
