/*
 * Connection that can also open an OutputStream for writing.
 */
package javax.microedition.connection;

import java.io.IOException;
import java.io.OutputStream;

public interface OutputStreamConnection
    extends Connection
{

    public abstract OutputStream openOutputStream()
        throws IOException;
}
