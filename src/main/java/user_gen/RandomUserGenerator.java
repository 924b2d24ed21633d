/*
 * Draws user numbers at random from zero to maxNumberOfUsers minus one, read once from properties,
 * so the same number can repeat.
 */
package user_gen;

import com.google.gson.JsonObject;

import java.util.Random;

public class RandomUserGenerator implements UserGenerator {
  private JsonObject properties;
  private int maxNumberOfUsers;

  public RandomUserGenerator(JsonObject properties) {
    this.properties = properties;
    maxNumberOfUsers = properties.get("maxNumberOfUsers").getAsInt();
  }

  @Override
  public int getNextUserNumber() {
    // nextInt throws IllegalArgumentException when maxNumberOfUsers is zero or negative.
    return new Random().nextInt(maxNumberOfUsers);
  }
}
