/*
 * Coordinates one multi-part HTTP download. Download asks the server for the content length and
 * has DLControlFile load or create the per-range state. It then submits one DLRange task per
 * unfinished range to the shared pool and blocks on a condition until every task has reported
 * back. Tasks call NotifySize as bytes arrive, which adds to the progress total under its own lock
 * and sends a text update to UpdateEngineActivity at most about every 500 ms. When a task ends it
 * calls NotifyThreadOK, which counts down _threadNum and wakes Download when the count reaches
 * zero.
 */
package com.tortatix.mini.dl.mt;

import com.tortatix.mini.updateengine.UpdateEngineActivity;

import java.io.ByteArrayOutputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.LinkedList;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.locks.Condition;
import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReentrantLock;

public class DLControl {
	 ExecutorService _pool = null;
	 URL _url = null;
	 String _local = null;
	 long _totalSize = 0;
	 long _downloadSize = 0;
	 long _threadNum = 0;
	 long _time = 0;
	 
	 DLControlFile _dlcf = null;
	 
	 Lock _lockSize = new ReentrantLock();
	 Lock _lockThreadOK = new ReentrantLock();
	 /**
	  * NotifyThreadOK signals this when the last task finishes, and Download waits on it while
	  * holding _lockThreadOK.
	  */
	 Condition _lockDownloadOK = _lockThreadOK.newCondition();
	 LinkedList<ByteArrayOutputStream> _bslist = new LinkedList<ByteArrayOutputStream>();
	 
	 DLControl(ExecutorService pool, String url,String local)
	 {
		 _pool = pool;
		 try {
			_url = new URL(url);
		} catch (MalformedURLException e) {
			e.printStackTrace();
		}
		 _local = local;
	 }
	 public Boolean Download()
	 {
		 _totalSize = GetDownloadFileSize(_url);
		 if(_totalSize<=0)
			return false;
		 
		 // The lock is taken before any task is submitted, so a task that ends quickly cannot
		 // decrement and signal before Download is waiting; await releases the lock while blocked.
		 _lockThreadOK.lock();
		 _dlcf = new DLControlFile();
		 _dlcf.Load(_local, _totalSize);
		 _downloadSize = 0;
		 _threadNum = _dlcf.get_rv().size();
		 for(Range r:_dlcf.get_rv())
		 {
			 if(r._current<=r._end)
				 _pool.execute(new DLRange(this,_dlcf,_url,r));
			 else {
				 // range already finished in an earlier run
				 NotifySize((r._end-r._start));
				_threadNum--;
			}
			 
		 }
		 
		 try {
			// If every range was already complete, _threadNum is 0 and no task will ever signal,
			// so the wait is skipped.
			if(_threadNum>0)_lockDownloadOK.await();
		} catch (InterruptedException e) {
			e.printStackTrace();
		}
		 _lockThreadOK.unlock();
		 
		 return true;
	 }
	 void NotifySize(long size)
	 {
		 _lockSize.lock();
		 _downloadSize += size;

		 long time = System.currentTimeMillis();
         // _time starts at 0, so the first call reports; after that, calls 100 ms and 400 ms after
         // the last report only add to the total, and the one at 600 ms reports.
         if(time-_time>500)
         {		 
        	 _time = time;
		    	String progress = String.format("%d kb/%d kb", _downloadSize/1024,_totalSize/1024);
        	 UpdateEngineActivity.NotifyDownLoadSize(progress);
         }
		 _lockSize.unlock();
	 }
	 void NotifyThreadOK()
	 {
		 _lockThreadOK.lock();
		 _threadNum--;
		 if(_threadNum==0)
		 {
			 _lockDownloadOK.signal();
		 }	
		_lockThreadOK.unlock();
	 }	

	 long GetDownloadFileSize(URL url)
    {
    	long size = 0;
        try {
        	HttpURLConnection conn = (HttpURLConnection) url.openConnection();
			size = conn.getContentLength();
			conn.disconnect();
 		} catch (Exception e) {
			e.printStackTrace();
		}
        return size;
    }
}
