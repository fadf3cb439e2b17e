/*
 * The start: runs the program in its host, Robolectric (SDK 35, a 1920x1080 TV screen), from the
 * launcher's SplashActivity, against the backend stand-in (stubs/backend) on this machine.
 * It does the host's part and no more: starts the activities and services the app asks for (its
 * bound services are bound by Robolectric's real bound services), lets the media player prepare
 * and play what the app gives it, loads pages in WebViews (HostWebView), pumps the main looper
 * while real network replies come in, and presses the remote's keys named on the command line.
 * After each step it prints what the screen shows and writes a PNG screenshot to <buildDir>/start/.
 *
 *   mvn -q test -Dtest=Start -Dkeys="DPAD_DOWN 1 2 BACK"
 *
 * Keys are KeyEvent names without KEYCODE_ (DPAD_UP, DPAD_CENTER, MENU, BACK...); a number types
 * its digits; WAIT lets 5 s pass; PAY marks this device's reward paid at the backend stand-in,
 * as paying through the exit dialog's QR code would. The class name keeps it out of `mvn test`.
 */
package start;

import android.app.Activity;
import android.app.Application;
import android.app.Service;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Rect;
import android.media.MediaPlayer;
import android.os.Looper;
import android.os.SystemClock;
import android.provider.Settings;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.TextView;

import androidx.test.platform.app.InstrumentationRegistry;

import backend.BackendServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.annotation.LooperMode;
import org.robolectric.annotation.experimental.LazyApplication;
import org.robolectric.shadows.ShadowApplication;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowSettings;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.time.Duration;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.Properties;

import static org.robolectric.Shadows.shadowOf;

/**
 * The paused looper runs nothing until pump or press moves its clock, and the native graphics mode
 * lets draw() fill the screenshot bitmap. Under LazyApplication the application is created on the
 * first getApplication call, which run() makes only after it sets the device's id.
 */
@RunWith(RobolectricTestRunner.class)
@Config(sdk = 35, qualifiers = "w1920dp-h1080dp-land-television-mdpi", shadows = HostWebView.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@LooperMode(LooperMode.Mode.PAUSED)
@LazyApplication(LazyApplication.LazyLoad.ON)
public class Start {

    static {
        // The stats reports go to collector.example:8080; this run's names resolve from the hosts
        // file beside the backend stand-in (loopback only). Robolectric creates and binds the
        // app's bound services itself.
        System.setProperty("jdk.net.hosts.file", Paths.get("stubs/backend/hosts").toAbsolutePath().toString());
        System.setProperty("robolectric.bindRealServices", "true");
    }

    /** The pump's tick: the main looper's clock and real time (network replies) move together. */
    private static final long TICK = 50;
    /** This device's Settings.Secure.ANDROID_ID, which every device has and Robolectric leaves unset. */
    private static final String DEVICE_ID = "3f8a6c1d92e04b57";
    /** A live stream has no end: the media player's length for any data source (24 h). */
    private static final int LIVE_MILLIS = 24 * 3600 * 1000;

    /**
     * The host's activity stack, bottom to top, with the foreground activity last. startActivity
     * appends to it and hostWork removes what has finished.
     */
    private final List<ActivityController<? extends Activity>> activities = new ArrayList<>();
    /**
     * Keyed by component, so a second start of the same service reuses its controller. The
     * LinkedHashMap keeps the services in the order they were first started.
     */
    private final Map<ComponentName, ServiceController<? extends Service>> services = new LinkedHashMap<>();
    /**
     * Every media player the app created, in creation order. playing() searches it from the newest
     * back.
     */
    private final List<ShadowMediaPlayer> players = new ArrayList<>();
    private Application app;
    private BackendServer backend;
    private Path shots;
    /**
     * Counts show() calls and numbers the screenshot files, starting at 01.
     */
    private int step;
    /**
     * How many of the shown toasts have been printed already, so that each toast is printed once.
     */
    private int toastsSeen;
    /**
     * Shared by all services and raised before every startCommand, so the first start id is 1.
     */
    private int startId;
    /**
     * Set when the last activity finishes. After that pump stops early, remaining keys are skipped
     * and no more screens are shown.
     */
    private boolean ended;
    /**
     * Class name of the activity the launch intent named. pastLauncher compares the top activity
     * against it.
     */
    private String launcher;

    @Test
    public void start() throws Exception {
        // The screenshots go to a start folder next to the build's resource package.
        Path build = buildDir();
        shots = build.resolve("start");
        Files.createDirectories(shots);
        backend = new BackendServer(Paths.get("stubs/backend/data"), build);
        // The backend is stopped in the finally block, so its port is freed even when an unknown
        // key or a failure ends the run.
        backend.start();
        try {
            run(System.getProperty("keys", "").trim());
        } finally {
            backend.stop();
        }
    }

    private void run(String keys) throws Exception {
        // The device's id is there before the app starts (the application is created lazily, below)
        Map<String, Optional<String>> secure = ReflectionHelpers.getStaticField(ShadowSettings.ShadowSecure.class, "dataMap");
        secure.put(Settings.Secure.ANDROID_ID, Optional.of(DEVICE_ID));
        app = RuntimeEnvironment.getApplication();
        // A TV has no touchscreen: keys move the focus
        InstrumentationRegistry.getInstrumentation().setInTouchMode(false);
        // The media player prepares any data source it is given in 0.3 s and plays it; the first
        // frame shows 0.1 s in
        ShadowMediaPlayer.setMediaInfoProvider(source -> {
            ShadowMediaPlayer.MediaInfo info = new ShadowMediaPlayer.MediaInfo(LIVE_MILLIS, 300);
            info.scheduleInfoAtOffset(100, MediaPlayer.MEDIA_INFO_VIDEO_RENDERING_START, 0);
            return info;
        });
        // Records the shadow of every player the app creates, so that playing() can tell what is
        // on screen.
        ShadowMediaPlayer.setCreateListener((player, shadow) -> players.add(shadow));
        // Reads the id back through the content resolver and prints the hosts file and the
        // collector's resolved address. A run therefore shows whether the name came from the hosts
        // file.
        System.out.println("[host] device " + Settings.Secure.getString(app.getContentResolver(), Settings.Secure.ANDROID_ID)
                + ", hosts file " + System.getProperty("jdk.net.hosts.file")
                + ", collector.example -> " + resolve("collector.example"));

        // The launcher opens the app
        PackageManager pm = app.getPackageManager();
        // A TV launcher asks for the leanback intent first; the ordinary launcher intent is the
        // fallback. If neither exists, the next line fails on null and ends the run.
        Intent launch = pm.getLeanbackLaunchIntentForPackage(app.getPackageName());
        if (launch == null) launch = pm.getLaunchIntentForPackage(app.getPackageName());
        launcher = launch.getComponent().getClassName();
        startActivity(launch);
        // Gives the splash 1.5 s of looper time and real time before its first screen is captured.
        pump(1500);
        show("start");

        // The splash works through its checks and opens the live screen
        long waited = 0;
        // Polls in 500 ms steps, for at most 120 rounds (60 s), until the top activity is no
        // longer the launcher and a player is in STARTED. It also stops if the program has ended.
        while (!ended && waited < 60000 && !(pastLauncher() && playing() != null)) {
            pump(500);
            waited += 500;
        }
        // A further 1.5 s lets the first frame, due 0.1 s into playback, arrive before the
        // screenshot.
        pump(1500);
        show("live screen");

        // An empty string is special-cased because "".split gives one empty element. That element
        // would become KEYCODE_, an unknown key, and throw.
        for (String key : keys.isEmpty() ? new String[0] : keys.split("\\s+")) {
            // Keys that come after the end are reported but never pressed. The loop continues so
            // that each skipped key gets a line.
            if (ended) {
                System.out.println("[host] the program has ended; key " + key + " not pressed");
                continue;
            }
            if (key.equalsIgnoreCase("WAIT")) {
                pump(5000);
            } else if (key.equalsIgnoreCase("PAY")) {
                try (InputStream in = new URL("http://localhost:" + BackendServer.PORT + "/reward/paid?device_id=" + DEVICE_ID).openStream()) {
                    System.out.println("[host] reward paid: " + new String(in.readAllBytes()));
                }
                pump(2500);
            } else if (key.matches("\\d+")) {
                for (char digit : key.toCharArray()) {
                    press(KeyEvent.KEYCODE_0 + (digit - '0'), String.valueOf(digit));
                    pump(300);
                }
                pump(2500);
            } else {
                // The name is upper-cased, so "dpad_down" becomes KEYCODE_DPAD_DOWN. An unknown
                // name throws, and the finally block in start() still stops the backend.
                int code = KeyEvent.keyCodeFromString("KEYCODE_" + key.toUpperCase());
                if (code == KeyEvent.KEYCODE_UNKNOWN) throw new IllegalArgumentException("no such key: " + key);
                press(code, key.toUpperCase());
                pump(2500);
            }
            // Skipped after the end, because hostWork already printed the "end" screen.
            if (!ended) show(key);
        }

        // What MonitorService reported to the backend stand-in
        for (long t = 0; !ended && t < 30000 && backend.monitorReports().isEmpty(); t += 500) pump(500);
        System.out.println("=== monitor reports at the backend stand-in: " + backend.monitorReports().size());
        backend.monitorReports().forEach(r -> System.out.println("  " + r));
        System.out.println("=== stats reports at the backend stand-in: " + backend.statsReports().size());
        System.out.println("=== screenshots in " + shots);
    }

    /** Runs the app for a while: the main looper, the host's work, and real time for the network. */
    private void pump(long millis) throws Exception {
        // Each 50 ms tick does three things in order. It runs the main looper tasks due in the
        // next 50 ms of its clock, then does the host's work, then sleeps 50 ms of real time so
        // network threads can deliver replies.
        for (long t = 0; t < millis && !ended; t += TICK) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(TICK));
            hostWork();
            Thread.sleep(TICK);
        }
    }

    /** Starts what the app asked for and ends what it finished or stopped. */
    private void hostWork() throws Exception {
        // The order is fixed: new activities are started first, then finished ones are ended, then
        // services are started and stopped.
        ShadowApplication shadowApp = shadowOf(app);
        Intent intent;
        while ((intent = shadowApp.getNextStartedActivity()) != null) startActivity(intent);
        // The stack is walked from the top down, so removing an index never skips an entry. A
        // finishing activity that is the only one left ends the program instead of being
        // destroyed.
        for (int i = activities.size() - 1; i >= 0 && !ended; i--) {
            ActivityController<? extends Activity> controller = activities.get(i);
            if (!controller.get().isFinishing()) continue;
            if (activities.size() == 1) {
                // The last activity finished: the program has ended. Its process would go with
                // it, so it is left as it is rather than torn down in this one.
                System.out.println("[host] " + name(controller.get()) + " finished: the program has ended");
                show("end");
                ended = true;
                return;
            }
            // Only the top activity was resumed, so only it is paused. A lower finishing activity
            // was already stopped when something started above it.
            boolean top = i == activities.size() - 1;
            if (top) controller.pause();
            controller.stop().destroy();
            activities.remove(i);
            System.out.println("[host] " + name(controller.get()) + " finished");
            if (top) {
                // The activity now on top comes back through restart and resume, as after a back
                // press.
                activities.get(activities.size() - 1).restart().resume();
            }
        }
        while ((intent = shadowApp.getNextStartedService()) != null) startService(intent);
        while ((intent = shadowApp.getNextStoppedService()) != null) {
            // Only services this host started are destroyed. A stop for an unknown component is
            // drained and ignored.
            ServiceController<? extends Service> controller = services.remove(intent.getComponent());
            if (controller != null) {
                controller.destroy();
                System.out.println("[host] stopped " + intent.getComponent().getShortClassName());
            }
        }
        // Iterates over a copy of the keys, because removing from the map during its own iteration
        // would throw ConcurrentModificationException.
        for (ComponentName component : new ArrayList<>(services.keySet())) {
            ServiceController<? extends Service> controller = services.get(component);
            if (shadowOf(controller.get()).isStoppedBySelf()) {
                services.remove(component);
                controller.destroy();
                System.out.println("[host] " + component.getShortClassName() + " stopped itself");
            }
        }
    }

    private void startActivity(Intent intent) throws Exception {
        PackageManager pm = app.getPackageManager();
        ComponentName component = intent.getComponent();
        // An implicit intent is resolved through the package manager. Only the app's own
        // activities are started; anything else is printed and dropped.
        if (component == null) {
            ResolveInfo resolved = pm.resolveActivity(intent, 0);
            if (resolved == null || !app.getPackageName().equals(resolved.activityInfo.packageName)) {
                System.out.println("[host] no activity on this device handles " + intent);
                return;
            }
            component = new ComponentName(resolved.activityInfo.packageName, resolved.activityInfo.name);
            intent = new Intent(intent).setComponent(component);
        }
        Class<? extends Activity> type = Class.forName(component.getClassName()).asSubclass(Activity.class);
        ActivityInfo info = pm.getActivityInfo(component, 0);
        // singleTask and singleInstance reuse a matching instance anywhere in the stack; singleTop
        // reuses one only at the top. For a stack of Splash, Main, X and a singleTask start of
        // Main, X is finished and Main gets the intent. The next hostWork then removes X.
        for (int i = 0; i < activities.size(); i++) {
            ActivityController<? extends Activity> running = activities.get(i);
            boolean single = info.launchMode == ActivityInfo.LAUNCH_SINGLE_TASK || info.launchMode == ActivityInfo.LAUNCH_SINGLE_INSTANCE
                    || (info.launchMode == ActivityInfo.LAUNCH_SINGLE_TOP && i == activities.size() - 1);
            if (running.get().getClass() == type && !running.get().isFinishing() && single) {
                // The running one gets the intent; those above it are finished
                for (int j = i + 1; j < activities.size(); j++) activities.get(j).get().finish();
                running.newIntent(intent);
                System.out.println("[host] new intent to " + name(running.get()));
                return;
            }
        }
        // The activity below is paused before the new one is set up and stopped after it, matching
        // the platform's order.
        ActivityController<? extends Activity> below = activities.isEmpty() ? null : activities.get(activities.size() - 1);
        if (below != null && !below.get().isFinishing()) below.pause();
        ActivityController<? extends Activity> controller = Robolectric.buildActivity(type, intent);
        activities.add(controller);
        System.out.println("[host] starting " + type.getSimpleName());
        // setup takes the new activity through create, start, postCreate, resume and visible.
        controller.setup();
        if (below != null) below.stop();
    }

    private void startService(Intent intent) throws Exception {
        ComponentName component = intent.getComponent();
        ServiceController<? extends Service> controller = services.get(component);
        // A service that is already running gets only another startCommand. onCreate runs once for
        // each controller.
        if (controller == null) {
            Class<? extends Service> type = Class.forName(component.getClassName()).asSubclass(Service.class);
            controller = Robolectric.buildService(type, intent).create();
            services.put(component, controller);
            System.out.println("[host] started " + type.getSimpleName());
        }
        controller.withIntent(intent).startCommand(0, ++startId);
    }

    /** A remote key: down and up to the focused window; an arrow nobody took moves the focus. */
    private void press(int code, String name) throws Exception {
        View root = focusedWindow();
        // With no window that takes keys, the key is silently dropped.
        if (root == null) return;
        long now = SystemClock.uptimeMillis();
        boolean handled = root.dispatchKeyEvent(new KeyEvent(now, now, KeyEvent.ACTION_DOWN, code, 0));
        // An arrow key that nothing consumed moves the focus, standing in for the framework's
        // default key-based focus navigation.
        if (!handled) moveFocus(root, code);
        // One tick of looper time between down and up lets handlers posted on the down event run
        // first.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(TICK));
        root.dispatchKeyEvent(new KeyEvent(now, SystemClock.uptimeMillis(), KeyEvent.ACTION_UP, code, 0));
        System.out.println("[host] pressed " + name);
    }

    public static void moveFocus(View root, int code) {
        int direction;
        switch (code) {
            case KeyEvent.KEYCODE_DPAD_UP: direction = View.FOCUS_UP; break;
            case KeyEvent.KEYCODE_DPAD_DOWN: direction = View.FOCUS_DOWN; break;
            case KeyEvent.KEYCODE_DPAD_LEFT: direction = View.FOCUS_LEFT; break;
            case KeyEvent.KEYCODE_DPAD_RIGHT: direction = View.FOCUS_RIGHT; break;
            // Keys other than the four arrows never move focus.
            default: return;
        }
        View focused = root.findFocus();
        // With nothing focused, the window's default focus is restored instead of searching from a
        // view.
        if (focused == null) {
            root.restoreDefaultFocus();
        } else {
            View next = focused.focusSearch(direction);
            if (next != null) next.requestFocus(direction);
        }
    }

    /** Prints what the screen shows and writes its screenshot. */
    private void show(String what) throws Exception {
        // Incremented first, so the first screen is step 1.
        step++;
        StringBuilder screen = new StringBuilder();
        screen.append(String.format("=== step %d, %s: %s%n", step, what,
                activities.isEmpty() ? "no activity" : name(activities.get(activities.size() - 1).get())));
        for (View root : windows()) {
            List<String> texts = new ArrayList<>();
            texts(root, texts);
            screen.append("  window ").append(root.getClass().getSimpleName()).append(": ")
                    .append(texts.isEmpty() ? "(no text)" : String.join(" | ", texts)).append('\n');
            View focus = root.findFocus();
            if (focus != null) {
                List<String> focusTexts = new ArrayList<>();
                texts(focus, focusTexts);
                screen.append("  focus: ").append(focus.getClass().getSimpleName())
                        .append(focusTexts.isEmpty() ? "" : " " + String.join(" | ", focusTexts)).append('\n');
            }
        }
        String url = playing();
        // An empty channel name leaves the channel part out of the line.
        String channel = cc.beltavel.tv.app.App.Companion.getChannelName();
        screen.append("  plays: ").append(url == null ? "nothing" : url)
                .append(channel.isEmpty() ? "" : "  (channel " + channel + ")").append('\n');
        // Prints only the toasts shown since the previous show call. toastsSeen catches up with
        // the total count.
        for (; toastsSeen < ShadowToast.shownToastCount(); toastsSeen++) {
            String text = ReflectionHelpers.getField(shadowOf(shadowOf(app).getShownToasts().get(toastsSeen)), "text");
            screen.append("  toast: ").append(text).append('\n');
        }
        // Characters other than letters, digits and underscore become dashes. The second screen,
        // "live screen", is saved as 02-live-screen.png.
        Path png = shots.resolve(String.format("%02d-%s.png", step, what.replaceAll("[^A-Za-z0-9_]+", "-")));
        Bitmap bitmap = screenshot();
        try (OutputStream out = new FileOutputStream(png.toFile())) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        screen.append("  screenshot: ").append(png);
        System.out.println(screen);
    }

    /** The screen as the windows draw it, bottom to top, each at its place and behind its dim. */
    private Bitmap screenshot() {
        // Uses the display size from the configured qualifiers, 1920x1080 at mdpi.
        int width = app.getResources().getDisplayMetrics().widthPixels;
        int height = app.getResources().getDisplayMetrics().heightPixels;
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        canvas.drawColor(Color.BLACK);
        for (View root : windows()) {
            WindowManager.LayoutParams params = (WindowManager.LayoutParams) root.getLayoutParams();
            // The dim is painted over everything already drawn, before this window is drawn. A
            // dimAmount of 0.6 gives alpha (int)(0.6 * 255) = 153.
            if ((params.flags & WindowManager.LayoutParams.FLAG_DIM_BEHIND) != 0) {
                canvas.drawColor(Color.argb((int) (params.dimAmount * 255), 0, 0, 0));
            }
            Rect frame = new Rect();
            // Places the window inside the screen by its gravity and x/y offsets. With CENTER
            // gravity, an 800x400 root on 1920x1080 at offset 0,0 gets a frame starting at 560,
            // 340.
            Gravity.apply(params.gravity, root.getWidth(), root.getHeight(), new Rect(0, 0, width, height), params.x, params.y, frame);
            canvas.save();
            canvas.translate(frame.left, frame.top);
            root.draw(canvas);
            canvas.restore();
        }
        return bitmap;
    }

    /** The visible texts of a view tree, in drawing order. */
    private static void texts(View view, List<String> out) {
        // Skips views that are hidden, have zero size, are fully transparent, or have no visible
        // part on screen. Their children are skipped with them.
        if (!view.isShown() || view.getWidth() == 0 || view.getHeight() == 0 || view.getAlpha() == 0f) return;
        if (!view.getGlobalVisibleRect(new Rect())) return;
        if (view instanceof TextView) {
            CharSequence text = ((TextView) view).getText();
            // The text is trimmed and newlines become spaces, so each text stays on one printed
            // line.
            if (text != null && text.toString().trim().length() > 0) out.add(text.toString().trim().replace('\n', ' '));
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) texts(group.getChildAt(i), out);
        }
    }

    /** The shown windows' root views, bottom to top. */
    private static List<View> windows() {
        // Reads the private mViews list of WindowManagerGlobal by reflection. It is copied before
        // iterating so that changes to the live list cannot disturb the loop.
        Object global = ReflectionHelpers.callStaticMethod(
                ReflectionHelpers.loadClass(Start.class.getClassLoader(), "android.view.WindowManagerGlobal"), "getInstance");
        List<View> views = ReflectionHelpers.getField(global, "mViews");
        List<View> shown = new ArrayList<>();
        for (View view : new ArrayList<>(views)) {
            if (view.isShown() && view.getWindowVisibility() == View.VISIBLE) shown.add(view);
        }
        return shown;
    }

    /** The topmost shown window that takes keys. */
    private static View focusedWindow() {
        List<View> shown = windows();
        for (int i = shown.size() - 1; i >= 0; i--) {
            ViewGroup.LayoutParams params = shown.get(i).getLayoutParams();
            // Windows flagged not focusable are passed over from the top down. A root whose params
            // are not WindowManager.LayoutParams counts as taking keys.
            if (params instanceof WindowManager.LayoutParams
                    && (((WindowManager.LayoutParams) params).flags & WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE) != 0) continue;
            return shown.get(i);
        }
        return null;
    }

    /** The URL the media player is playing, if one plays. */
    private String playing() {
        for (int i = players.size() - 1; i >= 0; i--) {
            ShadowMediaPlayer player = players.get(i);
            // Only a player in STARTED with a data source counts. The newest such player wins.
            if (player.getState() == ShadowMediaPlayer.State.STARTED && player.getDataSource() != null) {
                return ReflectionHelpers.getField(player.getDataSource(), "dataSource");
            }
        }
        return null;
    }

    private boolean pastLauncher() {
        // False while no activity exists.
        return !activities.isEmpty() && !activities.get(activities.size() - 1).get().getClass().getName().equals(launcher);
    }

    private static String name(Activity activity) {
        return activity.getClass().getSimpleName();
    }

    private static String resolve(String host) {
        try {
            // Failures come back as text, so the printed banner never throws.
            return java.net.InetAddress.getByName(host).getHostAddress();
        } catch (Exception e) {
            return "unresolved (" + e.getMessage() + ")";
        }
    }

    /** The build directory: where the build's resource package is, as test_config.properties names it. */
    private static Path buildDir() throws Exception {
        Properties config = new Properties();
        try (InputStream in = Start.class.getResourceAsStream("/com/android/tools/test_config.properties")) {
            config.load(in);
        }
        // The build directory is the folder holding the resource package named by
        // android_resource_apk.
        return Paths.get(config.getProperty("android_resource_apk")).getParent();
    }
}
