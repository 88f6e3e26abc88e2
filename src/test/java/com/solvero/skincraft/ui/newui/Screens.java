/*
 * Helpers shared by the detail-screen tests and ScreenStart: waiting for background work, reading
 * MessageDialog texts, serving files over local HTTP and building zips in memory. settle counts on
 * a screen showing a ProgressDialog while its download runs and dismissing it on the UI thread
 * when the download ends.
 */
package com.solvero.skincraft.ui.newui;

import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.os.Looper;
import android.widget.TextView;

import com.sikeciil.minecraftskibidi.titantvman.R;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.net.InetSocketAddress;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import org.robolectric.shadows.ShadowDialog;

import dialog.MessageDialog;

/** What the tests and the start share: the host's waiting, reading dialogs, serving files. */
public class Screens {

    /** Runs the main looper until no progress dialog shows any more: the work has ended. */
    public static void settle() throws InterruptedException {
        // At most 1000 rounds with a 10 ms sleep each, so at least ten seconds pass before it
        // gives up.
        for (int i = 0; i < 1000; i++) {
            // Runs the UI work posted so far, such as the runOnUiThread block that closes the
            // progress dialog.
            shadowOf(Looper.getMainLooper()).idle();
            boolean busy = false;
            for (Dialog dialog : ShadowDialog.getShownDialogs()) {
                // Dismissed dialogs stay in the shown list, so only a ProgressDialog that still
                // shows counts as work in progress.
                busy |= dialog instanceof ProgressDialog && dialog.isShowing();
            }
            if (!busy) {
                return;
            }
            Thread.sleep(10);
        }
        throw new AssertionError("the work did not end");
    }

    public static List<MessageDialog> messageDialogs() {
        List<MessageDialog> found = new ArrayList<>();
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            if (dialog instanceof MessageDialog) {
                found.add((MessageDialog) dialog);
            }
        }
        return found;
    }

    public static String title(MessageDialog dialog) {
        return ((TextView) dialog.findViewById(R.id.dialog_title)).getText().toString();
    }

    public static String message(MessageDialog dialog) {
        return ((TextView) dialog.findViewById(R.id.dialog_message)).getText().toString();
    }

    /** Serves each path's bytes on 127.0.0.1; any other path answers 404. */
    public static HttpServer serve(Map<String, byte[]> files) throws IOException {
        // Port 0 lets the system pick a free port, and url reads the actual port back.
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", exchange -> {
            byte[] body = files.get(exchange.getRequestURI().getPath());
            // A length of -1 sends the 404 with no body.
            exchange.sendResponseHeaders(body == null ? 404 : 200, body == null ? -1 : body.length);
            if (body != null) {
                exchange.getResponseBody().write(body);
            }
            exchange.close();
        });
        server.start();
        return server;
    }

    public static String url(HttpServer server, String path) {
        return "http://127.0.0.1:" + server.getAddress().getPort() + path;
    }

    /** A zip of entries given as name, content, name, content… */
    public static byte[] zip(String... namesAndContents) throws IOException {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        try (ZipOutputStream zip = new ZipOutputStream(bytes)) {
            // With an odd argument count, the last name has no content and the loop fails when it
            // reads past the end.
            for (int i = 0; i < namesAndContents.length; i += 2) {
                zip.putNextEntry(new ZipEntry(namesAndContents[i]));
                // getBytes uses the platform's default charset.
                zip.write(namesAndContents[i + 1].getBytes());
            }
        }
        return bytes.toByteArray();
    }
}
