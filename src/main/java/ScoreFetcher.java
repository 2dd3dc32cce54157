/**
 * Reads the global score table of one game mode on its own thread, stops the connecting screen
 * and hands the table to showScoreTable, or null when the read failed.
 */
public class ScoreFetcher extends Thread
{
    private CaveMidlet game = null;
    private int mode;
    private ConnectingCanvas connectingScreen = null;
    
    public ScoreFetcher(CaveMidlet aGame, int aMode, ConnectingCanvas aConnectingScreen)
    {
        game = aGame;
        mode = aMode;
        connectingScreen = aConnectingScreen;
    }
    
    public void run()
    {
        String table = ScoreSubmitter.fetchResponse(CaveMidlet.TOP_SCORE_URL + mode);
        connectingScreen.stop();
        game.showScoreTable(table);
    }
}
