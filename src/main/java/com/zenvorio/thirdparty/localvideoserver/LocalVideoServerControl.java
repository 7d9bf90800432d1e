/*
 * Serves local files over HTTP on the loopback address. StartByStrPort binds a ServerSocket and
 * starts a daemon thread running accept, which hands each connection to its own daemon thread
 * running serve. serve reads the request with readLine, maps the URL path straight to a file, and
 * writes either a short error through respond or headers plus the file or one byte range. sServer
 * and sThread are the only shared state; Start and Stop synchronize on the class.
 */
package com.zenvorio.thirdparty.localvideoserver;

import android.net.Uri;
import android.util.Log;

import java.io.File;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.RandomAccessFile;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.URLConnection;
import java.nio.charset.StandardCharsets;

/**
 * A local HTTP server on 127.0.0.1 for the game's video player: GET or HEAD of
 * http://127.0.0.1:port/<absolute file path> answers that file, with byte ranges ("Range:
 * bytes=a-b"), so a player can seek.
 */
public class LocalVideoServerControl {
    private static final String TAG = "LocalVideoServer";
    private static ServerSocket sServer;
    private static Thread sThread;

    /** Starts the server on the port (a number given as text); a running server is stopped first. */
    public static synchronized void StartByStrPort(String port) {
        Stop();
        try {
            final ServerSocket server = new ServerSocket(Integer.parseInt(port.trim()), 16, InetAddress.getByName("127.0.0.1"));
            sServer = server;
            Thread thread = new Thread(new Runnable() {
                @Override
                public void run() {
                    accept(server);
                }
            }, TAG);
            thread.setDaemon(true);
            thread.start();
            sThread = thread;
        } catch (Exception e) {
            Log.e(TAG, "start on port " + port + " failed: " + e);
        }
    }

    public static synchronized void Stop() {
        if (sServer != null) {
            try {
                sServer.close();
                // A thread blocked in accept holds the socket open until it wakes.
                sThread.join(1000);
            } catch (Exception e) {
                Log.e(TAG, "stop: " + e);
            }
            // sServer is cleared even when close or join failed, so a later Stop does nothing and
            // Start binds anew.
            sServer = null;
        }
    }

    private static void accept(ServerSocket server) {
        while (!server.isClosed()) {
            try {
                final Socket socket = server.accept();
                Thread thread = new Thread(new Runnable() {
                    @Override
                    public void run() {
                        serve(socket);
                    }
                }, TAG);
                thread.setDaemon(true);
                thread.start();
            } catch (Exception e) {
                // Closing the socket in Stop makes accept throw; the isClosed checks then end the
                // loop without logging.
                if (!server.isClosed()) {
                    Log.e(TAG, "accept: " + e);
                }
            }
        }
    }

    private static void serve(Socket socket) {
        try (Socket s = socket; InputStream in = s.getInputStream(); OutputStream out = s.getOutputStream()) {
            String[] request = readLine(in).split(" ");
            String range = null;
            // Headers run until the blank line, or until the end of the stream where readLine
            // gives ""; only Range is kept, the last one if repeated.
            for (String line; (line = readLine(in)).length() != 0; ) {
                if (line.toLowerCase().startsWith("range:")) {
                    range = line.substring(6).trim();
                }
            }
            if (request.length < 2 || !(request[0].equals("GET") || request[0].equals("HEAD"))) {
                respond(out, "405 Method Not Allowed", "");
                return;
            }
            // The query is cut off and percent-escapes decoded, so /data/a%20b.mp4?x=1 opens the
            // file /data/a b.mp4.
            String path = Uri.decode(request[1].split("\\?")[0]);
            File file = new File(path);
            if (!file.isFile() || !file.canRead()) {
                respond(out, "404 Not Found", "");
                return;
            }
            long length = file.length();
            long start = 0;
            long end = length - 1;
            String status = "200 OK";
            String extra = "";
            if (range != null && range.startsWith("bytes=")) {
                // Only the first range of a list is used. For a 1000-byte file, bytes=-300 gives
                // 700-999, bytes=100- gives 100-999 and bytes=100-5000 gives 100-999. A number
                // that doesn't parse throws into the catch below, which closes the connection
                // without a reply.
                String[] bounds = range.substring(6).split(",")[0].split("-", -1);
                if (bounds[0].isEmpty()) {
                    start = Math.max(0, length - Long.parseLong(bounds[1].trim()));
                } else {
                    start = Long.parseLong(bounds[0].trim());
                    if (!bounds[1].isEmpty()) {
                        end = Math.min(end, Long.parseLong(bounds[1].trim()));
                    }
                }
                // A 0-byte file has end -1, so any range on it is refused here, while a request
                // without Range gets 200 with Content-Length 0.
                if (start > end) {
                    respond(out, "416 Range Not Satisfiable", "Content-Range: bytes */" + length + "\r\n");
                    return;
                }
                status = "206 Partial Content";
                extra = "Content-Range: bytes " + start + "-" + end + "/" + length + "\r\n";
            }
            String type = URLConnection.guessContentTypeFromName(file.getName());
            // HEAD gets the same Content-Length as GET, end - start + 1, but no body; Connection:
            // close matches serving one request per socket.
            out.write(("HTTP/1.1 " + status + "\r\nContent-Type: " + (type == null ? "application/octet-stream" : type)
                    + "\r\nAccept-Ranges: bytes\r\n" + extra + "Content-Length: " + (end - start + 1)
                    + "\r\nConnection: close\r\n\r\n").getBytes(StandardCharsets.US_ASCII));
            if (request[0].equals("GET")) {
                try (RandomAccessFile raf = new RandomAccessFile(file, "r")) {
                    raf.seek(start);
                    byte[] buffer = new byte[64 * 1024];
                    // Reads at most 64 KiB at a time and never more than is left; if the file ends
                    // early, the loop stops and the body falls short of Content-Length.
                    for (long left = end - start + 1; left > 0; ) {
                        int n = raf.read(buffer, 0, (int) Math.min(buffer.length, left));
                        if (n < 0) {
                            break;
                        }
                        out.write(buffer, 0, n);
                        left -= n;
                    }
                }
            }
            out.flush();
        } catch (Exception e) {
            Log.w(TAG, "serve: " + e);
        }
    }

    private static void respond(OutputStream out, String status, String headers) throws java.io.IOException {
        out.write(("HTTP/1.1 " + status + "\r\n" + headers + "Content-Length: 0\r\nConnection: close\r\n\r\n")
                .getBytes(StandardCharsets.US_ASCII));
        out.flush();
    }

    /** One CRLF-ended header line, without its end; "" at the end of the stream. */
    private static String readLine(InputStream in) throws java.io.IOException {
        StringBuilder sb = new StringBuilder();
        // Each byte becomes one char, so the line is read as Latin-1; a CR is dropped anywhere in
        // the line, not only before the LF.
        for (int c; (c = in.read()) >= 0 && c != '\n'; ) {
            if (c != '\r') {
                sb.append((char) c);
            }
        }
        return sb.toString();
    }
}
