/*
 * Robolectric test of MeegaRequest. A GET sent through RequestManager to a local HTTP server must
 * carry its parameters in the query, in the order they were added, and have its JSON body parsed
 * into a MeegaApp. A POST must leave its URL alone and put the parameters in its body.
 */
package com.lantarix.meegasdk.base.io.net;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.lantarix.meegasdk.base.app.GlobalConfig;
import com.lantarix.meegasdk.base.io.bean.MeegaApp;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.IOException;
import java.net.InetSocketAddress;

@RunWith(RobolectricTestRunner.class)
public class MeegaRequestTest {

    @Test
    public void getCarriesParametersInItsQueryAndParsesTheBody() throws Exception {
        final String[] query = new String[1];
        // Port 0 lets the system pick a free port, which getAddress reads back when the URL is
        // built.
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", new HttpHandler() {
            @Override
            public void handle(HttpExchange exchange) throws IOException {
                // The raw query is kept so the test sees the percent-encoding exactly as it was
                // sent.
                query[0] = exchange.getRequestURI().getRawQuery();
                byte[] body = "{\"name\":\"Clock\",\"packageName\":\"com.example.clock\"}".getBytes("UTF-8");
                exchange.sendResponseHeaders(200, body.length);
                exchange.getResponseBody().write(body);
                exchange.close();
            }
        });
        server.start();
        final MeegaApp[] result = new MeegaApp[1];
        try {
            // The error listener throws, so a failed request fails the test instead of leaving
            // result empty.
            MeegaRequest<MeegaApp> request = new MeegaRequest<>(Request.Method.GET,
                    "http://127.0.0.1:" + server.getAddress().getPort() + "/api/v1/apps", MeegaApp.class,
                    new Response.Listener<MeegaApp>() {
                        @Override
                        public void onResponse(MeegaApp response) {
                            result[0] = response;
                        }
                    }, new Response.ErrorListener() {
                        @Override
                        public void onErrorResponse(VolleyError error) {
                            throw new AssertionError(error);
                        }
                    }, GlobalConfig.getGson());
            request.addParameter("page", "2");
            request.addParameter("q", "a b");
            RequestManager.add(request);
            // Volley works on its own threads but delivers on the main looper, which Robolectric
            // runs only when it is idled. So the test waits up to 200 × 25 ms = 5 s, running the
            // looper each time.
            for (int i = 0; i < 200 && result[0] == null; i++) {
                Thread.sleep(25);
                shadowOf(Looper.getMainLooper()).idle();
            }
        } finally {
            server.stop(0);
        }
        // Uri.Builder encodes the space as %20, and the parameters keep the order of the
        // addParameter calls.
        assertEquals("page=2&q=a%20b", query[0]);
        assertEquals("Clock", result[0].getName());
        assertEquals("com.example.clock", result[0].getPackageName());

        // Anything but a GET keeps them in its body
        MeegaRequest<MeegaApp> post = new MeegaRequest<>(Request.Method.POST, "http://apps.example/a",
                MeegaApp.class, null, null, GlobalConfig.getGson());
        post.addParameter("page", "2");
        assertEquals("http://apps.example/a", post.getUrl());
        // With a method other than GET, getUrl adds nothing, and Volley writes the parameters as a
        // form body instead.
        assertTrue(new String(post.getBody(), "UTF-8").startsWith("page=2"));
    }
}
