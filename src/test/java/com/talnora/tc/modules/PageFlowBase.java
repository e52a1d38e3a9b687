package com.talnora.tc.modules;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.talnora.platform.login.comm.bean.LoginParameters;
import com.talnora.tc.R;
import com.talnora.tc.entrance.EfunTwuiEntrance;
import com.talnora.tc.modules.base.BaseFragment;
import com.talnora.tc.ui.PageContainer;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

import java.net.HttpURLConnection;
import java.net.URL;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import standin.StubServer;
import testsupport.Await;

/** Starts the stand-in server and opens PageContainer the way the SDK's login call does. */
@RunWith(RobolectricTestRunner.class)
public abstract class PageFlowBase {
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();
    protected StubServer server;
    protected Application app;
    protected PageContainer pc;
    protected final List<LoginParameters> answers = new ArrayList<>();

    @Before
    public void startServer() throws Exception {
        app = RuntimeEnvironment.getApplication();
        server = StubServer.start(tmp.newFolder());
    }

    @After
    public void stopServer() {
        if (StubServer.get() != null) {
            StubServer.get().stop();
        }
    }

    protected void grantStorage() {
        shadowOf(app).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE);
    }

    protected void open() {
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        EfunTwuiEntrance.login(host, answers::add);
        pc = Robolectric.buildActivity(PageContainer.class, shadowOf(host).getNextStartedActivity()).setup().get();
        idle();
    }

    protected static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Lets the in-page toast run out (and its callback run). */
    protected static void passToast() {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
    }

    protected BaseFragment page() {
        return (BaseFragment) pc.getSupportFragmentManager().findFragmentById(R.id.frame_layout);
    }

    protected void openManage(int choice) {
        pc.findViewById(R.id.account_management).performClick();
        idle();
        click(choice);
    }

    protected void type(int id, String text) {
        ((EditText) page().getView().findViewById(id)).setText(text);
    }

    protected void click(int id) {
        page().getView().findViewById(id).performClick();
        idle();
    }

    protected void clickText(int stringId) {
        clickText(page().getView(), app.getString(stringId));
    }

    protected static void clickText(View root, String text) {
        find(root, text).performClick();
        idle();
    }

    protected static View find(View view, String text) {
        View found = view instanceof TextView && text.contentEquals(((TextView) view).getText()) ? view : null;
        for (int i = 0; found == null && view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            found = find(((ViewGroup) view).getChildAt(i), text);
        }
        return found;
    }

    /** The page's own toast (BaseFragment adds it last to its layout), or null when hidden. */
    protected String toast() {
        ViewGroup base = (ViewGroup) page().getView();
        TextView toast = (TextView) base.getChildAt(base.getChildCount() - 1);
        return toast.getVisibility() == View.VISIBLE ? toast.getText().toString() : null;
    }

    protected void awaitToast(String text) {
        Await.until(() -> text.equals(toast()));
    }

    protected void awaitToast(int stringId) {
        awaitToast(app.getString(stringId));
    }

    protected LoginParameters awaitLogin() {
        Await.until(() -> !answers.isEmpty());
        if (!"1000".equals(answers.get(0).getCode())) {
            throw new AssertionError("answered " + answers.get(0).getCode());
        }
        return answers.get(0);
    }

    protected static boolean logged(String tag, String part) {
        return ShadowLog.getLogsForTag(tag).stream().anyMatch(item -> item.msg.contains(part));
    }

    protected int requests(String part) {
        return (int) server.requests().stream().filter(r -> r.contains(part)).count();
    }

    /** Binds a phone to an account straight at the server, as an earlier bind would have. */
    protected static void bindPhoneOnServer(String account, String password, String phone) throws Exception {
        String form = "loginName=" + account + "&loginPwd=" + password + "&phone=" + phone;
        post("assist_loadCodeWithAccount.shtml", form);
        post("assist_bind.shtml", form + "&code=" + StubServer.get().lastCode(phone));
    }

    private static void post(String path, String form) throws Exception {
        HttpURLConnection c = (HttpURLConnection) new URL("http://127.0.0.1:18437/login/" + path).openConnection();
        c.setDoOutput(true);
        c.getOutputStream().write(form.getBytes("UTF-8"));
        c.getInputStream().close();
    }
}
