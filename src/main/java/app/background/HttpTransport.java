/*
 * Holds an int kind and an untyped payload and implements several callback interfaces: Play
 * services task continuations and completion listeners, a data-transport critical section, a
 * Firebase component factory and a Flutter view visitor. Each callback casts the payload to the
 * type it needs. postRequest sends a gzipped JSON batch by HTTP POST and turns the outcome into a
 * status code, an optional redirect URL and a next-request delay. execute() and onComplete()
 * branch on kind. then() swaps a failed task for a retried one in one case, and create() and run()
 * just pass the payload on.
 */
package app.background;

import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;

import androidx.lifecycle.a1_2;

import com.google.android.datatransport.runtime.synchronization.SynchronizationGuard;
import com.google.android.gms.tasks.Continuation;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.components.ComponentContainer;
import com.google.firebase.components.ComponentFactory;
import com.google.firebase.encoders.EncodingException;
import com.google.firebase.messaging.e0_2;
import com.google.firebase.messaging.o0_2;
import com.google.firebase.messaging.q0_2;

import h2.i_2;

import io.flutter.plugins.firebase.core.FlutterFirebaseCorePlugin;
import io.flutter.util.ViewUtils;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.net.ConnectException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.UnknownHostException;
import java.util.concurrent.ScheduledFuture;
import java.util.zip.GZIPInputStream;
import java.util.zip.GZIPOutputStream;

import kotlin.jvm.functions.Function1;

/**
 * Shared callback holder; {@code kind} selects what each callback does with the payload.
 */
public final class HttpTransport implements Continuation, OnCompleteListener, SynchronizationGuard.CriticalSection, ViewUtils.ViewVisitor, ComponentFactory {
    /**
     * kind only selects behaviour in execute() and onComplete(). The other methods ignore it.
     */
    public final int kind;
    /**
     * Its type depends on which method is called and, for execute() and onComplete(), on kind.
     */
    public final Object payload;

    public HttpTransport(int index, Object instance) {
        this.kind = index;
        this.payload = instance;
    }

    /**
     * The result carries a status, a redirect URL or null, and a delay. The delay is 0 on every
     * path except a 200 response, where it is read from the response body.
     */
    public final g2.b_2 postRequest(a1_2 request) throws IOException {
        g2.c_2 backend = (g2.c_2) this.payload;
        URL url = (URL) request.d;
        String tag = f3.a_2.q("CctTransportBackend");
        if (Log.isLoggable(tag, 4)) {
            Log.i(tag, String.format("Making request to: %s", url));
        }
        HttpURLConnection connection = (HttpURLConnection) url.openConnection();
        // The connect timeout is fixed at 30 seconds, and the read timeout comes from backend.g.
        connection.setConnectTimeout(30000);
        connection.setReadTimeout(backend.g);
        connection.setDoOutput(true);
        // Redirects are not followed automatically, so a 301, 302 or 307 reaches the check below
        // and its Location is handed back to the caller.
        connection.setInstanceFollowRedirects(false);
        connection.setRequestMethod("POST");
        connection.setRequestProperty("User-Agent", String.format("datatransport/%s android/", "3.1.9"));
        connection.setRequestProperty("Content-Encoding", "gzip");
        connection.setRequestProperty("Content-Type", "application/json");
        connection.setRequestProperty("Accept-Encoding", "gzip");
        String apiKey = (String) request.f;
        // The API key header is sent only when the request has one.
        if (apiKey != null) {
            connection.setRequestProperty("X-Goog-Api-Key", apiKey);
        }
        // Write the gzipped JSON body.
        try (OutputStream outputStream = connection.getOutputStream();
             GZIPOutputStream gzipStream = new GZIPOutputStream(outputStream)) {
            m4.c_2 encoder = backend.a;
            i_2 batch = (i_2) request.e;
            BufferedWriter bufferedWriter = new BufferedWriter(new OutputStreamWriter(gzipStream));
            a4.d_2 config = (a4.d_2) encoder.d;
            a4.e_2 jsonWriter = new a4.e_2(bufferedWriter, config.a, config.b, config.c, config.d);
            jsonWriter.f(batch);
            jsonWriter.h();
            jsonWriter.b.flush();
        } catch (ConnectException | UnknownHostException e) {
            f3.a_2.j("CctTransportBackend", "Couldn't open connection, returning with 500", e);
            return new g2.b_2(500, null, 0L);
        } catch (EncodingException | IOException e) {
            f3.a_2.j("CctTransportBackend", "Couldn't encode request, returning with 400", e);
            return new g2.b_2(400, null, 0L);
        }
        int responseCode = connection.getResponseCode();
        Integer status = Integer.valueOf(responseCode);
        String statusTag = f3.a_2.q("CctTransportBackend");
        if (Log.isLoggable(statusTag, 4)) {
            Log.i(statusTag, String.format("Status Code: %d", status));
        }
        f3.a_2.h("CctTransportBackend", "Content-Type: %s", connection.getHeaderField("Content-Type"));
        f3.a_2.h("CctTransportBackend", "Content-Encoding: %s", connection.getHeaderField("Content-Encoding"));
        if (responseCode == 302 || responseCode == 301 || responseCode == 307) {
            String location = connection.getHeaderField("Location");
            return new g2.b_2(responseCode, new URL(location), 0L);
        }
        if (responseCode != 200) {
            return new g2.b_2(responseCode, null, 0L);
        }
        // The body is decompressed only when the response's Content-Encoding is exactly "gzip".
        // Try-with-resources closes both streams, even if parsing throws.
        try (InputStream inputStream = connection.getInputStream();
             InputStream bodyStream = "gzip".equals(connection.getHeaderField("Content-Encoding"))
                     ? new GZIPInputStream(inputStream)
                     : inputStream) {
            long nextRequestMillis = h2.m_2.a(new BufferedReader(new InputStreamReader(bodyStream))).a;
            return new g2.b_2(responseCode, null, nextRequestMillis);
        }
    }

    @Override
    public Object execute() {
        switch (this.kind) {
            // Both statements run in one transaction. endTransaction in finally commits only if
            // setTransactionSuccessful was reached, and otherwise rolls back, so the delete and
            // the timestamp update take effect together or not at all.
            case 7: {
                o2.k uploader = (o2.k) this.payload;
                p2.g_2 store = uploader.i;
                SQLiteDatabase database = store.d();
                database.beginTransaction();
                try {
                    database.compileStatement("DELETE FROM log_event_dropped").execute();
                    // The value from store.d.c() is concatenated straight into the SQL text as the
                    // new last_metrics_upload_ms.
                    database.compileStatement("UPDATE global_log_event_state SET last_metrics_upload_ms=" + store.d.c()).execute();
                    database.setTransactionSuccessful();
                } finally {
                    database.endTransaction();
                }
                return null;
            }
            default: {
                e0_2 work = (e0_2) this.payload;
                // Each element returned by the store's i(...) is passed to m(context, 1, false) on
                // work.e, one at a time. An empty result does nothing.
                for (i2.i_2 context : (Iterable<i2.i_2>) ((p2.g_2) work.d).i(new a6.b_2(21))) {
                    ((a1_2) work.e).m(context, 1, false);
                }
                return null;
            }
        }
    }

    @Override
    public void onComplete(Task task) {
        // Any kind other than 2, 3 or 4, including the default 0 and 7, must carry a Function1,
        // which receives the task. Kinds 2 to 4 ignore the task.
        switch (this.kind) {
            case 2:
                o0_2.c((Intent) this.payload);
                break;
            case 3:
                ((q0_2) this.payload).b.d(null);
                break;
            case 4:
                ((ScheduledFuture) this.payload).cancel(false);
                break;
            default:
                FlutterFirebaseCorePlugin.e((Function1) this.payload, task);
                break;
        }
    }

    @Override
    public Object create(ComponentContainer container) {
        return this.payload;
    }

    @Override
    public Object then(Task task) {
        com.google.firebase.messaging.v_2 messaging = (com.google.firebase.messaging.v_2) this.payload;
        // Only a failure whose message contains "FID_ALREADY_USED:" is retried. Success and any
        // other failure return the original task.
        if (!task.isSuccessful()) {
            Throwable error = task.getException();
            if (error != null && !TextUtils.isEmpty(error.getMessage()) && error.getMessage().contains("FID_ALREADY_USED:")) {
                Log.w("FirebaseMessaging", "FID_ALREADY_USED Detected. Retrying with FID cache clearing!");
                ((g4.d_2) messaging.e).c.t().delete();
                // One retry only: delete() is called on the object from c.t(), and the task from
                // messaging.d() is returned without being checked here.
                task = messaging.d();
            }
        }
        return task;
    }

    @Override
    public boolean run(View view) {
        // The payload must be a Class array. The result is ViewUtils.a's verdict for this view.
        return ViewUtils.a((Class[]) this.payload, view);
    }
}
