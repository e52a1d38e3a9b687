package com.talnora.tc;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.talnora.platform.login.comm.bean.LoginParameters;
import com.talnora.sdk.entrance.EfunSDK;
import com.talnora.tc.entrance.EfunTwuiEntrance;
import com.talnora.tc.ui.PageContainer;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;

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
    protected Activity host;
    protected PageContainer page;
    protected ActivityController<PageContainer> controller;
    /** What the SDK's listener received. */
    protected final List<LoginParameters> answers = new ArrayList<>();

    @Before
    public void start() throws Exception {
        server = StubServer.start(tmp.newFolder());
        host = Robolectric.buildActivity(Activity.class).setup().get();
        EfunSDK.getInstance().initial(host);
    }

    @After
    public void stop() {
        server.stop();
    }

    protected PageContainer open() {
        EfunTwuiEntrance.login(host, answers::add);
        Intent intent = shadowOf(host).getNextStartedActivity();
        controller = Robolectric.buildActivity(PageContainer.class, intent).setup();
        page = controller.get();
        idle();
        return page;
    }

    /** Opens the login screens and, past the auto-login page a stored login brings, the home page. */
    protected void openHome() {
        open();
        if (!(current() instanceof com.talnora.tc.modules.home.HomeFragment)) {
            page.onBackPressed();
            idle();
        }
    }

    protected static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    protected Fragment current() {
        return page.getSupportFragmentManager().findFragmentById(R.id.frame_layout);
    }

    protected String str(int id) {
        return page.getString(id);
    }

    protected void type(int id, String text) {
        ((EditText) page.findViewById(id)).setText(text);
    }

    protected void click(int id) {
        page.findViewById(id).performClick();
        idle();
    }

    protected void clickText(int stringId) {
        View view = find(page.getWindow().getDecorView(), str(stringId));
        if (view == null) {
            throw new AssertionError("no view shows " + str(stringId));
        }
        view.performClick();
        idle();
    }

    protected static View find(View view, String text) {
        if (view instanceof TextView && view.isShown() && text.contentEquals(((TextView) view).getText())) {
            return view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = find(((ViewGroup) view).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** Waits until the current page's own toast shows the text. */
    protected void awaitToast(String text) {
        Await.until(() -> current() != null && find(current().getView(), text) != null);
    }

    protected LoginParameters awaitAnswer(int count) {
        Await.until(() -> answers.size() >= count);
        return answers.get(count - 1);
    }

    protected static int logged(String tag, String msg) {
        int n = 0;
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag(tag)) {
            if (item.msg.contains(msg)) {
                n++;
            }
        }
        return n;
    }

    protected boolean requested(String prefix) {
        for (String request : server.requests()) {
            if (request.startsWith(prefix)) {
                return true;
            }
        }
        return false;
    }
}
