package com.loopj.tortatix.android.http;

import android.os.Message;
import android.util.Log;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.StatusLine;
import org.apache.http.client.HttpResponseException;

/**
 * Used to download a response body into a file under the given directory,
 * reporting progress while the data is written.
 */
public class BinaryHttpResponseHandler extends AsyncHttpResponseHandler {
	/**
	 * This key labels every message and is also the relative file path under m_dir.
	 */
	private String m_urlkey = "";
	private String m_dir = "";
	
	public BinaryHttpResponseHandler(String urlkey, String dir){
		 this.m_urlkey = urlkey;
		 this.m_dir = dir;
	}
	
	@Override
	public String getKey(){
		return this.m_urlkey;
	}
	
    /**
     * Fired when the file has been downloaded, override to handle in your own code
     */
    public void onSuccess() {}
    
    /**
     * Fired when a request returns successfully, override to handle in your own code
     *
     * @param key
     */
    @Override
    public void onSuccess(int statusCode, String key) {
    	// Forwards to the no-argument overload, dropping the status and key.
    	onSuccess();
    }
    
    public void onNotifySize(int size, String key) {}
    
    /**
     * Fired when a request fails and a connection cannot be made, override to handle in your own code
     *
     * @param error the underlying cause of the failure
     * @param key the key of the failed request
     */
    @Override
    public void onFailure(Throwable error, String key) {
    	// Forwards to the single-argument overload, dropping the key.
    	onFailure(error);
    }
    
    //
    // Pre-processing of messages (executes in background threadpool thread)
    //

    protected void sendSuccessMessage(int statusCode, String key) {
    	// Each payload is Object[]{value, key}. Code 0 is success, 1 is failure and 4 is size.
    	// handleMessage casts the payload back by these codes.
    	sendMessage(obtainMessage(SUCCESS_MESSAGE, new Object[] { statusCode, key }));
    }
    
    @Override
    protected void sendFailureMessage(Throwable e, String key) {
    	sendMessage(obtainMessage(FAILURE_MESSAGE, new Object[] { e, key }));
    }
    
    protected void sendSizeNotifyMessage(int size, String key) {
    	sendMessage(obtainMessage(4, new Object[] { size, key }));
    }

    //
    // Pre-processing of messages (in original calling thread, typically the UI thread)
    //

    protected void handleSuccessMessage(int statusCode, String key) {
        onSuccess(statusCode, key);
    }

    @Override
    protected void handleFailureMessage(Throwable e, String key) {
        onFailure(e, key);
    }
    
    protected void handleNotifySizeMessage(int size, String key) {
    	onNotifySize(size, key);
    }
    
    // Methods which emulate android's Handler and Message methods
    @Override
    protected void handleMessage(Message msg) {
        Object[] response;

        switch (msg.what) {
            case SUCCESS_MESSAGE:
                response = (Object[]) msg.obj;
                handleSuccessMessage(((Integer) response[0]).intValue(), (String) response[1]);
                break;
            case FAILURE_MESSAGE:
                response = (Object[]) msg.obj;
                handleFailureMessage((Throwable) response[0], (String) response[1]);
                break;
            case 4:
            	response = (Object[]) msg.obj;
            	handleNotifySizeMessage(((Integer) response[0]).intValue(), (String) response[1]);
            	break;
            // Codes other than 0, 1 and 4 go to the parent handler.
            default:
            	super.handleMessage(msg);
        }
    }
    
    @Override
    void sendResponseMessage(HttpResponse response) {
        StatusLine status = response.getStatusLine();
        try {
            HttpEntity entity = response.getEntity();

            // Any status below 300 counts as success, and the body is written to disk.
            if (status.getStatusCode() < 300) {
            	InputStream in = entity.getContent();
            	// No separator is added, so m_dir must end with "/". For "/data/dl/" plus
            	// "img/a.png", the pieces are "", "data", "dl", "img" and "a.png".
            	String srcpath = this.m_dir + m_urlkey;
            	String[] arr = srcpath.split("/");
            	String dirpath = "";
            	int i = 0;

            	// Joins all but the last two pieces, then adds the second-to-last. In the example
            	// this gives "/data/dl/img", and the filename is "a.png".
            	for (i = 0; i < arr.length-2; i++){
            		dirpath += arr[i] + "/";
            	}
            	
            	dirpath = dirpath + arr[i];
            	Log.d("main", "mkdir dir: " + dirpath);
            	new File(dirpath).mkdirs();
            	
            	String filename = arr[arr.length-1];
            	Log.d("main", "dir: " + dirpath + " filename: " + filename);
            	
            	File file = new File(dirpath, filename);

            	// An existing file is first renamed with a timestamp suffix and then deleted,
            	// before a new file is created.
            	if (file.exists()) {
            		File newfile = new File(file.getAbsolutePath() + System.currentTimeMillis());
            		file.renameTo(newfile);
            		newfile.delete();
            	}
            	
            	file.createNewFile();
            	
            	FileOutputStream fo = new FileOutputStream(file);

            	byte[] buffer = new byte[1024];
            	int total = 0;
            	int hasnotifysize = 0;

            	// i is reused here as the byte count of each read.
            	while ( (i = in.read(buffer)) != -1) {
            		total += i;
            		// Progress is sent after each further 10240 bytes or more. With 1024-byte
            		// reads that is at 10240, 20480 and so on. The final total is not always sent.
            		if (total >= hasnotifysize + 10240) {
            			sendSizeNotifyMessage(total, m_urlkey);
                		hasnotifysize = total;
            		}
            		fo.write(buffer, 0, i);
            	}
            	
            	fo.flush();
            	
            	// Closing the I/O streams
                if (fo != null) {
                    fo.close();
                }

                // Closing the internet Stream
                if (in != null) {
                    in.close();
                }

                sendSuccessMessage(status.getStatusCode(), m_urlkey);
            } else {
            	Log.e("main", "sendResonseMessage code " + status.getStatusCode());
                sendFailureMessage(new HttpResponseException(status.getStatusCode(), status.getReasonPhrase()), m_urlkey);
            }
        } catch (IOException e) {
        	e.printStackTrace();
        	Log.e("main", "sendResonseMessage exception ");
            sendFailureMessage(e, m_urlkey);
        }
    }
}
