/*
 * Checks error and log reports. A Lua error is posted to the host with its text form-encoded. The
 * analytics calls are checked for Lua crashes, log files and repeated events under different
 * platforms.
 */
package com.tortatix.mini.condor;

import static org.junit.Assert.*;

import java.util.stream.Collectors;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

import standin.StubServer;
import testsupport.Await;

@RunWith(RobolectricTestRunner.class)
public class ReportsTest {
	@Test
	public void reportsReachTheHostAndTheAnalytics() throws Exception {
		Games.server(null, null);
		Games.launch(true);
		// The leading backslashes are expected to be dropped and the CRLF turned into <br><br>, as
		// the encoded request below shows.
		GameApp.sendLuaError("http://127.0.0.1:18437/report/lua", "\\Lua error", "\\a.lua:3\r\nnil");
		Await.until(() -> StubServer.get().requests().contains(
				"POST /report/lua?title=Lua+error&content=a.lua%3A3%3Cbr%3E%3Cbr%3Enil&backdoor=1"));
		GameApp.sendLuaError("boom");
		GameApp.sendLogFile("log");
		GameApp.ledoRecordEventManyTimes("pay");
		JniProxy.initialize(GameApp.getApp(), Games.platform("qiho"));
		GameApp.ledoRecordEventManyTimes("qihoPay");
		JniProxy.initialize(GameApp.getApp(), Games.platform("wone"));
		// No recordEvent is expected under the wone platform, so the analytics log ends at
		// qihoPay.
		GameApp.ledoRecordEventManyTimes("wonePay");
		String logged = ShadowLog.getLogsForTag("LedoAnalyzer").stream().map(l -> l.msg).collect(Collectors.joining("\n"));
		assertTrue(logged, logged.endsWith("recordEvent(launch, true)\nsendLuaCrashMessage(boom)\n"
				+ "sendUserDefinedLogMessage(updatelog, log)\nrecordEvent(pay, true)\nrecordEvent(qihoPay, true)"));
	}
}
