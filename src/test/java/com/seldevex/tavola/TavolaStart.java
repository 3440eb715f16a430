/*
 * Plays a scripted session against the real activity and prints everything the app does in answer.
 * The network and WorkManager are set up first, then the activity is launched. Each script line
 * runs in turn, and after it the started-activity queue and the recorded calls to Dart are
 * drained. fromJson turns the parsed JSON arguments into the maps, lists and byte arrays a Flutter
 * method call carries.
 */
package com.seldevex.tavola;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkCapabilities;
import android.net.Uri;
import android.os.Looper;

import androidx.work.Configuration;
import androidx.work.WorkManager;

import io.flutter.plugin.common.BinaryMessenger;
import io.flutter.plugin.common.MethodCall;

import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;
import org.json.JSONTokener;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowNetworkCapabilities;

/**
 * The start: plays the Dart side. Launches MainActivity (with the link in -Dlink, if any), then runs each
 * line of the calls file in -Dcalls: "channel method [JSON arguments]" (a JSON array of numbers becomes
 * byte[]), "wait N" (lets background work run up to N ms) or "link URI" (a new intent). It prints each
 * reply, each activity the app starts and each call the app makes to Dart.
 */
@RunWith(RobolectricTestRunner.class)
public class TavolaStart {
    @Test
    public void start() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // The device gets a validated network, so that work needing one can run.
        ConnectivityManager connectivity = app.getSystemService(ConnectivityManager.class);
        NetworkCapabilities capabilities = ShadowNetworkCapabilities.newInstance();
        shadowOf(capabilities).addCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET);
        shadowOf(capabilities).addCapability(NetworkCapabilities.NET_CAPABILITY_VALIDATED);
        shadowOf(connectivity).setNetworkCapabilities(connectivity.getActiveNetwork(), capabilities);
        // What the manifest's startup provider does on a device; Robolectric starts no provider.
        WorkManager.initialize(app, new Configuration.Builder().build());
        String link = System.getProperty("link");
        // Without the link property the activity starts as a plain ACTION_MAIN launch.
        Intent launch = link == null ? new Intent(Intent.ACTION_MAIN) : new Intent(Intent.ACTION_VIEW, Uri.parse(link));
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class, launch).setup();
        MainActivity activity = controller.get();
        BinaryMessenger messenger = activity.getFlutterEngine().getDartExecutor().getBinaryMessenger();
        for (String line : Files.readAllLines(Paths.get(System.getProperty("calls")))) {
            // Splitting into at most three words keeps the JSON arguments whole even if they hold
            // spaces. For example, abrir url {"url": "x"} gives abrir, url and the whole JSON
            // text.
            String[] words = line.trim().split("\\s+", 3);
            // A blank line splits into a single empty word, so it is skipped along with lines
            // starting with #.
            if (words[0].isEmpty() || words[0].startsWith("#")) {
                continue;
            }
            System.out.println("> " + line.trim());
            if (words[0].equals("wait")) {
                // The main looper is run idle every 20 ms until the deadline. Results that other
                // threads post to the main thread are handled during the wait, instead of staying
                // queued.
                long end = System.currentTimeMillis() + Long.parseLong(words[1]);
                while (System.currentTimeMillis() < end) {
                    shadowOf(Looper.getMainLooper()).idle();
                    Thread.sleep(20);
                }
            } else if (words[0].equals("link")) {
                controller.newIntent(new Intent(Intent.ACTION_VIEW, Uri.parse(words[1])));
            } else {
                // A line with no third word sends the call with null arguments.
                Object arguments = words.length > 2 ? fromJson(new JSONTokener(words[2]).nextValue()) : null;
                System.out.println("  reply: " + messenger.send("tavola.redonda/" + words[0], new MethodCall(words[1], arguments)));
            }
            // Every activity started by this line is printed and removed, so the next line shows
            // only its own.
            for (Intent started = shadowOf(activity).getNextStartedActivity(); started != null; started = shadowOf(activity).getNextStartedActivity()) {
                System.out.println("  started: " + started + " " + started.getExtras());
            }
            for (List<Object> call : messenger.toDart) {
                System.out.println("  to Dart: " + call);
            }
            // Clearing after printing reports each call to Dart once, under the line that caused
            // it.
            messenger.toDart.clear();
        }
    }

    /**
     * Objects become HashMaps and arrays become lists, recursively. JSONObject.NULL becomes null,
     * and strings, numbers and booleans pass through unchanged.
     */
    private static Object fromJson(Object value) throws Exception {
        if (value instanceof JSONObject) {
            Map<String, Object> map = new HashMap<>();
            for (Iterator<String> keys = ((JSONObject) value).keys(); keys.hasNext(); ) {
                String key = keys.next();
                map.put(key, fromJson(((JSONObject) value).get(key)));
            }
            return map;
        }
        if (value instanceof JSONArray) {
            JSONArray array = (JSONArray) value;
            List<Object> list = new ArrayList<>();
            byte[] bytes = new byte[array.length()];
            // The array becomes bytes only if it is non-empty and every element is a Number, so an
            // empty array stays a list. Once a non-number is seen the flag stays false and the
            // list is returned. Each number goes through getInt and a byte cast, so 300 becomes 44
            // and 1.9 becomes 1.
            boolean numbers = array.length() > 0;
            for (int i = 0; i < array.length(); i++) {
                list.add(fromJson(array.get(i)));
                numbers &= array.get(i) instanceof Number;
                bytes[i] = numbers ? (byte) array.getInt(i) : 0;
            }
            return numbers ? bytes : list;
        }
        return value == JSONObject.NULL ? null : value;
    }
}
