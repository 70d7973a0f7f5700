package javax.microedition.connection;

import java.io.IOException;

import javax.sms.SmsConnectionImpl;
import javax.microedition.sensor.MotionSensorImpl;

public class Connector {
	public static Connection open(String name) throws IOException
	{
		// The exact sensor name is checked before any prefix, so it never reaches the URL-based
		// branches.
		if("android://sensorinfo_JSR256_acceleration".equals(name))
		{
			return MotionSensorImpl.getInstance();
		}
		else if(name.startsWith("sms:") || name.startsWith("sms:".toUpperCase()))
		{
			// Only the "sms:" and "SMS:" prefixes match; mixed case such as "Sms:" falls through.
			return new SmsConnectionImpl(name);
		}
		else if(name.startsWith("http://")){
			// Mode 3 sets both the read bit (1) and the write bit (2).
			return new HttpConnectionImpl(name, 3);
		}
		else if(name.startsWith("https://")){
			return new HttpsConnectionImpl(name, 3);
		}
		else if(name.startsWith("socket://")){
			return new SocketConnectionImpl(name, 3);
		}
		// Unknown schemes return null rather than throwing; a null name throws
		// NullPointerException on the first startsWith.
		return null;
	}
		
	

    public Connector()
    {
    }

}
