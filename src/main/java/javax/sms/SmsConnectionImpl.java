/*
 * Keeps the sms: name given by Connector; close does nothing, and nothing here sends a message.
 */
package javax.sms;

public class SmsConnectionImpl implements SmsConnection {

	private String url = "";
	public SmsConnectionImpl(String url){
		this.url = url;
	}
	@Override
	public void close() {
		
	}

}
