// Stand-in for the lottery results site that MainActivity scrapes, which can't be had here: an HTTP
// server on this machine answering GET and POST for the six pages the app fetches with the HTML
// files of a folder (index.html for the home page, <path>.html for the others), and 404 for anything
// else, a page that the folder lacks included. serve() points this JVM's http proxy at it, so the
// app's fixed http URLs reach it unchanged.
package teersite;

import java.io.BufferedReader;
import java.io.Closeable;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.URI;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Set;

import static java.nio.charset.StandardCharsets.UTF_8;

public class ResultsSite implements Closeable {
    private static final Set<String> PAGES = Set.of("", "dream-numbers", "previous-results",
            "juwai-teer-previous-results", "teer-common-numbers", "juwai-teer-common-numbers");

    private final Path pages;
    private final ServerSocket socket;

    private ResultsSite(Path pages) throws IOException {
        this.pages = pages;
        socket = new ServerSocket(0, 50, InetAddress.getLoopbackAddress());
        Thread thread = new Thread(this::answerAll, "results-site");
        thread.setDaemon(true);
        thread.start();
    }

    /** Starts the site on the pages in the given folder and sends this JVM's http requests to it. */
    public static ResultsSite serve(Path pages) throws IOException {
        ResultsSite site = new ResultsSite(pages);
        System.setProperty("http.proxyHost", "localhost");
        System.setProperty("http.proxyPort", String.valueOf(site.socket.getLocalPort()));
        return site;
    }

    private void answerAll() {
        while (!socket.isClosed()) {
            try (Socket client = socket.accept()) {
                answer(client);
            } catch (IOException e) {
                // The site was closed, or a client went away.
            }
        }
    }

    /**
     * Through a proxy the request line carries the whole URL ("POST http://host/path/ HTTP/1.1"),
     * and the home page's has no path at all. The app sends no body.
     */
    private void answer(Socket client) throws IOException {
        BufferedReader in = new BufferedReader(new InputStreamReader(client.getInputStream(), UTF_8));
        String[] request = in.readLine().split(" ");
        String header;
        do {
            header = in.readLine();
        } while (header != null && !header.isEmpty());
        String page = URI.create(request[1]).getPath().replaceAll("^/|/$", "");
        Path file = pages.resolve((page.isEmpty() ? "index" : page) + ".html");
        boolean found = request[0].matches("GET|POST") && PAGES.contains(page) && Files.exists(file);
        byte[] body = found ? Files.readAllBytes(file) : "Not Found".getBytes(UTF_8);
        OutputStream out = client.getOutputStream();
        out.write(("HTTP/1.1 " + (found ? "200 OK" : "404 Not Found")
                + "\r\nContent-Type: text/html; charset=utf-8\r\nContent-Length: " + body.length
                + "\r\nConnection: close\r\n\r\n").getBytes(UTF_8));
        out.write(body);
        out.flush();
    }

    @Override
    public void close() throws IOException {
        socket.close();
        System.clearProperty("http.proxyHost");
        System.clearProperty("http.proxyPort");
    }
}
