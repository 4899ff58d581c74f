package com.ixdabex.charity;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.net.ConnectivityManager;
import android.os.Bundle;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.ixdabex.charity.activity.leftmenu.LoginActivity;
import com.ixdabex.charity.shareprefence.MyPreference;
import com.ixdabex.charity.utils.JsonUtils;

import java.net.ServerSocket;
import java.time.Duration;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import stub.StubServer;

/** What a screen shows, its animations' frames, and the login/network state the tests of the start screen need. */
public final class Screens {
    private Screens() {
    }

    /** The visible texts under v, each followed by '|'. */
    public static String shown(View v) {
        if (v.getVisibility() != View.VISIBLE) return "";
        StringBuilder b = new StringBuilder();
        if (v instanceof TextView && ((TextView) v).getText().length() > 0) b.append(((TextView) v).getText()).append('|');
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) b.append(shown(((ViewGroup) v).getChildAt(i)));
        }
        return b.toString();
    }

    public static String shown(Activity a) {
        return shown(a.getWindow().getDecorView());
    }

    /** Opens cls with extras (name, then a String, int or Bundle value) as its callers do. */
    public static <T extends Activity> T open(Class<T> cls, Object... extras) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), cls);
        for (int i = 0; i < extras.length; i += 2) {
            Object v = extras[i + 1];
            if (v instanceof Integer) intent.putExtra((String) extras[i], (Integer) v);
            else if (v instanceof Bundle) intent.putExtra((String) extras[i], (Bundle) v);
            else intent.putExtra((String) extras[i], (String) v);
        }
        return Robolectric.buildActivity(cls, intent).setup().get();
    }

    /** Lets ms pass on the main looper, drawing the screen each frame so scrolling animations (the drawer) run. */
    public static void frames(Activity a, int ms) {
        View root = a.getWindow().getDecorView();
        Bitmap bitmap = Bitmap.createBitmap(480, 800, Bitmap.Config.ARGB_8888);
        for (int t = 0; t < ms; t += 20) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            root.draw(new Canvas(bitmap));
        }
    }

    /** Waits ms of real time for replies that change nothing visible. */
    public static void pause(int ms) {
        long end = System.currentTimeMillis() + ms;
        Net.await(() -> System.currentTimeMillis() > end);
    }

    /** Writes "loginInfo" for a stored user the way LoginActivity does after a successful login. */
    public static void loggedIn(StubServer server, String userId) {
        String reply = "{\"success\":\"true\",\"data\":" + server.store.one("users", "userId", userId).toJSONString() + "}";
        LoginActivity.saveUser(new MyPreference(RuntimeEnvironment.getApplication()), JsonUtils.praseJsonUser(reply)).commit();
    }

    /** No network: the device reports none and no server can be reached (the next Net.server() undoes the latter). */
    public static void offline() {
        ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(cm).setActiveNetworkInfo(null);
        try (ServerSocket free = new ServerSocket(0)) {
            System.setProperty("http.proxyPort", String.valueOf(free.getLocalPort()));
        } catch (java.io.IOException e) {
            throw new AssertionError(e);
        }
    }
}
