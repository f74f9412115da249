// Stand-in for the secret management server, which can't be had here. It serves only the call the
// client makes, GET /v1/projects/{projectId}/secrets/{secretName}/data, from a JSON file keyed
// projectId:secretName. Run: java -cp <classpath> stubs/SecretServerStub.java <port> <secrets.json> <authorization>

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.fasterxml.jackson.databind.node.ObjectNode;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.net.InetSocketAddress;

/**
 * Stand-in secret server on localhost that prints one line a request.
 */
public class SecretServerStub {

    /**
     * Loads the secrets file once, then one handler answers every request: an Authorization header
     * unequal to the third argument gives 401 before any path check, an unmatched path or key
     * gives 404, and a match returns the entry under data.
     */
    public static void main(final String[] args) throws Exception {
        ObjectMapper mapper = new ObjectMapper();
        JsonNode secrets = mapper.readTree(new File(args[1]));
        HttpServer server = HttpServer.create(new InetSocketAddress("localhost", Integer.parseInt(args[0])), 0);
        server.createContext("/", exchange -> {
            String path = exchange.getRequestURI().getPath();
            String[] parts = path.split("/");
            boolean secretCall = "GET".equals(exchange.getRequestMethod()) && parts.length == 7
                    && path.startsWith("/v1/projects/") && "secrets".equals(parts[4]) && "data".equals(parts[6]);
            JsonNode secret = secretCall ? secrets.get(parts[3] + ":" + parts[5]) : null;
            ObjectNode body = mapper.createObjectNode();
            int status;
            if (!args[2].equals(exchange.getRequestHeaders().getFirst("Authorization"))) {
                status = 401;
                body.put("message", "invalid authorization");
            } else if (secret == null) {
                status = 404;
                body.put("message", "secret not found: " + path);
            } else {
                status = 200;
                body.set("data", secret);
                body.put("message", "OK");
            }
            byte[] bytes = mapper.writeValueAsBytes(body);
            exchange.getResponseHeaders().set("Content-Type", "application/json");
            exchange.sendResponseHeaders(status, bytes.length);
            exchange.getResponseBody().write(bytes);
            exchange.close();
            System.out.printf("%s %s %d request-id=%s workload=%s%n", exchange.getRequestMethod(), path, status,
                    exchange.getRequestHeaders().getFirst("X-Request-Id"),
                    exchange.getRequestHeaders().getFirst("X-Workload-Identity"));
        });
        server.start();
        System.out.println("Secret server stand-in listening on localhost:" + args[0]);
    }
}
