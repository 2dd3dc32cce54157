import com.nokia.mid.ui.FullCanvas;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * Shows a picture, the last game's final frame, until a key returns to the main menu.
 */
public class ImageView extends FullCanvas
{
    private CaveMidlet game = null;
    private Image picture = null;
    
    public ImageView(CaveMidlet aGame, Image aPicture)
    {
        game = aGame;
        picture = aPicture;
    }
    
    public void paint(Graphics g)
    {
        g.drawImage(picture, 0, 0, Graphics.TOP | Graphics.LEFT);
    }
    
    public void keyPressed(int keyCode)
    {
        game.showMainMenu();
    }
}
