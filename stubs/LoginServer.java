// Stand-in for the member site's sign-in service, which is not part of this app and is not rebuilt.
// It answers the login check that FingerprintActivity posts (member_id, password as a form) with
// {"RESULT": true|false, "ERROR_MESSAGE": "..."}, checking them against the accounts it is given.
//   java stubs/LoginServer.java PORT ID:PASSWORD [ID:PASSWORD ...]
package stubs;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;

public class LoginServer {

    public static HttpServer start(int port, String... accounts) throws IOException {
        final Map<String, String> members = new HashMap<>();
        for (String account : accounts) {
            int colon = account.indexOf(':');
            members.put(account.substring(0, colon), account.substring(colon + 1));
        }

        HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.createContext("/login_check", new HttpHandler() {
            @Override
            public void handle(HttpExchange exchange) throws IOException {
                Map<String, String> form = new HashMap<>();
                for (String pair : new String(exchange.getRequestBody().readAllBytes(), "UTF-8").split("&")) {
                    String[] keyValue = pair.split("=", 2);
                    if (keyValue.length == 2) {
                        form.put(URLDecoder.decode(keyValue[0], "UTF-8"), URLDecoder.decode(keyValue[1], "UTF-8"));
                    }
                }
                String password = members.get(form.get("member_id"));

                String json;
                if (password != null && password.equals(form.get("password"))) {
                    json = "{\"RESULT\":true,\"ERROR_MESSAGE\":\"\"}";
                } else {
                    json = "{\"RESULT\":false,\"ERROR_MESSAGE\":\"아이디 또는 비밀번호가 일치하지 않습니다.\"}";
                }

                byte[] body = json.getBytes("UTF-8");
                exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
                exchange.sendResponseHeaders(200, body.length);
                OutputStream out = exchange.getResponseBody();
                out.write(body);
                out.close();
            }
        });
        server.start();
        return server;
    }

    public static void main(String[] args) throws IOException {
        HttpServer server = start(Integer.parseInt(args[0]), Arrays.copyOfRange(args, 1, args.length));
        System.out.println("login server: http://localhost:" + server.getAddress().getPort() + "/login_check");
    }
}
