package javax.microedition.connection;

public interface SocketConnection
    extends StreamConnection
{
}
