/* Stand-in for the Facebook, Google and Baha sign-in SDKs: answers the account that a test or the start gave for a provider, else a failure. */
package standin;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import java.util.HashMap;
import java.util.Map;

public class ThirdPartySignIn {

    public interface Callback {
        void onSignedIn(Map<String, String> account);

        void onFailed(String message);
    }

    private static final Map<String, Map<String, String>> accounts = new HashMap<>();

    /** Sets the account that the provider ("fb", "google", "baha") signs in with; null clears it. */
    public static synchronized void setAccount(String provider, Map<String, String> account) {
        if (account == null) {
            accounts.remove(provider);
        } else {
            accounts.put(provider, new HashMap<>(account));
        }
    }

    /** Answers on the main looper. */
    public static void signIn(Context context, final String provider, final Callback cb) {
        final Map<String, String> account;
        synchronized (ThirdPartySignIn.class) {
            account = accounts.get(provider);
        }
        Log.d("ThirdPartySignIn", "signIn(" + provider + ") -> " + account);
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (account != null) {
                    cb.onSignedIn(new HashMap<>(account));
                } else {
                    cb.onFailed(provider + " sign-in failed");
                }
            }
        });
    }
}
