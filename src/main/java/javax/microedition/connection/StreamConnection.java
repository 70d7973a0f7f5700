/*
 * Combines input and output stream connections without adding methods.
 */
package javax.microedition.connection;

public interface StreamConnection
    extends InputStreamConnection, OutputStreamConnection
{
}
