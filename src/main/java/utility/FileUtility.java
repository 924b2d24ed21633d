/*
 * Loads JSON files into Gson trees and writes a JSON object back to a file, turning any
 * IOException into a RuntimeException. It also builds random strings of letters and digits, which
 * serve as web request parameters and as the bytes a block write sends.
 */
package utility;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.FileReader;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.concurrent.ThreadLocalRandom;

/**
 * Reads and writes the JSON property files, and makes the random strings used as request
 * parameters.
 */
public class FileUtility {
    /**
     * 62 characters, so each position of a generated string is drawn evenly from letters and
     * digits.
     */
    private static final char[] ALPHA_NUMERIC =
            "ABCDEFGHIJKLMNOPQRSTUVWXYZabcdefghijklmnopqrstuvwxyz0123456789".toCharArray();

    public JsonObject getJsonProperty(String filePath) {
        return readJson(filePath).getAsJsonObject();
    }

    public JsonArray readJsonArray(String filePath) {
        return readJson(filePath).getAsJsonArray();
    }

    /**
     * Both getters parse through here, and Gson's getAsJsonObject or getAsJsonArray then throws if
     * the file's top-level value is of the other kind.
     */
    private JsonElement readJson(String filePath) {
        try (FileReader fileReader = new FileReader(filePath)) {
            return JsonParser.parseReader(fileReader);
        } catch (IOException e) {
            throw new RuntimeException(e);
        }
    }

    public void writeJsonObjectToFile(JsonObject jsonObject, String filePath) {
        try {
            // Writes the compact form of the object, creating the file or replacing what it held.
            Files.writeString(Paths.get(filePath), jsonObject.toString());
        } catch (IOException e) {
            throw new RuntimeException(e);
        }
    }

    /**
     * Letters and digits only, so a parameter never holds a separator of the trace format.
     */
    public static String generateRandomAlphaNumericString(int length) {
        // Each calling thread gets its own generator, so concurrent callers do not contend for
        // one.
        ThreadLocalRandom random = ThreadLocalRandom.current();
        // A length of 0 gives an empty string; a negative length fails here when the array is
        // created.
        char[] characters = new char[length];
        for (int i = 0; i < length; i++) {
            characters[i] = ALPHA_NUMERIC[random.nextInt(ALPHA_NUMERIC.length)];
        }
        return new String(characters);
    }
}
