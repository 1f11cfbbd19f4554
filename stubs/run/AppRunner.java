/*
 * A run harness, not a test and not part of the app: the README's start command. It starts the
 * stand-ins of stubs/ on this machine, points the app at them, and runs the app under Robolectric
 * (its Android host here) from the manifest's launcher activity, as Android would. A person then
 * uses the app from the terminal: each screen is printed with its texts, numbered controls, menu
 * and dialog, and commands tap, type, pick, search, menu and back act on it as a finger would.
 * What a phone gives around the app is played here too: a browser (it opens the sign-in stand-in's
 * page and hands its redirect back to the app), Bluetooth and GPS on with their permissions, and a
 * stand-in key in reach; "approve" / "reject" play the control room that decides a request.
 */
package run;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothManager;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageInfo;
import android.content.pm.ResolveInfo;
import android.content.pm.Signature;
import android.location.LocationManager;
import android.net.Uri;
import android.os.Looper;
import android.provider.Settings;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Adapter;
import android.widget.AdapterView;
import android.widget.AutoCompleteTextView;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.widget.SearchView;
import androidx.appcompat.widget.Toolbar;

import com.google.firebase.provider.FirebaseInitProvider;

import key.StandInKey;

import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.RunWith;
import org.junit.runner.notification.Failure;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import server.StandInServer;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = StandInKey.DeviceShadow.class, qualifiers = "w412dp-h915dp")
public class AppRunner {
    private static final String HELP = "commands: tap N | type N TEXT | pick N ITEM | search TEXT | menu NAME"
            + " | back | wait | approve | reject | key SERIAL | help | quit";

    /** The app's logs (its HTTP logging interceptor above all) would bury the screens: warnings only. */
    private static final java.util.logging.Logger LOG = java.util.logging.Logger.getLogger("");

    public static void main(String[] args) {
        LOG.setLevel(java.util.logging.Level.WARNING);
        org.junit.runner.Result result = JUnitCore.runClasses(AppRunner.class);
        for (Failure failure : result.getFailures()) {
            System.err.println(failure.getTrace());
        }
        System.exit(result.wasSuccessful() ? 0 : 1);
    }

    private final Application app = RuntimeEnvironment.getApplication();
    /** The task's activities, bottom first. */
    private final List<ActivityController<?>> stack = new ArrayList<>();
    /** An activity started for a result, and what the one that started it asked with. */
    private final Map<Activity, Object[]> requests = new HashMap<>();
    private final List<View> controls = new ArrayList<>();
    private String origin;
    private Toast toast;
    private final Map<String, StandInKey> keys = new HashMap<>();
    private StandInKey inReach;

    @Test
    public void run() throws Exception {
        origin = StandInServer.start(0);
        phone();
        System.out.println("Stand-ins at " + origin + ". " + HELP);
        open(app.getPackageManager().getLaunchIntentForPackage(app.getPackageName()));
        BufferedReader in = new BufferedReader(new InputStreamReader(System.in));
        for (;;) {
            settle();
            show();
            System.out.print("> ");
            System.out.flush();
            String line = in.readLine();
            if (line == null || line.trim().equals("quit")) {
                break;
            }
            try {
                command(line.trim());
            } catch (RuntimeException e) {
                System.out.println("! " + e);
            }
        }
        StandInServer.stop();
    }

    /** What the phone gives: a browser, Firebase started, Bluetooth and GPS on, a key in reach. */
    private void phone() throws Exception {
        ComponentName browser = new ComponentName("org.example.browser", "org.example.browser.Main");
        PackageInfo browserPackage = new PackageInfo();
        browserPackage.packageName = browser.getPackageName();
        browserPackage.signatures = new Signature[] {new Signature("00")};
        shadowOf(app.getPackageManager()).installPackage(browserPackage);
        shadowOf(app.getPackageManager()).addActivityIfNotPresent(browser);
        IntentFilter web = new IntentFilter(Intent.ACTION_VIEW);
        web.addCategory(Intent.CATEGORY_BROWSABLE);
        web.addDataScheme("http");
        web.addDataScheme("https");
        shadowOf(app.getPackageManager()).addIntentFilterForActivity(browser, web);
        Robolectric.setupContentProvider(FirebaseInitProvider.class);
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION,
                Manifest.permission.BLUETOOTH_SCAN, Manifest.permission.BLUETOOTH_CONNECT);
        Settings.Secure.putString(app.getContentResolver(), Settings.Secure.ANDROID_ID, "a1b2c3d4e5f60718");
        shadowOf(app.getSystemService(LocationManager.class)).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        shadowOf(adapter()).setState(BluetoothAdapter.STATE_ON);
        key("K0000002");
    }

    private BluetoothAdapter adapter() {
        return app.getSystemService(BluetoothManager.class).getAdapter();
    }

    /** Brings the key in reach, and takes the one in reach before it out (weaker than the app's -60 dBm). */
    private void key(String serial) throws Exception {
        if (inReach != null && !inReach.serial.equals(serial)) {
            inReach.advertise(-85);
            System.out.println("[key " + inReach.serial + " out of reach]");
        }
        if (!keys.containsKey(serial)) {
            keys.put(serial, new StandInKey(adapter(), String.format("C4:4F:33:0A:1B:%02X", 0x2C + keys.size()), serial));
        }
        inReach = keys.get(serial);
        inReach.advertise();
        System.out.println("[key " + serial + " in reach]");
    }

    private Activity top() {
        return stack.get(stack.size() - 1).get();
    }

    /** Runs the app's main thread until its screen stops changing (at most 30 s). */
    private void settle() throws Exception {
        long end = System.currentTimeMillis() + 30_000;
        long quiet = System.currentTimeMillis();
        String last = "";
        while (System.currentTimeMillis() < end && System.currentTimeMillis() - quiet < 1500) {
            shadowOf(Looper.getMainLooper()).idle();
            String now = route() + screen(false);
            if (!now.equals(last)) {
                last = now;
                quiet = System.currentTimeMillis();
            }
            Thread.sleep(20);
        }
    }

    /** Starts what the app asked to start and closes what it finished; says whether anything moved. */
    private String route() throws Exception {
        StringBuilder moved = new StringBuilder();
        Intent next;
        while ((next = shadowOf(app).getNextStartedActivity()) != null) {
            Activity requester = top();
            ShadowActivity.IntentForResult forResult = shadowOf(requester).peekNextStartedActivityForResult();
            if (forResult != null && forResult.intent == next) {
                shadowOf(requester).getNextStartedActivityForResult();
            }
            Activity opened = open(next);
            if (opened != null && forResult != null && forResult.intent == next && forResult.requestCode >= 0) {
                requests.put(opened, new Object[] {requester, next});
            }
            moved.append(next);
        }
        for (ActivityController<?> controller : new ArrayList<>(stack)) {
            Activity activity = controller.get();
            if (activity.isFinishing() && stack.contains(controller)) {
                boolean wasTop = activity == top();
                stack.remove(controller);
                controller.pause().stop().destroy();
                if (wasTop && !stack.isEmpty()) {
                    stack.get(stack.size() - 1).restart().resume();
                }
                Object[] request = requests.remove(activity);
                if (request != null) {
                    shadowOf((Activity) request[0]).receiveResult((Intent) request[1],
                            shadowOf(activity).getResultCode(), shadowOf(activity).getResultIntent());
                }
                moved.append(activity);
            }
        }
        if (!stack.isEmpty() && !top().isResumed()) {
            stack.get(stack.size() - 1).resume();
        }
        return moved.toString();
    }

    /** Opens intent as Android would; returns the activity it opened, if one of the app's. */
    private Activity open(Intent intent) throws Exception {
        ResolveInfo target = app.getPackageManager().resolveActivity(intent, 0);
        String packageName = intent.getComponent() != null ? intent.getComponent().getPackageName()
                : target != null ? target.activityInfo.packageName : null;
        if (!app.getPackageName().equals(packageName)) {
            browse(intent);
            return null;
        }
        String name = intent.getComponent() != null ? intent.getComponent().getClassName() : target.activityInfo.name;
        Class<? extends Activity> type = Class.forName(name).asSubclass(Activity.class);
        if ((intent.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TASK) != 0) {
            while (!stack.isEmpty()) {
                stack.remove(stack.size() - 1).pause().stop().destroy();
            }
        } else if ((intent.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TOP) != 0) {
            // Unlike Android, CLEAR_TOP here always hands the intent to the existing instance
            // through newIntent. Android finishes and recreates a standard-launch-mode target
            // unless FLAG_ACTIVITY_SINGLE_TOP is also set. Launch flags other than CLEAR_TASK and
            // CLEAR_TOP, and manifest launch modes, are not read.
            for (int i = stack.size() - 1; i >= 0; i--) {
                if (stack.get(i).get().getClass() == type) {
                    while (stack.size() > i + 1) {
                        stack.remove(stack.size() - 1).pause().stop().destroy();
                    }
                    stack.get(i).newIntent(intent).resume();
                    return stack.get(i).get();
                }
            }
        }
        if (!stack.isEmpty() && top().isResumed()) {
            stack.get(stack.size() - 1).pause();
        }
        ActivityController<? extends Activity> controller = Robolectric.buildActivity(type, intent).create();
        if (controller.get().isFinishing()) {
            // Finished in onCreate: Android destroys it and goes no further; route() resumes the one below.
            controller.destroy();
            return null;
        }
        controller.start().postCreate(null).resume().visible().topActivityResumed(true);
        if (!stack.isEmpty()) {
            stack.get(stack.size() - 1).stop();
        }
        stack.add(controller);
        return controller.get();
    }

    /** The browser: opens the stand-ins' pages and follows their redirects back into the app. */
    private void browse(Intent intent) throws Exception {
        Uri page = intent.getData();
        if (page == null || !page.toString().startsWith(origin)) {
            System.out.println("[outside the app: " + intent.getAction() + " " + page + "]");
            return;
        }
        // Unlike a real browser, this one fetches only pages under origin and follows just one
        // Location header. It renders nothing, and a response without a redirect ends there.
        HttpURLConnection connection = (HttpURLConnection) new URL(page.toString()).openConnection();
        connection.setInstanceFollowRedirects(false);
        String location = connection.getHeaderField("Location");
        System.out.println("[browser: " + page.getPath() + " -> " + location + "]");
        if (location != null) {
            open(new Intent(Intent.ACTION_VIEW, Uri.parse(location)));
        }
    }

    private Dialog dialog() {
        Dialog dialog = ShadowDialog.getLatestDialog();
        return dialog != null && dialog.isShowing() ? dialog : null;
    }

    private void show() {
        System.out.println(screen(true));
        Toast latest = ShadowToast.getLatestToast();
        if (latest != null && latest != toast) {
            toast = latest;
            System.out.println("(toast) " + (latest.getView() != null ? texts(latest.getView())
                    : ShadowToast.getTextOfLatestToast()));
        }
    }

    /** The screen's texts, its controls numbered (kept in controls when number is set). */
    private String screen(boolean number) {
        if (stack.isEmpty()) {
            return "(no screen)";
        }
        StringBuilder out = new StringBuilder("== " + top().getClass().getSimpleName() + " ==\n");
        if (number) {
            controls.clear();
        }
        walk(top().getWindow().getDecorView(), out, number);
        List<MenuItem> items = items();
        if (!items.isEmpty()) {
            out.append("menu:");
            for (MenuItem item : items) {
                out.append(" [").append(item.getTitle()).append("]");
            }
            out.append('\n');
        }
        Dialog dialog = dialog();
        if (dialog != null) {
            out.append("-- dialog --\n");
            walk(dialog.getWindow().getDecorView(), out, number);
        }
        return out.toString();
    }

    private void walk(View view, StringBuilder out, boolean number) {
        if (!view.isShown()) {
            return;
        }
        boolean control = view instanceof EditText || view.hasOnClickListeners() && view.isClickable();
        String text = view instanceof TextView ? ((TextView) view).getText().toString() : "";
        if (control) {
            if (number) {
                controls.add(view);
            }
            String label = text.isEmpty() ? texts(view) : text;
            if (view instanceof EditText && text.isEmpty() && ((EditText) view).getHint() != null) {
                label = "(" + ((EditText) view).getHint() + ")";
            }
            out.append('[').append(number ? String.valueOf(controls.size()) : "").append("] ")
                    .append(!label.isEmpty() ? label : view.getContentDescription() != null
                            ? view.getContentDescription() : view.getClass().getSimpleName())
                    .append(view.isEnabled() ? "" : " (disabled)").append('\n');
            if (!(view instanceof ViewGroup) || view instanceof AdapterView) {
                return;
            }
        } else if (!text.isEmpty()) {
            out.append(text).append('\n');
        }
        if (view instanceof ViewGroup && !control) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                walk(group.getChildAt(i), out, number);
            }
        }
    }

    /** The texts inside a row or other clickable group, as its label. */
    private static String texts(View view) {
        if (view instanceof TextView) {
            return ((TextView) view).getText().toString();
        }
        StringBuilder label = new StringBuilder();
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                String text = texts(((ViewGroup) view).getChildAt(i));
                if (!text.isEmpty()) {
                    label.append(label.length() == 0 ? "" : " | ").append(text);
                }
            }
        }
        return label.toString();
    }

    private View control(String number) {
        return controls.get(Integer.parseInt(number) - 1);
    }

    private void command(String line) throws Exception {
        String[] words = line.split(" ", 3);
        switch (words[0]) {
            case "tap":
                control(words[1]).performClick();
                break;
            case "type":
                View field = control(words[1]);
                if (!(field instanceof EditText)) {
                    // A chip that opens its text field when tapped (the time picker's minute): tap, then type there.
                    field.performClick();
                    shadowOf(Looper.getMainLooper()).idle();
                    View focused = field.getRootView().findFocus();
                    field = focused instanceof EditText ? focused : field;
                }
                ((TextView) field).setText(words.length > 2 ? words[2] : "");
                break;
            case "pick":
                pick(control(words[1]), words[2]);
                break;
            case "search":
                for (MenuItem item : items()) {
                    if (item.getActionView() instanceof SearchView) {
                        item.expandActionView();
                        ((SearchView) item.getActionView()).setQuery(line.substring(7), false);
                    }
                }
                break;
            case "menu":
                String name = line.substring(5);
                for (MenuItem item : items()) {
                    if (item.getTitle().toString().equalsIgnoreCase(name)) {
                        menu().performIdentifierAction(item.getItemId(), 0);
                    }
                }
                break;
            case "back":
                if (dialog() != null) {
                    // Unlike Android, whose back press leaves a dialog open when it is set not
                    // cancelable, this cancels any showing dialog.
                    dialog().cancel();
                } else {
                    ((androidx.activity.ComponentActivity) top()).getOnBackPressedDispatcher().onBackPressed();
                }
                break;
            case "approve":
            case "reject":
                StandInServer.rest().decide(words[0].equals("approve"));
                System.out.println("[the control room: " + words[0] + (words[0].equals("approve") ? "d]" : "ed]"));
                break;
            case "key":
                key(words[1]);
                break;
            case "wait":
                break;
            default:
                System.out.println(HELP);
        }
    }

    /** Chooses item in a list field, as a tap on it in the field's drop-down would. */
    private static void pick(View view, String item) {
        Adapter adapter = view instanceof AutoCompleteTextView ? ((AutoCompleteTextView) view).getAdapter()
                : ((AdapterView<?>) view).getAdapter();
        for (int i = 0; i < adapter.getCount(); i++) {
            if (String.valueOf(adapter.getItem(i)).equalsIgnoreCase(item)) {
                if (view instanceof AutoCompleteTextView) {
                    AutoCompleteTextView field = (AutoCompleteTextView) view;
                    field.setText(String.valueOf(adapter.getItem(i)), false);
                    if (field.getOnItemClickListener() != null) {
                        // Unlike Android's drop-down, which passes its list view, the clicked row
                        // view and the adapter's item id, this passes null, the field itself and
                        // the position as the id.
                        field.getOnItemClickListener().onItemClick(null, view, i, i);
                    }
                } else {
                    ((AdapterView<?>) view).setSelection(i);
                }
                return;
            }
        }
        System.out.println("! no item " + item);
    }

    /** The visible items of the screen's options menu, which its toolbar holds. */
    private List<MenuItem> items() {
        List<MenuItem> items = new ArrayList<>();
        Menu menu = menu();
        for (int i = 0; menu != null && i < menu.size(); i++) {
            if (menu.getItem(i).isVisible()) {
                items.add(menu.getItem(i));
            }
        }
        return items;
    }

    private Menu menu() {
        View toolbar = top().findViewById(com.calnolix.networkrail.R.id.toolbar);
        return toolbar instanceof Toolbar ? ((Toolbar) toolbar).getMenu() : null;
    }
}
