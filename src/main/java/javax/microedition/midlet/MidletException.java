/*
 * Checked exception with no members of its own.
 */
package javax.microedition.midlet;

public class MidletException extends java.lang.Exception {
}
