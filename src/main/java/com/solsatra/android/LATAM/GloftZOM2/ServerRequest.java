/*
 * Sends one analytics payload by HTTP POST and reports the outcome to a listener and a callback.
 * send creates a fresh AnalyticsUploader and starts the post to serverConfig. checkResponse must
 * then be polled until the uploader is no longer active. At that point it classifies the response
 * code, notifies the listener once and drops the uploader.
 */
package com.solsatra.android.LATAM.GloftZOM2;

public class ServerRequest 
{
     String serverConfig;
     AnalyticsUploader connection;  // connection with the server to send info using the configuration
     private String payload;
     
     private TrackingManager callback= null;
     private AuxTracker listener= null;		// listener to notify info to the observer
     /**
      * False while a post started by send is pending; set to true once checkResponse has handled
      * the result, so later polls do nothing.
      */
     boolean done;
     
     public ServerRequest(String sm)
     {
    	 serverConfig= sm;
         connection = new AnalyticsUploader(this);
     }
     
     void setListener(AuxTracker auxListener)
     {
    	 listener= auxListener;
     }
     
     void setCallback(TrackingManager callbackImplementor)
     {
    	 callback= callbackImplementor;
     }
     
     void send(String pay)
     {
    	if(connection == null){
    		
    	}
    	
    	// A new uploader replaces any previous one on every call, so a post still in flight is no
    	// longer polled.
    	connection= new AnalyticsUploader(this);
    	
    	// Without a server configuration nothing is sent, and done keeps its previous value.
    	if(serverConfig == null){
    		GlotUtils.logInfo("SERVERCONFIG HAS NOT BEEN LOADED YET !!!!!");
    	} else {
	   	    payload= pay;
    		connection.connectPost(serverConfig, payload);
    		done= false;
    	}  	 
     }
 
     void notifyError(int err, String description)
     {
    	 // Needs both callback and listener to be set, since both are dereferenced here.
    	 callback.sendErrorEvent(err, description, listener.getPackageUuid());
     }
     
     
     void checkResponse()
     {
    	 if(connection != null && (!done)){
    		 if(!connection.isActive()){
    			 // response received or error
    			 String sParam = null;
    			 // A code of zero or below counts as a failed connection; any positive code is
    			 // turned into text for the checks below.
    			 if(connection.responseCode > 0)
    				 sParam= String.valueOf(connection.responseCode);
    			 
    			 boolean bParam;
    			 
    			 if(sParam == null){ 
  	    			bParam= false;
	    			GlotUtils.logInfo("RESPONSE NULL CONNECTION FAILED >>>>>>>>>>> Response code: " + connection.responseCode);
  	    		} else if (sParam.indexOf("200")!=-1){
					// response is OK (code 200)
  	    			GlotUtils.logInfo("RESPONSE OK CONNECTION SUCCESS >>>>>>>>>>> " + sParam);
  	    			bParam= true;
  	    			
  	    			// A positive delay taken from a successful response is passed on to the
  	    			// listener.
  	    			int responseDelay= connection.responseDelay; // get the response delay obtained from the response
  	    			if((listener != null) && (responseDelay > 0))
  	    				listener.setDelay(responseDelay);
  	    			
  	    		}else{
  	    			bParam= false;
  	    			GlotUtils.logInfo("RESPONSE FAILED >>>>>>>>>>> " + sParam + " Response code: " + connection.responseCode);
			 		if(listener != null)
			 			callback.sendErrorEvent(1405,"[Connection]: (!) Received non-200 HTTP status code! Code was: " + connection.responseCode, listener.getPackageUuid());
  	    		}
	    		
    			notifyResult(sParam, bParam);
	  	    	
	  	    	done= true;
	  	    	
	  	    	if( payload != null)
	 			   payload= null;
	  	    	// The uploader is reset and dropped, so the next send starts with a new one.
	  	    	connection.reset();
	  	    	connection= null;
    		}
    	 }
     }
     

     
     void notifyResult(String responseText, boolean successfull)
     {
    	 if(listener != null){
    		 listener.onResponse(responseText, successfull);
    	 }
     }
     
     int getResultCode()
     {
    	 // Returns the listener's retry count, or -1 when no listener is set.
    	 return ((listener != null)? listener.getRetryCount():-1);
     }
}
