/*
 * Adds HTTP calls on top of the stream-based NetworkConnection: response code, request method and
 * properties, date, and integer header lookup.
 */
package javax.microedition.connection;

import java.io.IOException;
import java.net.ProtocolException;

public interface HttpConnection
    extends NetworkConnection
{

    public abstract long getDate();

    public abstract int getHeaderFieldInt(String s, int i);

    public abstract int getResponseCode()
        throws IOException;

    public abstract void setRequestMethod(String s)
        throws ProtocolException;

    public abstract void setRequestProperty(String s, String s1);
}
