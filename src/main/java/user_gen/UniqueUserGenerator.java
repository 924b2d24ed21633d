/*
 * Hands out user numbers in sequence: 0, 1, 2, and so on; the properties are ignored.
 */
package user_gen;

import java.util.Properties;

public class UniqueUserGenerator implements UserGenerator {
  /**
   * Starting at -1 makes the first call return 0.
   */
  private int currentUserNumber = -1;

  public UniqueUserGenerator(Properties properties) {
  }

  @Override
  public int getNextUserNumber() {
    currentUserNumber++;
    return currentUserNumber;
  }
}
