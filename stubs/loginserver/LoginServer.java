/*
 * Stand-in for the game's login server, which cannot be had here: a JDK HttpServer on this
 * machine's loopback that answers POST /loginAuthJson as PlatformSDK reads it. It remembers the
 * accounts it has seen while it runs; its announcement and server list are plain data.
 */
package loginserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

public class LoginServer {
    public static final int ANNC_VERSION = 2;
    public static final String ANNC = "[{\"title\":\"公告\",\"content\":\"欢迎进入游戏\"}]";
    public static final String SERVERS = "[{\"id\":1,\"name\":\"一区\",\"host\":\"localhost\",\"port\":7001}]";

    private final HttpServer server;
    private final Set<String> accounts = ConcurrentHashMap.newKeySet();

    public LoginServer(int port) throws IOException {
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.createContext("/loginAuthJson", this::handle);
    }

    public void start() {
        server.start();
    }

    public void stop() {
        server.stop(0);
    }

    private void handle(HttpExchange exchange) throws IOException {
        String request = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
        byte[] answer;
        try {
            answer = answer(new JSONObject(request)).toString().getBytes(StandardCharsets.UTF_8);
        } catch (JSONException | NumberFormatException e) {
            answer = ("{\"code\":1,\"message\":\"请求无效\"}").getBytes(StandardCharsets.UTF_8);
        }
        exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        exchange.sendResponseHeaders(200, answer.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(answer);
        }
    }

    private JSONObject answer(JSONObject request) throws JSONException {
        String accountId = request.optString("accountId");
        if (accountId.isEmpty() || request.optString("token").isEmpty()) {
            return new JSONObject().put("code", 1).put("message", "账号或令牌为空");
        }
        Object anncInfo = JSONObject.NULL;
        if (Integer.parseInt(request.optString("anncVersion", "0")) < ANNC_VERSION) {
            anncInfo = new JSONObject().put("version", String.valueOf(ANNC_VERSION)).put("annc", ANNC);
        }
        JSONObject player = new JSONObject()
                .put("loginKey", UUID.randomUUID().toString())
                .put("create", accounts.add(accountId))
                .put("loginTime", System.currentTimeMillis() / 1000);
        JSONObject data = new JSONObject()
                .put("anncInfo", anncInfo)
                .put("serverInfo", new JSONObject().put("version", "1").put("servers", new JSONArray(SERVERS)))
                .put("player", player);
        return new JSONObject().put("code", 0).put("data", data);
    }
}
