package com.solsatra.android.LATAM.GloftZOM2;

public class HeaderWriter {

	String deviceId;
	int platformId;
	String clientName;
	String osVersion;
	int protocolVersion;
	String appId;
	
	public HeaderWriter(String platformApplicationId) {
		appId = platformApplicationId;
		deviceId = TrackingManager.getInstance().getDeviceId();
		// The platform id comes as text and is null while no platform reports one; the header then
		// carries 0.
		final String platform = TrackingManager.getPlatformId();
		platformId = (platform == null || platform.isEmpty()) ? 0 : Integer.parseInt(platform);
		clientName = "Java-GLOTv3";
		osVersion = TrackingManager.getInstance().getOsVersion();
		// Drops the seven-character "ANDROID" prefix when the version carries one; a plain release
		// such as "15" is sent as it is.
		if (osVersion.startsWith("ANDROID")) {
			osVersion = osVersion.substring(7);
		}
		protocolVersion = Integer.valueOf("323");
	}   

    /**
     * The count 7 written first must match the seven key/value pairs below. Keys go out in the
     * order 0,1,3,2,4,5,6.
     */
    public void writeTo(BinaryStreamWriter stream) {
        stream.writeHeader(20);
          stream.writeHeader(18);
        stream.writeNumber(7,true);
        {
        	stream.writeNumber(0,true);
        	stream.writeString(clientName);

        	stream.writeNumber(1,true);
        	stream.writeNumber(platformId,true);

        	stream.writeNumber(3,true);
        	stream.writeString(deviceId);

        	stream.writeNumber(2,true);
        	stream.writeNumber(2,true);

        	stream.writeNumber(4,true);
        	stream.writeString(appId);

        	stream.writeNumber(5,true);
        	stream.writeString(osVersion);

        	stream.writeNumber(6,true);
        	stream.writeNumber(protocolVersion,true);
        }
    }    
}
