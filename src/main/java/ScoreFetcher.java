/**
 * Reads the global score table of one game mode on its own thread and hands it to
 * showScoreTable, or null when the read failed.
 */
public class ScoreFetcher extends Thread
{
    private CaveMidlet game = null;
    private int mode;
    
    public ScoreFetcher(CaveMidlet aGame, int aMode)
    {
        game = aGame;
        mode = aMode;
    }
    
    public void run()
    {
        game.showScoreTable(ScoreSubmitter.fetchResponse(CaveMidlet.TOP_SCORE_URL + mode));
    }
}
