/*
 * Serves a minimal SVGA archive and a plain-text file from a local HTTP server. Each test sets
 * svga-view's source prop to a URL, and events collects the event types the component fired, in
 * order.
 */
package com.weldenia.component;

import static org.junit.Assert.assertEquals;

import com.sun.net.httpserver.HttpServer;
import com.weldenia.HostFixture;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

import java.io.ByteArrayOutputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.List;
import java.util.stream.Collectors;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

public class SvgaComponentTest extends HostFixture {

    private HttpServer server;

    @Before
    public void serveFiles() throws Exception {
        // A zip with a single movie.spec entry describing one frame at 20 fps.
        ByteArrayOutputStream svga = new ByteArrayOutputStream();
        try (ZipOutputStream zip = new ZipOutputStream(svga)) {
            zip.putNextEntry(new ZipEntry("movie.spec"));
            zip.write("{\"movie\":{\"fps\":20,\"frames\":1}}".getBytes(StandardCharsets.UTF_8));
        }
        // Port 0 lets the system pick a free loopback port; url reads the real one back.
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        serve("/a.svga", svga.toByteArray());
        serve("/a.txt", "not an animation".getBytes(StandardCharsets.UTF_8));
        server.start();
    }

    @After
    public void stopServing() {
        server.stop(0);
    }

    @Test
    public void sourcePlaysTheAnimationOnce() throws Exception {
        // Quotes make the argument a JSON string, so the prop receives a String.
        host.call("svga-view", "source", "\"" + url("/a.svga") + "\"");
        assertEquals(Arrays.asList("onStart", "onFinished"), events());
    }

    @Test
    public void sourceThatFailsOrIsNotSvgaFiresOnError() throws Exception {
        // No context matches /missing.svga, so the server answers with an error status; the text
        // file downloads but is not an animation.
        host.call("svga-view", "source", "\"" + url("/missing.svga") + "\"");
        host.call("svga-view", "source", "\"" + url("/a.txt") + "\"");
        assertEquals(Arrays.asList("onError", "onError"), events());
    }

    @Test
    public void malformedSourceFiresOnError() throws Exception {
        // Text that is not a URL fires a single onError.
        host.call("svga-view", "source", "\"not a url\"");
        assertEquals(Arrays.asList("onError"), events());
    }

    private void serve(String path, byte[] body) {
        server.createContext(path, exchange -> {
            // The body length is given up front, so the response has a fixed length.
            exchange.sendResponseHeaders(200, body.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(body);
            }
        });
    }

    private String url(String path) {
        return "http://" + server.getAddress().getHostString() + ":" + server.getAddress().getPort() + path;
    }

    private List<String> events() {
        return host.output().stream().filter(line -> line.startsWith("event svga-view "))
                .map(line -> line.split(" ")[2]).collect(Collectors.toList());
    }
}
