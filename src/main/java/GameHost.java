import javax.microedition.lcdui.Image;

/**
 * Told by GameCanvas when a game ends, with the score and a picture of the final frame.
 */
public interface GameHost
{
    public void onGameOver(int aScore, Image aPicture);
}
