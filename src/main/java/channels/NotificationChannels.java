/*
 * Builds the app's two notification channels at default importance. Each create method returns a
 * new, unregistered channel, and its configure method only sets the description. The caller still
 * has to register both with NotificationManager, which looks them up by the first constructor
 * argument, the id.
 */
package channels;

import android.app.NotificationChannel;
import android.app.NotificationManager;

/** The app's two notification channels (API 26 and above). */
public final class NotificationChannels {
    private NotificationChannels() {
    }

    /** Nothing needs preparing before a channel is made; kept for its callers. */
    public static void prepare() {
    }

    public static NotificationChannel createFirst() {
        return new NotificationChannel("avisos", "Avisos", NotificationManager.IMPORTANCE_DEFAULT);
    }

    public static void configureFirst(NotificationChannel channel) {
        channel.setDescription("Avisos do Tavola");
    }

    public static NotificationChannel createSecond() {
        return new NotificationChannel("atualizacoes", "Atualizações", NotificationManager.IMPORTANCE_DEFAULT);
    }

    public static void configureSecond(NotificationChannel channel) {
        channel.setDescription("Progresso das atualizações do Tavola");
    }
}
