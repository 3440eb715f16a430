/*
 * Exercises the background helpers under Robolectric. ActionCallable and HttpTransport take an
 * integer kind together with a target, and each kind does something different, so every test
 * builds one object per kind. Each test then checks the visible side effect: database files,
 * WorkManager and JobScheduler state, traffic to a local HTTP server, wake locks, tasks and
 * futures. The tests share only the application context and build their own stores, servers and
 * schedulers.
 */
package app.background;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

import android.app.job.JobInfo;
import android.app.job.JobScheduler;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;
import android.os.PowerManager;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import androidx.lifecycle.a1_2;
import androidx.work.Configuration;
import androidx.work.ExistingWorkPolicy;
import androidx.work.OneTimeWorkRequest;
import androidx.work.WorkManager;
import androidx.work.impl.WorkContinuationImpl;
import androidx.work.impl.WorkManagerImpl;
import androidx.work.impl.background.systemjob.SystemJobService;
import androidx.work.testing.SynchronousExecutor;
import androidx.work.testing.WorkManagerTestInitHelper;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;
import com.google.firebase.messaging.e0_2;
import com.google.firebase.messaging.o0_2;
import com.google.firebase.messaging.q0_2;
import com.google.firebase.messaging.v_2;
import com.seldevex.tavola.AparelhoChannelHandler;
import com.seldevex.tavola.TavolaUpdateWorker;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.net.InetSocketAddress;
import java.net.URL;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.TimeUnit;
import java.util.zip.GZIPInputStream;
import java.util.zip.GZIPOutputStream;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class BackgroundPiecesTest {
    private final Context context = RuntimeEnvironment.getApplication();

    @Test
    public void openHelperFactoryMakesNamedDatabaseInNoBackupDirectory() {
        AparelhoChannelHandler factory = new AparelhoChannelHandler(context);
        // The override creates table made, so the row count below works only if the helper ran
        // this callback when it opened the database.
        d2.t0_2 callback = new d2.t0_2(1) {
            @Override
            public void b(SQLiteDatabase db, int oldVersion, int newVersion) {
                db.execSQL("CREATE TABLE made (version INTEGER)");
            }
        };
        b1.i_2 helper = (b1.i_2) factory.a(new a1.a_2("pieces.db", callback));
        helper.i = true;
        SQLiteDatabase db = helper.a();
        assertEquals(new File(context.getNoBackupFilesDir(), "pieces.db").getPath(), db.getPath());
        assertTrue(db.isWriteAheadLoggingEnabled());
        assertEquals(0, DatabaseUtils.queryNumEntries(db, "made"));
        // A second call must hand back the very same open database object rather than open a new
        // one.
        assertSame(db, helper.a());
        // Empty and null names are expected to fail with IllegalArgumentException, but a null
        // callback with NullPointerException, so the two checks are told apart by exception type.
        assertThrows(IllegalArgumentException.class, () -> factory.a(new a1.a_2("", callback)));
        assertThrows(IllegalArgumentException.class, () -> factory.a(new a1.a_2(null, callback)));
        assertThrows(NullPointerException.class, () -> factory.a(new a1.a_2("pieces.db", null)));
    }

    @Test
    public void actionCallableRunsEachKind() throws Exception {
        c6.p_2 runner = new c6.p_2();
        // runner.e holds an empty thread that has not been started, so its state shows whether a
        // kind 2 call started it.
        runner.e = new Thread(() -> { });
        // The same kind 2 call is made before and after runner.n is set. The test expects the
        // thread still NEW after the first call and started after the second. Joining it makes the
        // TERMINATED check deterministic.
        assertSame(Unit.INSTANCE, new ActionCallable(2, runner).invoke());
        assertEquals(Thread.State.NEW, runner.e.getState());
        runner.n = true;
        new ActionCallable(2, runner).invoke();
        runner.e.join();
        assertEquals(Thread.State.TERMINATED, runner.e.getState());

        // Of the three flag pairs given to r0.u_2, only (true, false) is expected to make kind 3
        // return false. Both (false, false) and (true, true) give true.
        assertEquals(true, new ActionCallable(3, new r0.g_2(new r0.u_2(false, false))).invoke());
        assertEquals(false, new ActionCallable(3, new r0.g_2(new r0.u_2(true, false))).invoke());
        assertEquals(true, new ActionCallable(3, new r0.g_2(new r0.u_2(true, true))).invoke());

        // The cast fails unless kind 6 returns a SQLiteDatabase, and the database must also be
        // open and in memory.
        SQLiteDatabase memory = (SQLiteDatabase) new ActionCallable(6, new c6.h_2()).invoke();
        assertTrue(memory.isOpen() && memory.isInMemoryDatabase());

        // A one-element array lets the lambda count calls, because a captured local must be
        // effectively final. The lambda returns the old count, 0, yet kind 9 must return Unit, so
        // the function's own value is expected to be dropped and the function called exactly once.
        int[] calls = {0};
        assertSame(Unit.INSTANCE, new ActionCallable(9, (Function0<Object>) () -> calls[0]++).invoke());
        assertEquals(1, calls[0]);
    }

    @Test
    public void actionCallableEnqueuesAndReschedulesOnWorkManager() throws Exception {
        // SynchronousExecutor runs WorkManager's internal tasks on the calling thread, so the
        // enqueue has finished when invoke returns and the query below can see it.
        WorkManagerTestInitHelper.initializeTestWorkManager(context, new Configuration.Builder().setExecutor(new SynchronousExecutor()).build());
        WorkManagerImpl workManager = WorkManagerImpl.getInstance(context);
        OneTimeWorkRequest request = OneTimeWorkRequest.from(TavolaUpdateWorker.class);
        // Kind 4 on a WorkContinuationImpl is expected to enqueue it, so the request's id must
        // then be listed under the unique name piece.
        new ActionCallable(4, new WorkContinuationImpl(workManager, "piece", ExistingWorkPolicy.KEEP, Arrays.asList(request))).invoke();
        assertEquals(request.getId(), WorkManager.getInstance(context).getWorkInfosForUniqueWork("piece").get().get(0).getId());

        JobScheduler jobs = context.getSystemService(JobScheduler.class);
        for (Class<?> service : new Class<?>[]{SystemJobService.class, View.class}) {
            // Ids come from the pending count plus one, giving 1 and 2. The 60000 ms minimum
            // latency keeps both jobs waiting. One job points at WorkManager's SystemJobService
            // and the other at an unrelated class.
            jobs.schedule(new JobInfo.Builder(jobs.getAllPendingJobs().size() + 1, new ComponentName(context, service)).setMinimumLatency(60000).build());
        }
        // Kind 5 on the WorkManagerImpl is expected to drop only the SystemJobService job, which
        // leaves the View job as the single pending one.
        new ActionCallable(5, workManager).invoke();
        assertEquals(1, jobs.getAllPendingJobs().size());
        assertEquals(View.class.getName(), jobs.getAllPendingJobs().get(0).getService().getClassName());
    }

    @Test
    public void postRequestSendsGzippedJsonAndReadsTheAnswer() throws Exception {
        // seen holds the unzipped body and the X-Goog-Api-Key header of the latest request, so
        // each post can be checked after it returns.
        String[] seen = new String[2];
        // Port 0 lets the system choose a free port, which is read back into base.
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        // The path picks the reply. /gzip answers with a gzip-compressed body and
        // Content-Encoding, /moved with 302, /missing with 404, and any other path with the plain
        // body and 200. Location is added to every reply but checked only on the 302.
        server.createContext("/", exchange -> {
            // The handler always gunzips the request body, so every post the transport makes must
            // be gzip-compressed.
            seen[0] = new String(new GZIPInputStream(exchange.getRequestBody()).readAllBytes());
            seen[1] = exchange.getRequestHeaders().getFirst("X-Goog-Api-Key");
            String path = exchange.getRequestURI().getPath();
            byte[] body = "{\"nextRequestWaitMillis\": 1234}".getBytes();
            if (path.equals("/gzip")) {
                ByteArrayOutputStream zipped = new ByteArrayOutputStream();
                try (GZIPOutputStream out = new GZIPOutputStream(zipped)) {
                    out.write(body);
                }
                body = zipped.toByteArray();
                exchange.getResponseHeaders().add("Content-Encoding", "gzip");
            }
            exchange.getResponseHeaders().add("Location", "http://127.0.0.1/elsewhere");
            int status = path.equals("/moved") ? 302 : path.equals("/missing") ? 404 : 200;
            // For HttpServer a length of -1 means no response body, and that is used for every
            // status other than 200.
            exchange.sendResponseHeaders(status, status == 200 ? body.length : -1);
            exchange.getResponseBody().write(status == 200 ? body : new byte[0]);
            exchange.close();
        });
        server.start();
        String base = "http://127.0.0.1:" + server.getAddress().getPort();
        m4.c_2 encoder = new m4.c_2(0);
        // The encoder gets one entry, keyed by h2.i_2, that puts the batch's a under logRequest.
        // That is why the batch below is expected on the wire as {"logRequest":["evento",7]}.
        encoder.d = new a4.d_2(Collections.singletonMap(h2.i_2.class, batch -> Collections.singletonMap("logRequest", ((h2.i_2) batch).a)), Collections.emptyMap(), null, true);
        HttpTransport transport = new HttpTransport(0, new g2.c_2(encoder, 5000));
        h2.i_2 batch = new h2.i_2(Arrays.asList("evento", 7));

        // The first post goes to /gzip with a key. The answer is expected to hold status 200 and
        // the wait 1234 read from the unzipped JSON, and the server to have seen the encoded batch
        // and the key.
        g2.b_2 answer = transport.postRequest(new a1_2(new URL(base + "/gzip"), batch, "chave"));
        assertEquals(Arrays.asList(200, 1234L, "{\"logRequest\":[\"evento\",7]}", "chave"), Arrays.asList(answer.a, answer.c, seen[0], seen[1]));
        // With a null key no header is sent, so seen[1] is null, and the uncompressed 200 body
        // yields the same 1234.
        answer = transport.postRequest(new a1_2(new URL(base + "/plain"), batch, null));
        assertEquals(Arrays.asList(200, 1234L, null), Arrays.asList(answer.a, answer.c, seen[1]));
        // On 302 the answer is expected to carry the Location header in answer.b instead of
        // following the redirect.
        answer = transport.postRequest(new a1_2(new URL(base + "/moved"), batch, null));
        assertEquals(Arrays.asList(302, "http://127.0.0.1/elsewhere"), Arrays.asList(answer.a, answer.b.toString()));
        // The 404 reply has no body, so the wait value is expected to stay 0.
        answer = transport.postRequest(new a1_2(new URL(base + "/missing"), batch, null));
        assertEquals(Arrays.asList(404, 0L), Arrays.asList(answer.a, answer.c));
        // A batch holding a plain Object, for which the encoder has no entry, is expected to come
        // back as status 400.
        assertEquals(400, transport.postRequest(new a1_2(new URL(base + "/plain"), new h2.i_2(Arrays.asList(new Object())), null)).a);
        server.stop(0);
        // With the server stopped the connection fails, and that failure is expected as status 500
        // in the answer rather than as a thrown exception.
        assertEquals(500, transport.postRequest(new a1_2(new URL(base + "/plain"), batch, null)).a);
    }

    @Test
    public void criticalSectionsCleanTheStoreAndScheduleActiveContexts() {
        // The third argument always returns 4242L, the value later expected in
        // last_metrics_upload_ms.
        p2.g_2 store = new p2.g_2(context, null, () -> 4242L);
        SQLiteDatabase db = store.d();
        // One dropped-event row and two contexts, cct at priority 0 and fcm at priority 1, fill
        // the tables that the two kinds below act on. Kind 7 on o2.k must empty log_event_dropped
        // and write 4242 to the global state.
        db.execSQL("INSERT INTO log_event_dropped VALUES (?, ?, ?)", new Object[]{"src", 1, 3});
        db.execSQL("INSERT INTO contexts (backend_name, priority) VALUES (?, ?), (?, ?)", new Object[]{"cct", 0, "fcm", 1});
        new HttpTransport(7, new o2.k(store)).execute();
        assertEquals(0, DatabaseUtils.queryNumEntries(db, "log_event_dropped"));
        assertEquals(4242L, DatabaseUtils.longForQuery(db, "SELECT last_metrics_upload_ms FROM global_log_event_state", null));

        a1_2 scheduler = new a1_2(null, null, null);
        // Kind 0 on e0_2 must add one entry to scheduler.g per stored context, so two entries.
        // Each entry is an Object[] with the context first, then 1 and false, and fcm is expected
        // second.
        new HttpTransport(0, new e0_2(store, scheduler)).execute();
        assertEquals(2, scheduler.g.size());
        for (Object[] upload : scheduler.g) {
            assertEquals(Arrays.asList(1, false), Arrays.asList(upload[1], upload[2]));
        }
        assertEquals("fcm", ((i2.i_2) scheduler.g.get(1)[0]).a);
    }

    @Test
    public void callbacksFinishReleaseRetryAndMatch() throws Exception {
        Task<Object> done = Tasks.forResult("ok");
        Intent intent = new Intent("evento");
        // A partial wake lock is held and mapped to the intent in o0_2.a. Kind 2 completing with
        // that intent is expected to release it.
        PowerManager.WakeLock wakeLock = context.getSystemService(PowerManager.class).newWakeLock(PowerManager.PARTIAL_WAKE_LOCK, "t:w");
        wakeLock.acquire();
        o0_2.a.put(intent, wakeLock);
        new HttpTransport(2, intent).onComplete(done);
        assertFalse(wakeLock.isHeld());
        // Kind 3 must complete the task held in q0_2.b, and kind 4 must cancel the one-hour
        // scheduled future. Both are given an already successful task.
        q0_2 pending = new q0_2();
        new HttpTransport(3, pending).onComplete(done);
        assertTrue(pending.b.getTask().isSuccessful());
        ScheduledFuture<?> scheduled = Executors.newSingleThreadScheduledExecutor().schedule(() -> { }, 1, TimeUnit.HOURS);
        new HttpTransport(4, scheduled).onComplete(done);
        assertTrue(scheduled.isCancelled());

        // The id file starts as old. On a FID_ALREADY_USED failure, then is expected to return a
        // successful task with a new id, and to write that same id back to the file.
        File idFile = new File(context.getFilesDir(), "fid");
        Files.write(idFile.toPath(), "old".getBytes());
        HttpTransport messaging = new HttpTransport(0, new v_2(new g4.d_2(idFile)));
        Task<?> retried = (Task<?>) messaging.then(Tasks.forException(new Exception("FID_ALREADY_USED: in use")));
        assertTrue(retried.isSuccessful());
        assertNotEquals("old", retried.getResult());
        assertEquals(retried.getResult(), new String(Files.readAllBytes(idFile.toPath())));
        // Any other failure, and any success, is expected back as the very same task object.
        Task<Object> failed = Tasks.forException(new Exception("other"));
        assertSame(failed, messaging.then(failed));
        assertSame(done, messaging.then(done));

        // Kind 5 is expected to return the intent it was built with from create, whatever the
        // argument.
        assertSame(intent, new HttpTransport(5, intent).create(null));
        // Kind 0 with an array of classes is expected to match a view by type. A Button passes
        // because Button extends TextView, and a plain View does not.
        HttpTransport visitor = new HttpTransport(0, new Class[]{TextView.class});
        assertTrue(visitor.run(new Button(context)));
        assertFalse(visitor.run(new View(context)));
    }

    @Test
    public void resultObserverHearsTasksHandedToItsWrapper() {
        ObserverSource source = new ObserverSource();
        // Kind 0 on an ObserverSource is expected to return a ResultObserver. Tasks completed
        // through its helper end up in the source.
        ResultObserver observer = (ResultObserver) new ActionCallable(0, source).invoke();
        boolean[] told = {false};
        // The listener records the flag it is given, and completing a task is expected to pass it
        // true.
        observer.helper.a(new m0.f_2() {
            @Override
            public void b(boolean isAnyConnectionActive) {
                told[0] = isAnyConnectionActive;
            }
        });
        observer.helper.onComplete(Tasks.forResult("resultado"));
        assertEquals("resultado", source.outcome);
        assertTrue(told[0]);
        Exception failure = new Exception("falhou");
        // A failed task hands on its exception itself as the outcome, the same object and not a
        // wrapper.
        observer.helper.onComplete(Tasks.forException(failure));
        assertSame(failure, source.outcome);
    }
}
