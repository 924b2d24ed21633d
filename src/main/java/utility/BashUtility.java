package utility;

import java.io.IOException;

public class BashUtility {
    ProcessBuilder processBuilder = new ProcessBuilder();

    /**
     * Blocks until the process exits; a nonzero exit or a start failure is only printed, never
     * thrown to the caller.
     */
    void executeCommand(String[] commandArray) {
        processBuilder.command(commandArray);
        try {
            Process process = processBuilder.start();
            // blocking
            int exitVal = process.waitFor();
            if (exitVal != 0) {
                System.out.println("Failure");
            }
        } catch (IOException | InterruptedException e) {
            e.printStackTrace();
        }
    }

    public void clearCache() {
        // Run through bash -c as one string; needs sudo without a password prompt, or waitFor
        // blocks.
        String cmd = "sudo sysctl -w vm.drop_caches=1";
        String[] cacheClearCommand = {"bash", "-c", cmd};
        executeCommand(cacheClearCommand);
        // Printed even when the command failed.
        System.out.println("cache clear done");
    }

    public void changeDevicePermission(String driveAddress) {
        // path is passed as a separate argument so the shell never interprets it
        String[] accessibleCommand = {"sudo", "chmod", "666", driveAddress};
        executeCommand(accessibleCommand);
        System.out.println("Drive: " + driveAddress + " permission changed to 666");
    }

    public void createDirectory(String dirAddress) {
        // path is passed as a separate argument so the shell never interprets it
        String[] mkdirCommand = {"mkdir", "-p", dirAddress};
        executeCommand(mkdirCommand);
        System.out.println("directory created : " + dirAddress);
    }

}
