package com.tortatix.mini.dl.mt;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class FileDownloader {
	static ExecutorService newFixedThreadPool = Executors.newFixedThreadPool(4);

    static boolean DownloadOneFile(String url,String local)
    {
    	 DLControl dlControl = new DLControl(newFixedThreadPool,url,local);
    	 return dlControl.Download();

    }
}
