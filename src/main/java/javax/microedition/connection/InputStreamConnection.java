/*
 * Connection that can also open an InputStream for reading.
 */
package javax.microedition.connection;

import java.io.IOException;
import java.io.InputStream;

public interface InputStreamConnection
    extends Connection
{

    public abstract InputStream openInputStream()
        throws IOException;
}
