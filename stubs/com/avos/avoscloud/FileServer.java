// Stand-in for the file hosting of the com.avos.avoscloud backend: a small HTTP server on
// 127.0.0.1 (an ephemeral port, one daemon thread, GET only) that serves the bytes of saved
// files at /files/<objectId>.<extension>, so image and audio loaders can fetch them by URL.
package com.avos.avoscloud;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.Charset;

final class FileServer implements Runnable {

    private static final Charset ASCII = Charset.forName("US-ASCII");
    private static ServerSocket server;

    private FileServer() {
    }

    /** The server's port; the server starts on first use and runs for the life of the process. */
    static synchronized int port() {
        if (server == null) {
            try {
                server = new ServerSocket(0, 50, InetAddress.getByName("127.0.0.1"));
            } catch (IOException e) {
                throw new IllegalStateException("Cannot open the file server", e);
            }
            Thread thread = new Thread(new FileServer(), "avoscloud-files");
            thread.setDaemon(true);
            thread.start();
        }
        return server.getLocalPort();
    }

    @Override
    public void run() {
        while (true) {
            Socket socket;
            try {
                socket = server.accept();
            } catch (IOException e) {
                return;
            }
            try {
                socket.setSoTimeout(5000);
                serve(socket);
            } catch (IOException e) {
                Store.log("file server: " + e);
            } finally {
                try {
                    socket.close();
                } catch (IOException ignored) {
                }
            }
        }
    }

    private static void serve(Socket socket) throws IOException {
        InputStream in = socket.getInputStream();
        String request = readLine(in);
        String header = request;
        while (header != null && !header.isEmpty()) {
            header = readLine(in);
        }
        OutputStream out = socket.getOutputStream();
        String[] parts = request == null ? new String[0] : request.split(" ");
        if (parts.length < 2 || !"GET".equals(parts[0])) {
            respond(out, "405 Method Not Allowed", "text/plain", "GET only\n".getBytes(ASCII));
            return;
        }
        // /files/<objectId>.<extension>, or /files/<objectId> for a name without one
        String[] path = parts[1].split("/");
        String key = path.length == 3 && "files".equals(path[1]) ? path[2] : "";
        int dot = key.indexOf('.');
        byte[] data = Store.file(dot < 0 ? key : key.substring(0, dot));
        if (data == null) {
            respond(out, "404 Not Found", "text/plain", "Not found\n".getBytes(ASCII));
            return;
        }
        respond(out, "200 OK", contentType(dot < 0 ? "" : key.substring(dot)), data);
    }

    private static void respond(OutputStream out, String status, String type, byte[] body)
            throws IOException {
        String head = "HTTP/1.1 " + status + "\r\n"
                + "Content-Type: " + type + "\r\n"
                + "Content-Length: " + body.length + "\r\n"
                + "Connection: close\r\n\r\n";
        out.write(head.getBytes(ASCII));
        out.write(body);
        out.flush();
    }

    /** The type of an extension such as ".png"; bytes of an unknown kind for any other. */
    private static String contentType(String name) {
        String extension = name.substring(name.lastIndexOf('.') + 1).toLowerCase();
        switch (extension) {
            case "png":
                return "image/png";
            case "jpg":
            case "jpeg":
                return "image/jpeg";
            case "gif":
                return "image/gif";
            case "mp3":
                return "audio/mpeg";
            case "wav":
                return "audio/wav";
            case "amr":
                return "audio/amr";
            default:
                return "application/octet-stream";
        }
    }

    /** One line without its CR LF, or null at the end of the stream. */
    private static String readLine(InputStream in) throws IOException {
        ByteArrayOutputStream line = new ByteArrayOutputStream();
        int b;
        while ((b = in.read()) != -1 && b != '\n') {
            if (b != '\r') {
                line.write(b);
            }
        }
        if (b == -1 && line.size() == 0) {
            return null;
        }
        return new String(line.toByteArray(), ASCII);
    }
}
