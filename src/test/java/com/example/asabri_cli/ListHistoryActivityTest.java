/*
 * Exercises ListHistoryActivity end to end: most tests use the class-wide stub PensionServer,
 * while the request-format and error tests use a MockWebServer to see the exact form body and to
 * script failures. launch points RetrofitClient at the chosen server through api.host, builds the
 * screen with a retired_id extra as MainActivity does, and waits through awaitLoaded; the screen
 * sends two requests when it is set up, so every MockWebServer gets two responses queued.
 */
package com.example.asabri_cli;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.provider.Settings;
import android.view.ViewGroup;
import android.widget.TableLayout;
import android.widget.TextView;

import com.example.asabri_cli.UiHelper.Helper;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import java.nio.file.Paths;
import java.util.Collections;
import java.util.List;
import java.util.Locale;

import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;
import okhttp3.mockwebserver.SocketPolicy;
import pension.PensionServer;

@RunWith(RobolectricTestRunner.class)
public class ListHistoryActivityTest {
    private static PensionServer pensionServer;

    @BeforeClass
    public static void startServer() throws Exception {
        // One stub server serves every test in the class and is stopped after the last.
        pensionServer = new PensionServer(Paths.get("stubs/server/history.json"));
    }

    @AfterClass
    public static void stopServer() {
        pensionServer.stop();
    }

    /** Runs the main looper until every loading dialog shown so far is dismissed. */
    static void awaitLoaded() throws InterruptedException {
        // At most 500 rounds of 10 ms, about five seconds, before failing.
        for (int i = 0; i < 500; i++) {
            // Idling runs the Retrofit callbacks that RetrofitClient posted to the main looper;
            // the sleep gives OkHttp's background thread time to answer.
            shadowOf(Looper.getMainLooper()).idle();
            // AlertDialogs are left out because the location alert stays up; any other dialog
            // still showing counts as loading, and with none shown the wait ends at once.
            if (ShadowDialog.getShownDialogs().stream().noneMatch(d -> !(d instanceof AlertDialog) && d.isShowing())) return;
            Thread.sleep(10);
        }
        throw new AssertionError("a loading dialog is still showing");
    }

    private static ActivityController<ListHistoryActivity> launch(String apiHost, String retiredId) throws InterruptedException {
        // Set before setup, since the screen's first request builds its client from it.
        System.setProperty("api.host", apiHost);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ListHistoryActivity.class).putExtra("retired_id", retiredId);
        ActivityController<ListHistoryActivity> controller = Robolectric.buildActivity(ListHistoryActivity.class, intent).setup();
        awaitLoaded();
        return controller;
    }

    private static String text(ViewGroup row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    @Test
    public void listsRetireeHistoryWithBadgesOrPlaceholder() throws Exception {
        // Retired id 1001 has three entries in the stub file, one of each type.
        TableLayout table = launch(pensionServer.url(), "1001").get().tl_listhistory_all;
        assertEquals(3, table.getChildCount());
        String[][] expected = {
                {"E", "Petugas Budi", "2026-11-02 09:15", "Jl. Merdeka No. 10, Jakarta Pusat"},
                {"A", "Mandiri", "2026-11-20 10:40", "Jl. Merdeka No. 10, Jakarta Pusat"},
                {"O", "Petugas Sari", "2026-12-01 14:05", "Jl. Asia Afrika No. 5, Bandung"}};
        // Each type letter, E, A and O, has its own badge drawable, checked row by row in the same
        // order.
        int[] badges = {R.drawable.bg_listhistory_type_enroll, R.drawable.bg_listhistory_type_authen, R.drawable.bg_listhistory_type_other};
        for (int i = 0; i < 3; i++) {
            ViewGroup row = (ViewGroup) table.getChildAt(i);
            assertEquals(expected[i][0], text(row, R.id.tv_rowlisthistory_type));
            assertEquals(expected[i][1], text(row, R.id.tv_rowlisthistory_code));
            assertEquals(expected[i][2], text(row, R.id.tv_rowlisthistory_date));
            assertEquals(expected[i][3], text(row, R.id.tv_rowlisthistory_geotag));
            assertEquals(badges[i], shadowOf(row.findViewById(R.id.tv_rowlisthistory_type).getBackground()).getCreatedFromResId());
        }

        // An id with no entries gives one placeholder TextView instead of rows.
        table = launch(pensionServer.url(), "9999").get().tl_listhistory_all;
        assertEquals(1, table.getChildCount());
        assertEquals("Belum ada riwayat", ((TextView) table.getChildAt(0)).getText().toString());
    }

    @Test
    public void tabReloadsItsTypeHighlightsItselfAndIsKeptOnResume() throws Exception {
        ActivityController<ListHistoryActivity> controller = launch(pensionServer.url(), "1001");
        ListHistoryActivity activity = controller.get();

        // The enroll tab reloads with only its type and turns blue with white text while the all
        // tab goes white.
        activity.tv_listhistory_enroll.performClick();
        awaitLoaded();
        assertEquals(1, activity.tl_listhistory_all.getChildCount());
        assertEquals("E", text((ViewGroup) activity.tl_listhistory_all.getChildAt(0), R.id.tv_rowlisthistory_type));
        int blue = activity.getColor(R.color.blue_asabri_light);
        int white = activity.getColor(R.color.white);
        assertEquals(blue, ((ColorDrawable) activity.tv_listhistory_enroll.getBackground()).getColor());
        assertEquals(white, activity.tv_listhistory_enroll.getCurrentTextColor());
        assertEquals(white, ((ColorDrawable) activity.tv_listhistory_all.getBackground()).getColor());

        activity.tv_listhistory_authen.performClick();
        awaitLoaded();
        // Pausing and resuming reloads the list; the authen tab chosen before must still filter
        // it.
        controller.pause().resume();
        awaitLoaded();
        assertEquals(1, activity.tl_listhistory_all.getChildCount());
        assertEquals("A", text((ViewGroup) activity.tl_listhistory_all.getChildAt(0), R.id.tv_rowlisthistory_type));
        assertEquals(blue, ((ColorDrawable) activity.tv_listhistory_authen.getBackground()).getColor());
    }

    @Test
    public void topBarShowsTitleAndHomeOpensMainActivity() throws Exception {
        ListHistoryActivity activity = launch(pensionServer.url(), "1001").get();
        assertEquals("Riwayat", activity.getSupportActionBar().getTitle().toString());

        // The home arrow starts MainActivity.
        shadowOf(activity).clickMenuItem(android.R.id.home);
        assertEquals(MainActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void withoutLocationAlertsAndSendsFallbackPair() throws Exception {
        try (MockWebServer server = new MockWebServer()) {
            server.enqueue(new MockResponse().setBody("{\"code\":\"200\",\"data\":[]}"));
            server.enqueue(new MockResponse().setBody("{\"code\":\"200\",\"data\":[]}"));
            // The authorization header and the token field come from these Helper values.
            Helper.INSTANCE.setUser_Auth("auth1");
            Helper.INSTANCE.setUser_Token("token1");
            ListHistoryActivity activity = launch(server.url("/").toString(), "1001").get();

            RecordedRequest request = server.takeRequest();
            assertEquals("/apkapi/CLI/HistoryRetired", request.getPath());
            assertEquals("Bearer auth1", request.getHeader("authorization"));
            // The body is form encoded, report_type %25 being an encoded percent sign for the
            // default tab; with no permission granted, the fallback geotag pair and its address
            // are sent.
            assertEquals("token=token1&retired_id=1001&page_from=0&page_to=10&report_type=%25&geotag=-6.2569058%2C106.8692737"
                    + "&geoaddr=Jl.%20Contoh%20No.%201%2C%20Kota%20Contoh%2000000%2C%20Indonesia", request.getBody().readUtf8());

            // No location means showSettingsAlert was shown; its positive button must open the
            // location settings.
            AlertDialog alert = ShadowAlertDialog.getLatestAlertDialog();
            assertTrue(alert.isShowing());
            alert.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
            // The button's click reaches the listener through a main-looper message, so the looper
            // is idled first.
            shadowOf(Looper.getMainLooper()).idle();
            assertEquals(Settings.ACTION_LOCATION_SOURCE_SETTINGS, shadowOf(activity).getNextStartedActivity().getAction());
        }
    }

    /** The Geocoder made inside getAddress answers with one address line and notes its thread. */
    @Implements(Geocoder.class)
    public static class AddressGeocoder {
        /**
         * Holds the thread of the last lookup so the test can check it was not the main thread.
         */
        static Thread lookupThread;

        @Implementation
        protected List<Address> getFromLocation(double latitude, double longitude, int maxResults) {
            lookupThread = Thread.currentThread();
            Address address = new Address(Locale.getDefault());
            address.setAddressLine(0, "Jl. Pemuda No. 3, Surabaya");
            // maxResults is ignored; one address is always returned.
            return Collections.singletonList(address);
        }
    }

    @Test
    @Config(shadows = AddressGeocoder.class)
    public void withLocationSendsItAndItsAddress() throws Exception {
        // Permission, enabled GPS and the last fix are all set before launch, because
        // GetLastLocation reads them once when it is created.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        LocationManager locationManager = RuntimeEnvironment.getApplication().getSystemService(LocationManager.class);
        Location location = new Location(LocationManager.GPS_PROVIDER);
        // The fix is set on GPS, the provider GetLastLocation tries first.
        location.setLatitude(-7.25);
        location.setLongitude(112.75);
        shadowOf(locationManager).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        shadowOf(locationManager).setLastKnownLocation(LocationManager.GPS_PROVIDER, location);

        try (MockWebServer server = new MockWebServer()) {
            server.enqueue(new MockResponse().setBody("{\"code\":\"200\",\"data\":[]}"));
            server.enqueue(new MockResponse().setBody("{\"code\":\"200\",\"data\":[]}"));
            launch(server.url("/").toString(), "1001");

            String body = server.takeRequest().getBody().readUtf8();
            // The fix's coordinates go out as the geotag and the shadow's address line as geoaddr,
            // both percent-encoded.
            assertTrue(body, body.contains("&geotag=-7.25%2C112.75&"));
            assertTrue(body, body.endsWith("&geoaddr=Jl.%20Pemuda%20No.%203%2C%20Surabaya"));
            // The address lookup ran off the main thread.
            assertNotEquals(Looper.getMainLooper().getThread(), AddressGeocoder.lookupThread);
            // No alert appears when a location was found.
            assertEquals(null, ShadowAlertDialog.getLatestAlertDialog());
        }
    }

    @Test
    public void everyErrorOutcomeDismissesTheLoadingDialog() throws Exception {
        // A server error code in the body, an entry with only hist_date, an HTTP 500 and a dropped
        // connection; each must end with the loading dialog gone, or launch's awaitLoaded throws.
        MockResponse[] outcomes = {
                new MockResponse().setBody("{\"code\":\"401\",\"data\":[]}"),
                new MockResponse().setBody("{\"code\":\"200\",\"data\":[{\"hist_date\":\"2026-11-02\"}]}"),
                new MockResponse().setResponseCode(500),
                new MockResponse().setSocketPolicy(SocketPolicy.DISCONNECT_AT_START)};
        for (MockResponse outcome : outcomes) {
            try (MockWebServer server = new MockWebServer()) {
                server.enqueue(outcome);
                // Queued twice because the screen makes two requests.
                server.enqueue(outcome);
                launch(server.url("/").toString(), "1001");
                // The screen still made both requests despite the failure.
                assertEquals(2, server.getRequestCount());
            }
        }
    }
}
