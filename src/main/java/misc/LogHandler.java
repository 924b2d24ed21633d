/*
 * Writes messages at SEVERE level to a fixed log file through the shared global java.util.logging
 * logger, appending to whatever the file already holds.
 */
package misc;

import java.io.IOException;
import java.util.logging.FileHandler;
import java.util.logging.Level;
import java.util.logging.Logger;
import java.util.logging.SimpleFormatter;

public class LogHandler {
    Logger log;
    String logFile;
    FileHandler fileHandler;
    SimpleFormatter simpleFormatter;
    /**
     * Each instance adds another FileHandler to the same global logger, so every message reaches
     * all the handlers added so far. If the file cannot be opened, the error is printed and that
     * instance's handler is never added.
     */
    public LogHandler(){
        synchronized(this) {
            log = Logger.getLogger("global");
            logFile = "/home/default_log.log";
            try {
                fileHandler = new FileHandler(logFile, true);
                simpleFormatter = new SimpleFormatter();
                fileHandler.setFormatter(simpleFormatter);
                log.addHandler(fileHandler);
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Every message is logged at SEVERE, whatever its content.
     */
    public synchronized void writeLogToFile(String logMessage){
        log.log(Level.SEVERE, logMessage);
    }
}
