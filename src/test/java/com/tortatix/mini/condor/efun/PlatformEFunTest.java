/*
 * Drives the platform calls that the native game makes through JniProxy.platform, against the
 * SDK's login pages and a local server holding one account. Each test begins with a fresh server,
 * an empty native log and GameApp's first-game field cleared, so Games.startGame builds a new
 * game. logIn, open and click walk the login screens. The SDK log and the native log are then read
 * to check what reached each side.
 */
package com.tortatix.mini.condor.efun;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;

import com.talnora.core.res.EfunResConfiguration;
import com.talnora.sdk.entrance.EfunSDK;
import com.talnora.tc.R;
import com.talnora.tc.ui.PageContainer;
import com.tortatix.mini.condor.*;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.stream.Collectors;

import org.junit.*;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.*;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.*;

import standin.*;
import testsupport.Await;

/** The platform calls that the native game makes through JniProxy.platform. */
@RunWith(RobolectricTestRunner.class)
public class PlatformEFunTest {
	/**
	 * A fresh server folder for each test, deleted by JUnit afterwards.
	 */
	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();
	private condor game;
	private PageContainer page;

	@Before
	public void setUp() throws Exception {
		// The one account that logIn types on the login page.
		StubServer.start(tmp.newFolder()).addAccount("player01", "secret01");
		NativeLog.lines.clear();
		// The app starts one game a process (GameApp keeps the first); each test here starts its own.
		Field first = GameApp.class.getDeclaredField("gameApp");
		first.setAccessible(true);
		first.set(null, null);
		GameApp.start = true;
	}

	@After
	public void tearDown() {
		EfunSDK.setPaid(false);
		StubServer.get().stop();
	}

	private static void idle() {
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** The login screens that the SDK's efunLogin started from the game. */
	private void open() {
		Intent intent;
		// Skips the other activities condor started earlier until it reaches the login page
		// container.
		do intent = shadowOf(game).getNextStartedActivity();
		while (!intent.getComponent().getClassName().equals(PageContainer.class.getName()));
		page = Robolectric.buildActivity(PageContainer.class, intent).setup().get();
		idle();
	}

	private void click(View root, int textId) {
		ArrayList<View> views = new ArrayList<>();
		// Finds views by the shown text of a string resource and clicks the first. That text must
		// be on screen, or get(0) throws.
		root.findViewsWithText(views, root.getContext().getString(textId), View.FIND_VIEWS_WITH_TEXT);
		views.get(0).performClick();
		idle();
	}

	private void logIn() {
		// Starts the game, opens the login pages, picks the account login, types the server's
		// account and waits until the platform reports a login.
		game = Games.startGame();
		JniProxy.platform.login();
		open();
		click(page.getWindow().getDecorView(), R.string.e_twui4_home_efun);
		((EditText) page.findViewById(R.id.login_account)).setText("player01");
		((EditText) page.findViewById(R.id.login_password)).setText("secret01");
		page.findViewById(R.id.login_confirm).performClick();
		Await.until(JniProxy.platform::isLogined);
	}

	private static String sdkLog() {
		return ShadowLog.getLogsForTag("EfunSDK").stream().map(l -> l.msg).collect(Collectors.joining("\n"));
	}

	@Test
	public void loginTellsTheGameBackChangesNothingDeviceNoticeLogsIn() {
		ChannelPlatformInterface pf = JniProxy.platform;
		logIn();
		String user = EfunResConfiguration.getCurrentEfunUserId(game);
		assertFalse(user.isEmpty());
		assertEquals(user, pf.getUserID());
		assertEquals(user, pf.getUserName());
		// The session id is expected as 13 digits, then #, then the SDK's login sign.
		assertTrue(pf.getSessionId(), pf.getSessionId().matches("\\d{13}#" + EfunResConfiguration.getLoginSign()));
		// One login sends both native calls, in this order.
		assertEquals("[nativeOnLogined(0), nativeAutoLogin()]", NativeLog.lines.toString());

		// Back past the auto-login page, then back on the home page: a cancel (1101).
		pf.login();
		open();
		page.onBackPressed();
		idle();
		page.onBackPressed();
		// The cancel keeps the earlier login: the same user and no new native calls.
		assertTrue(page.isFinishing());
		assertTrue(ShadowLog.getLogsForTag(PlatformEFun.TAG).stream().anyMatch(l -> l.msg.equals("error, Login back")));
		assertTrue(pf.isLogined());
		assertEquals(user, pf.getUserID());
		assertEquals(2, NativeLog.lines.size());

		// The device login's "enter game" on the server's notice (code 1010): a login of the device's account.
		pf.logoutPlatform();
		// Storage read permission is granted and the server's third-login status is set before the
		// device login is tried.
		shadowOf(game.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE);
		StubServer.get().setThirdStatus(1);
		pf.login();
		open();
		page.onBackPressed();
		idle();
		click(page.getWindow().getDecorView(), R.string.e_twui4_home_mac);
		// The notice arrives as a dialog after a server round trip, so the test waits for it
		// before clicking its enter-game button.
		Await.until(() -> ShadowDialog.getLatestDialog() != null);
		click(ShadowDialog.getLatestDialog().getWindow().getDecorView(), R.string.e_twui4_enter_game);
		Await.until(pf::isLogined);
		// Entries 2 and 3 are the device login's pair, following the first login's two.
		assertEquals("[nativeOnLogined(0), nativeAutoLogin()]", NativeLog.lines.subList(2, 4).toString());
		assertNotEquals(user, pf.getUserID());
		assertTrue(pf.getSessionId(), pf.getSessionId().matches("\\d{13}#" + EfunResConfiguration.getLoginSign()));
	}

	@Test
	public void logoutHidesUserChangeAccountLogsInAgainReleaseDestroysPlatform() {
		logIn();
		String user = JniProxy.platform.getUserID();
		JniProxy.platform.logoutPlatform();
		assertFalse(JniProxy.platform.isLogined());
		// The joined string is empty only when user id, user name and session id are all empty.
		assertEquals("", JniProxy.platform.getUserID() + JniProxy.platform.getUserName() + JniProxy.platform.getSessionId());

		JniProxy.platform.changeAccount();
		open();
		// The auto-login page's instant button logs the last account in again, so the user id
		// matches the one from before logout.
		page.findViewById(R.id.auto_instantly).performClick();
		Await.until(JniProxy.platform::isLogined);
		assertEquals(user, JniProxy.platform.getUserID());
		assertEquals("nativeOnLogined(0)", NativeLog.lines.get(2));

		// release is expected to log the platform out and end the SDK log with the destroy call.
		JniProxy.release();
		assertFalse(JniProxy.platform.isLogined());
		assertTrue(sdkLog().endsWith("efunDestoryPlatform"));
	}

	@Test
	public void flowButtonKeepsRoleDataThatPurchasePaysWith() {
		game = Games.startGame();
		// The argument order is role id, server, level, role name and remark, logged by the SDK as
		// role r9/Hero/30.
		PlatformEFun.ShowFlowButton("r9", "s2", "30", "Hero", "memo");
		idle();
		assertTrue(sdkLog(), sdkLog().contains(", server s2, role r9/Hero/30, remark memo)"));

		// purchase2 passes a new level and name but reuses the server, role id and remark kept by
		// ShowFlowButton. The logged level 31 shows the update.
		PlatformEFun.purchase2("31", "Hero", "gem60", "1", "0.99");
		idle();
		assertTrue(sdkLog(), sdkLog().matches("(?s).*efunPay\\(PAY_GOOGLE, user \\S*, server s2, role r9/Hero/31,"
				+ " remark memo, product gem60, num 1, price 0\\.99\\).*"));
		// With the paid flag false, the first purchase is expected to report failure. Once the
		// flag is set, it reports success.
		EfunSDK.setPaid(true);
		PlatformEFun.purchase2("31", "Hero", "gem60", "1", "0.99");
		idle();
		assertEquals("[onPayFailure, onPaySuccess]", ShadowLog.getLogsForTag(PlatformEFun.TAG).stream()
				.map(l -> l.msg).filter(m -> m.startsWith("onPay")).collect(Collectors.toList()).toString());
	}

	@Test
	public void lifecycleAndActivityResultsReachTheSdk() {
		ActivityController<condor> c = Games.launch(true);
		game = c.get();
		shadowOf(game).receiveResult(Games.updateIntent(game), 99999999, null);
		// Runs a full pause, stop, restart, resume, pause, stop and destroy cycle. The SDK is
		// expected to see each step, after the update screen's result with request code 0.
		c.pause().stop().restart().resume().pause().stop().destroy();
		idle();
		assertEquals("onResume, onActivityResult(0, 99999999), onPause, onStop, onResume, onPause, onStop, onDestroy", ShadowLog.getLogsForTag("EfunSDK").stream().map(l -> l.msg)
				.filter(m -> m.startsWith("on")).collect(Collectors.joining(", ")));
		assertEquals("1001", JniProxy.platform.getChannelID());
	}
}
