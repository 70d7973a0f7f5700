/*
 * Encodes typed values into a byte stream: each write emits one header byte packing a type tag and
 * a size, then the value as a varint, as fixed-width big-endian bytes or as a length-prefixed
 * UTF-8 string. Instance methods all write to one static stream that the constructor assigns, so
 * the most recently built writer decides where every instance's output goes. The static varint and
 * header helpers take their target explicitly.
 */
package com.solsatra.android.LATAM.GloftZOM2;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.nio.ByteBuffer;

public class BinaryStreamWriter
{
    /**
     * Shared by all instances and null until a writer is constructed, so instance writes need a
     * constructor call first.
     */
    public static ByteArrayOutputStream stream = null;

    public BinaryStreamWriter(ByteArrayOutputStream byteStream) {
        stream = byteStream;
    }

    /**
     * Puts the type in bit 3 and up and size minus one in the low three bits, so size runs 1 to 8;
     * type 17 with size 4 gives (17<<3)|3 = 139 (0x8B).
     */
    public static byte packHeader(FieldHeader header) {
        return (byte) (((header.type << 3) | (header.size - 1)) & 0xFF);
    }

    public static void writeSignedVarint(int inoutValue, ByteArrayOutputStream byteStream)
    {
        if (inoutValue == 0)
        {
            byteStream.write(0);
        }
        else if (inoutValue == Integer.MIN_VALUE)
        {
            // Negating MIN_VALUE overflows back to itself, so the loop below would write nothing;
            // a lone byte with only the sign bit set is written instead.
            byteStream.write(0x40);
        }
        else
        {
            boolean firstByte = true;
            boolean signBit = false;

            if (inoutValue < 0)
            {
                signBit = true;
                inoutValue = -inoutValue;
            }

            // For -100 the magnitude is 100: the first byte takes 100&0x3f = 36, adds sign 0x40
            // and continuation 0x80 to give 0xE4, and the remaining 1 gives 0x01.
            while (inoutValue>0)
            {
                byte buffer;

                // first byte carries 6 value bits plus the sign bit
                if (firstByte)
                {
                    buffer = (byte)(inoutValue & 0x3f);
                    inoutValue>>=6;

                    if (signBit)
                    {
                        buffer |= 0x40;
                    }
                    if (inoutValue > 0)
                    {
                        buffer |= 0x80;
                    }
                    firstByte = false;
                    byteStream.write(buffer);
                }
                else
                {
                    buffer = (byte)(inoutValue & 0x7f);
                    inoutValue>>=7;

                    if (inoutValue > 0)
                    {
                        buffer |= 0x80;
                    }

                    byteStream.write(buffer);
                }
            }
        }
    }

    public static void writeUnsignedVarint(int inoutValue, ByteArrayOutputStream byteStream)
    {
        if (inoutValue == 0)
        {
            byteStream.write(0);
        }
        else
        {
            // Seven bits per byte, lowest first, with the high bit set while more follow: 300
            // becomes 0xAC 0x02. A negative value fails the loop test and writes no bytes.
            while (inoutValue>0)
            {
                byte buffer = (byte) (inoutValue & 0x7F);
                inoutValue>>=7;

                if (inoutValue > 0)
                    buffer |= 0x80;

                byteStream.write(buffer);
            }
        }
    }

    /**
     * Header type 16 with size 8, then the value as eight bytes in ByteBuffer's default big-endian
     * order.
     */
    public void writeDouble(double value)
    {
        FieldHeader header = new FieldHeader();
        // type tag for double
        header.type = 16;
        header.size = 8;
        writeByte(packHeader(header));
        writeDoubleBytes(value, stream);
    }

    public void writeDoubleBytes(double value, ByteArrayOutputStream byteStream)
    {
        try
		{
			// OutputStream.write(byte[]) declares IOException, so the catch is needed even on an
			// in-memory stream; a failure is only printed.
			byteStream.write(ByteBuffer.allocate(8).putDouble(value).array());
		} catch (Exception e)
		{
			e.printStackTrace();
		}
    }

    public void writeFloat(float value)
    {
        FieldHeader header = new FieldHeader();
        // type tag for float
        header.type = 5;
        header.size = 4;

        writeByte(packHeader(header));
        writeFloatBytes(value, stream);
    }

    public void writeFloatBytes(float value, ByteArrayOutputStream byteStream)
    {
       try
		{
			byteStream.write(ByteBuffer.allocate(4).putFloat(value).array());
		} catch (Exception e)
		{
			e.printStackTrace();
		}
    }

    public void writeString(String str)
    {
        FieldHeader header = new FieldHeader();
        // type tag for string
        header.type = 17;
           header.size = 4;

           writeByte(packHeader(header));
           // The prefix is str.length(), a count of UTF-16 chars, while the bytes that follow are
           // UTF-8; the two agree only when each char encodes to one byte.
           writeUnsignedVarint(str.length(), stream);
          
           try
		{
			stream.write(str.getBytes("UTF-8"));
		} catch (IOException e)
		{
			GlotUtils.logInfo("NetworkByteOrderStream:ToBinary<string>: Exception when write bytes array!");
			e.printStackTrace();
		}
    }

    public void writeEncodedString(String str)
    {   	
           FieldHeader header = new FieldHeader();
           // type tag for string
           header.type = 17;           
           header.size = 4;
           writeByte(packHeader(header));
           
           String unicode = GlotUtils.toUnicodeEscaped(str);
         
           // Both the length prefix and the payload come from the escaped form, not from str.
           writeUnsignedVarint(unicode.length(),stream);
           try 
           {
        	   stream.write(unicode.getBytes("UTF-8"));
           
           } catch (IOException e) 
           {
        	   GlotUtils.logInfo("NetworkByteOrderStream:ToBinary<string>: Exception when write bytes array!");
        	   e.printStackTrace();
           }
          
    }
    public void writeByte(byte value) {
        stream.write(value);        
    }

    /**
     * Emits only a header byte with size 4 and no value; the caller writes whatever follows.
     */
    public void writeHeader(int type) {
        FieldHeader header = new FieldHeader();
        header.type = type;
        header.size = 4;
        writeByte(packHeader(header));
    }

    public void writeNumber(int value, boolean unsigned) {
        // write header
        FieldHeader header = new FieldHeader();
        // Type 8 marks unsigned and 7 signed; size stays 4 whatever number of varint bytes
        // follows.
        header.type = unsigned ? 8 : 7;
        header.size = 4;
        writeByte(packHeader(header));

        // write value
        if (unsigned) {
            writeUnsignedVarint(value, stream);
        } else {
            writeSignedVarint(value, stream);
        }
    }
}
