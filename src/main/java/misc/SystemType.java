/*
 * Lists three system kinds: open, closed and partially open.
 */
package misc;

public enum SystemType {
	OPEN, CLOSED, PARTIALLY_OPEN
}
