package com.ma.sidebar;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.*;
import android.content.*;
import android.os.*;
import android.preference.*;
import android.view.*;
import android.widget.ListAdapter;

import com.ma.launcher.setting.data.LauncherSettings;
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
    private final List<ServiceController<?>> services = new ArrayList<>();
    private static final String TOOLBAR = "com.ma.launcher.ACTION_NOTIFICATION_TOOLBAR";

    @Before
    public void setUp() {
        SidebarSettings.instance = null;
    }

    @After
    public void tearDown() {
        prefs.edit().clear().commit();
        for (ServiceController<?> s : services) {
            if (s.get() instanceof NotificationToolbarService) ((NotificationToolbarService) s.get()).handler.onSettingsChanged(app);
            s.destroy();
        }
    }

    private <T extends Service> T drive(Class<T> cls, Intent intent) {
        ServiceController<T> c = Robolectric.buildService(cls, intent).create().startCommand(0, 1);
        services.add(c);
        return c.get();
    }

    /** The next started service intent for this class or action. */
    private Intent started(String name) {
        for (Intent i; (i = shadowOf(app).getNextStartedService()) != null; )
            if (name.equals(i.getAction()) || i.getComponent() != null && name.equals(i.getComponent().getClassName())) return i;
        return null;
    }

    private String stopped() {
        return shadowOf(app).getNextStoppedService().getComponent().getClassName();
    }

    private <T> T window(Class<T> cls) {
        for (View v : ((ShadowWindowManagerImpl) Shadow.extract(app.getSystemService(Context.WINDOW_SERVICE))).getViews())
            if (cls.isInstance(v)) return cls.cast(v);
        return null;
    }

    private static void tap(View v) {
        v.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 1, 1, 0));
        v.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 1, 1, 0));
    }

    private static void click(PreferenceScreen screen, String key) {
        ListAdapter ad = screen.getRootAdapter();
        for (int i = 0; i < ad.getCount(); i++)
            if (key.equals(((Preference) ad.getItem(i)).getKey())) screen.onItemClick(null, null, i, 0);
    }

    @Test
    public void enableBoxShowsHandleAtStoredPlaceAndDisableRemovesIt() {
        prefs.edit().putInt("drag_handle_location_new", 0).putInt("handle_pos_start_relative_port", 40)
                .putInt("handle_height_port", 200).commit();
        PreferenceScreen screen = Robolectric.setupActivity(SidebarEverywherePrefActivity.class).getPreferenceScreen();
        click(screen, "sidebar_switch_service");
        drive(SwitchService.class, started(SwitchService.class.getName()));
        WindowManager.LayoutParams lp = (WindowManager.LayoutParams) window(HandleView.class).getLayoutParams();
        assertEquals(Gravity.TOP | Gravity.LEFT, lp.gravity);
        assertEquals(SidebarSettings.getInstance(app).getScreenHeight() / 100 * 40, lp.y);
        assertEquals(200, lp.height);

        click(screen, "sidebar_switch_service");
        assertEquals(SwitchService.class.getName(), stopped());
        services.remove(0).destroy();
        assertFalse(SwitchService.isRunning());
        assertNull(window(HandleView.class));
    }

    @Test
    public void handleOpensPanelWhoseFavouriteStartsAndHideOverlayCloses() {
        ComponentName mail = new ComponentName("com.example.mail", "com.example.mail.Main");
        ComponentName calc = new ComponentName("com.example.calc", "com.example.calc.Main");
        shadowOf(app.getPackageManager()).addActivityIfNotPresent(mail);
        shadowOf(app.getPackageManager()).addActivityIfNotPresent(calc);
        LauncherSettings.setSidebarFavoriteApps(app, mail.flattenToString());
        drive(SwitchService.class, new Intent(app, SwitchService.class));
        tap(window(HandleView.class));
        PanelView panel = window(PanelView.class);
        assertEquals(View.VISIBLE, panel.getVisibility());
        assertNull(window(HandleView.class));
        ViewGroup items = (ViewGroup) panel.getChildAt(2);
        items.getChildAt(0).performClick();
        assertEquals(mail, shadowOf(app).getNextStartedActivity().getComponent());
        assertEquals(View.GONE, panel.getVisibility());
        tap(window(HandleView.class));
        items.getChildAt(1).performClick(); // add
        List<Intent> sent = shadowOf(app).getBroadcastIntents();
        assertEquals("com.ma.launcher.ACTION_TOUCHER_ADD_FAVORITE_APPS", sent.get(sent.size() - 1).getAction());
        assertEquals(mail.flattenToString(), sent.get(sent.size() - 1).getStringExtra("extra_toucher_add_favorite_apps_strings"));
        LauncherSettings.setSidebarFavoriteApps(app, mail.flattenToString() + ";" + calc.flattenToString());
        tap(window(HandleView.class));
        assertEquals(3, items.getChildCount());
        app.sendBroadcast(new Intent("com.ma.launcher.toucher.ACTION_HIDE_OVERLAY"));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(View.GONE, panel.getVisibility());
        tap(window(HandleView.class));
        panel.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        assertEquals(View.GONE, panel.getVisibility());
        assertNotNull(window(HandleView.class));
    }

    @Test
    public void prefChangeWhileRunningRelaysHandleAndPanel() {
        drive(SwitchService.class, new Intent(app, SwitchService.class));
        tap(window(HandleView.class));
        prefs.edit().putInt("drag_handle_location_new", 0).putInt("handle_height_port", 300).commit();
        LauncherSettings.setSidebarBackgroundAlpha(app, 0);
        HandleView handle = window(HandleView.class);
        assertEquals(300, handle.getLayoutParams().height);
        assertEquals(Gravity.TOP | Gravity.LEFT, ((WindowManager.LayoutParams) handle.getLayoutParams()).gravity);
        assertNull(window(PanelView.class));
        tap(handle);
        PanelView panel = window(PanelView.class);
        assertEquals(Gravity.LEFT, ((WindowManager.LayoutParams) panel.getLayoutParams()).gravity);
        assertEquals(0, panel.getBackground().getAlpha());
    }

    private OverlayVisibilityHandler toolbarService(int mode) {
        prefs.edit().putBoolean("sidebar_switch_service", true).putBoolean("notification_toolbar", true)
                .putInt("sp_key_visibility_on_launchers", mode).commit();
        drive(SwitchService.class, new Intent(app, SwitchService.class));
        return drive(NotificationToolbarService.class, new Intent(TOOLBAR).setPackage(app.getPackageName())
                .putExtra("extra_tools_notify_operation", 8)).handler;
    }

    @Test
    public void watcherReportsToggleToolbarAndSidebarInMode2() {
        ShadowNotificationManager nm = shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE));
        OverlayVisibilityHandler handler = toolbarService(2);
        assertEquals(1, nm.getAllNotifications().size());
        handler.handleMessage(Message.obtain(handler, 1001)); // another launcher in front
        Intent op = started(TOOLBAR);
        assertEquals(9, op.getIntExtra("extra_tools_notify_operation", 0));
        drive(NotificationToolbarService.class, op);
        assertEquals(0, nm.getAllNotifications().size());
        assertEquals(SwitchService.class.getName(), stopped());
        services.remove(0).destroy();

        handler.handleMessage(Message.obtain(handler, 1000)); // this app in front
        assertNotNull(started(SwitchService.class.getName()));
        drive(NotificationToolbarService.class, op = started(TOOLBAR));
        assertEquals(8, op.getIntExtra("extra_tools_notify_operation", 0));
        assertEquals(1, nm.getAllNotifications().size());
    }

    @Test
    public void mode0AsksOnceLeftStores2RightStores1() {
        OverlayVisibilityHandler handler = toolbarService(0);
        handler.handleMessage(Message.obtain(handler, 1001));
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_right).performClick();
        assertEquals(1, prefs.getInt("sp_key_visibility_on_launchers", 0));
        assertNull(shadowOf(app).getNextStoppedService());

        handler = toolbarService(0);
        handler.handleMessage(Message.obtain(handler, 1001));
        Dialog d = ShadowDialog.getLatestDialog();
        d.findViewById(R.id.btn_left).performClick();
        assertFalse(d.isShowing());
        assertEquals(2, prefs.getInt("sp_key_visibility_on_launchers", 0));
        assertEquals(SwitchService.class.getName(), stopped());
        handler.handleMessage(Message.obtain(handler, 1001));
        assertSame(d, ShadowDialog.getLatestDialog());
    }

    @Test
    public void bothOffStopsWatcherOneOnStartsIt() throws Exception {
        prefs.edit().putBoolean("sidebar_switch_service", true).commit();
        ServiceController<NotificationToolbarService> c = Robolectric.buildService(NotificationToolbarService.class,
                new Intent(app, NotificationToolbarService.class)).create().startCommand(0, 1);
        services.add(c);
        Field f = OverlayVisibilityHandler.class.getDeclaredField("watcher");
        f.setAccessible(true);
        Thread watcher = (Thread) f.get(c.get().handler);
        assertTrue(watcher.isAlive());
        prefs.edit().clear().commit();
        c.startCommand(0, 2);
        assertNull(f.get(c.get().handler));
        watcher.join(5000);
        assertFalse(watcher.isAlive());
        prefs.edit().putBoolean("notification_toolbar", true).commit();
        c.startCommand(0, 3);
        assertTrue(((Thread) f.get(c.get().handler)).isAlive());
    }
}
