/*
 * Drives MainActivity under Robolectric the way the Dart side would, through its Flutter method
 * channels. launch builds the activity, with an optional deep link. call sends a MethodCall to the
 * named channel and returns the reply as a list: ["success", value], an error with its code
 * second, or ["notImplemented"]. started pops the next activity the app launched. Each test checks
 * one channel's replies and side effects, such as intents, files, shared preferences and
 * WorkManager entries.
 */
package com.seldevex.tavola;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.NotificationManager;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;

import androidx.core.content.FileProvider;
import androidx.work.Configuration;
import androidx.work.NetworkType;
import androidx.work.WorkInfo;
import androidx.work.WorkManager;
import androidx.work.impl.WorkManagerImpl;
import androidx.work.impl.model.WorkSpec;
import androidx.work.testing.SynchronousExecutor;
import androidx.work.testing.WorkManagerTestInitHelper;

import io.flutter.plugin.common.MethodCall;

import java.io.File;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.stream.Collectors;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
    /**
     * launch sets this and call and started read it, so launch must run first in every test.
     */
    private ActivityController<MainActivity> controller;

    private MainActivity launch(String link) throws Exception {
        // FileProvider keeps each authority's roots in a static cache, which would hold an earlier test's files dir.
        Field roots = FileProvider.class.getDeclaredField("sCache");
        roots.setAccessible(true);
        ((Map<?, ?>) roots.get(null)).clear();
        Intent intent = link == null ? new Intent(Intent.ACTION_MAIN) : new Intent(Intent.ACTION_VIEW, Uri.parse(link));
        controller = Robolectric.buildActivity(MainActivity.class, intent).setup();
        return controller.get();
    }

    /**
     * Arguments come as alternating keys and values, so call("abrir", "url", "url", x) sends {url:
     * x}. An odd count fails on the missing value.
     */
    private List<Object> call(String channel, String method, Object... keysAndValues) {
        Map<String, Object> arguments = new HashMap<>();
        for (int i = 0; i < keysAndValues.length; i += 2) {
            arguments.put((String) keysAndValues[i], keysAndValues[i + 1]);
        }
        return controller.get().getFlutterEngine().getDartExecutor().getBinaryMessenger()
                .send("tavola.redonda/" + channel, new MethodCall(method, arguments));
    }

    private Intent started() {
        // Each call removes one started activity and returns null once none is left.
        // urlOpensOnlyWebLinks relies on that to show rejected links started nothing.
        return shadowOf(controller.get()).getNextStartedActivity();
    }

    private static List<Object> success(Object value) {
        return Arrays.asList("success", value);
    }

    @Test
    public void launchRegistersFourChannelsAndTwoNotificationChannels() throws Exception {
        MainActivity activity = launch(null);
        // A method name no handler knows is sent to all four channels, and a notImplemented reply
        // from each shows a handler is bound.
        for (String channel : new String[]{"aparelho", "abrir", "atualizador", "retorno"}) {
            assertEquals(Arrays.asList("notImplemented"), call(channel, "?"));
        }
        NotificationManager notifications = activity.getSystemService(NotificationManager.class);
        assertEquals("Avisos", notifications.getNotificationChannel("avisos").getName());
        assertEquals("Atualizações", notifications.getNotificationChannel("atualizacoes").getName());
    }

    @Test
    public void urlOpensOnlyWebLinks() throws Exception {
        launch(null);
        // An https link is opened as ACTION_VIEW in a new task. A tel: link and a missing url are
        // both rejected with url_invalida and start nothing.
        assertEquals(success(null), call("abrir", "url", "url", "https://example.com/a"));
        Intent intent = started();
        assertEquals(Arrays.asList(Intent.ACTION_VIEW, "https://example.com/a", Intent.FLAG_ACTIVITY_NEW_TASK),
                Arrays.asList(intent.getAction(), intent.getDataString(), intent.getFlags()));
        assertEquals("url_invalida", call("abrir", "url", "url", "tel:123").get(1));
        assertEquals("url_invalida", call("abrir", "url").get(1));
        assertNull(started());
    }

    @Test
    public void compartilharSharesTextOrCardThroughTheChooser() throws Exception {
        MainActivity activity = launch(null);
        // Text alone is shared through a chooser titled Compartilhar, whose wrapped intent is
        // text/plain.
        assertEquals(success(true), call("abrir", "compartilhar", "texto", "oi"));
        Intent chooser = started();
        Intent text = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Arrays.asList("Compartilhar", "text/plain", "oi"),
                Arrays.asList(chooser.getStringExtra(Intent.EXTRA_TITLE), text.getType(), text.getStringExtra(Intent.EXTRA_TEXT)));

        // When bytes are given as png, they are first written to a fixed card file under
        // compartilhar. That file is then shared through the file provider's content URI, set both
        // as EXTRA_STREAM and in ClipData, with read permission granted.
        byte[] png = {(byte) 137, 80, 78, 71};
        assertEquals(success(true), call("abrir", "compartilhar", "texto", "cartão", "png", png));
        Intent image = started().getParcelableExtra(Intent.EXTRA_INTENT);
        File card = new File(activity.getFilesDir(), "compartilhar/tavola-cartao.png");
        assertArrayEquals(png, Files.readAllBytes(card.toPath()));
        Uri uri = image.getParcelableExtra(Intent.EXTRA_STREAM);
        assertEquals("content://com.seldevex.tavola.fileprovider/compartilhar/tavola-cartao.png", uri.toString());
        assertEquals(uri, image.getClipData().getItemAt(0).getUri());
        assertEquals("image/png", image.getType());
        assertTrue((image.getFlags() & Intent.FLAG_GRANT_READ_URI_PERMISSION) != 0);
    }

    @Test
    public void installPermissionFollowsThePackageManager() throws Exception {
        MainActivity activity = launch(null);
        // canInstall follows the package manager's canRequestPackageInstalls, which starts false
        // here. requestInstallPermission opens the unknown-sources settings screen for this
        // package.
        assertEquals(success(false), call("atualizador", "canInstall"));
        shadowOf(activity.getPackageManager()).setCanRequestPackageInstalls(true);
        assertEquals(success(true), call("atualizador", "canInstall"));
        assertEquals(success(true), call("atualizador", "requestInstallPermission"));
        Intent intent = started();
        assertEquals("android.settings.MANAGE_UNKNOWN_APP_SOURCES package:com.seldevex.tavola", intent.getAction() + " " + intent.getDataString());
    }

    private List<UUID> pending(String uniqueName) throws Exception {
        // Only ENQUEUED entries are kept, so work that was replaced or cancelled drops out of the
        // comparisons below.
        return WorkManager.getInstance(controller.get()).getWorkInfosForUniqueWork(uniqueName).get().stream()
                .filter(info -> info.getState() == WorkInfo.State.ENQUEUED).map(WorkInfo::getId).collect(Collectors.toList());
    }

    @Test
    public void scheduleEnqueuesUniqueChecksForHttpsManifests() throws Exception {
        MainActivity activity = launch(null);
        // The synchronous executor makes every enqueue done by schedule finish before the reply
        // returns.
        WorkManagerTestInitHelper.initializeTestWorkManager(activity, new Configuration.Builder().setExecutor(new SynchronousExecutor()).build());
        String url = "https://127.0.0.1/m.json";
        // An http manifest URL, or none at all, is rejected with invalid_manifest, and nothing
        // gets enqueued.
        assertEquals("invalid_manifest", call("atualizador", "schedule", "manifestUrl", "http://127.0.0.1/m.json").get(1));
        assertEquals("invalid_manifest", call("atualizador", "schedule").get(1));
        assertTrue(pending("tavola-update-now").isEmpty() && pending("tavola-update-watch").isEmpty());

        // A valid call enqueues two unique works: a one-time check under tavola-update-now and a
        // periodic one under tavola-update-watch. Both need a connected network and carry the URL
        // as manifest_url. Only the periodic one has an interval and flex of 900000 ms.
        assertEquals(success(true), call("atualizador", "schedule", "manifestUrl", url));
        UUID now = pending("tavola-update-now").get(0);
        for (UUID id : new UUID[]{now, pending("tavola-update-watch").get(0)}) {
            WorkSpec spec = WorkManagerImpl.getInstance(activity).getWorkDatabase().workSpecDao().getWorkSpec(id.toString());
            assertEquals(NetworkType.CONNECTED, spec.constraints.getRequiredNetworkType());
            assertEquals(url, spec.input.getString("manifest_url"));
            assertEquals(id == now ? 0L : 900000L, spec.intervalDuration);
            assertEquals(id == now ? 0L : 900000L, spec.flexDuration);
        }
        // Calling schedule again without forced, or with forced false, keeps the queued one-time
        // check and its id. forced true replaces it with a new id, while the periodic work stays a
        // single entry.
        call("atualizador", "schedule", "manifestUrl", url, "forced", false);
        call("atualizador", "schedule", "manifestUrl", url);
        assertEquals(Arrays.asList(now), pending("tavola-update-now"));
        call("atualizador", "schedule", "manifestUrl", url, "forced", true);
        assertEquals(1, pending("tavola-update-now").size());
        assertNotEquals(now, pending("tavola-update-now").get(0));
        assertEquals(1, pending("tavola-update-watch").size());
    }

    @Test
    public void statusAndInstallFollowTheSavedUpdate() throws Exception {
        MainActivity activity = launch(null);
        List<Object> status = call("atualizador", "status");
        // With nothing saved, status reports phase idle, zero counts and an empty path and error,
        // and install fails with missing_apk.
        assertEquals("{phase=idle, build=0, bytesDownloaded=0, bytesTotal=0, path=, error=}", status.get(1).toString());
        assertEquals("missing_apk", call("atualizador", "install").get(1));

        File apk = new File(activity.getFilesDir(), "updates/tavola-2.apk");
        apk.getParentFile().mkdirs();
        Files.write(apk.toPath(), new byte[]{1});
        // Saving phase ready and the file's path in the updater's preferences is enough for
        // install to offer that file through the file provider as an APK package, with read
        // permission.
        activity.getSharedPreferences("tavola_updater", 0).edit().putString("phase", "ready").putString("path", apk.getPath()).commit();
        assertEquals(success(true), call("atualizador", "install"));
        Intent intent = started();
        assertEquals(Arrays.asList(Intent.ACTION_VIEW, "content://com.seldevex.tavola.fileprovider/updates/tavola-2.apk",
                        "application/vnd.android.package-archive", Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_GRANT_READ_URI_PERMISSION),
                Arrays.asList(intent.getAction(), intent.getDataString(), intent.getType(), intent.getFlags()));
    }

    @Test
    public void oauthCodeIsPushedKeptOnceAndDropped() throws Exception {
        String code16 = "0123456789abcdef";
        // A 16-character code in the launch link is pushed to Dart once as codigo on the retorno
        // channel, and also kept. pendente returns it once and then null.
        MainActivity activity = launch("tavola://oauth?code=" + code16);
        List<List<Object>> toDart = activity.getFlutterEngine().getDartExecutor().getBinaryMessenger().toDart;
        assertEquals(Arrays.asList("tavola.redonda/retorno", "codigo", code16), toDart.get(0));
        assertEquals(success(code16), call("retorno", "pendente"));
        assertEquals(success(null), call("retorno", "pendente"));

        String code128 = code16.repeat(8);
        // Codes of 15 and 129 characters are ignored and 128 is pushed, which covers both edges of
        // the accepted length range, 16 to 128. entregue then clears the kept code.
        for (String code : new String[]{code16.substring(1), code128 + "x", code128}) {
            controller.newIntent(new Intent(Intent.ACTION_VIEW, Uri.parse("tavola://oauth?code=" + code)));
        }
        assertEquals(2, toDart.size());
        assertEquals(code128, toDart.get(1).get(2));
        assertEquals(success(null), call("retorno", "entregue"));
        assertEquals(success(null), call("retorno", "pendente"));
    }

    @Test
    public void aparelhoInfoGivesDeviceAndAppFacts() throws Exception {
        launch(null);
        // The reply map is compared through toString, so the check depends on the insertion order
        // used by AparelhoCanal.handle. versao 1.0.0 and build 1 are the app version values this
        // test expects.
        assertEquals(success("{modelo=" + Build.MODEL + ", android=" + Build.VERSION.SDK_INT + ", versao=1.0.0, build=1}"),
                Arrays.asList("success", call("aparelho", "info").get(1).toString()));
    }
}
