/*
 * Interrupts a ranged download by swapping FileDownloader's static pool for one that rejects its
 * third task, then reruns it with the original pool and checks the resumed result: the request
 * count, the exact bytes and the update screen's kb text.
 */
package com.tortatix.mini.dl.mt;

import static org.junit.Assert.*;

import android.widget.TextView;

import com.tortatix.mini.condor.Games;
import com.tortatix.mini.condor.common.R;
import com.tortatix.mini.updateengine.UpdateEngineActivity;

import java.io.File;
import java.nio.file.Files;
import java.util.List;
import java.util.Random;
import java.util.concurrent.*;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.*;

import standin.StubServer;
import testsupport.Await;

@RunWith(RobolectricTestRunner.class)
public class FileDownloaderTest {
	@Test
	public void downloadsInRangesAndResumesAfterAnInterruptedRun() throws Exception {
		File dir = Games.server("2", "");
		// 3 MB plus 512 KB is 3,670,016 bytes, or 3584 KB. That makes four 1 MB ranges with a 512
		// KB last one, and 3584 is the total the progress text must show.
		byte[] res = new byte[3 * 1024 * 1024 + 512 * 1024];
		new Random(2).nextBytes(res);
		Files.write(new File(dir, "res.zip").toPath(), res);
		UpdateEngineActivity update = Robolectric.buildActivity(UpdateEngineActivity.class,
				Games.updateIntent(Games.launch(true).get())).setup().get();
		String url = "http://127.0.0.1:18437/update/res.zip";
		String local = UpdateEngineActivity.getAppPrivateDir() + "/res.zip";

		// the process ends after two of the four 1 MB ranges came down
		ExecutorService pool = FileDownloader.threadPool;
		FileDownloader.threadPool = new ThreadPoolExecutor(1, 1, 0, TimeUnit.SECONDS, new LinkedBlockingQueue<>()) {
			int started;

			@Override
			public void execute(Runnable range) {
				// Tasks 0 and 1 run inline on the calling thread. The third call sees started at 2
				// and throws, and DownloadOneFile lets that exception escape.
				if (started++ == 2)
					throw new RejectedExecutionException("process ended");
				range.run();
			}
		};
		assertThrows(RejectedExecutionException.class, () -> FileDownloader.DownloadOneFile(url, local));
		assertTrue(new File(local + ".cfg").exists());
		FileDownloader.threadPool = pool;
		// Its size marks where the resumed run's requests begin.
		List<String> requests = StubServer.get().requests();

		assertTrue(FileDownloader.DownloadOneFile(url, local));
		// the size, then the two ranges left
		assertEquals(3, StubServer.get().requests().subList(requests.size(), StubServer.get().requests().size())
				.stream().filter("GET /update/res.zip?"::equals).count());
		assertArrayEquals(res, Files.readAllBytes(new File(local).toPath()));
		TextView percent = update.findViewById(R.id.textViewPercent);
		// Await idles the main looper every 20 ms, for up to 10 s, until the view shows some kb
		// count over the 3584 total.
		Await.until(() -> percent.getText().toString().matches("\\d+ kb/3584 kb"));
	}
}
