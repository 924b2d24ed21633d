/*
 * Enumerates the two disk operation kinds, reads and writes, as constants.
 */
package request;

public enum DiskOperationType {
    READ,WRITE
}
