/*
 * Runs the update worker against a local HTTPS server and checks the state the worker saves. serve
 * starts the server before each test; it answers from the files map and logs every requested path
 * in requests. manifest publishes a manifest with a build number, an APK URL and the SHA-256 of
 * chosen bytes. run calls the worker directly with an optional manifest_url, and status reads the
 * saved state back through the worker's companion.
 */
package com.seldevex.tavola;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import androidx.work.Configuration;
import androidx.work.Data;
import androidx.work.ListenableWorker;
import androidx.work.WorkManager;
import androidx.work.testing.SynchronousExecutor;
import androidx.work.testing.TestWorkerBuilder;
import androidx.work.testing.WorkManagerTestInitHelper;

import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.io.File;
import java.io.FileInputStream;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.security.KeyStore;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HexFormat;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;
import javax.net.ssl.TrustManagerFactory;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The worker against a local https server whose certificate (src/test/data/localhost.p12) the client trusts. */
@RunWith(RobolectricTestRunner.class)
public class TavolaUpdateWorkerTest {
    /**
     * The body served at /t.apk. Tests give manifest either these bytes or others, so the digest
     * either matches or fails.
     */
    private static final byte[] APK = "an apk".getBytes();
    /**
     * Maps a path to its body. A path with no entry gets 404.
     */
    private final Map<String, byte[]> files = new HashMap<>();
    private final List<String> requests = new ArrayList<>();
    private final Context context = RuntimeEnvironment.getApplication();
    private HttpsServer server;
    private String base;

    @Before
    public void serve() throws Exception {
        char[] password = "tavola-test".toCharArray();
        // The same PKCS12 store is the server's key store and the client's trust store. Setting
        // the default HttpsURLConnection socket factory then makes connections in this JVM trust
        // the server's certificate.
        KeyStore keys = KeyStore.getInstance("PKCS12");
        try (FileInputStream in = new FileInputStream("src/test/data/localhost.p12")) {
            keys.load(in, password);
        }
        KeyManagerFactory keyManagers = KeyManagerFactory.getInstance("SunX509");
        keyManagers.init(keys, password);
        TrustManagerFactory trustManagers = TrustManagerFactory.getInstance("PKIX");
        trustManagers.init(keys);
        SSLContext tls = SSLContext.getInstance("TLS");
        tls.init(keyManagers.getKeyManagers(), trustManagers.getTrustManagers(), null);
        HttpsURLConnection.setDefaultSSLSocketFactory(tls.getSocketFactory());
        server = HttpsServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.setHttpsConfigurator(new HttpsConfigurator(tls));
        server.createContext("/", exchange -> {
            requests.add(exchange.getRequestURI().getPath());
            byte[] body = files.get(exchange.getRequestURI().getPath());
            // For a missing file, a length of -1 sends the 404 with no body.
            exchange.sendResponseHeaders(body == null ? 404 : 200, body == null ? -1 : body.length);
            exchange.getResponseBody().write(body == null ? new byte[0] : body);
            exchange.close();
        });
        server.start();
        base = "https://127.0.0.1:" + server.getAddress().getPort();
    }

    @After
    public void stop() {
        server.stop(0);
    }

    private void manifest(int latestBuild, String apkUrl, byte[] digestOf) throws Exception {
        // The digest is taken over digestOf and not over the served APK. Passing other bytes
        // therefore gives a manifest whose checksum cannot match.
        String sha = HexFormat.of().formatHex(MessageDigest.getInstance("SHA-256").digest(digestOf));
        files.put("/m.json", String.format("{\"latestBuild\": %d, \"androidApkUrl\": \"%s\", \"sha256\": \"%s\"}", latestBuild, apkUrl, sha).getBytes());
        files.put("/t.apk", APK);
    }

    private ListenableWorker.Result run(String manifestUrl) {
        // With no URL the worker gets empty input, the case
        // runWithoutInputUsesTheSavedManifestOrNothing covers.
        Data input = manifestUrl == null ? Data.EMPTY : new Data.Builder().putString("manifest_url", manifestUrl).build();
        // Runnable::run executes on the calling thread and doWork is called directly, so the
        // result comes back without WorkManager scheduling.
        return TestWorkerBuilder.from(context, TavolaUpdateWorker.class, Runnable::run).setInputData(input).build().doWork();
    }

    private Map<String, Object> status() {
        return TavolaUpdateWorker.Companion.status(context);
    }

    @Test
    public void scheduledCheckDownloadsAndVerifiesNewerBuild() throws Exception {
        WorkManagerTestInitHelper.initializeTestWorkManager(context, new Configuration.Builder().setExecutor(new SynchronousExecutor()).build());
        manifest(2, base + "/t.apk", APK);
        // Here the worker runs through WorkManager. schedule with forced true enqueues the
        // one-time check, and marking its constraints met runs it at once on the synchronous
        // executor.
        TavolaUpdateWorker.Companion.schedule(context, base + "/m.json", true);
        UUID id = WorkManager.getInstance(context).getWorkInfosForUniqueWork("tavola-update-now").get().get(0).getId();
        WorkManagerTestInitHelper.getTestDriver(context).setAllConstraintsMet(id);
        File apk = new File(context.getFilesDir(), "updates/tavola-2.apk");
        // The status values come in order: phase, build, bytes downloaded, bytes total, path,
        // error. A finished download of the 6-byte APK gives ready, 2, 6, 6, the file's path and
        // an empty error.
        assertEquals(Arrays.asList("ready", 2, (long) APK.length, (long) APK.length, apk.getPath(), ""), new ArrayList<>(status().values()));
        assertArrayEquals(APK, Files.readAllBytes(apk.toPath()));
    }

    @Test
    public void badDigestOrHttpDownloadEndsInError() throws Exception {
        // Two failures go through the same checks: an https APK whose digest was taken over other
        // bytes, and an http APK URL with a correct digest. Each must fail with phase error, the
        // retry message for the user, and no .apk file left in updates.
        for (String apkUrl : new String[]{base + "/t.apk", "http://127.0.0.1:1/t.apk"}) {
            manifest(2, apkUrl, apkUrl.startsWith("http:") ? APK : "other".getBytes());
            assertEquals(ListenableWorker.Result.failure(), run(base + "/m.json"));
            assertEquals("error", status().get("phase"));
            assertEquals("Não consegui preparar a atualização. Toque para tentar de novo.", status().get("error"));
            assertEquals(0, new File(context.getFilesDir(), "updates").list((dir, name) -> name.endsWith(".apk")).length);
        }
    }

    @Test
    public void buildNotAboveInstalledEndsIdle() throws Exception {
        // Build 1 is not above the installed build, which MainActivityTest sees as 1. So only the
        // manifest is fetched, the run succeeds and the phase stays idle.
        manifest(1, base + "/t.apk", APK);
        assertEquals(ListenableWorker.Result.success(), run(base + "/m.json"));
        assertEquals("idle", status().get("phase"));
        assertEquals(Arrays.asList("/m.json"), requests);
    }

    @Test
    public void verifiedDownloadIsReused() throws Exception {
        manifest(2, base + "/t.apk", APK);
        // A file already at the path for build 2 whose digest matches is taken as ready, and
        // /t.apk is never requested.
        File apk = new File(context.getFilesDir(), "updates/tavola-2.apk");
        apk.getParentFile().mkdirs();
        Files.write(apk.toPath(), APK);
        assertEquals(ListenableWorker.Result.success(), run(base + "/m.json"));
        assertEquals("ready", status().get("phase"));
        assertEquals(Arrays.asList("/m.json"), requests);
    }

    @Test
    public void runWithoutInputUsesTheSavedManifestOrNothing() throws Exception {
        // With no input and nothing saved, the worker succeeds without a single request. After one
        // run with a URL, a run without input fetches the same manifest again, so the URL is kept
        // between runs.
        manifest(1, base + "/t.apk", APK);
        assertEquals(ListenableWorker.Result.success(), run(null));
        assertTrue(requests.isEmpty());
        run(base + "/m.json");
        assertEquals(ListenableWorker.Result.success(), run(null));
        assertEquals(Arrays.asList("/m.json", "/m.json"), requests);
    }
}
