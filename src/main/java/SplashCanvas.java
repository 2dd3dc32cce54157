/*
 * Shows a logo centered horizontally at the top of the screen for about three seconds, then hands
 * control back through navigator.onSplashDone. startSplash starts a thread whose run paints once,
 * waits, clears splashThread and calls back, so the loop body runs at most once.
 */
import com.nokia.mid.ui.FullCanvas;

import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public class SplashCanvas extends FullCanvas implements Runnable
{
    private Display display = null;
    private GameCallback navigator = null;
    private Image logo = null;
    private volatile Thread splashThread = null;

    public SplashCanvas(GameCallback navigator, Display display, Image logo)
    {
        this.display = display;
        this.navigator  = navigator;
        this.logo = logo;
    }

    public void paint( Graphics g )
    {
        int x = this.getWidth() / 2;
        g.drawImage(logo, x, 0, Graphics.TOP | Graphics.HCENTER);
    }

    public void startSplash()
    {
        splashThread = new Thread(this);
        splashThread.start();
    }

    public void stopSplash()
    {splashThread = null;}

    public void run()
    {
        int delayMs = 3000;
        Thread t = Thread.currentThread();
        try
        {
            while (t == splashThread)
            {
                long startTimeMillis = System.currentTimeMillis();
                repaint();
                serviceRepaints();

                long diff = System.currentTimeMillis() - startTimeMillis;
                if (diff < delayMs)
                {
                    // Waits the full 3000 ms, not the time left after painting. Calling stopSplash
                    // during the wait does not cut it short, and onSplashDone is still called.
                    synchronized(this) { wait(delayMs); }
                }
                stopSplash();
                navigator.onSplashDone();
            }
        }
        catch(InterruptedException e){}
    }
}
