/*
 * Plain fields with no logic: a new connection starts neither closing nor failed, with no error
 * recorded and pendingBytes at -1.
 */
package com.solsatra.android.LATAM.GloftZOM2;

/**
 * The state of a TCP connection that its receiver (TcpReceiver) reports into: a read that fails
 * while the connection is not closing marks it failed, with the exception and, with debug logging,
 * its message. pendingBytes is what is left of a "length|data" chunk longer than one read, -1 for
 * none.
 */
class TcpConnection {
	int pendingBytes = -1;
	boolean closing;
	boolean failed;
	String lastError;
	Exception lastException;
}
