/* Stand-in for the publisher's SDK command runner: runs a command off the UI thread, then calls its callback on the main looper. */
package com.talnora.core.task;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.talnora.core.task.command.abstracts.EfunCommand;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class EfunCommandExecute {
    private static final EfunCommandExecute instance = new EfunCommandExecute();

    private final ExecutorService executor = Executors.newCachedThreadPool();

    public static EfunCommandExecute getInstance() {
        return instance;
    }

    public void asynExecute(Context context, final EfunCommand cmd) {
        executor.execute(new Runnable() {
            @Override
            public void run() {
                try {
                    cmd.execute();
                } catch (Exception e) {
                    Log.e("EfunCommandExecute", "command failed", e);
                }
                new Handler(Looper.getMainLooper()).post(new Runnable() {
                    @Override
                    public void run() {
                        EfunCommandCallBack callBack = cmd.getCallback();
                        if (callBack != null) {
                            callBack.cmdCallBack(cmd);
                        }
                    }
                });
            }
        });
    }
}
