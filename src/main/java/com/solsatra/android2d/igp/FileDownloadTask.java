/*
 * Downloads one or more URLs on a background thread into a single file in a given directory, then
 * reports a status code to the listener on the UI thread. doInBackground hands the URL array to
 * downloadAll, which calls downloadFile for each URL until the task is cancelled. Each
 * downloadFile call sets status, and onPostExecute passes that status through reportResult to
 * onStateChanged. The static paused and progressing flags are shared by every instance, so
 * constructing a new task resets them for any task already running. Progress figures depend on the
 * holder's fileSize being set before the task executes.
 */
package com.solsatra.android2d.igp;

import android.os.AsyncTask;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.text.DecimalFormat;

public class FileDownloadTask extends AsyncTask 
{      

	private IGPDownloadFreemium screenHolder;
    private File directory;
    private String fileName;
    private IgpCallback listener;

    /**
     * Overwritten by every downloadFile call, so with several URLs only the outcome of the last
     * one reaches the listener.
     */
    private int status = OK;
    
    //STATUS
    public static int OK = 0;
    public static int STATUS_NO_SPACE = 1;
    public static int STATUS_FAILED = 2;
    
    /**
     * Checked on every loop pass; while true, nothing is written or read, so the download stays
     * where it is until the flag is cleared or the task is cancelled.
     */
    public static boolean paused = false;
    /**
     * Becomes true once the first chunk has been written and progress has been posted.
     */
    public static boolean progressing = false;
    
    
    public FileDownloadTask(String path, String file, IGPDownloadFreemium holder) 
    {
        this.screenHolder = holder;
        listener = screenHolder;
        directory = new File(path); 
       
        // A null name falls back to a fixed file name, so the output file is always named.
        if(file == null)
        {
        	fileName = "provisional_name.apk";
        }
        else
        {
        	fileName = file;      	
        }
       
        progressing = false;
        paused = false;
    }
    
	private void downloadFile(String fileUrl) 
	{
        try 
        {
    		byte[] buffer = new byte[5000];
    		double downloadedBytes = 0;
    		
    		// Any exception from here on, such as a malformed URL, a timeout or an I/O error, is
    		// caught below and becomes STATUS_FAILED.
    		HttpURLConnection urlConnection = (HttpURLConnection)new URL(fileUrl).openConnection();

            urlConnection.setRequestMethod("GET");
            urlConnection.setConnectTimeout(10000);
            urlConnection.setReadTimeout(10000);
            urlConnection.setDoOutput(false);

            // connect
            urlConnection.connect();

            urlConnection.getHeaderField("Content-Disposition");
            
            // check if device has enough space or not                        
            if (!IGPDownloadFreemium.hasEnoughSpace(screenHolder.fileSize))
            {
            	this.status = STATUS_NO_SPACE;
            }
            else
            {
            	// create a new file, to save the downloaded file                      
            	FileOutputStream fileOutput = new FileOutputStream(new File(directory, fileName), true);
                
                // getting inputstream from url connection
                InputStream inputStream = urlConnection.getInputStream();

                
                // now read 5KB chunks and write them to output stream
                int read = inputStream.read(buffer);
                // read returns -1 at end of stream, and a 0-byte read also ends the loop;
                // cancellation is checked between chunks.
                while (read > 0 && !isCancelled()) 
                {
                	if(!paused)
                	{
                		fileOutput.write(buffer, 0, read);
                		
                		// Held as a double so the percentage below is a floating division; for
                		// example, 2,621,440 of 10,485,760 bytes gives 25.
                		downloadedBytes += (double)read;
                		
                		//Progress bar
	                    int progressPercent =  (int)(downloadedBytes / screenHolder.fileSize * 100.0);                        
	                    DecimalFormat formatter = new DecimalFormat("0.00");
	                    //store the progress to display it in the progressBar
	                    double totalMbytes = screenHolder.fileSize / 1024.0 / 1024.0;
	                    
	                    // With the numbers above, this gives "2.50MB / 10.00MB".
	                    String progress = formatter.format(downloadedBytes / 1024.0 / 1024.0) + "MB / " + formatter.format(totalMbytes) + "MB";

	                    
	                    progressing = true;
	                    IGPDownloadFreemium.postMessage(progressPercent, progress); 
	                    
	                    read = inputStream.read(buffer);
                	}
                }
                                
                // status becomes OK whether the loop ended at end of stream or through
                // cancellation.
                fileOutput.close();
                this.status = OK;            
            }
            
            urlConnection.disconnect();
        } 
        catch (Exception e) 
        {                   
            this.status = STATUS_FAILED;
        }
	}
	
    /**
     * The Long result is ignored; only the status field is reported.
     */
    protected void reportResult(Long result) 
    {   		    	
    	listener.onStateChanged(this.status);
    }
	
	@Override
	protected Object doInBackground(Object[] urls) 
	{
		
		// The cast succeeds only when execute receives an actual String[]; passing separate
		// arguments through the raw varargs builds an Object[] and the cast throws.
		return downloadAll((String[])urls);
	}

	protected Long downloadAll(String... urls) 
	{	        		
	        for (String url : urls) 
	        {
	            downloadFile(url);
	            
	            // Cancellation is checked between files, so a cancel stops the remaining URLs from
	            // being fetched.
	            if (isCancelled()) break;
	        }       
	   	     
	       return 0L;
	}
	
    @Override
    protected void onCancelled() 
    {           
        super.onCancelled();
    }
	    
    @Override
    protected void onPostExecute(Object result) 
    {
        // Runs on the UI thread after doInBackground, so the listener is called there.
        reportResult((Long)result);
    }	    
}
