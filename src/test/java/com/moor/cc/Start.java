package com.moor.cc;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.widget.EditText;
import android.widget.TextView;

import com.moor.cc.common.http.ServerAddress;
import com.moor.cc.newtcp.TcpService;
import com.moor.cc.options.intro2.Intro2Activity;
import com.moor.cc.options.login.LoginActivity;
import com.moor.cc.standin.StandIn;
import com.moor.imkf.requesturl.RequestUrl;

import de.greenrobot.event.EventBus;

import java.lang.reflect.Field;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowToast;

/**
 * The start command (README): starts the service stand-in, boots the app at its launcher and
 * prints what the screen shows (on a first run the intro, swiped through and closed with 开启 as a
 * user would, then the login screen); given -Dstart.account and -Dstart.password it types them, taps
 * login as a user would and prints the screen that follows. Run it with -Dtest=Start.
 */
@RunWith(RobolectricTestRunner.class)
public class Start {

    @Test
    public void run() throws Exception {
        StandIn standIn = StandIn.start();
        try {
            pointAt(standIn);
            Intent launcher = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                    .setClass(RuntimeEnvironment.getApplication(), LoginActivity.class);
            // A launcher intent, so LoginActivity gets the same action and category as a real
            // start.
            ActivityController<LoginActivity> launched = Robolectric.buildActivity(LoginActivity.class, launcher).setup();
            Activity screen = launched.get();
            // A login screen that finishes at once has sent the user on to the intro, which is
            // built from the intent it started.
            if (screen.isFinishing()) {
                launched.destroy();
                Intro2Activity intro = Robolectric.buildActivity(Intro2Activity.class,
                        shadowOf(screen).getNextStartedActivity()).setup().get();
                print("intro", intro);
                ViewPager pager = (ViewPager) intro.findViewById(R.id.ahoy_pager);
                // Jumps to the last page, where a swipe-through would end.
                pager.setCurrentItem(pager.getAdapter().getCount() - 1);
                System.out.println("== swipes to the last page and taps " + ((TextView) intro.findViewById(R.id.ahoy_btn_finish)).getText());
                intro.findViewById(R.id.ahoy_btn_finish).performClick();
                screen = Robolectric.buildActivity(LoginActivity.class, shadowOf(intro).getNextStartedActivity()).setup().get();
            }
            print("login screen", screen);
            String account = System.getProperty("start.account");
            // Without an account, the run ends after printing the login screen.
            if (account == null || account.isEmpty()) {
                return;
            }
            ((EditText) screen.findViewById(R.id.login_et_account)).setText(account);
            ((EditText) screen.findViewById(R.id.login_et_password)).setText(System.getProperty("start.password", ""));
            screen.findViewById(R.id.login_btn_login).performClick();
            Intent next = waitForNextScreen(screen);
            // No screen within ten seconds: the login was refused or not answered, and the latest
            // toast shows why.
            if (next == null) {
                System.out.println("== still on the login screen: " + ShadowToast.getTextOfLatestToast());
                return;
            }
            // The main screen's class is only known from the intent, so it is loaded by name.
            Activity main = Robolectric.buildActivity(Start.class.getClassLoader()
                    .loadClass(next.getComponent().getClassName()).asSubclass(Activity.class), next).setup().get();
            // Gives the main screen two seconds of looper time for its first answers before
            // printing.
            idle(2000);
            print("main screen", main);
        } finally {
            // Runs even when a step throws, so the service and StandIn's ports are released.
            service.destroy();
            standIn.stop();
        }
    }

    /** The TcpService that boot made, bound as the system would bind it. */
    public static ServiceController<TcpService> service;

    /** Points the app at the stand-in, lets the login screen bind TcpService as the system would, and opens it. */
    public static LoginActivity boot(StandIn standIn) {
        pointAt(standIn);
        // Built without an intent, unlike the launcher start in run.
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        // Runs the posted work, such as the service bind, before the caller types.
        idle(0);
        return login;
    }

    /**
     * Also gives each boot a fresh EventBus, as a new process has: a main-thread delivery that an
     * earlier test left queued and unrun would otherwise hold up every later one.
     */
    private static void pointAt(StandIn standIn) {
        try {
            Field bus = EventBus.class.getDeclaredField("defaultInstance");
            bus.setAccessible(true);
            // With the field null, EventBus.getDefault builds a new bus on its next call.
            bus.set(null, null);
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
        // ServerAddress points the app and RequestUrl points the IM SDK; both must name the same
        // ports.
        ServerAddress.set("http://127.0.0.1:" + standIn.httpPort() + "/", "127.0.0.1", standIn.tcpPort());
        RequestUrl.baseTcpHost = "127.0.0.1";
        RequestUrl.baseTcpPort = standIn.tcpPort();
        RequestUrl.baseHttp = "http://127.0.0.1:" + standIn.httpPort() + "/";
        // One service per boot; registering its binder makes the app's bindService get this
        // instance.
        service = Robolectric.buildService(TcpService.class).create();
        shadowOf(RuntimeEnvironment.getApplication()).setComponentNameAndServiceForBindService(
                new ComponentName(RuntimeEnvironment.getApplication(), TcpService.class), service.get().onBind(null));
    }

    /** Runs the main looper until the screen starts another one, for at most ten seconds. */
    public static Intent waitForNextScreen(Activity screen) throws InterruptedException {
        // 200 rounds of 50 ms give about ten seconds. getNextStartedActivity removes the intent it
        // returns, so each one is seen once.
        for (int n = 0; n < 200; n++) {
            idle(0);
            Intent next = shadowOf(screen).getNextStartedActivity();
            if (next != null) {
                return next;
            }
            Thread.sleep(50);
        }
        return null;
    }

    public static void idle(long millis) {
        // idle(0) runs the looper once; a positive value repeats every 50 ms until the time is up.
        long end = System.currentTimeMillis() + millis;
        do {
            shadowOf(Looper.getMainLooper()).idle();
        } while (System.currentTimeMillis() < end && sleep());
    }

    private static boolean sleep() {
        try {
            Thread.sleep(50);
        } catch (InterruptedException e) {
            // An interrupt ends the wait early; sleep clears the thread's interrupt flag and it is
            // not set again.
            return false;
        }
        return true;
    }

    private static void print(String title, Activity screen) {
        System.out.println("== " + title + " (" + screen.getClass().getSimpleName() + ")");
        System.out.print(ScreenText.of(screen));
    }
}
