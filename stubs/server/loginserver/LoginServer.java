/*
 * Stand-in for the game SDK's login server: a small HTTP server on 127.0.0.1, at the port that the
 * game manifest's TALVAVIA_SDK_SERVER_URL names. POST /login answers {"code":0} when the uid and
 * the ext's token are non-empty, else a non-zero code and a message that says what is missing.
 */
package loginserver;

import android.content.Context;
import android.content.pm.PackageManager;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONObject;

import java.io.OutputStream;
import java.net.BindException;
import java.net.InetSocketAddress;
import java.net.URI;
import java.nio.charset.StandardCharsets;

public class LoginServer {
    private static HttpServer server;

    /** Starts the server once, at the port of the context's server URL setting. */
    public static synchronized void start(Context context) throws Exception {
        if (server != null) {
            return;
        }
        URI uri = URI.create(context.getPackageManager().getApplicationInfo(context.getPackageName(),
                PackageManager.GET_META_DATA).metaData.getString("TALVAVIA_SDK_SERVER_URL"));
        try {
            server = HttpServer.create(new InetSocketAddress("127.0.0.1", uri.getPort()), 0);
        } catch (BindException e) {
            return; // already served, by an earlier test sandbox's copy of this class
        }
        server.createContext("/login", new HttpHandler() {
            @Override
            public void handle(HttpExchange exchange) {
                try {
                    exchange.sendResponseHeaders(200, 0);
                    OutputStream out = exchange.getResponseBody();
                    out.write(answer(new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8)).getBytes(StandardCharsets.UTF_8));
                    out.close();
                } catch (Exception e) {
                    exchange.close();
                }
            }
        });
        server.start();
    }

    private static String answer(String body) throws Exception {
        JSONObject params = new JSONObject(body);
        String token = new JSONObject(params.optString("ext", "{}")).optString("token");
        JSONObject answer = new JSONObject();
        if (params.optString("uid").isEmpty()) {
            answer.put("code", 1001).put("msg", "缺少 uid");
        } else if (token.isEmpty()) {
            answer.put("code", 1002).put("msg", "缺少 token");
        } else {
            answer.put("code", 0).put("msg", "");
        }
        return answer.toString();
    }
}
