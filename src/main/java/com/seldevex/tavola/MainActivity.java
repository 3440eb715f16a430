package com.seldevex.tavola;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.ClipData;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;

import androidx.core.content.FileProvider;

import channels.NotificationChannels;

import io.flutter.embedding.android.FlutterActivity;
import io.flutter.embedding.engine.FlutterEngine;
import io.flutter.plugin.common.MethodCall;
import io.flutter.plugin.common.MethodChannel;

import java.io.File;
import java.io.FileOutputStream;
import java.util.Locale;
import java.util.Objects;

public final class MainActivity extends FlutterActivity {
  private static final Companion Companion = new Companion();
  @Deprecated
  public static final String CANAL = "tavola.redonda/abrir";
  @Deprecated
  public static final String CANAL_ATUALIZADOR = "tavola.redonda/atualizador";
  @Deprecated
  public static final String CANAL_RETORNO = "tavola.redonda/retorno";
  /**
   * Last accepted OAuth code waiting for Dart; set only by guardarRetorno and cleared by
   * handleRetorno, null when nothing is waiting.
   */
  private String codigoPendente;
  /**
   * Kept so guardarRetorno can push codes; while it is still null a code waits only in
   * codigoPendente.
   */
  private MethodChannel retorno;

  @Override
  public void configureFlutterEngine(FlutterEngine flutterEngine) {
    super.configureFlutterEngine(flutterEngine);
    AparelhoCanal.INSTANCE.registrar(flutterEngine, getApplicationContext());
    new MethodChannel(flutterEngine.getDartExecutor().getBinaryMessenger(), CANAL)
        .setMethodCallHandler(new MainActivityChannelHandler(this, 0));
    new MethodChannel(flutterEngine.getDartExecutor().getBinaryMessenger(), CANAL_ATUALIZADOR)
        .setMethodCallHandler(new MainActivityChannelHandler(this, 1));
    MethodChannel methodChannel = new MethodChannel(flutterEngine.getDartExecutor().getBinaryMessenger(), CANAL_RETORNO);
    methodChannel.setMethodCallHandler(new MainActivityChannelHandler(this, 2));
    this.retorno = methodChannel;
  }

  @Override
  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    // A deep link that started the activity is read here; if retorno is not set yet the code is
    // only stored for a later pendente call.
    guardarRetorno(getIntent());
    criarCanalDeAvisos();
  }

  @Override
  public void onNewIntent(Intent intent) {
    super.onNewIntent(intent);
    // Replacing the stored intent lets guardarRetorno clear the data on the same object getIntent
    // returns.
    setIntent(intent);
    guardarRetorno(intent);
  }

  /**
   * A null texto is sent on as an empty string, and any method other than compartilhar or url gets
   * notImplemented.
   */
  static final void handleAbrir(MainActivity mainActivity, MethodCall methodCall, MethodChannel.Result result) {
    if (Objects.equals(methodCall.method, "compartilhar")) {
      byte[] png = (byte[]) methodCall.argument("png");
      String str = (String) methodCall.argument("texto");
      mainActivity.compartilhar(png, str == null ? "" : str, result);
    }
    else if (Objects.equals(methodCall.method, "url")) {
      Uri uri;
      // Any throw from Uri.parse leaves uri null, which then ends as url_invalida.
      try {
        uri = Uri.parse((String) methodCall.argument("url"));
      } catch (Throwable th) {
        uri = null;
      }
      String scheme = uri == null ? null : uri.getScheme();
      if (scheme != null) {
        scheme = scheme.toLowerCase(Locale.ROOT);
      }
      // Only web links are opened outside the app
      if (uri == null || !(Objects.equals(scheme, "http") || Objects.equals(scheme, "https"))) {
        result.error("url_invalida", "só http/https", null);
        return;
      }
      // A failed startActivity, such as when no app can open the link, is reported as sem_app with
      // the exception message.
      Throwable failure = null;
      try {
        Intent intent = new Intent("android.intent.action.VIEW", uri);
        intent.addFlags(268435456);
        mainActivity.startActivity(intent);
      } catch (Throwable th2) {
        failure = th2;
      }
      if (failure == null) {
        result.success(null);
      } else {
        result.error("sem_app", failure.getMessage(), null);
      }
    } else {
      result.notImplemented();
    }
  }

  static final void handleAtualizador(MainActivity mainActivity, MethodCall methodCall, MethodChannel.Result result) {
    String str = methodCall.method;
    if (str != null) {
      switch (str) {
        case "canInstall":
          // Below API 26 no check is made and the answer is always true.
          result.success(Build.VERSION.SDK_INT >= 26 ? mainActivity.getPackageManager().canRequestPackageInstalls() : true);
          return;
        case "schedule":
          String manifestUrl = methodCall.argument("manifestUrl");
          if (manifestUrl == null) {
            manifestUrl = "";
          }
          if (!manifestUrl.startsWith("https://")) {
            result.error("invalid_manifest", "Manifesto inválido", null);
            return;
          } else {
            // forced is true only when the argument equals Boolean.TRUE; null or any other value
            // schedules a normal update.
            TavolaUpdateWorker.Companion.schedule(mainActivity.getApplicationContext(), manifestUrl, Objects.equals(methodCall.argument("forced"), Boolean.TRUE));
            result.success(true);
            return;
          }
        case "requestInstallPermission":
          if (Build.VERSION.SDK_INT >= 26) {
            // Answers true right after opening the settings screen, so the result does not say
            // whether permission was granted.
            mainActivity.startActivity(new Intent("android.settings.MANAGE_UNKNOWN_APP_SOURCES", Uri.parse("package:" + mainActivity.getPackageName())));
          }
          result.success(true);
          return;
        case "status":
          result.success(TavolaUpdateWorker.Companion.status(mainActivity.getApplicationContext()));
          return;
        case "install":
          File file = null;
          // The APK path is the status map's path entry; a non-string, null, empty or
          // whitespace-only value, or a file that no longer exists, ends as missing_apk.
          final Object obj = TavolaUpdateWorker.Companion.status(mainActivity.getApplicationContext()).get("path");
          String path = obj instanceof String ? (String) obj : null;
          if (path != null) {
            if (isBlank(path)) {
                path = null;
            }
            if (path != null) {
              file = new File(path);
            }
          }
          if (file == null || !file.exists()) {
            result.error("missing_apk", "Atualização não encontrada", null);
            return;
          }
          // Uses the same provider authority, package name plus .fileprovider, as the shared card
          // image.
          Uri uriForFile = FileProvider.getUriForFile(mainActivity, mainActivity.getPackageName() + ".fileprovider", file);
          Intent intent2 = new Intent("android.intent.action.VIEW");
          intent2.setDataAndType(uriForFile, "application/vnd.android.package-archive");
          intent2.addFlags(268435457);
          mainActivity.startActivity(intent2);
          result.success(true);
          return;
        default:
          break;
      }
    }
    result.notImplemented();
  }

  // True when the text is empty or only whitespace
  private static boolean isBlank(String text) {
    for (int i = 0; i < text.length(); i++) {
      if (!Character.isWhitespace(text.charAt(i))) {
        return false;
      }
    }
    return true;
  }

  /**
   * pendente returns the stored code and then clears it, so a second call gets null; entregue
   * clears it without returning it.
   */
  static final void handleRetorno(MainActivity mainActivity, MethodCall methodCall, MethodChannel.Result result) {
    String str = methodCall.method;
    if (!Objects.equals(str, "pendente")) {
      if (!Objects.equals(str, "entregue")) {
        result.notImplemented();
        return;
      }
      mainActivity.codigoPendente = null;
      result.success(null);
      return;
    }
    result.success(mainActivity.codigoPendente);
    mainActivity.codigoPendente = null;
  }

  /**
   * With a null or empty png only text is shared; otherwise the bytes overwrite
   * filesDir/compartilhar/tavola-cartao.png and are shared by content URI, with the text as an
   * extra in both cases.
   */
  private final void compartilhar(byte[] png, String str, MethodChannel.Result result) {
    Throwable failure = null;
    try {
      Intent intent = new Intent("android.intent.action.SEND");
      if (png == null || png.length == 0) {
        intent.setType("text/plain");
      } else {
        File file = new File(getFilesDir(), "compartilhar");
        // The mkdirs result is ignored; if the directory is still missing, the stream below throws
        // and the call ends as sem_app.
        file.mkdirs();
        File file2 = new File(file, "tavola-cartao.png");
        try (FileOutputStream fileOutputStream = new FileOutputStream(file2)) {
          fileOutputStream.write(png);
        }
        Uri uriForFile = FileProvider.getUriForFile(this, getPackageName() + ".fileprovider", file2);
        intent.setType("image/png");
        intent.putExtra("android.intent.extra.STREAM", uriForFile);
        intent.setClipData(ClipData.newRawUri("", uriForFile));
        intent.addFlags(1);
      }
      intent.putExtra("android.intent.extra.TEXT", str);
      Intent intent2 = Intent.createChooser(intent, "Compartilhar");
      intent2.addFlags(268435456);
      startActivity(intent2);
    } catch (Throwable th3) {
      failure = th3;
    }
    if (failure == null) {
      result.success(true);
    } else {
      result.error("sem_app", failure.getMessage(), null);
    }
  }

  /**
   * Runs only on API 26 and up; any throw during channel setup is swallowed so it never stops
   * onCreate.
   */
  private final void criarCanalDeAvisos() {
    if (Build.VERSION.SDK_INT >= 26) {
      try {
        NotificationChannels.prepare();
        NotificationChannel channel = NotificationChannels.createFirst();
        NotificationChannels.configureFirst(channel);
        NotificationChannels.prepare();
        NotificationChannel channel2 = NotificationChannels.createSecond();
        NotificationChannels.configureSecond(channel2);
        // Each channel is registered only when the NotificationManager service is available.
        NotificationManager notificationManager = getSystemService(NotificationManager.class);
        if (notificationManager != null) {
          notificationManager.createNotificationChannel(channel);
        }
        NotificationManager notificationManager2 = getSystemService(NotificationManager.class);
        if (notificationManager2 != null) {
          notificationManager2.createNotificationChannel(channel2);
        }
      }
      catch (Throwable unused) {
      }
    }
  }

  private final void guardarRetorno(Intent intent) {
    if (intent == null) {
      return;
    }
    Uri data = intent.getData();
    if (data == null) {
      return;
    }
    String scheme = data.getScheme();
    if (scheme != null) {
      scheme = scheme.toLowerCase(Locale.ROOT);
    }
    if (!Objects.equals(scheme, "tavola")) {
      return;
    }
    String host = data.getHost();
    if (host != null) {
      host = host.toLowerCase(Locale.ROOT);
    }
    if (!Objects.equals(host, "oauth")) {
      return;
    }
    String queryParameter = data.getQueryParameter("code");
    if (queryParameter == null) {
      return;
    }
    // Only codes of 16 to 128 characters are accepted
    int length = queryParameter.length();
    // The upper bound is written as 129 > length, so a 128-character code passes while 129 or 15
    // characters are dropped.
    if (!(16 <= length && 129 > length)) {
      queryParameter = null;
    }
    if (queryParameter == null) {
      return;
    }
    this.codigoPendente = queryParameter;
    // Clearing the data stops this intent's link from being read a second time.
    intent.setData(null);
    MethodChannel methodChannel = this.retorno;
    if (methodChannel == null) {
      return;
    }
    // The push does not clear codigoPendente; Dart still has to call entregue or pendente for
    // that.
    methodChannel.invokeMethod("codigo", queryParameter);
  }

  /**
   * Has no members; the static Companion field holds its only instance.
   */
  public static final class Companion {
    private Companion() {
    }
  }
}
