package com.moor.cc;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.os.Parcel;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.moor.cc.newtcp.TcpManager;
import com.moor.cc.options.login.LoginActivity;
import com.moor.cc.standin.StandIn;
import com.moor.imkf.requesturl.RequestUrl;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Field;
import java.util.function.BooleanSupplier;

import butterknife.internal.DebouncingOnClickListener;

/** The misc tests' start: the stand-in, a logged-in agent, and waiting on screens. */
public final class MiscTestSupport {

    /** The main screen the login opened. */
    public static Intent main;

    private MiscTestSupport() {
    }

    /** Starts the stand-in, points the app and the IM SDK at it, and logs in as the given agent. */
    public static StandIn loggedIn(String account, String password) throws InterruptedException {
        StandIn standIn = StandIn.start();
        // Cleared so getInstance builds a manager for this test's ports instead of keeping an
        // earlier test's.
        TcpManager.instance = null;
        // Must run before the login click, or ButterKnife-bound clicks from an earlier test's
        // leftover guard are ignored.
        clickable();
        RequestUrl.baseTcpHost = "127.0.0.1";
        RequestUrl.baseTcpPort = standIn.tcpPort();
        RequestUrl.baseHttp = "http://127.0.0.1:" + standIn.httpPort() + "/";
        LoginActivity login = Start.boot(standIn);
        ((EditText) login.findViewById(R.id.login_et_account)).setText(account);
        ((EditText) login.findViewById(R.id.login_et_password)).setText(password);
        login.findViewById(R.id.login_btn_login).performClick();
        // This holds the intent the login started, not a built activity.
        main = Start.waitForNextScreen(login);
        assertNotNull("login", main);
        return standIn;
    }

    /**
     * ButterKnife's click guard is one static flag, set again by a posted task; a test that ended
     * before that task ran leaves every bound click ignored.
     */
    private static void clickable() {
        try {
            Field enabled = DebouncingOnClickListener.class.getDeclaredField("enabled");
            enabled.setAccessible(true);
            enabled.setBoolean(null, true);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }

    public static void stop(StandIn standIn) {
        // Logs off before the instance is dropped so the old socket closes. StandIn stops last so
        // it still receives the app's disconnect.
        TcpManager.getInstance(RuntimeEnvironment.getApplication()).loginOff();
        TcpManager.instance = null;
        Start.service.destroy();
        standIn.stop();
    }

    /** The screen the given one started, set up as the system would. */
    public static <T extends Activity> T next(Activity from, Class<T> expected) throws InterruptedException {
        Intent intent = Start.waitForNextScreen(from);
        assertNotNull("no screen started from " + from.getClass().getSimpleName(), intent);
        assertTrue(intent.getComponent().getClassName(), expected.getName().equals(intent.getComponent().getClassName()));
        // Built from a parcelled copy, so the screen cannot share extra objects with the screen
        // that started it.
        return Robolectric.buildActivity(expected, parcelled(intent)).setup().get();
    }

    /** The intent as the system hands it over: through a parcel, so extras are copies. */
    public static Intent parcelled(Intent intent) {
        Parcel parcel = Parcel.obtain();
        intent.writeToParcel(parcel, 0);
        // Rewinds to the start; reading from the write position would find nothing.
        parcel.setDataPosition(0);
        Intent copy = Intent.CREATOR.createFromParcel(parcel);
        // Safe after createFromParcel, which has already read everything into the copy.
        parcel.recycle();
        return copy;
    }

    /** The child of the list whose texts hold the given text. */
    public static View row(ViewGroup list, String text) {
        for (int i = 0; i < list.getChildCount(); i++) {
            // This is a substring match on the joined texts, so the first row containing the text
            // wins, partial matches included.
            if (texts(list.getChildAt(i)).contains(text)) {
                return list.getChildAt(i);
            }
        }
        throw new AssertionError("no row " + text + " in " + texts(list));
    }

    /** Runs the main looper until done holds, for at most five seconds. */
    public static void waitFor(String what, BooleanSupplier done) throws InterruptedException {
        // 100 rounds of a 50 ms sleep give about five seconds, plus looper time.
        for (int n = 0; n < 100 && !done.getAsBoolean(); n++) {
            Start.idle(0);
            Thread.sleep(50);
        }
        // One more idle before the final check, so a condition met during the last round still
        // passes.
        Start.idle(0);
        assertTrue("timed out: " + what, done.getAsBoolean());
    }

    /** The shown texts under the view, "|"-joined in layout order. */
    public static String texts(View view) {
        StringBuilder sb = new StringBuilder();
        collect(view, sb);
        return sb.toString();
    }

    private static void collect(View view, StringBuilder sb) {
        // Skips INVISIBLE and GONE views along with everything under them.
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView) {
            // Each text is followed by '|', e.g. "a|b|", so the result ends with '|'.
            sb.append(((TextView) view).getText()).append('|');
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collect(((ViewGroup) view).getChildAt(i), sb);
            }
        }
    }
}
