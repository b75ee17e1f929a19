package com.prilavia.manager;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.WindowManagerGlobal;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.driver.http.OkHttpUtils;
import com.driver.http.callback.GsonCallback;
import com.prilavia.im.IMManager;
import com.prilavia.manager.manager.API;
import com.prilavia.manager.manager.AccountManager;
import com.prilavia.manager.model.User;
import com.prilavia.manager.utils.HttpUtil;
import com.prilavia.manager.view.weidgets.WordImageView;
import com.tencent.imsdk.TIMManager;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.io.IOException;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicReference;
import java.util.function.BooleanSupplier;
import java.util.logging.Handler;
import java.util.logging.LogRecord;
import java.util.logging.Logger;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import backend.Backend;
import okhttp3.Call;
import okhttp3.Dispatcher;

import static org.robolectric.Shadows.shadowOf;

/**
 * The phone, for the tests and the start: the app as Android runs it under Robolectric (the Application
 * from the manifest), the backend stand-in on the manifest's BASE_URL, the permissions a user grants,
 * time that passes, and the screens the app opens, followed as Android would follow them.
 */
public class Device {

    public final Application app = RuntimeEnvironment.getApplication();
    public final Backend backend = Backend.start(serverPort());
    /** The screens the app asked other apps for (settings, installer, market, dialer), oldest first. */
    public final List<Intent> elsewhere = new ArrayList<>();
    /** What the server sent outside the app (SMS, captchas), as a person would read it. */
    public final List<String> messages = new ArrayList<>();

    private static boolean moved;
    private final List<Screen> stack = new ArrayList<>();
    private final Handler log = new Handler() {
        @Override
        public void publish(LogRecord record) {
            messages.add(record.getMessage());
        }

        @Override
        public void flush() {
        }

        @Override
        public void close() {
        }
    };

    private static class Screen {
        ActivityController<? extends Activity> controller;
        Intent intent;
        Activity caller;
        int requestCode;
    }

    public Device() {
        Logger.getLogger("backend").addHandler(log);
        shadowOf(app).grantPermissions("android.permission.READ_PHONE_STATE", "android.permission.ACCESS_COARSE_LOCATION",
                "android.permission.CAMERA", "android.permission.RECORD_AUDIO", "android.permission.READ_EXTERNAL_STORAGE",
                "android.permission.WRITE_EXTERNAL_STORAGE");
        AccountManager.getInstance().clearCache();
    }

    /**
     * The server's port: the manifest's BASE_URL, moved once per test run (before the app first reads it)
     * to a free loopback port, so that runs sharing the machine do not meet on one port.
     */
    private int serverPort() {
        if (!moved) {
            moved = true;
            int port;
            try (ServerSocket s = new ServerSocket(0, 0, InetAddress.getLoopbackAddress())) {
                port = s.getLocalPort();
            } catch (IOException e) {
                throw new AssertionError(e);
            }
            shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName())
                    .applicationInfo.metaData.putString("BASE_URL", "http://127.0.0.1:" + port + "/");
        }
        return Uri.parse(Constants.BASE_URL).getPort();
    }

    /** Ends the session: the screens close, the server stops (its data with it). */
    public void close() {
        for (int i = stack.size() - 1; i >= 0; i--) {
            try {
                stack.get(i).controller.close();    // a screen behind is stopped already: only destroyed
            } catch (RuntimeException ignored) {
                // already destroyed
            }
        }
        Logger.getLogger("backend").removeHandler(log);
        backend.stop();
        Glide.tearDown();   // the image loader keeps this session's folders: the next session has others
        IMManager.getInstance().logoutIm(null);
        TIMManager.reset();
    }

    /** Starts a screen as the launcher (or another app) would. */
    public <T extends Activity> T launch(Class<T> screen) {
        return launch(new Intent(app, screen));
    }

    /** Starts the screen an intent names (a notification's, say), with its extras. */
    @SuppressWarnings("unchecked")
    public <T extends Activity> T launch(Intent intent) {
        open(intent, null, -1);
        follow();
        return (T) top();
    }

    public Activity top() {
        return stack.isEmpty() ? null : stack.get(stack.size() - 1).controller.get();
    }

    /** The person leaves the app (the home key): the screen on top stops and saves its state. */
    public void home() {
        stack.get(stack.size() - 1).controller.pause().stop().saveInstanceState(new Bundle());
    }

    /** Lets time pass on the phone: the main thread runs what is due, the network answers. */
    public void pass(long millis) {
        Dispatcher net = OkHttpUtils.getInstance().getOkHttpClient().dispatcher();
        long step = 50;
        for (long t = 0; t < millis; t += step) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(step));
            long end = System.currentTimeMillis() + 10000;   // a request in flight is answered within the step
            while (net.runningCallsCount() + net.queuedCallsCount() > 0 && System.currentTimeMillis() < end) {
                sleep(2);
            }
            shadowOf(Looper.getMainLooper()).idle();
        }
        follow();
    }

    /** Waits (up to 10 s of real time) until the condition holds, following the screens the app opens. */
    public boolean waitUntil(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 10000;
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10));
            follow();
            if (condition.getAsBoolean()) {
                return true;
            }
            sleep(5);
        }
        return false;
    }

    /** Waits until the app has no request in flight and their answers have run (quiet for three checks: nothing new started). */
    public boolean settle() {
        final Dispatcher net = OkHttpUtils.getInstance().getOkHttpClient().dispatcher();
        final int[] quiet = {0};
        return waitUntil(() -> {
            quiet[0] = net.runningCallsCount() + net.queuedCallsCount() == 0 ? quiet[0] + 1 : 0;
            return quiet[0] >= 3;
        });
    }

    /** Waits until a screen of that class is on top. */
    @SuppressWarnings("unchecked")
    public <T extends Activity> T waitFor(final Class<T> screen) {
        if (!waitUntil(() -> screen.isInstance(top()))) {
            throw new AssertionError("expected " + screen.getSimpleName() + ", on screen: " + describe());
        }
        return (T) top();
    }

    /** Opens what the app started, closes what it finished, and hands results back to the caller. */
    public void follow() {
        boolean changed = true;
        while (changed) {
            changed = false;
            Activity top = top();
            // a start for a result is logged in both lists (each taken newest first): take it once
            Intent plain = shadowOf(app).getNextStartedActivity();
            ShadowActivity.IntentForResult started = top == null ? null : shadowOf(top).peekNextStartedActivityForResult();
            if (started != null && started.intent == plain) {
                shadowOf(top).getNextStartedActivityForResult();
            } else {
                started = null;
            }
            if (started != null || plain != null) {
                Intent intent = started != null ? started.intent : plain;
                if (intent.getComponent() != null && isOurs(intent.getComponent().getClassName())) {
                    open(intent, top, started != null ? started.requestCode : -1);
                } else {
                    elsewhere.add(intent);
                }
                changed = true;
            }
            for (int i = stack.size() - 1; i >= 0; i--) {
                Screen s = stack.get(i);
                if (s.controller.get().isFinishing()) {
                    close(s);
                    changed = true;
                }
            }
        }
    }

    private boolean isOurs(String className) {
        try {
            return Activity.class.isAssignableFrom(Class.forName(className));
        } catch (ClassNotFoundException e) {
            return false;   // another app's screen (settings, dialer, WeChat)
        }
    }

    private void open(Intent intent, Activity caller, int requestCode) {
        if (bringToFront(intent)) {
            return;
        }
        if (!stack.isEmpty()) {
            Screen below = stack.get(stack.size() - 1);
            if (!below.controller.get().isFinishing()) {
                below.controller.pause().stop();
            }
        }
        Screen s = new Screen();
        s.intent = intent;
        s.caller = caller;
        s.requestCode = requestCode;
        try {
            s.controller = Robolectric.buildActivity(Class.forName(intent.getComponent().getClassName())
                    .asSubclass(Activity.class), intent);
        } catch (ClassNotFoundException e) {
            throw new AssertionError(e);
        }
        stack.add(s);
        s.controller.setup();
    }

    /**
     * A singleTask screen that is already open comes back to the top with the new intent (onNewIntent); the screens
     * above it are closed, without results, as Android clears them.
     */
    private boolean bringToFront(Intent intent) {
        try {
            if (app.getPackageManager().getActivityInfo(intent.getComponent(), 0).launchMode != ActivityInfo.LAUNCH_SINGLE_TASK) {
                return false;
            }
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
        for (int i = stack.size() - 1; i >= 0; i--) {
            Screen s = stack.get(i);
            if (s.controller.get().getClass().getName().equals(intent.getComponent().getClassName())
                    && !s.controller.get().isFinishing()) {
                List<Screen> above = new ArrayList<>(stack.subList(i + 1, stack.size()));
                if (above.isEmpty()) {
                    s.controller.pause().newIntent(intent).resume();
                    return true;
                }
                s.controller.newIntent(intent);
                for (Screen a : above) {
                    a.caller = null;
                    a.controller.get().finish();
                }
                for (int j = above.size() - 1; j >= 0; j--) {
                    close(above.get(j));
                }
                return true;
            }
        }
        return false;
    }

    private void close(Screen s) {
        boolean wasTop = top() == s.controller.get();
        stack.remove(s);
        s.controller.close();   // paused and stopped only if in front
        if (s.caller != null && s.requestCode >= 0 && !s.caller.isDestroyed()) {
            ShadowActivity shadow = shadowOf(s.controller.get());
            shadowOf(s.caller).receiveResult(s.intent, shadow.getResultCode(), shadow.getResultIntent());
        }
        if (wasTop && !stack.isEmpty() && !top().isFinishing()) {
            stack.get(stack.size() - 1).controller.restart().resume();
        }
    }

    /** Taps a view of the screen on top (or of the dialog in front of it). */
    public void click(int id) {
        View v = find(id);
        if (v == null) {
            throw new AssertionError("no view " + app.getResources().getResourceEntryName(id) + " on " + describe());
        }
        tap(v);
    }

    /** Taps the shown view whose text is that text (on the dialog or popup in front, else on the screen on top). */
    public void clickText(String text) {
        View v = withText(text);
        if (v == null) {
            throw new AssertionError("no [" + text + "] on " + describe());
        }
        while (!v.isClickable() && v.getParent() instanceof View) {
            v = (View) v.getParent();
        }
        tap(v);
    }

    @SuppressWarnings("unchecked")
    public <V extends View> V find(int id) {
        Dialog dialog = ShadowDialog.getLatestDialog();
        View v = dialog != null && dialog.isShowing() ? dialog.findViewById(id) : null;
        for (View popup : popups()) {
            v = v != null ? v : popup.findViewById(id);
        }
        return (V) (v != null ? v : top().findViewById(id));
    }

    /** The popup windows on screen (PopupWindow content), the newest first. */
    private static List<View> popups() {
        WindowManagerGlobal global = WindowManagerGlobal.getInstance();
        List<View> views = ReflectionHelpers.getField(global, "mViews");
        List<WindowManager.LayoutParams> params = ReflectionHelpers.getField(global, "mParams");
        List<View> out = new ArrayList<>();
        for (int i = views.size() - 1; i >= 0; i--) {
            if (params.get(i).type == WindowManager.LayoutParams.TYPE_APPLICATION_PANEL && views.get(i).isShown()) {
                out.add(views.get(i));
            }
        }
        return out;
    }

    /** Taps the item at that position of a list (RecyclerView) on screen. */
    public void clickItem(int listId, int position) {
        RecyclerView list = find(listId);
        tap(list.findViewHolderForAdapterPosition(position).itemView);
    }

    /** The screen's class and the texts it shows, with those of a dialog in front of it. */
    public String describe() {
        Activity a = top();
        if (a == null) {
            return "(no screen)";
        }
        StringBuilder sb = new StringBuilder(a.getClass().getSimpleName()).append(':');
        texts(a.getWindow().getDecorView(), sb);
        Dialog dialog = ShadowDialog.getLatestDialog();
        if (dialog != null && dialog.isShowing() && dialog.getWindow() != null) {
            sb.append(" | dialog:");
            texts(dialog.getWindow().getDecorView(), sb);
        }
        for (View popup : popups()) {
            sb.append(" | popup:");
            texts(popup, sb);
        }
        return sb.toString();
    }

    private static void texts(View v, StringBuilder sb) {
        if (!v.isShown()) {
            return;
        }
        if (v instanceof TextView && ((TextView) v).getText().length() > 0) {
            sb.append(" [").append(((TextView) v).getText()).append(']');
        }
        if (v instanceof WordImageView) {
            sb.append(" [").append(v.getContentDescription()).append(']');   // an image button's word
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                texts(((ViewGroup) v).getChildAt(i), sb);
            }
        }
    }

    /** The last SMS code the server sent to that mobile. */
    public String smsCode(String mobile) {
        Pattern p = Pattern.compile("短信 " + mobile + ": .*验证码是(\\d+)");
        String code = null;
        for (String m : messages) {
            Matcher matcher = p.matcher(m);
            if (matcher.find()) {
                code = matcher.group(1);
            }
        }
        return code;
    }

    /** Signs a user in through the app's own requests (the way MobileLoginNextActivity does), for tests of later jobs. */
    public User signIn(String mobile) {
        final AtomicReference<User> user = new AtomicReference<>();
        HttpUtil.post(API.getLoginVefiyCode(mobile)).execute(new Expect<Object>(null) {
        });
        waitUntil(() -> smsCode(mobile) != null);
        HttpUtil.post(API.mobileLogin(mobile, smsCode(mobile))).execute(new Expect<User>(user) {
        });   // a subclass naming User: the callback parses into the type it names
        waitUntil(() -> user.get() != null);
        AccountManager.getInstance().saveUser(user.get());
        return user.get();
    }

    /** The text of the app's latest toast (ToastUtil shows it in its own view), or null. */
    public String toast() {
        Toast t = ShadowToast.getLatestToast();
        return t == null ? null : ((TextView) t.getView().findViewById(R.id.tv_toast)).getText().toString();
    }

    /** The content of the popup window in front (a PopupWindow), or null. */
    public View popup() {
        PopupWindow w = shadowOf(app).getLatestPopupWindow();
        return w != null && w.isShowing() ? w.getContentView() : null;
    }

    /** The shown view under root whose text is exactly that text, or null. */
    public static TextView text(View root, String text) {
        if (root == null || !root.isShown()) {
            return null;
        }
        if (root instanceof TextView && text.contentEquals(((TextView) root).getText())) {
            return (TextView) root;
        }
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                TextView found = text(((ViewGroup) root).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** The list row (a RecyclerView item) of the top screen that shows that text. */
    public View row(String text) {
        View v = text(top().getWindow().getDecorView(), text);
        while (v != null && !(v.getParent() instanceof android.support.v7.widget.RecyclerView)) {
            v = v.getParent() instanceof View ? (View) v.getParent() : null;
        }
        if (v == null) {
            throw new AssertionError("no row showing " + text + " on " + describe());
        }
        return v;
    }

    /** Taps a view (one found in a list row or a popup), then lets the app react; a finger reaches only what is shown and has a size. */
    public void tap(View v) {
        if (v == null) {
            throw new AssertionError("nothing to tap on " + describe());
        }
        shadowOf(Looper.getMainLooper()).idle();   // the window lays its views out
        boolean dot = v instanceof ImageView && (v.getWidth() <= 1 || v.getHeight() <= 1);    // a picture with no size: 1×1
        if (!v.isShown() || v.getWidth() == 0 || v.getHeight() == 0 || dot) {
            throw new AssertionError("cannot tap " + name(v) + " (" + (v.isShown() ? v.getWidth() + "x" + v.getHeight() : "not shown")
                    + ") on " + describe());
        }
        v.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        follow();
    }

    private String name(View v) {
        try {
            return app.getResources().getResourceEntryName(v.getId());
        } catch (RuntimeException e) {
            return v.getClass().getSimpleName();   // no id of the app's
        }
    }

    /**
     * Logs the signed-in user into the IM hub as the app does: the SDK set up as at start (LoadingActivity),
     * then AccountManager.LoginAction as after login (IM login, PushUtil watching new messages).
     */
    public void imLogin() {
        IMManager.getInstance().init(app, 0);
        AccountManager.getInstance().LoginAction();
        pass(100);
    }

    /** The shown view (of the dialog or popup in front, else of the screen on top) whose text is exactly text, or null. */
    public TextView withText(String text) {
        Dialog dialog = ShadowDialog.getLatestDialog();
        TextView v = dialog != null && dialog.isShowing() ? text(dialog.getWindow().getDecorView(), text) : null;
        for (View popup : popups()) {
            v = v != null ? v : text(popup, text);
        }
        return v != null ? v : text(top().getWindow().getDecorView(), text);
    }

    /** The view with that id that holds the shown text (a list row, say), or the text's own view when id is 0. */
    public View holding(String text, int id) {
        View v = withText(text);
        if (v == null) {
            throw new AssertionError("no [" + text + "] on " + describe());
        }
        while (id != 0 && v.getId() != id) {
            v = (View) v.getParent();
        }
        return v;
    }

    /** Taps the view with that id that holds the shown text (a list row, say), or the text itself when id is 0. */
    public void clickText(String text, int id) {
        tap(holding(text, id));
    }

    private static class Expect<T> extends GsonCallback<T> {
        private final AtomicReference<T> into;

        Expect(AtomicReference<T> into) {
            this.into = into;
        }

        @Override
        public void onResponse(T response) {
            if (into != null) {
                into.set(response);
            }
        }

        @Override
        public void onError(int id, int code, String msg) {
            throw new AssertionError(code + " " + msg);
        }

        @Override
        public void onError(Call call, Exception e, int id) {
            throw new AssertionError(e);
        }
    }

    private static void sleep(long ms) {
        try {
            Thread.sleep(ms);
        } catch (InterruptedException e) {
            throw new AssertionError(e);
        }
    }
}
