/*
 * Runs a single download through DLControl on a shared pool of four threads and blocks until all
 * of its range tasks report back.
 */
package com.tortatix.mini.dl.mt;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class FileDownloader {
	static ExecutorService threadPool = Executors.newFixedThreadPool(4);

    static boolean DownloadOneFile(String url,String local)
    {
    	 DLControl dlControl = new DLControl(threadPool,url,local);
    	 return dlControl.Download();

    }
}
