/*
 * Plain stand-in for the game's scores server, which cannot be had: it keeps the submitted scores
 * in memory and serves the best two of each game mode. Start it with
 *
 *     java stubs/ScoreServer.java PORT
 *
 * It listens on 127.0.0.1 only and answers .../submit.php and .../topscore.php of any host, by GET
 * or POST, so the game reaches it with its own URLs when the JVM's http.proxyHost and
 * http.proxyPort point here.
 */
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ScoreServer
{
    /**
     * The scores of each mode, best first, each as {name, score}.
     */
    private static final Map<String, List<String[]>> scores = new HashMap<>();

    public static void main(String[] args) throws Exception
    {
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", Integer.parseInt(args[0])), 0);
        server.createContext("/", ScoreServer::answer);
        server.start();
        System.out.println("Scores server on 127.0.0.1:" + args[0]);
    }

    private static synchronized void answer(HttpExchange exchange) throws java.io.IOException
    {
        Map<String, String> query = new HashMap<>();
        String rawQuery = exchange.getRequestURI().getRawQuery();
        for (String pair : (rawQuery == null ? "" : rawQuery).split("&"))
        {
            int equals = pair.indexOf('=');
            if (equals > 0)
            {
                // The game encodes each character by its own code, as ISO-8859-1 does.
                query.put(pair.substring(0, equals), URLDecoder.decode(pair.substring(equals + 1), "ISO-8859-1"));
            }
        }
        String path = exchange.getRequestURI().getPath();
        String reply = "FAIL";
        if (path.endsWith("/submit.php"))
        {
            reply = submit(query);
        }
        else if (path.endsWith("/topscore.php"))
        {
            reply = topScores(query.get("mode"));
        }
        System.out.println(exchange.getRequestMethod() + " " + exchange.getRequestURI() + " -> " + reply.trim());
        byte[] body = reply.getBytes("ISO-8859-1");
        exchange.sendResponseHeaders(200, body.length);
        OutputStream out = exchange.getResponseBody();
        out.write(body);
        out.close();
    }

    /**
     * Keeps the score of code c: the mode digit, the level digit, the score, then a check digit,
     * the sum of the digits before it modulo 10. a is the player's name.
     */
    private static String submit(Map<String, String> aQuery)
    {
        String code = aQuery.get("c");
        if (code == null || !code.matches("[0-9]{4,}"))
        {
            return "FAIL";
        }
        int digitSum = 0;
        for (int i = 0; i < code.length() - 1; i++)
        {
            digitSum += code.charAt(i) - '0';
        }
        if (digitSum % 10 != code.charAt(code.length() - 1) - '0')
        {
            return "FAIL";
        }
        String name = aQuery.get("a") == null ? "" : aQuery.get("a");
        String score = code.substring(2, code.length() - 1);
        List<String[]> modeScores = scores.computeIfAbsent(code.substring(0, 1), mode -> new ArrayList<>());
        modeScores.add(new String[] {name, score});
        modeScores.sort((one, other) -> Integer.parseInt(other[1]) - Integer.parseInt(one[1]));
        return "OK";
    }

    /**
     * A title line and the best two scores of the mode, or FAIL while it has fewer than two.
     */
    private static String topScores(String aMode)
    {
        List<String[]> modeScores = scores.get(aMode);
        if (modeScores == null || modeScores.size() < 2)
        {
            return "FAIL";
        }
        return "Top scores\n"
            + "1 " + modeScores.get(0)[0] + " " + modeScores.get(0)[1] + "\n"
            + "2 " + modeScores.get(1)[0] + " " + modeScores.get(1)[1] + "\n";
    }
}
