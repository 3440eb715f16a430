/*
 * Runs a WorkManager job that reads a JSON update manifest. When the manifest names a build newer
 * than the installed versionCode, the job downloads the APK over HTTPS into the app's files,
 * compares its SHA-256 with the manifest's value and records it as ready. Companion.schedule
 * enqueues a one-time run and a repeating run, both needing a network; Companion.status reads back
 * the progress that doWork records. All state goes through one SharedPreferences file: setState
 * writes phase, build, byte counts, path and error, and doWork also saves the manifest URL there.
 * A static lock stops runs in one process from overlapping.
 */
package com.seldevex.tavola;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;

import androidx.work.Constraints;
import androidx.work.Data;
import androidx.work.ExistingPeriodicWorkPolicy;
import androidx.work.ExistingWorkPolicy;
import androidx.work.NetworkType;
import androidx.work.OneTimeWorkRequest;
import androidx.work.PeriodicWorkRequest;
import androidx.work.WorkManager;
import androidx.work.Worker;
import androidx.work.WorkerParameters;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.StringWriter;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLConnection;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.LinkedHashMap;
import java.util.Locale;
import java.util.Map;
import java.util.Objects;
import java.util.concurrent.TimeUnit;
import java.util.regex.Pattern;

import kotlin.Pair;
import kotlin.collections.ArraysKt;
import kotlin.collections.MapsKt;
import kotlin.io.CloseableKt;
import kotlin.text.Charsets;

import org.json.JSONObject;

public final class TavolaUpdateWorker extends Worker {
    public static final Companion Companion = new Companion();
    /**
     * Shared by every worker instance in the process, so only one doWork body runs at a time even
     * when the one-time and periodic jobs start together.
     */
    private static final Object lock = new Object();
    private static final String prefsName = "tavola_updater";
    /**
     * Used as the key both in the work input Data and in the saved preferences, so a run without
     * input can fall back to the last URL.
     */
    private static final String keyManifest = "manifest_url";

    public static final class Companion {
        private Companion() {
        }

        /**
         * Returns a six-entry map in fixed order. Before any run it holds phase "idle", zero
         * counts and empty strings; the null checks fall back to the same defaults.
         */
        public final Map<String, Object> status(Context context) {
            SharedPreferences prefs = context.getSharedPreferences(TavolaUpdateWorker.prefsName, 0);
            String phase = prefs.getString("phase", "idle");
            if (phase == null) phase = "idle";
            String path = prefs.getString("path", "");
            if (path == null) path = "";
            String err = prefs.getString("error", "");
            if (err == null) err = "";
            Pair[] pairs = {
                    new Pair("phase", phase),
                    new Pair("build", prefs.getInt("build", 0)),
                    new Pair("bytesDownloaded", prefs.getLong("downloaded", 0L)),
                    new Pair("bytesTotal", prefs.getLong("total", 0L)),
                    new Pair("path", path),
                    new Pair("error", err)
            };
            Map map = new LinkedHashMap<>(MapsKt.mapCapacity(6));
            // The bound 6 must match the length of the pairs array above.
            for (int i = 0; i < 6; i++) {
                Pair pair = pairs[i];
                map.put(pair.getFirst(), pair.getSecond());
            }
            return map;
        }

        /**
         * Enqueues a unique one-time check and a unique periodic check with the same network
         * constraint and input. With replaceNow true, an existing "tavola-update-now" request is
         * replaced; otherwise it is kept and this new request is dropped.
         */
        public final void schedule(Context context, String manifestUrl, boolean replaceNow) {
            final Constraints constraints = new Constraints.Builder().setRequiredNetworkType(NetworkType.CONNECTED).build();

            Map map = new LinkedHashMap<>();
            map.put(TavolaUpdateWorker.keyManifest, manifestUrl);
            final Data data = new Data.Builder().putAll(map).build();

            OneTimeWorkRequest oneTimeRequest = new OneTimeWorkRequest.Builder(TavolaUpdateWorker.class)
                    .setConstraints(constraints).setInputData(data).build();
            WorkManager wm = WorkManager.getInstance(context);
            ExistingWorkPolicy policy = replaceNow ? ExistingWorkPolicy.REPLACE : ExistingWorkPolicy.KEEP;
            wm.enqueueUniqueWork("tavola-update-now", policy, oneTimeRequest);
            // The check repeats every 15 minutes (900000 ms). The flex window is that interval kept
            // between 5 minutes (300000 ms) and the interval.
            long repeatIntervalMs = 900000L;
            // Worked through: max(900000, 300000) = 900000, then min(900000, 900000) = 900000, so
            // the flex window is the whole interval.
            long flexIntervalMs = Math.min(Math.max(repeatIntervalMs, 300000L), repeatIntervalMs);
            PeriodicWorkRequest periodicRequest = new PeriodicWorkRequest.Builder(TavolaUpdateWorker.class,
                    repeatIntervalMs, TimeUnit.MILLISECONDS, flexIntervalMs, TimeUnit.MILLISECONDS)
                    .setConstraints(constraints).setInputData(data).build();
            // UPDATE applies this request, including a new manifest URL, to an already enqueued
            // periodic job instead of ignoring it.
            wm.enqueueUniquePeriodicWork("tavola-update-watch", ExistingPeriodicWorkPolicy.UPDATE, periodicRequest);
        }
    }

    public TavolaUpdateWorker(Context context, WorkerParameters workerParams) {
        super(context, workerParams);
    }

    private final SharedPreferences prefs() {
        return getApplicationContext().getSharedPreferences(prefsName, 0);
    }

    /**
     * Overwrites all six fields together, so an old path or error never survives a phase change.
     * apply() updates memory at once and writes to disk in the background.
     */
    private final void setState(String phase, int build, long bytesDownloaded, long bytesTotal, String path, String error) {
        prefs().edit()
                .putString("phase", phase)
                .putInt("build", build)
                .putLong("downloaded", bytesDownloaded)
                .putLong("total", bytesTotal)
                .putString("path", path)
                .putString("error", error)
                .apply();
    }

    @Override
    public Result doWork() {
        synchronized (lock) {
            Object manifestUrlArg = getInputData().getKeyValueMap().get(TavolaUpdateWorker.keyManifest);
            // A value that is not a String counts as absent.
            String manifestUrl = manifestUrlArg instanceof String ? (String) manifestUrlArg : null;
            if (manifestUrl == null) {
                String savedManifest = prefs().getString(TavolaUpdateWorker.keyManifest, null);
                // With neither input nor a saved URL there is nothing to check, and the run still
                // counts as a success.
                if (savedManifest == null) return Result.success();
                manifestUrl = savedManifest;
            }
            try {
                // Saved before any network work, so later runs without input data use this URL.
                prefs().edit().putString(TavolaUpdateWorker.keyManifest, manifestUrl).apply();
                URL url = new URL(manifestUrl);
                URLConnection openConnection = url.openConnection();
                // A URL that is not HTTP(S) makes this cast throw, and the outer catch records the
                // error state.
                HttpURLConnection conn = (HttpURLConnection) openConnection;
                conn.setConnectTimeout(12000);
                conn.setReadTimeout(12000);
                conn.setRequestProperty("Accept", "application/json");
                InputStream inputStream = conn.getInputStream();
                InputStreamReader inputStreamReader = new InputStreamReader(inputStream, Charsets.UTF_8);
                BufferedReader bufferedInputStream = new BufferedReader(inputStreamReader, 8192);
                JSONObject manifest;
                try {
                    StringWriter sw = new StringWriter();
                    char[] buffer = new char[8192];
                    for (int n = bufferedInputStream.read(buffer); n >= 0; n = bufferedInputStream.read(buffer)) {
                        sw.write(buffer, 0, n);
                    }
                    String text = sw.toString();
                    manifest = new JSONObject(Objects.requireNonNull(text));
                } catch (Throwable th2) {
                    // Closes the reader, adds any close failure as a suppressed exception, and
                    // rethrows the original.
                    CloseableKt.closeFinally(bufferedInputStream, th2);
                    throw th2;
                }
                bufferedInputStream.close();
                // A missing latestBuild reads as 0.
                int latestBuild = manifest.optInt("latestBuild", 0);
                PackageManager packageManager = getApplicationContext().getPackageManager();
                String packageName = getApplicationContext().getPackageName();
                int installed = packageManager.getPackageInfo(packageName, 0).versionCode;
                // Equal or older builds reset the state to idle and clear any earlier path or
                // error; for example, latestBuild 41 against installed 42 stops here.
                if (latestBuild <= installed) {
                    setState("idle", latestBuild, 0L, 0L, "", "");
                    return Result.success();
                }
                String downloadUrl = manifest.optString("androidApkUrl", "");
                String sha = manifest.optString("sha256", "");
                String expectedSha = sha.toLowerCase(Locale.ROOT);
                // Only HTTPS download URLs pass; an empty or http URL ends in the generic error
                // state.
                if (!downloadUrl.startsWith("https://")) {
                    throw new IllegalArgumentException("Failed requirement.");
                }
                // The hash must be exactly 64 hex characters. Uppercase manifest values still pass
                // because of the toLowerCase above.
                Pattern compile = Pattern.compile("[a-f0-9]{64}");
                CharSequence charSequence = expectedSha;
                if (!compile.matcher(charSequence).matches()) {
                    throw new IllegalArgumentException("Failed requirement.");
                }
                File filesDir = getApplicationContext().getFilesDir();
                File updatesDir = new File(filesDir, "updates");
                // If the directory cannot be made, the FileOutputStream below throws and the run
                // ends in the error state.
                updatesDir.mkdirs();
                String stringPlus2 = "tavola-" + latestBuild + ".apk";
                File target = new File(updatesDir, stringPlus2);
                // A previously verified download of this build can be reused.
                if (target.exists() && sha256(target).equals(expectedSha)) {
                    // Both counts are the file length, so progress reads as complete.
                    long bytesTotal = target.length();
                    long bytesTotal2 = target.length();
                    String path = target.getPath();
                    setState("ready", latestBuild, bytesTotal, bytesTotal2, path, "");
                    return Result.success();
                }
                String stringPlus3 = "tavola-" + latestBuild + ".apk.partial";
                File temp = new File(updatesDir, stringPlus3);
                // A partial file left by an interrupted attempt is thrown away; downloads never
                // resume.
                temp.delete();
                URL url2 = new URL(downloadUrl);
                URLConnection openConnection2 = url2.openConnection();
                HttpURLConnection download = (HttpURLConnection) openConnection2;
                download.setConnectTimeout(15000);
                download.setReadTimeout(30000);
                download.setInstanceFollowRedirects(true);
                // This connects the request; it returns -1 when no length is declared.
                long contentLengthLong = download.getContentLengthLong();
                long bytesTotal3 = contentLengthLong;
                // Requires a declared length from 1 to 314572800 bytes (300 MiB). A missing
                // Content-Length reads as -1 and is rejected.
                if (1 > bytesTotal3 || bytesTotal3 >= 314572801) {
                    download.disconnect();
                    throw new IllegalArgumentException("Failed requirement.");
                }
                setState("downloading", latestBuild, 0L, bytesTotal3, "", "");
                InputStream inputStream2 = download.getInputStream();
                InputStream inputStream3 = inputStream2;
                try {
                    FileOutputStream out = new FileOutputStream(temp);
                    try {
                        FileOutputStream fos = out;
                        byte[] buffer2 = new byte[65536];
                        long downloaded = 0L;
                        while (true) {
                            int read = inputStream3.read(buffer2);
                            if (read < 0) {
                                break;
                            }
                            fos.write(buffer2, 0, read);
                            downloaded += read;
                            // Report progress about once every 512 KiB.
                            if (downloaded % 524288 < 65536) {
                                // Each read is at most 65536 bytes, so every crossing of a 524288
                                // multiple lands within 65536 bytes after it, and no mark is
                                // skipped. Several small reads in that range can report more than
                                // once. For example, downloaded 524288 gives remainder 0.
                                setState("downloading", latestBuild, downloaded, bytesTotal3, "", "");
                            }
                        }
                    } catch (Throwable th) {
                        // Closes the file and rethrows, keeping any close failure as a suppressed
                        // exception.
                        CloseableKt.closeFinally(out, th);
                        throw th;
                    }
                    out.close();
                } catch (Throwable th) {
                    CloseableKt.closeFinally(inputStream3, th);
                    throw th;
                }
                inputStream3.close();
                // The length is only recorded here; the hash check below decides whether the file
                // is accepted.
                setState("verifying", latestBuild, temp.length(), bytesTotal3, "", "");
                // On a mismatch the .partial file stays on disk until the next run deletes it
                // before downloading.
                if (!sha256(temp).equals(expectedSha)) {
                    throw new IllegalArgumentException("Failed requirement.");
                }
                // The old target exists here only if its hash did not match, and it is removed so
                // the rename can succeed. renameTo reports failure by return value, not by an
                // exception, so the value is checked.
                target.delete();
                if (!temp.renameTo(target)) {
                    throw new IllegalArgumentException("Failed requirement.");
                }
                long bytesTotal4 = target.length();
                long bytesTotal5 = target.length();
                String path2 = target.getPath();
                setState("ready", latestBuild, bytesTotal4, bytesTotal5, path2, "");
                return Result.success();
            } catch (Exception e) {
                // The user-facing Portuguese message is the same for every kind of failure.
                setState("error", 0, 0L, 0L, "", "N\u00e3o consegui preparar a atualiza\u00e7\u00e3o. Toque para tentar de novo.");
                return Result.failure();
            }
        }
    }

    /**
     * Streams the file through SHA-256 in 64 KiB chunks and joins the digest bytes through
     * ByteHexFormatter, with no separator, prefix, postfix or limit. The resulting string is
     * compared with the manifest hash.
     */
    private final String sha256(File file) throws IOException, NoSuchAlgorithmException {
        MessageDigest md = MessageDigest.getInstance("SHA-256");
        InputStream inputStream = new FileInputStream(file);
        try {
            InputStream fis = inputStream;
            byte[] buffer = new byte[65536];
            while (true) {
                int n = fis.read(buffer);
                if (n < 0) {
                    break;
                }
                md.update(buffer, 0, n);
            }
        } catch (Throwable th) {
            CloseableKt.closeFinally(inputStream, th);
            throw th;
        }
        inputStream.close();
        byte[] digest = md.digest();
        return ArraysKt.joinToString(digest, "", "", "", -1, "...", new ByteHexFormatter(0));
    }

    /**
     * Java's Formatter prints a negative byte as unsigned for %x, so (byte) -1 becomes "ff" and
     * each byte yields exactly two lowercase digits.
     */
    public static CharSequence byteToHex(byte it) {
        return String.format("%02x", it);
    }
}
