/*
 * StreamConnection subtype with no methods of its own; HttpConnection builds on it.
 */
package javax.microedition.connection;

public interface NetworkConnection
    extends StreamConnection
{
}
