/*
 * Before each test an HttpServer starts on a free loopback port, and the http.proxyHost and
 * http.proxyPort properties are set to it, so the game's requests to its score URLs arrive there.
 * The handler logs each URL in requests and answers with the next queued reply. Each test queues
 * the replies it needs, drives the game through Phone, and then checks the exact list of logged
 * URLs.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import com.sun.net.httpserver.HttpServer;

import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.util.Arrays;
import java.util.LinkedList;
import java.util.List;
import java.util.Vector;

import javax.microedition.lcdui.Image;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

/**
 * Score submission and the global score table, through a scores server on loopback that the
 * JVM's HTTP proxy setting points the game's URLs at.
 */
public class OnlineScoresTest
{
    private HttpServer server;
    /**
     * Every request the server got, as its full URL.
     */
    private List<String> requests = new Vector<String>();
    /**
     * The replies the server gives in turn; once they run out, it answers OK.
     */
    private LinkedList<String> replies = new LinkedList<String>();

    @Before
    public void startServer() throws Exception
    {
        // Port 0 lets the system choose a free port, which is read back below for the proxy
        // setting.
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", exchange -> {
            // The URL is logged before the reply is chosen, so a request counts even when it gets
            // FAIL.
            requests.add(exchange.getRequestURI().toString());
            // The body is sent as ISO-8859-1 bytes and its exact length goes in the header, so the
            // reply is sent with a fixed length rather than chunked.
            byte[] body = (replies.isEmpty() ? "OK" : replies.removeFirst()).getBytes("ISO-8859-1");
            exchange.sendResponseHeaders(200, body.length);
            OutputStream out = exchange.getResponseBody();
            out.write(body);
            out.close();
        });
        server.start();
        System.setProperty("http.proxyHost", "127.0.0.1");
        System.setProperty("http.proxyPort", "" + server.getAddress().getPort());
    }

    @After
    public void stopServer()
    {
        server.stop(0);
    }

    private void waitForRequests(int aCount) throws Exception
    {
        // Polls up to 200 times at 50 ms, about 10 s, until the count is reached. It then waits
        // another 500 ms so that a late extra request would still be seen, and asserts the exact
        // count. For 0 the loop ends at once and only the 500 ms wait applies.
        for (int i = 0; requests.size() < aCount && i < 200; i++)
        {
            Thread.sleep(50);
        }
        Thread.sleep(500);
        assertEquals(aCount, requests.size());
    }

    @Test
    public void aScoreIsSentWithTheIdentityAndRetriedUntilOk() throws Exception
    {
        CaveMidlet game = Phone.start();
        game.saveIdentity(CaveMidlet.NAME_LABEL, "Ann Lee");
        Phone.waitFor("Done");
        Phone.waitFor("My location");
        game.saveIdentity(CaveMidlet.LOCATION_LABEL, "Leeds");
        Phone.waitFor("Done");
        Phone.waitFor("My location");
        // The queued FAIL answers the first submission, and the empty queue then gives OK, so
        // exactly two identical requests are expected.
        replies.add("FAIL");
        game.onGameOver(12, Image.createImage(8, 8));
        Phone.waitFor("Top score");
        waitForRequests(2);
        // Mode 1, level 5, score 12, and the check digit 9, the digit sum modulo 10.
        String sent = CaveMidlet.SUBMIT_URL + "?a=Ann+Lee&b=Leeds&c=15129&d=NONE&e=1.0.0";
        assertEquals(Arrays.asList(sent, sent), requests);
    }

    @Test
    public void theSubmitOptionChoosesWhichScoresAreSent() throws Exception
    {
        CaveMidlet game = Phone.start();
        // My top scores sends a new top score only.
        game.onGameOver(5, Image.createImage(8, 8));
        Phone.waitFor("Top score");
        waitForRequests(1);
        Phone.waitFor("Last view");
        game.onGameOver(3, Image.createImage(8, 8));
        Phone.waitFor("Game over:");
        Phone.waitFor("Last view");
        waitForRequests(1);

        Phone.select("Options");
        Phone.waitFor("Submit options");
        Phone.select("Submit options");
        Phone.waitFor("Never submit");
        Phone.select("Never submit");
        Phone.waitFor("Game mode");
        game.onGameOver(9, Image.createImage(8, 8));
        Phone.waitFor("Top score");
        Phone.waitFor("Last view");
        waitForRequests(1);
    }

    @Test
    public void globalScoresShowTheTopTwoOrNotAvailable() throws Exception
    {
        Phone.start();
        replies.add("Top scores\n1 Ann 500\n2 Bob 400\n");
        Phone.select("High scores");
        Phone.waitFor("Global scores");
        Phone.select("Global scores");
        Phone.waitFor("Classic\nCollector");
        Phone.select("Classic");
        Phone.waitFor("Top scores");
        assertEquals(Arrays.asList("Top scores", "1 Ann 500", "2 Bob 400"), Phone.texts());
        // Classic fetches the top score URL with mode 0, and each line of the reply shows as its
        // own text.
        assertEquals(Arrays.asList(CaveMidlet.TOP_SCORE_URL + "0"), requests);
        Phone.waitFor("Classic\nCollector");

        replies.add("FAIL");
        Phone.select("Collector");
        Phone.waitFor("Scores");
        assertEquals(Arrays.asList("Scores", "not", "available"), Phone.texts());
        Phone.waitFor("Classic\nCollector");

        // With the server stopped, the connection itself fails, and this must give the same
        // not-available screen as a FAIL reply.
        server.stop(0);
        Phone.select("Classic");
        Phone.waitFor("Scores");
        assertEquals(Arrays.asList("Scores", "not", "available"), Phone.texts());
        Phone.waitFor("Classic\nCollector");
        // Each connecting screen's animation thread has ended.
        assertFalse(Thread.getAllStackTraces().values().stream().flatMap(Arrays::stream)
            .anyMatch(frame -> frame.getClassName().equals("ConnectingCanvas")));
    }

    @Test
    public void networkAwareOffHidesOnlineScoresAndSendsNothing() throws Exception
    {
        CaveMidlet game = Phone.start("Atatio-Network-Aware: false");
        Phone.select("Options");
        Phone.waitFor("Game mode");
        // With network awareness off, Options lacks Submit options and Identity, High scores lacks
        // Global scores, the instructions lack the scores text, and a new top score sends no
        // request.
        assertEquals(Arrays.asList("Game mode", "Level", "Sound"), Phone.texts());
        Phone.press("Back");
        Phone.waitFor("High scores");
        Phone.select("High scores");
        Phone.waitFor("Collector score");
        assertEquals(Arrays.asList("Classic score", "Collector score"), Phone.texts());
        Phone.press("Back");
        Phone.waitFor("Instructions");
        Phone.select("Instructions");
        Phone.waitFor("Guide the worm");
        assertEquals(Arrays.asList(CaveMidlet.INSTRUCTIONS_RINGS_TEXT), Phone.texts());

        game.onGameOver(5, Image.createImage(8, 8));
        Phone.waitFor("Top score");
        Phone.waitFor("Last view");
        waitForRequests(0);
    }
}
