/*
 * Runs timed positional reads and writes against one device or file path, and reports each outcome
 * as a comma-separated record. The constructor opens a single channel for both reading and
 * writing. Both operations share that channel and the byteBuffer field, and each moves the channel
 * position before transferring, so calls on one instance must not overlap. Each record holds the
 * request type, a status of 200 or -1, the elapsed nanoseconds or -1, the start time, two literal
 * zeros and the end time.
 */
package connectors;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.PrintWriter;
import java.io.UncheckedIOException;
import java.nio.ByteBuffer;
import java.nio.channels.FileChannel;
import java.nio.file.Path;
import java.nio.file.StandardOpenOption;

import request.RequestType;

public class BlockDeviceConnector {
    String deviceAddress;
    Path diskRoot;
    FileChannel fileChannel;
    ByteBuffer byteBuffer;
    /**
     * If the open fails, the IOException is rethrown unchecked, so construction fails instead of
     * leaving the channel null.
     */
    public BlockDeviceConnector(final String deviceAddress){
        this.deviceAddress = deviceAddress;
        diskRoot = new File(this.deviceAddress).toPath();
        try {
            fileChannel = FileChannel.open(diskRoot, StandardOpenOption.READ, StandardOpenOption.WRITE);
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }
    public String read(long offsetInBytes, long readSizeInBytes){
        long duration = 0;
        int statusCode;
        // A new buffer is made for every read, sized to the request; the size is narrowed to int
        // because ByteBuffer capacity is an int.
        byteBuffer = ByteBuffer.allocate((int) readSizeInBytes);
        // On failure endTime keeps its initial 0 while startTime holds its reading, giving records
        // such as READ,-1,-1,<start>,0,0,0.
        long startTime=0, endTime=0;
        try {
            startTime = System.nanoTime();
            fileChannel.position(offsetInBytes);
            // The number of bytes read is not part of the record; only the time the call took is
            // measured.
            fileChannel.read(byteBuffer);
            endTime = System.nanoTime();
            duration = endTime-startTime;
            statusCode = 200;
        }
        catch (IOException e) {
            // A failure sets both status and duration to -1. The stack trace goes to a fixed file,
            // and a console line with offset and size is printed only when that file cannot be
            // opened.
            statusCode = -1;
            duration = -1;
            try (PrintWriter writer = new PrintWriter("/home/tester/read_exception_message.txt")) {
                e.printStackTrace(writer);
            } catch (FileNotFoundException ex) {
                System.out.println(" experienced exception......, offset: "+offsetInBytes+" byteSize: "+readSizeInBytes);
            }
        }
        return RequestType.READ+","+statusCode+","+duration+","+startTime+",0,0,"+endTime;
    }

    public String write(long offsetInBytes, byte[] bytesToWrite){
        long duration = 0;
        int statusCode;
        // The caller's array is wrapped, not copied, so the bytes written are whatever the array
        // holds when the write runs.
        byteBuffer = ByteBuffer.wrap(bytesToWrite);
        long startTime=0, endTime=0;
        try {
            startTime = System.nanoTime();
            fileChannel.position(offsetInBytes);
            fileChannel.write(byteBuffer);
            endTime = System.nanoTime();
            duration = endTime-startTime;
            statusCode = 200;
        } catch (IOException e) {
            statusCode = -1;
            duration = -1;
            try (PrintWriter writer = new PrintWriter("/home/tester/write_exception_message.txt")) {
                e.printStackTrace(writer);
            } catch (FileNotFoundException ex) {
                System.out.println(" experienced exception......, offset: "+offsetInBytes+" byteSize: "+bytesToWrite.length);
            }
        }

        return RequestType.WRITE+","+statusCode+","+duration+","+startTime+",0,0,"+endTime;
    }
}
