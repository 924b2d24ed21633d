/*
 * Supplies a user number per call; each implementation picks its own numbering.
 */
package user_gen;

public interface UserGenerator {
  int getNextUserNumber();
}
