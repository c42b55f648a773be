package com.pelvolix.loader2.splash.activities;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.ImageView;

import com.pelvolix.loader2.ORMLite.main.MainActivity;
import com.pelvolix.loader2.R;
import com.pelvolix.loader2.splash.service.ADIntentService;
import com.pelvolix.loader2.splash.util.SPManager;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowProgressDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.net.ServerSocket;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.security.KeyStore;
import java.time.Duration;

import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.SocketPolicy;
import okhttp3.tls.HandshakeCertificates;
import okhttp3.tls.HeldCertificate;

@RunWith(RobolectricTestRunner.class)
public class SplashActivityTest {
    private final Context context = RuntimeEnvironment.getApplication();
    /**
     * Answers the https probe once networkUp has started it.
     */
    private final MockWebServer probe = new MockWebServer();
    /**
     * Serves ad images and file-size requests over http once proxy starts it.
     */
    private final MockWebServer adHost = new MockWebServer();
    /**
     * Kept by showAd so that a test can move the splash through pause, stop and destroy.
     */
    private ActivityController<SplashActivity> splash;

    /** No test reaches the real hosts: until a test starts a server, both schemes go to a closed port. */
    @Before
    public void offline() throws IOException {
        // Port 0 picks a free port, and closing it leaves nothing listening, so every proxied
        // connection is refused and the app sees no network.
        ServerSocket closed = new ServerSocket(0);
        closed.close();
        System.setProperty("http.proxyHost", "localhost");
        System.setProperty("http.proxyPort", "" + closed.getLocalPort());
        System.setProperty("https.proxyHost", "localhost");
        System.setProperty("https.proxyPort", "" + closed.getLocalPort());
    }

    @After
    public void tearDown() throws IOException {
        // Includes the trust store keys that networkUp sets, so no test inherits another test's
        // proxy or trusted certificate.
        for (String key : new String[]{"http.proxyHost", "http.proxyPort", "https.proxyHost", "https.proxyPort",
                "javax.net.ssl.trustStore", "javax.net.ssl.trustStoreType", "javax.net.ssl.trustStorePassword"}) {
            System.clearProperty(key);
        }
        probe.shutdown();
        adHost.shutdown();
    }

    private static void proxy(String scheme, MockWebServer server) throws IOException {
        server.start();
        System.setProperty(scheme + ".proxyHost", server.getHostName());
        System.setProperty(scheme + ".proxyPort", "" + server.getPort());
    }

    /** The network probe reaches a local server that answers as https://www.baidu.com. */
    private void networkUp() throws Exception {
        // A self-signed certificate for the probed host name, so hostname verification passes
        // against the local server.
        HeldCertificate certificate = new HeldCertificate.Builder().addSubjectAlternativeName("www.baidu.com").build();
        // An empty PKCS12 store that holds only this certificate becomes the JVM trust store
        // through the three properties below.
        KeyStore trustStore = KeyStore.getInstance("PKCS12");
        trustStore.load(null, null);
        trustStore.setCertificateEntry("probe", certificate.certificate());
        File file = File.createTempFile("trust", ".p12");
        try (FileOutputStream out = new FileOutputStream(file)) {
            trustStore.store(out, "secret".toCharArray());
        }
        System.setProperty("javax.net.ssl.trustStore", file.getPath());
        System.setProperty("javax.net.ssl.trustStoreType", "PKCS12");
        System.setProperty("javax.net.ssl.trustStorePassword", "secret");
        // The true flag makes the server expect a CONNECT first, since https through a proxy is
        // tunnelled.
        probe.useHttps(new HandshakeCertificates.Builder().heldCertificate(certificate).build().sslSocketFactory(), true);
        // The first response answers the CONNECT and then turns the socket into TLS; its default
        // headers are cleared because a tunnel reply needs none.
        probe.enqueue(new MockResponse().setSocketPolicy(SocketPolicy.UPGRADE_TO_SSL_AT_END).clearHeaders());
        // The second response answers the probe request itself with an empty 200.
        probe.enqueue(new MockResponse());
        proxy("https", probe);
    }

    private String cacheImage(String name) throws IOException {
        File file = new File(context.getFilesDir(), name);
        // The source path is relative to the working directory, so the tests must run from the
        // module folder.
        Files.copy(Paths.get("src/main/res/drawable/start_background.png"), file.toPath());
        return file.getPath();
    }

    /** Runs the main looper, to which background callbacks post, until the app starts an activity. */
    private static Intent assertStarted(Class<?> expected, Activity activity) throws InterruptedException {
        // Polls for about 10 s in 10 ms steps: the sleep lets network threads finish, and idle
        // runs whatever they posted. If nothing starts in that time, the intent stays null and the
        // class check throws, failing the test.
        Intent intent = shadowOf(activity).getNextStartedActivity();
        for (int i = 0; i < 1000 && intent == null; i++) {
            Thread.sleep(10);
            shadowOf(getMainLooper()).idle();
            intent = shadowOf(activity).getNextStartedActivity();
        }
        assertEquals(expected.getName(), intent.getComponent().getClassName());
        return intent;
    }

    private static void idleFor(int seconds) {
        // Moves the looper clock forward and runs every delayed task that falls due, such as
        // countdown ticks.
        shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(seconds));
    }

    /** The first ad is cached and the network is up: runs the splash until Glide shows the ad. */
    private SplashActivity showAd() throws Exception {
        // Only the first slot is filled here; a test may fill the other slots before calling this.
        SPManager.setADFilePath(context, cacheImage("ad1.png"));
        networkUp();
        splash = Robolectric.buildActivity(SplashActivity.class).setup();
        SplashActivity activity = splash.get();
        // The skip button becomes visible once the ad image is shown, and the loop gives up after
        // about 10 s.
        for (int i = 0; i < 1000; i++) {
            View button = activity.findViewById(R.id.splash_bn);
            if (button != null && button.getVisibility() == View.VISIBLE) {
                break;
            }
            Thread.sleep(10);
            shadowOf(getMainLooper()).idle();
        }
        return activity;
    }

    @Test
    public void noNetworkOpensTheMainScreen() throws Exception {
        // offline has left the probe unreachable.
        assertStarted(MainActivity.class, Robolectric.buildActivity(SplashActivity.class).setup().get());
    }

    @Test
    public void nothingCachedOpensTheMainScreenAndDownloadsTheFirstAd() throws Exception {
        networkUp();
        SplashActivity activity = Robolectric.buildActivity(SplashActivity.class).setup().get();
        assertStarted(MainActivity.class, activity);
        // A progress dialog must still be showing once the main screen has started.
        assertTrue(ShadowProgressDialog.getLatestDialog().isShowing());
        Intent service = shadowOf(activity).getNextStartedService();
        assertEquals(ADIntentService.class.getName(), service.getComponent().getClassName());
        // An empty first slot asks for the ad at the host's root, which the service stores as
        // ad1.png.
        assertEquals("http://www.adhost.example/", service.getStringExtra("downUrl"));
        assertTrue(activity.isFinishing());
    }

    private static void download(String url) {
        Intent intent = new Intent().putExtra("downUrl", url);
        Robolectric.buildIntentService(ADIntentService.class, intent).create().handleIntent();
    }

    private static String read(String path) throws IOException {
        return new String(Files.readAllBytes(Paths.get(path)), "UTF-8");
    }

    @Test
    public void downloadsAreStoredInTheSlotOfTheirAd() throws Exception {
        // Responses are served in order, one per download below.
        adHost.enqueue(new MockResponse().setBody("first ad"));
        adHost.enqueue(new MockResponse().setBody("second ad"));
        adHost.enqueue(new MockResponse().setResponseCode(404));
        proxy("http", adHost);
        // addownover is static and outlives each test, so it is reset before it is checked.
        SplashActivity.addownover = 0;
        download("http://www.adhost.example/");
        assertEquals("first ad", read(SPManager.getADFilePath(context)));
        assertEquals(1, SplashActivity.addownover);
        download("http://www.adhost.example/ad2.png");
        assertEquals("second ad", read(SPManager.getADFilePath1(context)));
        download("http://www.adhost.example/ad3.png");
        // The 404 leaves the ad3 slot unset.
        assertNull(SPManager.getADFilePath2(context));
    }

    @Test
    public void cachedAdCountsDownThenOpensTheMainScreenWithoutASecondAd() throws Exception {
        SplashActivity activity = showAd();
        assertNotNull(((ImageView) activity.findViewById(R.id.splash_iv)).getDrawable());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.splash_rl).getVisibility());
        Button skip = (Button) activity.findViewById(R.id.splash_bn);
        // Reads the digit from the label, so "skip 3s" gives 3, and one second later the label
        // must read "skip 2s".
        int seconds = Integer.parseInt(skip.getText().toString().replaceAll("skip (\\d)s", "$1"));
        idleFor(1);
        assertEquals("skip " + (seconds - 1) + "s", skip.getText().toString());
        // Two more seconds end the countdown and open the main screen.
        idleFor(2);
        assertStarted(MainActivity.class, activity);
    }

    @Test
    public void backDuringTheCountdownOpensNothingLater() throws Exception {
        SplashActivity activity = showAd();
        activity.onBackPressed();
        // Destroying the splash after back must cancel its pending timer, so 4 s later nothing has
        // started.
        splash.pause().stop().destroy();
        idleFor(4);
        assertNull(shadowOf(activity).getNextStartedActivity());
    }

    @Test
    public void secondAdShowsThenTheThirdIsDownloaded() throws Exception {
        SPManager.setADFilePath1(context, cacheImage("ad2.png"));
        SplashActivity activity = showAd();
        View firstImage = activity.findViewById(R.id.splash_iv);
        idleFor(3);
        // After 3 s the second ad is shown in a new image view rather than in the first one.
        assertNotSame(firstImage, activity.findViewById(R.id.splash_iv));
        assertFalse(activity.isFinishing());
        idleFor(3);
        // With no third ad cached, the next 3 s end with a toast and a download of ad3.png before
        // the main screen opens.
        assertEquals("download AD PIC", ShadowToast.getTextOfLatestToast());
        assertEquals("http://www.adhost.example/ad3.png", shadowOf(activity).getNextStartedService().getStringExtra("downUrl"));
        assertStarted(MainActivity.class, activity);
        assertTrue(activity.isFinishing());
    }

    @Test
    public void mainScreenOpensAfterTheThirdAd() throws Exception {
        SPManager.setADFilePath1(context, cacheImage("ad2.png"));
        SPManager.setADFilePath2(context, cacheImage("ad3.png"));
        SplashActivity activity = showAd();
        // With three ads cached, nothing opens after 6 s, and the main screen opens within the
        // next 3 s.
        idleFor(6);
        assertNull(shadowOf(activity).getNextStartedActivity());
        idleFor(3);
        assertStarted(MainActivity.class, activity);
    }

    @Test
    public void skipOpensTheMainScreenOnce() throws Exception {
        SplashActivity activity = showAd();
        activity.findViewById(R.id.splash_bn).performClick();
        assertEquals("Click skip!", ShadowToast.getTextOfLatestToast());
        assertStarted(MainActivity.class, activity);
        // The pending countdown must not start the main screen a second time.
        idleFor(4);
        assertNull(shadowOf(activity).getNextStartedActivity());
    }

    @Test
    public void adClickOpensTheDetailsOfTheShownAd() throws Exception {
        SplashActivity activity = showAd();
        activity.findViewById(R.id.splash_rl).performClick();
        assertEquals("Click for details!", ShadowToast.getTextOfLatestToast());
        Intent intent = assertStarted(ADActivity.class, activity);
        // The extras carry the shown ad's title and its details URL.
        assertEquals("PARTY HUB", intent.getStringExtra("title"));
        assertEquals("http://www.partyhub.example", intent.getStringExtra("url"));
    }

    @Test
    public void detailsPageShowsTheUrlAndBackOpensTheMainScreen() throws Exception {
        Intent intent = new Intent(context, ADActivity.class)
                .putExtra("title", "PARTY HUB").putExtra("url", "http://www.partyhub.example");
        ADActivity activity = Robolectric.buildActivity(ADActivity.class, intent).setup().get();
        assertEquals("PARTY HUB", activity.getSupportActionBar().getTitle().toString());
        // ADActivity's content view is the WebView itself.
        WebView webView = (WebView) ((ViewGroup) activity.findViewById(android.R.id.content)).getChildAt(0);
        assertEquals("http://www.partyhub.example", shadowOf(webView).getLastLoadedUrl());
        // Back always opens the main screen and finishes the details page.
        activity.onBackPressed();
        assertStarted(MainActivity.class, activity);
        assertTrue(activity.isFinishing());
    }

    @Test
    public void message44DismissesTheLoadingDialog() {
        SplashActivity activity = Robolectric.buildActivity(SplashActivity.class).setup().get();
        activity.loading();
        Dialog dialog = ShadowProgressDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        activity.SetMsg(44, "done");
        // The looper is run before the check, so handling posted to the main thread takes effect.
        shadowOf(getMainLooper()).idle();
        assertFalse(dialog.isShowing());
    }

    @Test
    public void fileSizesOfLocalAndServedFiles() throws Exception {
        SplashActivity activity = Robolectric.buildActivity(SplashActivity.class).setup().get();
        String path = cacheImage("ad1.png");
        assertEquals(new File(path).length(), activity.getfilesize(path));
        // A missing file counts as size 0.
        assertEquals(0, activity.getfilesize(path + ".missing"));
        // The network is still offline here, so the failed request gives 0.
        assertEquals(0, activity.getnetworkfilesize1("/ad2.png"));
        adHost.enqueue(new MockResponse().setBody("12345678"));
        proxy("http", adHost);
        assertEquals(8, activity.getnetworkfilesize1("/ad2.png"));
        assertEquals("GET http://www.adhost.example/ad2.png HTTP/1.1", adHost.takeRequest().getRequestLine());
    }
}
