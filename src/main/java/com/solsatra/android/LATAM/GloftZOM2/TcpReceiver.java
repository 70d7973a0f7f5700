/*
 * Runs a background thread that reads bytes from a socket input stream and appends each received
 * message, as a byte array, to a shared queue. In framed mode, readChunk fills an internal buffer
 * and each message is taken as a 2-byte big-endian length followed by that many bytes. Otherwise
 * every chunk read becomes one message. GameSettings flags choose how a chunk is read:
 * length-prefixed, line, ASCII, or a mixed JSON and pipe-prefixed mode that keeps a count of
 * unread bytes in the owner's pendingBytes. Read errors set the owner's failed flag and stop the
 * loop unless the owner is closing.
 */
package com.solsatra.android.LATAM.GloftZOM2;

import java.io.InputStream;
import java.util.Vector;

class TcpReceiver extends Thread
{
    /**
     * Set by start and cleared on end of stream, a read error or a missing length; run and the
     * read loops stop once it is false.
     */
    boolean running;
    private InputStream input;
    private Vector queue;
    /**
     * buffer holds bytes read but not yet consumed in framed mode, starting at readPos; readBuffer
     * is the fixed 2048-byte scratch area for one read.
     */
    private byte[] buffer, readBuffer;
    private int readPos, length;
    public String name;
    private boolean framed;
    private final TcpConnection owner;
    private TcpConnection status;
    
    public TcpReceiver(TcpConnection _owner, InputStream _input, Vector _queue, boolean _framed, TcpConnection _status)
    {
        owner = _owner;
        input = _input;
        queue = _queue;
        readBuffer = new byte[2048];
        framed = _framed;
        status = _status;
    }

    /**
     * Reads more chunks until count unread bytes are available, then copies them out and advances
     * readPos; returns null if the receiver stopped first.
     */
    byte[] getBytes(int count) 
    {
        while (running && (buffer.length - readPos) < count) 
            readChunk();

        if ((buffer.length - readPos) < count)
            return null;

        byte[] data = new byte[count];
        System.arraycopy(buffer, readPos, data, 0, count);
        readPos += count;
        return data;
    }
    
    void readChunk()
    {
        // Starts at -2 so that, if the read throws, the check after the try sees a negative length
        // and stops the receiver.
        length = 0xfffffffe;
        byte size=0;
        
        try 
        {
            if (framed) 
            {
                if (GameSettings.lengthPrefixed)    // If the length is unknown, first read the size of the package that we need to receive
                {
                    // A single byte gives the size, read as 0 to 255; then up to that many bytes
                    // are read, possibly fewer.
                    size = (byte) input.read();
                    length = input.read(readBuffer,0,size & 0xff);
                }
                else                                // Else simply receive the whole buffer
                    length = input.read(readBuffer,0,readBuffer.length);
            }
            else if(GameSettings.lineMode) // Read from a stream protocol -> text based messages
            {
                int c = input.read();
                if(c > 0)
                {
                    readBuffer[0]=(byte)c;
                    // After one blocking read, only the bytes already available are taken, capped
                    // to fill the rest of readBuffer.
                    int n = HttpUtil.min(input.available(), readBuffer.length-1);
                    length = input.read(readBuffer, 1, n) + 1;
                }
                else 
                {
                    length = -1;
                }
            }
            else if(GameSettings.asciiLines) 
            {
                int c = input.read();
                
                if(c > 0)
                {
                    int i = 0;
                    // Each byte is stored before the next one is read, so the last byte read is
                    // written after the loop at index i, giving i+1 bytes.
                    while(input.available()>0 && i < readBuffer.length - 1)
                    { 
                        readBuffer[i] = (byte)c;
                        
                        c = input.read();
                        
                        i++;
                    }
                    
                    readBuffer[i]=(byte)c;
                    length = i+1;
                }
                else
                {
                    length = -1;
                }
            }
			else if(GameSettings.jsonOrPipe) 
			{
				// A leading brace marks a JSON message, which is read as whatever is available;
				// any other first byte starts a message in the form of length digits, a pipe, then
				// data.
				int c = input.read();
				
				if(c > 0)
				{
					// add the reading bit
					readBuffer[0]=(byte)c;
					
					// check if it's json
					if (c == '{')
					{
						// if json, simply read the whole buffer
						length = input.read(readBuffer,1, HttpUtil.min(input.available(), readBuffer.length-1))+1;
					}
					else 
					{
						String lengthString = new String();
						int i = 0;

						// A positive pendingBytes means an earlier pipe message did not fit in
						// readBuffer, so this read continues it instead of parsing a new prefix.
						if(owner.pendingBytes > 0)
						{      
							if(owner.pendingBytes > readBuffer.length)
							{
								length = input.read(readBuffer,1, readBuffer.length-1)+1;
								owner.pendingBytes -= length;
							}
							else
							{
								length = input.read(readBuffer,1,owner.pendingBytes-1)+1;
								// When the remainder is used up, pendingBytes becomes -1 to mark
								// that the next message starts with a new prefix.
								owner.pendingBytes = (owner.pendingBytes - length > 0) ? owner.pendingBytes - length : -1;
							}
						}
						else
						{
							// read the length prefix (at most 4 digits) up to the '|' separator
							while(c != '|' && i<4 && input.available() > 0)
							{ 
								// Example: for the input 12|payload, the loop collects 1 and 2 and
								// stops at the pipe with i equal to 2, and readBuffer already
								// holds 12|.
								lengthString = lengthString+((char)c);
								c = input.read();
								readBuffer[++i] = (byte)c;
							}
							
							if(c != '|') // if not a | it means there is data to read to complete a chunk
							{
								if(i == 4) // if i == 4 it means the lenght was greater than 4 bt, since this is the max length returned
											// by the server, there is data to read.
								{
									length = input.read(readBuffer,i+1, HttpUtil.min(input.available(), readBuffer.length-i-1))+i+1;
								}
								else
									length = i+1;
							}
							else
							{	
								// we found a |
								int ts = Integer.parseInt(lengthString);
								
								// If the declared length plus the prefix exceeds 2048, the excess
								// is kept in pendingBytes for the following chunks.
								if(ts+i>readBuffer.length)
								{
									owner.pendingBytes = (ts+i)-readBuffer.length;
								}
								else
									owner.pendingBytes = -1;
									
								// Continuing the example, ts is 12 and up to 11 more bytes are
								// read after the pipe, starting at index 3, so length is the count
								// read plus 3.
								length = input.read(readBuffer,i+1,HttpUtil.min(ts-1,readBuffer.length-i-1))+i+1;
							}
						}
					}
				}
				else 
				{
					length = -1;
				}
			}
            else // simply receive the whole buffer
            	length = input.read(readBuffer, 0, readBuffer.length);   
        } 
        catch (Exception ex) 
        {
            // Errors raised while the owner is closing are ignored and only stop the loop through
            // the negative length.
            if(!owner.closing)
            {
                owner.failed = true;
                status.lastException = ex;
                if(GameSettings.debugLogging)
                	owner.lastError = "Recv: "+((ex.getMessage()==null)?ex.toString():ex.getMessage());
                running = false;
                if(GameSettings.debugLogging)
                	HttpUtil.log("TCP: recv exception: "+ex.toString());
            }
        }
        // A read of zero bytes changes nothing, and the caller simply reads again.
        if (length < 0)
            running = false;
        else if(length != 0) 
        {
            if (framed) 
            {
            	// The size byte was read separately, so it is counted here and placed back in
            	// front of the data in the buffer.
            	if(GameSettings.lengthPrefixed) 
            		length++;
            	
                // Unconsumed bytes are moved to the front of a new array with the new chunk after
                // them, and then readPos restarts at 0.
                byte newBuffer[] = new byte[(buffer.length - readPos) + length];
                System.arraycopy(buffer, readPos, newBuffer, 0, buffer.length - readPos);
                if(GameSettings.lengthPrefixed)
                {
                    newBuffer[buffer.length - readPos] = size;
                    System.arraycopy(readBuffer, 0, newBuffer, (buffer.length - readPos) + 1, length-1);
                }
                else
                    System.arraycopy(readBuffer, 0, newBuffer, (buffer.length - readPos), length);
                readPos = 0;
                buffer = newBuffer;
            }
            Thread.yield();
        }
    }
    
    int readLength()
    {
        while (running && (buffer.length - readPos) < 2)
            readChunk();
        // Combines two bytes big-endian into a short, so 0x01 0x02 gives 258; once stopped it
        // returns 0xffffffff, which is -1.
        return running ? (short) ((((buffer[readPos++] & 0xff) << 8) | (((buffer[readPos++]) & 0xff)))) : 0xffffffff;
    }
    
    public void run() 
    {
        // The buffer is set up here, on the receiver thread, before any read.
        buffer = new byte[0];
        readPos = 0;
        
        if(GameSettings.debugLogging)
			HttpUtil.log("TCPRecv: Starting receiver");
        
        while (running) 
        {
            byte[] data;
            int dataLen;
            if (framed) 
            {
                dataLen = readLength();
                if (dataLen == 0xffffffff) 
                {
                    running = false;
                    continue;
                }
                // Zero or negative lengths carry no data and are skipped.
                if (dataLen <= 0)
                    continue;
                data = getBytes(dataLen);
                if (data == null)
                    continue;
            } 
            else 
            {
                readChunk();
                if(length <= 0)
                	continue;
                
                // The chunk is copied out because readBuffer is reused by the next read.
                data = new byte[length]; 
                System.arraycopy(readBuffer, 0, data, 0, length);
                
                dataLen = data.length;
            }
            
            // The queue is shared with the consuming side, so additions lock on it.
            synchronized (queue) 
            {
                queue.addElement(data);
            }
            if(GameSettings.debugLogging)
            	HttpUtil.log("TCPRecv: Received "+dataLen+" bytes packet:"+new String(data));
            
            // Pauses 300 ms after each message; an interrupt only ends the pause early.
            try{sleep(300);}catch(InterruptedException ie){}
        }
    }
    
    public void start() {
        // running must be true before the thread starts, or run would exit at once.
        running = true;
        super.start();
    }
}
