/*
 * Feeds BinaryHttpResponseHandler canned responses from a separate thread and records its
 * callbacks in order: size notices, the key on success, or the HTTP status on failure. The test
 * checks that a successful body overwrites an existing file at dir plus key.
 */
package com.loopj.tortatix.android.http;

import static org.junit.Assert.*;

import java.io.File;
import java.nio.file.Files;
import java.util.*;

import org.apache.http.*;
import org.apache.http.client.HttpResponseException;
import org.apache.http.entity.ByteArrayEntity;
import org.apache.http.message.BasicHttpResponse;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import testsupport.Await;

@RunWith(RobolectricTestRunner.class)
public class BinaryHttpResponseHandlerTest {
	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	private final List<Object> got = new ArrayList<>();

	private void respond(int status, byte[] body) throws Exception {
		BinaryHttpResponseHandler handler = new BinaryHttpResponseHandler("img/a.png", tmp.getRoot() + "/dl/") {
			@Override
			public void onSuccess(int statusCode, String key) {
				got.add(key);
			}

			@Override
			public void onNotifySize(int size, String key) {
				got.add(size);
			}

			@Override
			public void onFailure(Throwable error) {
				got.add(((HttpResponseException) error).getStatusCode());
			}
		};
		HttpResponse response = new BasicHttpResponse(HttpVersion.HTTP_1_1, status, "");
		response.setEntity(new ByteArrayEntity(body));
		Thread request = new Thread(() -> handler.sendResponseMessage(response));
		request.start();
		request.join();
		int before = got.size();
		// Waits until a new entry arrives whose last item isn't an integer above 999. That means a
		// success key or a status code, not a size notice.
		Await.until(() -> got.size() > before && !(got.get(got.size() - 1) instanceof Integer && (int) got.get(got.size() - 1) > 999));
	}

	@Test
	public void bodyBelow300IsWrittenToDirPlusKeyElseAFailure() throws Exception {
		File file = new File(tmp.getRoot(), "dl/img/a.png");
		file.getParentFile().mkdirs();
		Files.write(file.toPath(), "old".getBytes());
		byte[] body = new byte[25000];
		body[24999] = 7;
		respond(200, body);
		// The 25000-byte body gives a notice at each full 10240 bytes, here 10240 and 20480, and
		// then the key. The file then holds exactly the body, replacing "old".
		assertEquals("[10240, 20480, img/a.png]", got.toString());
		assertArrayEquals(body, Files.readAllBytes(file.toPath()));
		got.clear();
		respond(404, new byte[1]);
		// A status of 300 or more gives only onFailure, carrying the response's status code.
		assertEquals("[404]", got.toString());
	}
}
