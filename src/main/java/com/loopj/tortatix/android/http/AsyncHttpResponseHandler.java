package com.loopj.tortatix.android.http;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import org.apache.http.HttpResponse;
import org.apache.http.client.HttpResponseException;

/**
 * Base for the keyed response handlers. A response is read on the request's thread
 * (sendResponseMessage) and its messages are handled on the thread that created the handler,
 * through a Handler on that thread's looper.
 */
public class AsyncHttpResponseHandler {
	protected static final int SUCCESS_MESSAGE = 0;
	protected static final int FAILURE_MESSAGE = 1;

	private Handler handler;

	public AsyncHttpResponseHandler() {
		Looper looper = Looper.myLooper();
		if (looper != null) {
			handler = new Handler(looper) {
				@Override
				public void handleMessage(Message msg) {
					AsyncHttpResponseHandler.this.handleMessage(msg);
				}
			};
		}
	}

	/** The key that labels this handler's messages. */
	public String getKey() {
		return null;
	}

	public void onSuccess(int statusCode, String key) {
	}

	public void onFailure(Throwable error) {
	}

	public void onFailure(Throwable error, String key) {
		onFailure(error);
	}

	protected void sendFailureMessage(Throwable e, String key) {
		sendMessage(obtainMessage(FAILURE_MESSAGE, new Object[] { e, key }));
	}

	protected void handleFailureMessage(Throwable e, String key) {
		onFailure(e, key);
	}

	protected void handleMessage(Message msg) {
		Object[] response = (Object[]) msg.obj;
		switch (msg.what) {
		case SUCCESS_MESSAGE:
			onSuccess(((Integer) response[0]).intValue(), (String) response[1]);
			break;
		case FAILURE_MESSAGE:
			handleFailureMessage((Throwable) response[0], (String) response[1]);
			break;
		default:
			break;
		}
	}

	/** Without a looper on the creating thread, the message is handled at once. */
	protected void sendMessage(Message msg) {
		if (handler != null) {
			handler.sendMessage(msg);
		} else {
			handleMessage(msg);
		}
	}

	protected Message obtainMessage(int responseMessage, Object response) {
		if (handler != null) {
			return handler.obtainMessage(responseMessage, response);
		}
		Message msg = Message.obtain();
		msg.what = responseMessage;
		msg.obj = response;
		return msg;
	}

	void sendResponseMessage(HttpResponse response) {
		if (response.getStatusLine().getStatusCode() < 300) {
			sendMessage(obtainMessage(SUCCESS_MESSAGE,
					new Object[] { response.getStatusLine().getStatusCode(), getKey() }));
		} else {
			sendFailureMessage(new HttpResponseException(
					response.getStatusLine().getStatusCode(),
					response.getStatusLine().getReasonPhrase()), getKey());
		}
	}
}
