import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;

/**
 * Implements a simple canvas that shows the "connecting" screen
 */
public class ConnectingCanvas extends Canvas implements Runnable
{
    private volatile Thread thread = null;
    
    private int frame = 0; 
    private int spare;

    /**
     * Starts up the connecting screen thread
     */
    public void start()
    {
        // Restarting also resets the animation phase.
        frame = 0;
        thread = new Thread(this);
        thread.start();
    }
    
    /**
     * Releases the animation thread reference
     */
    public void stop()
    {
        thread = null;
    }
    
    public void paint(final Graphics g)
    {
        int centerY = getHeight() / 2;
        int progressBarHeight = 6;
        int progressBarStartX = 10;
        int progressBarWidth = getWidth() - (progressBarStartX * 2);
        
        // Draw the background of the screen
        g.setColor(0xffffff);
        g.fillRect(0, 0, getWidth(), getHeight());
        
        // Draw an outline for the progress bar
        g.setColor(0x000000);
        g.drawRect(progressBarStartX - 2, centerY - 2,
            progressBarWidth + 4, progressBarHeight + 4);
            
        // Fill the progress bar
        g.setColor(0);
        // The filled area is 7 pixels high, enough for stripes spanning y offsets 0 to 6.
        g.fillRect(progressBarStartX, centerY, progressBarWidth + 1, progressBarHeight + 1);
        
        // Draws a message saying that we're connecting
        g.drawString(CaveMidlet.CONNECTING_LABEL, getWidth() / 2, 10, Graphics.TOP | Graphics.HCENTER);
        
        // Draws the crosshatch pattern
        int phase = frame % 8; 
        
        // White stripes repeat every 8 pixels. The phase moves by one each frame, so the stripes
        // slide right.
        g.setColor(0xffffff);
        // Runs 6 past the width so that stripes whose top has left the right edge still draw their
        // lower part. For example, i = width + 3 becomes a line from (right edge, centerY + 3) to
        // (right edge - 3, centerY + 6).
        for ( int i = 0; i < progressBarWidth + 6; i++ )
        {
            if ( i%8 == phase )
            { 
                int x1 = progressBarStartX + i ;
                int y1 = centerY;
                int x2 = x1 - 6;
                int y2 = y1 + 6;
                
                // Shortened at the left edge while keeping the 45 degree slope.
                if ( x2 < progressBarStartX )
                {
                    x2 = progressBarStartX;
                    y2 = y1 +  ( x1 - x2 );
                }
                if ( x1 > progressBarStartX + progressBarWidth)
                {
                    x1 = progressBarStartX + progressBarWidth;
                    y1 += ( i - progressBarWidth );
                }
                g.drawLine(x1, y1, x2, y2 );
            }
        }
        
    }
    
    public void run()
    {
        Thread currentThread = Thread.currentThread();
        
        try
        {
            while (currentThread == thread) 
            {
                frame++;
                repaint();
                // Forces each frame to paint before the wait, so frames are not merged. At 150 ms
                // per frame the stripes repeat every 8 frames, or 1.2 seconds.
                serviceRepaints();
                
                // Wait before drawing the next frame
                synchronized(this)
                {
                    // wait requires holding this monitor. stop() ends the loop after this wait.
                    this.wait(150);
                }
            }
        }
        catch (InterruptedException e)
        {
            // Exit the thread
        }
    }
}
