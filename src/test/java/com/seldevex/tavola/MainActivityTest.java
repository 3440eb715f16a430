package com.seldevex.tavola;

import static org.junit.Assert.assertEquals;

import android.app.NotificationManager;

import io.flutter.plugin.common.BinaryMessenger;
import io.flutter.plugin.common.MethodCall;

import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
    @Test
    public void launchRegistersFourChannelsAndTwoNotificationChannels() {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        BinaryMessenger messenger = activity.getFlutterEngine().getDartExecutor().getBinaryMessenger();
        for (String channel : new String[]{"aparelho", "abrir", "atualizador", "retorno"}) {
            assertEquals(Arrays.asList("notImplemented"), messenger.send("tavola.redonda/" + channel, new MethodCall("?", null)));
        }
        NotificationManager notifications = activity.getSystemService(NotificationManager.class);
        assertEquals("Avisos", notifications.getNotificationChannel("avisos").getName());
        assertEquals("Atualizações", notifications.getNotificationChannel("atualizacoes").getName());
    }
}
