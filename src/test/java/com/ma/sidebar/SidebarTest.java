/*
 * Drives the sidebar's overlay services end to end under Robolectric. Preference screens, the
 * Launcher or a direct intent start SwitchService and NotificationToolbarService, which are then
 * built through ServiceController. The handle and panel are found among the views added to the
 * shadow window manager, tapped, and checked, along with notifications, preferences and started or
 * stopped service intents. Each test begins with a cleared SidebarSettings singleton, and tearDown
 * clears the default preferences and destroys every driven service. Started intents are taken from
 * the shadow application's queue one at a time, so the order of started() and stopped() calls
 * matters.
 */
package com.ma.sidebar;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.*;
import android.content.*;
import android.content.pm.*;
import android.os.*;
import android.preference.*;
import android.view.*;
import android.widget.*;

import com.welrovan.folder.Launcher;

import com.ma.launcher.hide.ChoseCustomItemActivity;
import com.ma.launcher.setting.data.LauncherSettings;
import com.ma.launcher.setting.pref.SidebarInLauncherPrefActivity;
import com.ma.launcher.setting.pref.SidebarEverywherePrefActivity;
import com.ma.sidebar.ui.HandleView;
import com.ma.sidebar.ui.PanelView;
import com.ma.sidebar.visibility.OverlayVisibilityHandler;
import com.malauncher.R;

import java.lang.reflect.Field;
import java.util.*;

import org.junit.*;
import org.junit.runner.RunWith;
import org.robolectric.*;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.*;

@RunWith(RobolectricTestRunner.class)
public class SidebarTest {
    private final Application app = RuntimeEnvironment.getApplication();
    private final SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(app);
    /**
     * Every service built through drive is recorded so tearDown can destroy it. A test that
     * destroys one itself removes it first, so it is not destroyed twice. In tests built on
     * toolbarService, index 0 is the SwitchService and index 1 the toolbar service.
     */
    private final List<ServiceController<?>> services = new ArrayList<>();
    /**
     * TOOLBAR is matched by started() against an intent's action; SW and NTS are class names,
     * matched against the intent's explicit component.
     */
    private static final String TOOLBAR = "com.ma.launcher.ACTION_NOTIFICATION_TOOLBAR", SW = SwitchService.class.getName(),
            NTS = NotificationToolbarService.class.getName();

    @Before
    public void setUp() {
        // Dropping the static instance makes SidebarSettings.getInstance rebuild from the current
        // preferences instead of keeping state from an earlier test.
        SidebarSettings.instance = null;
    }

    @After
    public void tearDown() {
        prefs.edit().clear().commit();
        for (ServiceController<?> s : services) {
            // The preferences are already cleared at this point, so the toolbar handler reacts to
            // the cleared settings before its service is destroyed.
            if (s.get() instanceof NotificationToolbarService) ((NotificationToolbarService) s.get()).handler.onSettingsChanged(app);
            s.destroy();
        }
    }

    private <T extends Service> T drive(Class<T> cls, Intent intent) {
        // create then startCommand with flags 0 and startId 1; later restarts of the same
        // controller pass startIds 2 and 3.
        ServiceController<T> c = Robolectric.buildService(cls, intent).create().startCommand(0, 1);
        services.add(c);
        return c.get();
    }

    /** The next started service intent for this class or action. */
    private Intent started(String name) {
        // Drains the queue: intents that do not match are discarded along the way, so a later call
        // can no longer find them.
        for (Intent i; (i = shadowOf(app).getNextStartedService()) != null; )
            if (name.equals(i.getAction()) || i.getComponent() != null && name.equals(i.getComponent().getClassName())) return i;
        return null;
    }

    /** Idles the main looper until the watcher's report has started {@code name}. */
    private Intent await(String name) throws InterruptedException {
        Intent i = null;
        // Polls at most 50 times with a 100 ms sleep, about 5 s in all, and returns null instead
        // of failing on timeout. The sleep sits in the update clause, so one more 100 ms passes
        // after a match.
        for (int n = 0; n < 50 && i == null; n++, Thread.sleep(100)) {
            // Runs any work posted to the main looper before the queue of started services is
            // checked.
            shadowOf(Looper.getMainLooper()).idle();
            i = started(name);
        }
        return i;
    }

    /**
     * Makes the shadow ActivityManager report exactly one running task, whose top activity is c.
     */
    private void top(ComponentName c) {
        ActivityManager.RunningTaskInfo t = new ActivityManager.RunningTaskInfo();
        t.topActivity = c;
        shadowOf((ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE)).setTasks(List.of(t));
    }

    private String stopped() {
        // Throws NullPointerException when no service was stopped, so a call also asserts that
        // something was stopped.
        return shadowOf(app).getNextStoppedService().getComponent().getClassName();
    }

    private <T> T window(Class<T> cls) {
        // Returns the first view of that class added through the window manager, or null. Tests
        // use the null result to assert that a window has been removed.
        for (View v : ((ShadowWindowManagerImpl) Shadow.extract(app.getSystemService(Context.WINDOW_SERVICE))).getViews())
            if (cls.isInstance(v)) return cls.cast(v);
        return null;
    }

    private static void tap(View v, float x) {
        // A down and up pair at (x, 1) with zero timestamps; the looper is then idled so work
        // posted by the click handlers runs.
        v.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, x, 1, 0));
        v.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, x, 1, 0));
        shadowOf(Looper.getMainLooper()).idle();
    }

    private void tapHandle() {
        tap(window(HandleView.class), 1);
    }

    /**
     * Simulates a list click on every root-adapter row whose preference key matches, which toggles
     * that preference. Nothing happens when the key is absent.
     */
    private static void click(PreferenceScreen screen, String key) {
        ListAdapter ad = screen.getRootAdapter();
        for (int i = 0; i < ad.getCount(); i++)
            if (key.equals(((Preference) ad.getItem(i)).getKey())) screen.onItemClick(null, null, i, 0);
    }

    @Test
    public void enableBoxShowsHandleAtStoredPlaceAndDisableRemovesIt() {
        // Sets location 0, a start of 40 percent of the screen height, and a height of 200 px.
        prefs.edit().putInt("drag_handle_location_new", 0).putInt("handle_pos_start_relative_port", 40)
                .putInt("handle_height_port", 200).commit();
        PreferenceScreen screen = Robolectric.setupActivity(SidebarEverywherePrefActivity.class).getPreferenceScreen();
        click(screen, "sidebar_switch_service");
        // The preference click only queues the start of SwitchService; its intent is pulled from
        // the queue and used to build the service here.
        drive(SwitchService.class, started(SW));
        WindowManager.LayoutParams lp = (WindowManager.LayoutParams) window(HandleView.class).getLayoutParams();
        assertEquals(Gravity.TOP | Gravity.LEFT, lp.gravity);
        // The expected offset uses integer arithmetic: for a 640 px screen height, 640 / 100 = 6
        // and 6 * 40 = 240, not 256.
        assertEquals(SidebarSettings.getInstance(app).getScreenHeight() / 100 * 40, lp.y);
        assertEquals(200, lp.height);

        click(screen, "sidebar_switch_service");
        // The second click turns the switch off, which stops the service. The controller is then
        // destroyed by hand, and the handle window disappears with it.
        assertEquals(SW, stopped());
        services.remove(0).destroy();
        assertNull(window(HandleView.class));
    }

    @Test
    public void handleOpensPanelWithBrightnessFavouritesAndAddThroughTheLauncher() {
        ComponentName mail = new ComponentName("com.example.mail", "com.example.mail.Main");
        shadowOf(app.getPackageManager()).addActivityIfNotPresent(mail);
        prefs.edit().putBoolean("sidebar_switch_service", true).commit();
        Launcher l = Robolectric.buildActivity(Launcher.class).setup().get();
        drive(SwitchService.class, started(SW));
        // Starting SwitchService with the switch preference on also queued a start of the toolbar
        // service.
        assertNotNull(started(NTS));
        tapHandle();
        PanelView panel = window(PanelView.class);
        assertEquals(View.VISIBLE, panel.getVisibility());
        // Once the panel is open, the handle window is no longer present.
        assertNull(window(HandleView.class));
        SeekBar bar = (SeekBar) panel.getChildAt(1);
        // 60 | EXACTLY gives the same spec as makeMeasureSpec(60, EXACTLY) because 60 fits in the
        // size bits.
        bar.measure(View.MeasureSpec.makeMeasureSpec(600, View.MeasureSpec.EXACTLY), 60 | View.MeasureSpec.EXACTLY);
        bar.layout(0, 0, 600, 60);
        // The tap lands a quarter of the way along a 600 px bar. The assertions treat 255 as full
        // scale, so progress stays under 128, and the Launcher window's brightness becomes
        // progress / 255.
        tap(bar, 150);
        assertTrue(bar.getProgress() > 0 && bar.getProgress() < 128);
        assertEquals(bar.getProgress() / 255f, l.getWindow().getAttributes().screenBrightness, 0.001f);

        ViewGroup items = (ViewGroup) panel.getChildAt(2);
        // With no favourites stored, the first item is the add entry. Clicking it hides the panel
        // and the Launcher opens the chooser for result code 51.
        items.getChildAt(0).performClick(); // add
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(View.GONE, panel.getVisibility());
        ShadowActivity.IntentForResult chooser = shadowOf(l).getNextStartedActivityForResult();
        assertEquals(51, chooser.requestCode);
        // Feeding the chooser result back with mail puts mail at item 0. Clicking it then launches
        // mail, hides the panel and brings the handle back.
        shadowOf(l).receiveResult(chooser.intent, Activity.RESULT_OK,
                new Intent().putParcelableArrayListExtra("intent_key_apps", new ArrayList<>(List.of(mail))));
        tapHandle();
        items.getChildAt(0).performClick();
        assertEquals(mail, shadowOf(app).getNextStartedActivity().getComponent());
        assertEquals(View.GONE, panel.getVisibility());
        assertNotNull(window(HandleView.class));

        tapHandle();
        // Three ways of closing an open panel are checked in turn: the hide-overlay broadcast, a
        // back key up, and a touch outside the panel.
        app.sendBroadcast(new Intent("com.ma.launcher.toucher.ACTION_HIDE_OVERLAY"));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(View.GONE, panel.getVisibility());
        tapHandle();
        panel.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        assertEquals(View.GONE, panel.getVisibility());
        tapHandle();
        panel.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_OUTSIDE, -5, 1, 0));
        assertEquals(View.GONE, panel.getVisibility());
    }

    @Test
    public void prefChangeWhileRunningRelaysHandleAndPanel() {
        // The sidebar preference is never set here, yet starting the service directly still shows
        // a handle.
        drive(SwitchService.class, new Intent(app, SwitchService.class));
        tapHandle();
        // Changing preferences while the panel is open relays the handle with the new height and
        // gravity and closes the panel. The next tap reopens the panel with the new settings.
        prefs.edit().putInt("drag_handle_location_new", 0).putInt("handle_height_port", 300).putBoolean("show_rambar", true).commit();
        LauncherSettings.setSidebarBackgroundAlpha(app, 0);
        HandleView handle = window(HandleView.class);
        assertEquals(300, handle.getLayoutParams().height);
        assertEquals(Gravity.TOP | Gravity.LEFT, ((WindowManager.LayoutParams) handle.getLayoutParams()).gravity);
        assertNull(window(PanelView.class));
        tap(handle, 1);
        PanelView panel = window(PanelView.class);
        assertEquals(Gravity.LEFT, ((WindowManager.LayoutParams) panel.getLayoutParams()).gravity);
        assertEquals(0, panel.getBackground().getAlpha());
        // With show_rambar on, the panel's first child is a text starting with "RAM".
        assertTrue(((TextView) panel.getChildAt(0)).getText().toString().startsWith("RAM"));
    }

    @Test
    public void googleNowBoxAddsAndDropsPanelEntry() {
        ComponentName g = new ComponentName("com.google.android.googlequicksearchbox", "com.google.Main");
        shadowOf(app.getPackageManager()).addActivityIfNotPresent(g);
        IntentFilter f = new IntentFilter(Intent.ACTION_MAIN);
        f.addCategory(Intent.CATEGORY_LAUNCHER);
        shadowOf(app.getPackageManager()).addIntentFilterForActivity(g, f);
        drive(SwitchService.class, new Intent(app, SwitchService.class));
        PreferenceScreen screen = Robolectric.setupActivity(SidebarInLauncherPrefActivity.class).getPreferenceScreen();
        // Toggling the preference adds the entry at item 0, and clicking it launches the component
        // registered for the launcher intent. A second toggle removes the entry again, leaving a
        // single child.
        click(screen, "sidebar_google_now");
        tapHandle();
        ViewGroup items = (ViewGroup) window(PanelView.class).getChildAt(2);
        assertEquals("Google Now", ((TextView) items.getChildAt(0)).getText().toString());
        items.getChildAt(0).performClick();
        assertEquals(g, shadowOf(app).getNextStartedActivity().getComponent());
        click(screen, "sidebar_google_now");
        assertEquals(1, items.getChildCount());
    }

    @Test
    public void toolbarShowsEveryButtonAndToolsButtonChooses() throws Exception {
        Robolectric.buildActivity(Launcher.class).setup();
        toolbarService(1);
        NotificationManager nm = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        // Applying the notification's RemoteViews to real views gives a clickable toolbar. Its
        // child 2 opens the tool chooser.
        ViewGroup bar = (ViewGroup) shadowOf(nm).getAllNotifications().get(0).contentView.apply(app, null);
        bar.getChildAt(2).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        ChoseCustomItemActivity c = Robolectric.buildActivity(ChoseCustomItemActivity.class, shadowOf(app).getNextStartedActivity()).setup().get();
        ((ListView) ((ViewGroup) ((ViewGroup) c.findViewById(android.R.id.content)).getChildAt(0)).getChildAt(0)).setItemChecked(3, true);
        c.onClick(null);
        // Index 1 is the toolbar service, because toolbarService drives SwitchService first.
        services.get(1).withIntent(started(NTS)).startCommand(0, 2);
        bar = (ViewGroup) shadowOf(nm).getAllNotifications().get(0).contentView.apply(app, null);
        assertEquals(5, bar.getChildCount());
        assertEquals(app.getString(R.string.lohelp_app_name), ((TextView) bar.getChildAt(2)).getText());
        assertEquals(app.getString(R.string.toolbar_turn_off), ((TextView) bar.getChildAt(4)).getText());
        bar.getChildAt(2).performClick();
        assertEquals("lo_help", shadowOf(app).getNextStartedActivity().getStringExtra("tool_key"));
    }

    /**
     * Turns on the sidebar and the toolbar, stores the visibility mode, starts SwitchService, then
     * starts the toolbar service with operation 8. It returns the handler of that toolbar service.
     */
    private OverlayVisibilityHandler toolbarService(int mode) {
        prefs.edit().putBoolean("sidebar_switch_service", true).putBoolean("notification_toolbar", true)
                .putInt("sp_key_visibility_on_launchers", mode).commit();
        drive(SwitchService.class, new Intent(app, SwitchService.class));
        return drive(NotificationToolbarService.class, new Intent(TOOLBAR).setPackage(app.getPackageName())
                .putExtra("extra_tools_notify_operation", 8)).handler;
    }

    @Test
    public void watcherReportsToggleToolbarAndSidebarInMode2() throws Exception {
        ShadowNotificationManager nm = shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE));
        ResolveInfo ri = new ResolveInfo();
        ri.activityInfo = new ActivityInfo();
        ri.activityInfo.packageName = "com.example.home";
        ri.activityInfo.name = "com.example.home.Home";
        ri.activityInfo.applicationInfo = new ApplicationInfo();
        // Registers another home activity so the app can find a second launcher; top() then puts
        // it in front.
        shadowOf(app.getPackageManager()).addResolveInfoForIntent(new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_HOME), ri);
        top(new ComponentName("com.example.home", "com.example.home.Home")); // another launcher in front
        toolbarService(2);
        // The toolbar controller is kept in a local variable because services.remove(0) later
        // shifts the list.
        ServiceController<?> toolbar = services.get(1);
        assertEquals(1, nm.getAllNotifications().size());
        // In mode 2, with another launcher in front, the watcher sends operation 9. Handling it
        // removes the notification and stops SwitchService.
        Intent op = await(TOOLBAR);
        assertEquals(9, op.getIntExtra("extra_tools_notify_operation", 0));
        toolbar.withIntent(op).startCommand(0, 2);
        assertEquals(0, nm.getAllNotifications().size());
        assertEquals(SW, stopped());
        services.remove(0).destroy();

        // With this app's Launcher in front again, the watcher restarts SwitchService. It then
        // sends operation 8, which posts the notification again.
        top(new ComponentName(app, Launcher.class)); // this app in front
        assertNotNull(await(SW));
        toolbar.withIntent(op = started(TOOLBAR)).startCommand(0, 3);
        assertEquals(8, op.getIntExtra("extra_tools_notify_operation", 0));
        assertEquals(1, nm.getAllNotifications().size());
    }

    @Test
    public void mode0AsksOnceLeftStores2RightStores1() {
        OverlayVisibilityHandler handler = toolbarService(0);
        // Message 1001 shows the choice dialog. The right button stores mode 1 and stops nothing.
        handler.handleMessage(Message.obtain(handler, 1001));
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_right).performClick();
        assertEquals(1, prefs.getInt("sp_key_visibility_on_launchers", 0));
        assertNull(shadowOf(app).getNextStoppedService());

        // Each section calls toolbarService again, which resets the stored mode to 0 and starts
        // new services.
        handler = toolbarService(0);
        handler.handleMessage(Message.obtain(handler, 1001));
        Dialog d = ShadowDialog.getLatestDialog();
        // The left button closes the dialog, stores mode 2 and stops SwitchService. A further 1001
        // message then shows no new dialog.
        d.findViewById(R.id.btn_left).performClick();
        assertFalse(d.isShowing());
        assertEquals(2, prefs.getInt("sp_key_visibility_on_launchers", 0));
        assertEquals(SW, stopped());
        handler.handleMessage(Message.obtain(handler, 1001));
        assertSame(d, ShadowDialog.getLatestDialog());

        handler = toolbarService(0);
        handler.handleMessage(Message.obtain(handler, 1001));
        // Dismissing with back also stores mode 2 and stops SwitchService.
        ShadowDialog.getLatestDialog().onBackPressed();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(2, prefs.getInt("sp_key_visibility_on_launchers", 0));
        assertEquals(SW, stopped());
    }

    @Test
    public void bothOffStopsWatcherOneOnStartsIt() throws Exception {
        PreferenceScreen screen = Robolectric.setupActivity(SidebarEverywherePrefActivity.class).getPreferenceScreen();
        click(screen, "sidebar_switch_service");
        ServiceController<NotificationToolbarService> c = Robolectric.buildService(NotificationToolbarService.class,
                Objects.requireNonNull(started(NTS))).create().startCommand(0, 1);
        services.add(c);
        // The watcher thread sits in a private field, so it is read by reflection.
        Field f = OverlayVisibilityHandler.class.getDeclaredField("watcher");
        f.setAccessible(true);
        Thread watcher = (Thread) f.get(c.get().handler);
        assertTrue(watcher.isAlive());
        click(screen, "sidebar_switch_service");
        // The sidebar switch is off again and the toolbar preference was never set. The handler
        // drops its watcher, and the old thread ends within the 5 s join.
        c.withIntent(Objects.requireNonNull(started(NTS))).startCommand(0, 2);
        assertNull(f.get(c.get().handler));
        watcher.join(5000);
        assertFalse(watcher.isAlive());
        // Turning the switch back on and restarting gives the handler a new, live watcher thread.
        click(screen, "sidebar_switch_service");
        c.withIntent(Objects.requireNonNull(started(NTS))).startCommand(0, 3);
        assertTrue(((Thread) f.get(c.get().handler)).isAlive());
    }
}
