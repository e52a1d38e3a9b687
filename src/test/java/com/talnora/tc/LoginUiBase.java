/*
 * Shared Robolectric fixture for the login-screen tests. Before each test it starts a local server
 * in a fresh temporary folder, builds a plain host activity and initializes the SDK with it; after
 * each test it stops whichever server instance is current. open() calls the SDK's login entry,
 * captures the activity that call starts and drives it into a PageContainer, so pc, page(), type()
 * and click() only work after open(). Every result the SDK reports to its login listener lands in
 * answers, which awaitAnswer and awaitLogin poll. The other helpers click views, pump the main
 * looper, count log lines and server requests, and write server state directly over HTTP.
 */
package com.talnora.tc;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.talnora.platform.login.comm.bean.LoginParameters;
import com.talnora.sdk.entrance.EfunSDK;
import com.talnora.tc.entrance.EfunTwuiEntrance;
import com.talnora.tc.modules.home.HomeFragment;
import com.talnora.tc.ui.PageContainer;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;

import java.net.HttpURLConnection;
import java.net.URL;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import standin.StubServer;
import testsupport.Await;

/** The stand-in server, and the login screens opened as the SDK's login call opens them. */
@RunWith(RobolectricTestRunner.class)
public abstract class LoginUiBase {
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();
    protected StubServer server;
    protected Application app;
    protected Activity host;
    protected PageContainer pc;
    protected ActivityController<PageContainer> controller;
    /** What the SDK's listener received. */
    protected final List<LoginParameters> answers = new ArrayList<>();

    @Before
    public void start() throws Exception {
        app = RuntimeEnvironment.getApplication();
        // Each test gets a new server in a fresh folder from tmp, so accounts and codes added in
        // one test do not reach another.
        server = StubServer.start(tmp.newFolder());
        // The SDK is initialized with this plain activity, and open() later reads the activity
        // start it requests from this host's shadow.
        host = Robolectric.buildActivity(Activity.class).setup().get();
        EfunSDK.getInstance().initial(host);
    }

    @After
    public void stop() {
        // Goes through the static StubServer.get() rather than the server field, and the null
        // check covers teardown when no instance is current.
        if (StubServer.get() != null) {
            StubServer.get().stop();
        }
    }

    protected void open() {
        // The listener is answers::add, so every result the SDK reports, whether a login or a
        // cancel, is appended in order.
        EfunTwuiEntrance.login(host, answers::add);
        // The login call only requests a PageContainer start from host, and Robolectric does not
        // launch it. The started intent is therefore taken from the host's shadow, and the
        // activity is built and taken through setup() by hand. Calling open() again replaces the
        // earlier controller and pc.
        controller = Robolectric.buildActivity(PageContainer.class, shadowOf(host).getNextStartedActivity()).setup();
        pc = controller.get();
        // Pumping the main looper lets posted work, such as the first fragment transaction, run
        // before a test looks at page().
        idle();
    }

    /** Opens the login screens and, past the auto-login page a stored login brings, the home page. */
    protected void openHome() {
        open();
        // When the first page is not HomeFragment, one back press is expected to move there. The
        // result of that back press is not checked here.
        if (!(page() instanceof HomeFragment)) {
            pc.onBackPressed();
            idle();
        }
    }

    protected void openManage(int choice) {
        // Each click pumps the looper, so the second click finds the menu that the first one
        // opened.
        click(R.id.account_management);
        click(choice);
    }

    /** Turns one of the app's settings (its manifest's meta-data) on or off, as a user would there. */
    protected void setting(String name, boolean on) {
        // Writes directly into the package's meta-data bundle held by the shadow package manager,
        // so code that reads application meta-data afterwards sees the new value.
        shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName())
                .applicationInfo.metaData.putBoolean(name, on);
    }

    protected void grantStorage() {
        shadowOf(app).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE);
    }

    protected static void idle() {
        // Runs the tasks that are currently due on the main looper. Delayed tasks stay queued,
        // which is why passToast advances the clock instead.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Lets the in-page toast run out (and its callback run). */
    protected static void passToast() {
        // Advances the main looper clock by three seconds and runs whatever falls due within that
        // span.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
    }

    protected Fragment page() {
        // The fragment currently in R.id.frame_layout, or null when none is attached there.
        return pc.getSupportFragmentManager().findFragmentById(R.id.frame_layout);
    }

    protected String str(int id) {
        return app.getString(id);
    }

    protected void type(int id, String text) {
        ((EditText) pc.findViewById(id)).setText(text);
    }

    protected void click(int id) {
        // Posted work from the click runs before this returns, so a caller can check the result
        // straight away.
        pc.findViewById(id).performClick();
        idle();
    }

    protected void clickText(int stringId) {
        // Searches the whole window of pc, so text in the current page and in the container's own
        // views can both match.
        clickText(pc.getWindow().getDecorView(), str(stringId));
    }

    protected static void clickText(View root, String text) {
        View view = find(root, text);
        if (view == null) {
            throw new AssertionError("no view shows " + text);
        }
        view.performClick();
        idle();
    }

    protected static View find(View view, String text) {
        // A view matches only if it is a TextView, is shown, and its text equals text exactly. A
        // hidden view with the same text is skipped.
        View found = view instanceof TextView && view.isShown() && text.contentEquals(((TextView) view).getText()) ? view : null;
        // Depth-first in child order; the loop stops at the first match, so when the same text
        // appears twice, the earliest view in tree order wins.
        for (int i = 0; found == null && view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            found = find(((ViewGroup) view).getChildAt(i), text);
        }
        return found;
    }

    /** Waits until the current page's own toast (BaseFragment adds it last to its layout) shows the text. */
    protected void awaitToast(String text) {
        Await.until(() -> {
            // Re-reads page() on every poll because the page may change while waiting; a null page
            // or view keeps the wait going.
            ViewGroup base = page() == null ? null : (ViewGroup) page().getView();
            // Takes the last child of the page's root view, which the next line casts to TextView
            // to compare its text.
            View toast = base == null ? null : base.getChildAt(base.getChildCount() - 1);
            return toast != null && toast.getVisibility() == View.VISIBLE && text.contentEquals(((TextView) toast).getText());
        });
    }

    protected void awaitToast(int stringId) {
        awaitToast(str(stringId));
    }

    protected LoginParameters awaitAnswer(int count) {
        // count is one-based, so awaitAnswer(2) waits for at least two answers and returns the
        // second; any later answers are ignored.
        Await.until(() -> answers.size() >= count);
        return answers.get(count - 1);
    }

    /** Waits for the first answer and checks that it is a login (code 1000). */
    protected LoginParameters awaitLogin() {
        LoginParameters p = awaitAnswer(1);
        assertEquals("1000", p.getCode());
        return p;
    }

    /**
     * Counts the ShadowLog entries for tag whose message contains part as a substring.
     */
    protected static int logged(String tag, String part) {
        return (int) ShadowLog.getLogsForTag(tag).stream().filter(item -> item.msg.contains(part)).count();
    }

    protected int requests(String part) {
        // Substring match on each recorded request string; tests match both "POST /path?" prefixes
        // and form fields against it.
        return (int) server.requests().stream().filter(r -> r.contains(part)).count();
    }

    /** Binds a phone to an account straight at the server, as an earlier bind would have. */
    protected void bindPhoneOnServer(String account, String password, String phone) throws Exception {
        // Fields are joined without URL encoding, so values must not contain &, = or other
        // characters that need escaping.
        String form = "loginName=" + account + "&loginPwd=" + password + "&phone=" + phone;
        post("assist_loadCodeWithAccount.shtml", form);
        // The second post sends the code the server recorded for the phone during the first post,
        // so the two must run in this order.
        post("assist_bind.shtml", form + "&code=" + server.lastCode(phone));
    }

    private static void post(String path, String form) throws Exception {
        HttpURLConnection c = (HttpURLConnection) new URL("http://127.0.0.1:18437/login/" + path).openConnection();
        c.setDoOutput(true);
        c.getOutputStream().write(form.getBytes("UTF-8"));
        // Opening the response stream forces the request to be sent. HttpURLConnection throws an
        // IOException on an error status, which fails the calling test.
        c.getInputStream().close();
    }
}
