/*
 * Displays a white screen with an optional image and any number of positioned strings, then after
 * a delay reports back through controller.onScreenDone. Callers set the image and add strings
 * before startRefresh. Its thread paints once, waits refreshDelay milliseconds, clears
 * refreshThread and calls back, so the loop body runs at most once.
 */
import com.nokia.mid.ui.FullCanvas;

import java.util.Vector;

import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public class TextCanvas extends FullCanvas implements Runnable
{
    private Display display = null;
    private CaveMidlet controller = null;
    private Image backgroundImage = null;
    private int imageX, imageY, imageAnchor;
    /**
     * texts, textXs, textYs and textAnchors are parallel lists: entry i of each describes one
     * string, and only addText appends to them, to all four together.
     */
    private Vector texts = new Vector();
    private Vector textXs = new Vector();
    private Vector textYs = new Vector();
    private Vector textAnchors = new Vector();
    private int refreshDelay = 2000;
    private Font textFont = Font.getFont(Font.FACE_SYSTEM, Font.STYLE_BOLD, Font.SIZE_LARGE);
    private volatile Thread refreshThread = null;

    public TextCanvas(CaveMidlet controller, Display display)
    {
        this.display = display;
        this.controller = controller;        
    }

    public void setTextFont(Font f)
    {textFont = f;}

    public void paint( Graphics g )
    {
        // Clearing to white first keeps earlier frames from showing through. The black set here is
        // the color used for every string.
        g.setColor(0xffffff);
        g.fillRect(0,0,this.getWidth(),this.getHeight());
        g.setColor(0x000000);

        if (backgroundImage != null)
            g.drawImage(backgroundImage,imageX,imageY,imageAnchor);

        g.setFont(textFont);

        for(int i=0; i<texts.size(); ++i)
            g.drawString((String)texts.elementAt(i),
                         ((Integer)textXs.elementAt(i)).intValue(),
                         ((Integer)textYs.elementAt(i)).intValue(),
                         ((Integer)textAnchors.elementAt(i)).intValue());
    }

    public void startRefresh()
    {
        refreshThread = new Thread(this);
        refreshThread.start();
    }

    public void stopRefresh()
    {refreshThread = null;}

    public void setRefreshDelay(int time)
    {refreshDelay = time;}

    public void setImage(int x, int y, Image image, int anchor)
    {
        imageX = x;
        imageY = y;
        backgroundImage = image;
        imageAnchor = anchor;
    }

    public void addText(int x, int y, String text, int anchor)
    {
        textXs.addElement(new Integer(x));
        textYs.addElement(new Integer(y));
        texts.addElement(text);
        textAnchors.addElement(new Integer(anchor));
    }

    public void run()
    {
        // The delay is read once when the thread starts, so calling setRefreshDelay afterwards
        // does not change the current wait.
        int delayMs = refreshDelay;
        Thread t = Thread.currentThread();
        try
        {
            while (t == refreshThread)
            {
                long startTimeMillis = System.currentTimeMillis();
                repaint();
                serviceRepaints();

                long diff = System.currentTimeMillis() - startTimeMillis;
                if (diff < delayMs)
                {
                    // Waits the full delay, not the time left after painting. Calling stopRefresh
                    // during the wait does not shorten it, and onScreenDone still runs.
                    synchronized(this) { wait(delayMs); }
                }
                stopRefresh();
                controller.onScreenDone();
            }
        }
        catch(InterruptedException e){}
    }
}
