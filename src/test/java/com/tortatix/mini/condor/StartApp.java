/*
 * Runs the app end to end and prints each screen's visible view tree. The screens are the splash,
 * the update screen against a server reporting version 1, the game after the update result, and
 * the login pages opened by the platform's login. The server is stopped in finally even if a
 * screen fails. show picks the activity's content view and print walks it depth first.
 */
package com.tortatix.mini.condor;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.talnora.tc.ui.PageContainer;
import com.tortatix.mini.condor.efun.condor;
import com.tortatix.mini.updateengine.UpdateEngineActivity;

import java.io.File;
import java.nio.file.Files;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import standin.NativeLog;
import standin.StubServer;
import testsupport.Await;

/**
 * The README's start command: launches the app under Robolectric as a user starts it and prints
 * what each screen shows. Kept out of the test run (`mvn test -Pstart` runs it alone).
 */
@RunWith(RobolectricTestRunner.class)
public class StartApp {

    @Test
    public void start() throws Exception {
        // The same update JSON that Games.server("1", ...) writes, made here so the server handle
        // is kept for stopping it.
        File dir = Files.createTempDirectory("condor-update").toFile();
        Files.write(new File(dir, "plat_efad_b_cid_1001.json").toPath(),
                "[{\"verCode\":\"1\",\"apkurl\":\"http://127.0.0.1:18437/update/condor.apk\"}]".getBytes());
        StubServer server = StubServer.start(dir);
        try {
            condor game = Games.launch(true).get();
            show("splash", game);

            Intent intent = Games.updateIntent(game);
            UpdateEngineActivity update = Robolectric.buildActivity(UpdateEngineActivity.class, intent).setup().get();
            // The result code is read only after the update screen has finished.
            Await.until(update::isFinishing);
            show("update screen", update);
            System.out.println("update screen result: " + shadowOf(update).getResultCode());

            shadowOf(game).receiveResult(intent, shadowOf(update).getResultCode(), null);
            show("game", game);

            // Lists the native calls recorded up to this point.
            System.out.println("native game received: " + NativeLog.lines);

            // Playing the native game: it asks the platform to log in.
            JniProxy.platform.login();
            // login starts its page through an intent on condor, which is built here as its own
            // activity.
            Intent login = shadowOf(game).getNextStartedActivity();
            PageContainer page = Robolectric.buildActivity(PageContainer.class, login).setup().get();
            // Waits until the page has added its frame layout before printing.
            Await.until(() -> page.findViewById(com.talnora.tc.R.id.frame_layout) != null);
            show("login screens, home page", page);
        } finally {
            server.stop();
        }
    }

    /**
     * Printing starts at android.R.id.content, so the window decor is left out.
     */
    private static void show(String screen, Activity activity) {
        System.out.println("== " + screen + " (" + activity.getClass().getSimpleName() + ")");
        View content = activity.getWindow().getDecorView().findViewById(android.R.id.content);
        print(content, "  ");
    }

    /**
     * Hidden and gone views are skipped with their whole subtree. Text views show their text when
     * it is not empty, and image views are marked when they hold a drawable. Each level indents
     * two more spaces.
     */
    private static void print(View view, String indent) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        String shows = "";
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            shows = " \"" + ((TextView) view).getText() + "\"";
        } else if (view instanceof ImageView && ((ImageView) view).getDrawable() != null) {
            shows = " [image]";
        }
        System.out.println(indent + view.getClass().getSimpleName() + shows);
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                print(group.getChildAt(i), indent + "  ");
            }
        }
    }
}
