/*
 * Runs the campaign library inside Robolectric against a stub server in a separate JVM process,
 * reached through the HTTP proxy system properties. Each line the stub prints lands in served, and
 * the tests poll those lines while idling the main looper so that callbacks posted by the
 * library's responses get to run. Push tests feed intents to MyFirebaseMessagingService and read
 * notifications from the shadow NotificationManager. Other tests count requests on an in-process
 * HttpServer or shift the default time zone to choose the local hour.
 */
package com.example.sonpham.devteamuserlibrary;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.os.PowerManager;

import com.example.sonpham.devteamuserlibrary.FCM.MyFirebaseInstanceIDService;
import com.example.sonpham.devteamuserlibrary.FCM.MyFirebaseMessagingService;
import com.example.sonpham.devteamuserlibrary.MyAsyncTask.AsyncRequestToServer;
import com.example.sonpham.devteamuserlibrary.MyServer.DevTeamUserUtility;
import com.example.sonpham.devteamuserlibrary.Receiver.AlarmHelper;
import com.example.sonpham.devteamuserlibrary.Utility.SharedPreferencesHelper;
import com.selnodor.flashalert.view.HomeActivity;
import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowPowerManager;
import org.robolectric.shadows.ShadowToast;

import java.io.BufferedReader;
import java.io.File;
import java.io.InputStreamReader;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.TimeZone;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.atomic.AtomicInteger;

/** The campaign library against stubs/campaign-server, started as the README does. */
@RunWith(RobolectricTestRunner.class)
public class CampaignTest {
    private final Application context = RuntimeEnvironment.getApplication();
    /**
     * The reader thread appends to this list while the test thread iterates it; a copy-on-write
     * list lets each loop walk a snapshot without ConcurrentModificationException. It is never
     * cleared during a test, so earlier lines keep matching later waits.
     */
    private final List<String> served = new CopyOnWriteArrayList<>();
    private Process server;

    /**
     * minutesAhead goes to the stub as its last argument; with 3, the tests expect a first
     * registration refused with error 1 and then a retry.
     */
    private void startServer(int minutesAhead) throws Exception {
        int port;
        // Binding port 0 makes the OS pick a free port; the socket is closed again so the stub can
        // bind that number.
        try (ServerSocket free = new ServerSocket(0)) {
            port = free.getLocalPort();
        }
        // Runs a single source file with the java launcher of the JVM running the tests, which
        // compiles it on the fly; stderr joins stdout so both reach served.
        server = new ProcessBuilder(new File(System.getProperty("java.home"), "bin/java").getPath(),
                "stubs/campaign-server/CampaignServer.java", "" + port, "GB", "" + minutesAhead)
                .redirectErrorStream(true).start();
        BufferedReader out = new BufferedReader(new InputStreamReader(server.getInputStream()));
        // Reading the first line blocks until the stub prints, so startServer returns only once
        // the stub is up and writing.
        served.add(out.readLine());
        new Thread(() -> out.lines().forEach(served::add)).start();
        // With these set, plain HTTP requests from the library go to the stub whatever host they
        // name.
        System.setProperty("http.proxyHost", "127.0.0.1");
        System.setProperty("http.proxyPort", "" + port);
    }

    /**
     * Runs after each test, failed or not; TimeZone.setDefault(null) restores the system zone that
     * setHour replaces.
     */
    @After
    public void stopServer() {
        if (server != null) server.destroy();
        TimeZone.setDefault(null);
    }

    /** Waits for a line of the server's that holds every part, then runs what the answer posted. */
    private String awaitServed(String... parts) throws InterruptedException {
        // Polls up to 300 rounds of 50 ms, about 15 s, idling the main looper each round so work
        // posted by earlier responses runs.
        for (int i = 0; i < 300; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            for (String line : served) {
                boolean all = true;
                for (String part : parts) all &= line.contains(part);
                if (all) {
                    // A 200 ms pause and one more idle let the library handle the response to the
                    // matched request before the caller asserts.
                    Thread.sleep(200);
                    shadowOf(Looper.getMainLooper()).idle();
                    return line;
                }
            }
            Thread.sleep(50);
        }
        throw new AssertionError("the server got no " + String.join(" ", parts) + " in " + served);
    }

    /**
     * ShadowLog keeps android.util.Log calls, so this looks for the exact message under the
     * FirebaseMessaging tag; any extra text fails the match.
     */
    private boolean subscribed(String topic) {
        return ShadowLog.getLogsForTag("FirebaseMessaging").stream().anyMatch(l -> l.msg.equals("subscribed to topic " + topic));
    }

    private void waitForCountry() throws InterruptedException {
        // Waits up to 100 rounds of 50 ms while the stored country still holds its initial value,
        // idling so the response handler can save it.
        for (int i = 0; i < 100 && SharedPreferencesHelper.getCountry(context).equals("unknow"); i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertEquals("GB", SharedPreferencesHelper.getCountry(context));
        assertTrue(subscribed("GB"));
        assertTrue(subscribed(context.getPackageName()));
    }

    @Test
    public void initFromTheLauncherRegistersTheDevice() throws Exception {
        startServer(0);
        // setup() runs create, start and resume; the library's init must have saved the launching
        // class by then.
        Robolectric.buildActivity(HomeActivity.class).setup();
        assertEquals(HomeActivity.class.getName(), SharedPreferencesHelper.getOpenClass(context));
        awaitServed("/index.php/user/add (devices: 1)", "package=" + context.getPackageName(), "\"country\":\"GB\"");
        waitForCountry();
        assertEquals("UPDATE", SharedPreferencesHelper.getUpdateConnectServer(context));
    }

    @Test
    public void registrationRetriesWithTheServersDate() throws Exception {
        startServer(3);
        Robolectric.buildActivity(HomeActivity.class).setup();
        // The two waits match different lines: first the refused add, then the accepted one with
        // error 0.
        awaitServed("/index.php/user/add", "\"error\":1");
        awaitServed("/index.php/user/add (devices: 1)", "\"error\":0");
        waitForCountry();
    }

    @Test
    public void openedFromAnInstallCampaign() throws Exception {
        startServer(0);
        // Extras shaped like a campaign open: the activity is expected to start a VIEW intent on
        // the link and to record the package for a later install report.
        Intent opened = new Intent(context, HomeActivity.class).putExtra("sign", "DevteamFCM")
                .putExtra("id_campaign", "31").putExtra("type", "install")
                .putExtra("package", "org.example.game").putExtra("link", "http://example.org/game");
        HomeActivity activity = Robolectric.buildActivity(HomeActivity.class, opened).setup().get();
        Intent browser = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, browser.getAction());
        assertEquals(Uri.parse("http://example.org/game"), browser.getData());
        // LST_APP_INSTALL is a static list that may already hold entries, so only its last entry
        // is checked.
        assertEquals("org.example.game", GlobalConstants.LST_APP_INSTALL.get(GlobalConstants.LST_APP_INSTALL.size() - 1).get("package"));
        awaitServed("campaign/tracking/open 31: 1");
        // On a first run the registration sent by init is kept, not cancelled by the tracking.
        awaitServed("/index.php/user/add (devices: 1)");
        waitForCountry();
    }

    @Test
    public void addTopicSubscribesAndReports() throws Exception {
        startServer(0);
        DevTeamUserUtility.getInstance().addTopic("offers");
        assertTrue(subscribed("offers"));
        awaitServed("user/topic/add offers: 1");
    }

    @Test
    public void aNewTokenRegistersTheDevice() throws Exception {
        startServer(0);
        Robolectric.buildService(MyFirebaseInstanceIDService.class).create().startCommand(0, 1);
        awaitServed("/index.php/user/add (devices: 1)", "phonemodel=");
        waitForCountry();
    }

    /** Runs what the answers post until the count reaches at least the given one, then a second more. */
    private int settle(AtomicInteger requests, int atLeast) throws InterruptedException {
        // First loop: up to 200 rounds of 50 ms until the count reaches atLeast; the sleep sits in
        // the update part, so each round idles first.
        for (int i = 0; i < 200 && requests.get() < atLeast; i++, Thread.sleep(50)) shadowOf(Looper.getMainLooper()).idle();
        // Second loop: 20 more rounds, about a second, so any further request shows up and an
        // exact count can be asserted.
        for (int i = 0; i < 20; i++, Thread.sleep(50)) shadowOf(Looper.getMainLooper()).idle();
        return requests.get();
    }

    @Test
    public void aRefusedRegistrationIsRetriedOnce() throws Exception {
        AtomicInteger requests = new AtomicInteger();
        // An in-process server on a free port; its handler runs on the server's threads, hence the
        // AtomicInteger.
        HttpServer refusing = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        refusing.createContext("/", exchange -> {
            requests.incrementAndGet();
            byte[] answer = "{\"status\":\"fail\",\"error\":2,\"date\":\"2026-01-01 00:00\"}".getBytes();
            exchange.sendResponseHeaders(200, answer.length);
            exchange.getResponseBody().write(answer);
            exchange.close();
        });
        refusing.start();
        System.setProperty("http.proxyHost", "127.0.0.1");
        System.setProperty("http.proxyPort", "" + refusing.getAddress().getPort());
        try {
            Robolectric.buildService(MyFirebaseInstanceIDService.class).create().startCommand(0, 1);
            // The token service sends one registration and retries it once, giving exactly 2.
            // Opening HomeActivity then adds one attempt plus one retry, giving 4, so within the
            // settle window no attempt is retried a second time.
            assertEquals(2, settle(requests, 2));
            Robolectric.buildActivity(HomeActivity.class).setup();
            assertEquals(4, settle(requests, 4));
        } finally {
            refusing.stop(0);
        }
    }

    private Notification push(String type, String id, String installPackage) {
        SharedPreferencesHelper.setOpenClass(context, HomeActivity.class.toString());
        Intent push = new Intent(context, MyFirebaseMessagingService.class).putExtra("from", "campaign")
                .putExtra("type", type).putExtra("body", "Try it").putExtra("id_campaign", id)
                .putExtra("sign", "DevteamFCM").putExtra("link", "http://example.org/app")
                .putExtra("package", installPackage)
                .putExtra("packageOfCampaign", "org.example.absent," + context.getPackageName());
        Robolectric.buildService(MyFirebaseMessagingService.class, push).create().startCommand(0, 1);
        // Looks the notification up by the campaign id as an int, so id must be numeric; the
        // result is null when nothing was posted under it.
        return shadowOf((NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE))
                .getNotification(Integer.parseInt(id));
    }

    @Test
    public void anOpenPushShowsANotificationThatOpensTheKeptClass() throws Exception {
        startServer(0);
        PowerManager power = (PowerManager) context.getSystemService(Context.POWER_SERVICE);
        // With the screen off, showing the notification is expected to take a wake lock, which is
        // checked below.
        shadowOf(power).setIsScreenOn(false);
        Notification notification = push("open", "12", null);
        assertEquals("Try it", shadowOf(notification).getContentText());
        Intent opens = shadowOf(notification.contentIntent).getSavedIntent();
        assertEquals(HomeActivity.class.getName(), opens.getComponent().getClassName());
        assertEquals("12", opens.getStringExtra("id_campaign"));
        assertNotNull(ShadowPowerManager.getLatestWakeLock());
        awaitServed("campaign/tracking/count 12: 1");
        push("open", "18", null);
        // A second push with another id must leave the first notification's PendingIntent usable.
        assertFalse(shadowOf(notification.contentIntent).isCanceled());
    }

    @Test
    public void aPushOfNoKnownTypeShowsNothing() {
        assertNull(push(null, "19", null));
        assertNull(push("promo", "20", null));
    }

    @Test
    public void anInstallPushIsShownOnlyWhenTheAppIsMissing() {
        // org.example.new is not installed, so the offer is shown; this app's own package is
        // installed, so it is not.
        assertNotNull(push("install", "13", "org.example.new"));
        assertNull(push("install", "14", context.getPackageName()));
    }

    /**
     * Sets the default zone to a whole-hour GMT offset that makes the local hour equal hour. With
     * UTC at 10 and hour 23: (13 % 24 + 36) % 24 - 12 = -11, and 10 - 11 gives 23. With hour 5: -5
     * % 24 stays -5 in Java, and (31 % 24) - 12 = -5. The +36 keeps the remainder positive, and
     * the offset stays within -12 to +11.
     */
    private void setHour(int hour) {
        int utc = Calendar.getInstance(TimeZone.getTimeZone("UTC")).get(Calendar.HOUR_OF_DAY);
        int offset = ((hour - utc) % 24 + 36) % 24 - 12;
        // %+03d writes a sign and two digits, so -5 becomes GMT-05:00.
        TimeZone.setDefault(TimeZone.getTimeZone(String.format("GMT%+03d:00", offset)));
    }

    @Test
    public void notificationsAreSilentFrom22To6() {
        setHour(23);
        assertNull(push("open", "15", null).sound);
        setHour(5);
        assertNull(push("open", "16", null).sound);
        setHour(12);
        assertNotNull(push("open", "17", null).sound);
    }

    @Test
    public void anInstalledCampaignAppIsReportedOnce() throws Exception {
        startServer(0);
        HashMap<String, String> campaign = new HashMap<>();
        campaign.put("package", "org.example.shop");
        campaign.put("id_campaign", "41");
        GlobalConstants.LST_APP_INSTALL.add(campaign);
        Intent added = new Intent(Intent.ACTION_PACKAGE_ADDED, Uri.parse("package:org.example.shop"));
        // Robolectric hands implicit broadcasts to registered receivers only: address the manifest's.
        added.setClassName(context, context.getPackageManager().queryBroadcastReceivers(added, 0).get(0).activityInfo.name);
        context.sendBroadcast(added);
        // Idling between the two broadcasts lets the first one be handled before the second
        // arrives.
        shadowOf(Looper.getMainLooper()).idle();
        context.sendBroadcast(added);
        awaitServed("campaign/tracking/install 41: 1");
        // Half a second gives a second report, which the stub would print as install 41: 2, time
        // to arrive if one was sent.
        Thread.sleep(500);
        assertFalse(served.toString().contains("install 41: 2"));
    }

    @Test
    public void theAlarmShowsANotificationThatOpensTestNotiActivity() throws Exception {
        // The second call replaces the first alarm, so only its body is expected in the
        // notification.
        AlarmHelper.setAlarmUpdate(context, "Earlier body", null);
        AlarmHelper.setAlarmUpdate(context, "Alarm body", null);
        AlarmManager alarms = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        // Sending the scheduled PendingIntent fires the alarm at once instead of waiting for its
        // time.
        shadowOf(alarms).getNextScheduledAlarm().operation.send();
        shadowOf(Looper.getMainLooper()).idle();
        Notification notification = shadowOf((NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE)).getNotification(1);
        assertEquals("Alarm body", shadowOf(notification).getContentText());
        Intent opens = shadowOf(notification.contentIntent).getSavedIntent();
        TestNotiActivity shown = Robolectric.buildActivity(TestNotiActivity.class, opens).setup().get();
        assertNotNull(shown.findViewById(R.id.test_noti_text));
    }

    @Test
    public void showTextToastsTheConnectionState() {
        AsyncRequestToServer request = new AsyncRequestToServer();
        // init with an empty string and null is enough for showText, which toasts the stored
        // connection state: NONE before any is set, then FIRST TIME, then UPDATE.
        request.init("", null, context);
        request.showText();
        assertEquals("NONE", ShadowToast.getTextOfLatestToast());
        SharedPreferencesHelper.setFirstTimeConnectServer(context);
        request.showText();
        assertEquals("FIRST TIME", ShadowToast.getTextOfLatestToast());
        SharedPreferencesHelper.setUpdateConnectServer(context);
        request.showText();
        assertEquals("UPDATE", ShadowToast.getTextOfLatestToast());
    }
}
