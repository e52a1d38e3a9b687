/*
 * Downloads one byte range of a file on a pool thread. It sends a GET with a Range header from the
 * range's current offset to its end, then reads the body into memory while advancing current and
 * reporting each chunk to DLControl. It then hands the whole buffer to DLControlFile to write and
 * record. The finally block always reports the task as finished, so DLControl's countdown can
 * reach zero.
 */
package com.tortatix.mini.dl.mt;

import android.util.Log;

import com.tortatix.mini.condor.NativeCrashManager;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.ProtocolException;
import java.net.URL;

public class DLRange implements Runnable{
	 DLControl _dlControl = null;
	 DLControlFile _dlcf = null;
	 Range _range = null;
	 URL _url;
	 DLRange(DLControl dlControl,DLControlFile dlcf,URL url, Range range)
	 {
		 _dlControl = dlControl;
		 _dlcf = dlcf;
		 _url  = url;
		 _range= range;
	 }
	@Override
	public void run() {
		try {
			HttpURLConnection urlconn = (HttpURLConnection) _url.openConnection();
			urlconn.setRequestMethod("GET");
			urlconn.setDoOutput(false); 
			urlconn.setRequestProperty("Content-Type","application/octet-stream");
			urlconn.setConnectTimeout(30*1000); 
			urlconn.setReadTimeout(30*1000); 
			urlconn.setRequestProperty("User-Agent", "");
			urlconn.setRequestProperty("Accept", "*/*");
			NativeCrashManager.SDXLLog("start size = "+_range._current);
			// HTTP byte ranges are inclusive, matching Range's inclusive _end; for example,
			// current 0 and end 1048575 request exactly 1 MB.
			urlconn.addRequestProperty("Range", "bytes=" + _range._current + "-" + _range._end);
			urlconn.connect();
        	int status = urlconn.getResponseCode();
        	String resonseMes = urlconn.getResponseMessage();
        	NativeCrashManager.SDXLLog("DLRange url = "+_url+",status = "+String.valueOf(status)+", response ="+resonseMes);
        	// Integer division maps 404 to 4 and 503 to 5, so any 4xx or 5xx status is logged and
        	// nothing is read or written for this range.
        	if(status/100==4 || status/100==5)
        		Log.e("filedownload", "status: "+status+" "+resonseMes);
        	else
        	{        
        		InputStream inputstream = urlconn.getInputStream();
	        	ByteArrayOutputStream baos = new ByteArrayOutputStream();
	        	byte[] buffer = new byte[1024*40];
	        	int length = 0;
	        	// read returns -1 at end of stream, which ends the loop; each pass moves up to 40
	        	// KB.
	        	while((length=inputstream.read(buffer))>0)
	        	{
	        		baos.write(buffer,0,length);
	        		_range._current+=length;
	        		_dlControl.NotifySize(length);
	        	}
	        	_dlcf.WriteBA(DLRange.this,baos);
	        	
	        	urlconn.disconnect();
        	}
      
		} catch (ProtocolException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}	
		finally
		{
	    	// This runs after an exception too, so a failed range still counts down and Download
	    	// is not left waiting.
	    	_dlControl.NotifyThreadOK();
		}
	}


}
