import com.nokia.mid.sound.Sound;
import com.nokia.mid.ui.FullCanvas;

import java.util.Random;

import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * Side-scrolling cave game. Each paint scrolls the buffered frame 4 pixels left, draws one new
 * column at the right edge, and tests the worm against the column at probeIndex.
 */
public class GameCanvas extends FullCanvas implements Runnable
{
    private Display display = null;
    private GameHost host = null;

    private int canvasWidth, canvasHeight;
    private boolean keyDown;
    private int score = 0;
    
    private long frameCount = 0;
    private int coinTimer = -1;
    private int gapMax = -1;

    public static final int MODE_PLAIN = 0;
    public static final int MODE_ITEMS = 1;
    private int mode = MODE_ITEMS;
    
    private boolean soundEnabled = true;
    private int speedLevel = 5;
    
    // number of 4-pixel columns across the screen
    private int columnCount = 24;
    private int widthRemainder = 0;

    private int bufferHeight = 65;// set default height for the buffer
    private int scrollY = 0;    //used for scrolling,
    private int playerX = 32; //position on horizontal axis
    private int probeIndex = 8;
    private int counter = 0;
    private long scoreTicks = 0; //score counter
    private boolean justStarted = false;
    private Sound sound = null;
    
    private int gapTop;
    private int gapHeight;
    private int gapSpeed;
    private int wormY;

    private int prevWormY;
    private int wormVelocity;
    
    private Font boldFont = Font.getFont(Font.FACE_SYSTEM, Font.STYLE_BOLD, Font.SIZE_MEDIUM);
    private Font smallFont = Font.getFont(Font.FACE_SYSTEM, Font.STYLE_BOLD, Font.SIZE_SMALL);
    private Random random = new Random();

    private int backgroundColor = (204 << 16) + (204 << 8) + 153;
    
    // per column: gap top, gap bottom and obstacle position
    private int[][] columns;
    private int[] coinYs;

    private boolean gameOver = false;
    private Image coinImage = null;
    private Image spareImage = null;
    private Image cachedImage = null;
    private Image tempImage = null;
    private Image edgeImage = null;

    private String scoreText = null;

    private int obstacleSize = 8;

    private String soundLabel;
    private String speedLabel;
    private String infoLabel;
    private Image snapshot = null;

    private int frameDelay = 100;
    private volatile Thread gameThread = null;

    private Image prevFrame = null; //enables us to delete the previous frame later
    private Image frameBuffer = null; //2D object having array of pixels for next frame

    /**
     * Frame delay in milliseconds, indexed by speed level. Level 1 waits 124 ms, and each level is
     * 6 ms faster, down to 76 ms at level 9.
     */
    int [] frameDelays= {-1,124,118,112,106,100,94,88,82,76};

    public GameCanvas(GameHost host, Display display)
    {
        this.display = display;
        this.host = host;

        canvasWidth = getWidth();
        canvasHeight = getHeight();
      
        coinImage = createCoinImage();
 
        // The screen is cut into 4-pixel columns, so a 128-pixel screen gives 32 columns.
        columnCount = canvasWidth / 4;
        widthRemainder =  canvasWidth % 4;
        columns = new int[3][columnCount];
        // One coin y per column, with -1 meaning no coin.
        coinYs = new int[columnCount];

        setSpeed(speedLevel);
		
		// Simple sound sample
		byte [] soundData = {0x02, 0x4a, 0x3a, 0x69, (byte)0x8c, (byte)0xe9, 0x71, (byte)0x99, (byte)0xbd, (byte)0xc9, (byte)0xd5,
			(byte)0xb5, (byte)0xb9, (byte)0xbc, 0x04, 0x00, 0x10, (byte)0xd9, 0x65, 0x13, (byte)0x82, 0x4c, 0x40,
			(byte)0x8c, 0x09, (byte)0xc4, 0x00};
        sound = new Sound(soundData, Sound.FORMAT_TONE); //store the sound
		sound.init(soundData, Sound.FORMAT_TONE);

        scrollY = 0;
        bufferHeight = 65;
		playerX = 32;		
        
        // Both frame buffers are only bufferHeight (65) rows tall. prevFrame keeps the last
        // finished frame, and frameBuffer receives it shifted one column left.
        prevFrame = Image.createImage(canvasWidth, bufferHeight);//stores the previous frame
        frameBuffer = Image.createImage(canvasWidth, bufferHeight); //temp buffer storing pixels of frame at each moment        
        edgeImage = Image.createImage(4, bufferHeight);//stores the edge
        // Full-screen image used for the game-over picture.
        snapshot = Image.createImage(canvasWidth, canvasHeight);
    }

    public void setMode(int mode)
    {
        this.mode = mode;
    }

    public int getMode()
    {
        return mode;
    }
    
    /**
     * level must be a valid index into frameDelays, so 0 to 9.
     */
    public void setSpeed(int level)
    {
        speedLevel = level;
        frameDelay = frameDelays[level];
    }

    public void paint(Graphics g)//renders whole frame
    {
        // Before startGame, or after stopGame, the screen is only cleared to white.
        if (gameThread == null)
        {
            g.setColor(0xffffff);
            g.fillRect(0, 0, canvasWidth, canvasHeight);
            return;
        }
        
        // A collision found at the end of one paint is acted on here in the next paint. The loop
        // stops and the host gets the score and the final picture.
        if (gameOver)
        {
            stopGame();
            host.onGameOver(score, renderSnapshot());
            return;
        }
        
        frameCount++;
        Graphics b = frameBuffer.getGraphics();
        // Drawing the old frame at x = -4 scrolls it one column left. The stale rightmost 4 pixels
        // are overdrawn by the new column below.
        b.drawImage(prevFrame, -4, 0, Graphics.TOP | Graphics.LEFT);

        justStarted = false;

        //for new game start
        if (frameCount == 1) 
        {
            justStarted = true;
            // Column under the worm: playerX 32 gives column 8.
            probeIndex = playerX /4;
            
            gapTop = 6;
            score = 0;
            scoreTicks = 0;
            gapHeight = 45;
            gapMax = gapHeight;
            gapSpeed = 0;
            //place the worm 
            wormY = prevWormY = gapTop + gapHeight / 2 + 5;
            wormVelocity = -5;

            //intialize buffer state by drawing columns and placing worm at start position
            for (int i = 0; i < columnCount; ++i)
            {
                fillBlackRect(b, i*4, 0,4,bufferHeight);
                fillWhiteRect(b, i*4, gapTop,4, gapHeight);
                columns[0][i] = gapTop;
                columns[1][i] = gapTop + gapHeight;
                columns[2][i] = -1;
            }
            if (mode == MODE_ITEMS)
                for (int j = 0; j < columnCount; ++j)
                    coinYs[j] = -1;
        }
        // Score is kept in tenths and gains 5 + speedLevel tenths per frame. At level 5 that is
        // one point per frame; at level 1 it is 3 points every 5 frames.
        scoreTicks += 5 + speedLevel;
        while (scoreTicks >= 10) 
        {
            score++;
            scoreTicks -= 10;
           
        }
       
        //Moving  worm 
        if (keyDown)
            --wormVelocity;
        else
            ++wormVelocity;
       
        // Holding any key accelerates the worm upward and releasing lets it fall. Speed is kept
        // within 8 pixels per frame either way.
        if (wormVelocity < -8)
            wormVelocity = -8;
        else if (wormVelocity > 8)
            wormVelocity = 8;

        wormY += wormVelocity;
        
        //decreasing gap
        int shrinkInterval = 20;
        if (gapHeight >= 27 && gapHeight <= 30) 
            shrinkInterval = 30;
        else if (gapHeight >= 24 && gapHeight <= 26) 
           shrinkInterval = 40;
        else if (gapHeight < 24) 
        {
            shrinkInterval = 50;
        
        }

        // By default the gap loses one pixel every 20 frames. From 27 to 30 pixels it loses one
        // every 30 frames, from 24 to 26 one every 40, and below 24 one every 50.
        if (frameCount % shrinkInterval == 0) 
            --gapHeight;
      
        // The roll may be negative. Only rolls 1 to 9 change the drift, giving downward speeds 0
        // to 3; upward drift comes only from the bounce below.
        int roll = randomInt(100);
        if (roll > 0 && roll < 10)
           gapSpeed = roll / 3;
        gapTop = gapTop + gapSpeed;
        // control gap speed to within screen dimensions
        if (gapTop < 1)
        {
            gapTop = 1;
            if (gapSpeed < 0)
                gapSpeed *= -1;
        }
        if (gapTop > bufferHeight - gapHeight - 1)
        {
            gapTop = bufferHeight - gapHeight - 1;
            if (gapSpeed > 0)
                gapSpeed *= -1;
        }

        // Move columns left
        
        for(int i=0; i < columnCount - 1; ++i)
            for(int j=0; j < 3; ++j)
				columns[j][i] = columns[j][i + 1];
        
        //Shift coin 
        if (mode == MODE_ITEMS)
        {
            for(int i=0; i < columnCount - 1; ++i)
				coinYs[i] = coinYs[i + 1];
            // The last slot is cleared here and refilled further down.
            coinYs[columnCount - 1] = -1;
        }

        // Handle collecting coins
        if (mode == MODE_ITEMS && coinYs[probeIndex] != -1)
        {
            // hit range, widened in the direction the worm is moving
            int hitBottom = wormY + 1;
            int hitTop = wormY - 5;
            // Example: worm at y 30 falling at 4 gives a hit range of 25..35.
            if (wormVelocity > 0)
                hitBottom += wormVelocity;
            else
                hitTop += wormVelocity;
         
            if (coinYs[probeIndex] <= hitBottom && coinYs[probeIndex] >= hitTop) 
            {
                if (soundEnabled)
					try {sound.play(1);}
						catch (Exception e) {System.out.println("Sound! "+e);}
                // A coin widens the gap by one pixel, but never past its starting width gapMax.
                if (gapHeight < gapMax)
                    gapHeight++;
                
                // Paints the collected coin out in white.
                fillCollectRect(b, playerX, coinYs[probeIndex], 4, 4);
               
            }
        }
        
        // Plot worm
        b.setColor(0x000000);
        // Three parallel lines from the last y to the current y make a trail 3 pixels thick.
        b.drawLine(playerX - 2, prevWormY - 1, playerX + 2, wormY - 1);
        b.drawLine(playerX - 2, prevWormY, playerX + 2, wormY);
        b.drawLine(playerX - 2, prevWormY + 1, playerX + 2, wormY + 1);

        // Coordinates for next pillar 
        fillBlackRect(b, canvasWidth-4, 0, 4, bufferHeight);
        fillWhiteRect(b, canvasWidth-4, gapTop, 4, gapHeight);
        // Records the new column's gap for later collision tests.
        columns[0][columnCount - 1] = gapTop;
        columns[1][columnCount - 1] = gapTop + gapHeight;

        // Every 14 frames place an obstacle inside the gap
        if (frameCount % 14 == 0) 
        {
            int obstacleRoll = randomInt(100);
            if (obstacleRoll < 0)
                obstacleRoll *= -1;
            // The obstacle fits fully inside the gap. A roll of 50 in a 45-pixel gap gives offset
            // 50 * 37 / 100 = 18.
            int obstacleOffset = obstacleRoll * (gapHeight - obstacleSize) / 100;
            int obstacleTop = gapTop + obstacleOffset;
            b.setColor(0x000000);
            b.fillRect(canvasWidth-4, obstacleTop, 4, obstacleSize);
            columns[2][columnCount - 1] = obstacleTop;
            if (mode == MODE_ITEMS) 
            {
                // A roll of -6..6 becomes 0..6, plus 2, so the coin appears 2 to 8 frames after
                // the obstacle.
                coinTimer = randomInt(7);
                if (coinTimer < 0) 
                    coinTimer *= -1;
               
                coinTimer += 2;
            }
        }
        else
            columns[2][columnCount - 1] = -1;

        // Place a coin a few frames after an obstacle
        if (mode == MODE_ITEMS)
        {
            // The timer counts down, places one coin at 0, then idles at -1 until the next
            // obstacle.
            if (coinTimer > 0) 
                coinTimer--;
            
            else if (coinTimer == 0) 
            {
                coinTimer = -1;
                int coinRoll = randomInt(100);
                if (coinRoll < 0) 
                    coinRoll *= -1;
                // Keeps the 4-pixel coin inside the gap. A roll of 99 in a 45-pixel gap puts the
                // coin at rows gapTop+40..43.
                int coinOffset = coinRoll * (gapHeight - 5) / 100;
                int coinY = gapTop + coinOffset + 1;
                b.setColor(0x000000);
                
                b.drawImage(coinImage, canvasWidth-4, coinY, Graphics.TOP | Graphics.LEFT);
                coinYs[columnCount - 1] = coinY;
            }
            else coinYs[columnCount - 1] = -1;
        }

        // Needed before the next frame so its trail starts where this one ended.
        prevWormY = wormY;
        g.drawImage(frameBuffer, 0, scrollY, Graphics.TOP | Graphics.LEFT);//draw the finished frame
                
        //keep this frame so the next one can scroll it left
        prevFrame.getGraphics().drawImage(frameBuffer, 0, 0, Graphics.TOP | Graphics.LEFT);

        // The HUD goes straight to the screen, not into the buffer, so it never scrolls.
        drawHud(g, justStarted);

        // The worm dies outside its column's gap or strictly inside the obstacle. Rows equal to
        // the gap edges or the obstacle edges do not count.
        if (wormY < columns[0][probeIndex] ||
            columns[1][probeIndex] < wormY ||
            columns[2][probeIndex] != -1 && columns[2][probeIndex] < wormY &&
            wormY < columns[2][probeIndex] + obstacleSize)
        {
            gameOver = true;
        }
    }

    public void drawHud(Graphics g, boolean finalFrame)
    {
        drawScore(g);
    }

    public void drawScore (Graphics g)
    {
        int top = 0;
        scoreText=Integer.toString(score);
        Font font = Font.getFont(Font.FACE_SYSTEM,Font.STYLE_PLAIN,Font.SIZE_SMALL);
        // Adds 2 pixels of padding per side; the box is right-aligned and grows leftward with more
        // digits.
        int boxWidth = font.stringWidth(scoreText) + 4;
        int boxHeight = font.getHeight() + 2;
        g.setFont(font);
        g.setColor(0x000000);
        g.fillRect(canvasWidth-boxWidth,top, boxWidth, boxHeight);
        g.setColor(0xffffff);
        g.drawString(scoreText,canvasWidth-2 , top+1,Graphics.TOP|Graphics.RIGHT);
    }

    public void fillBlackRect(Graphics g, int x, int y, int width, int height)
    {
        g.setColor(0x000000);
        g.fillRect(x, y, width, height);
    }

    public void fillWhiteRect(Graphics g, int x, int y, int width, int height)
    {
        g.setColor(0xffffff);
        g.fillRect(x, y, width, height);
    }
    
    public void fillCollectRect(Graphics g, int x, int y, int width, int height)
    {
        g.setColor(0xffffff);
        g.fillRect(x, y, width, height);
    }

    /**
     * The same snapshot image is redrawn and returned for every game over.
     */
    public Image renderSnapshot()
    {
        Graphics g = snapshot.getGraphics();
        g.drawImage(prevFrame, 0, scrollY, Graphics.TOP | Graphics.LEFT);
        drawHud(g, true);
        return snapshot;
    }

    // may be negative; callers take the absolute value where needed
    public int randomInt(int upperLimit)
    {
        // randomInt(100) yields -99 to 99.
        return random.nextInt() % upperLimit;
    }

    public void setSoundEnabled(boolean enabled) 
    {soundEnabled = enabled;}

    public void startGame()
    {
        // Changing gameThread makes the old loop exit at its next check.
        if (gameThread != null)
            stopGame();

        keyDown= false;
        gameOver = false;
        // frameCount 0 makes the next paint take the new-game branch that resets gap, worm and
        // columns.
        frameCount = 0;
        counter = 0;
        score = 0;
        scoreTicks = 0;

        if (soundEnabled)
            soundLabel = "on";
        else
            soundLabel = "off";

        if (mode == MODE_PLAIN)
            this.infoLabel = "" + Settings.getClassicScore();
        else 
            this.infoLabel = "" + Settings.getCollectorScore();

        speedLabel = Integer.toString(speedLevel);

        gameThread = new Thread(this);
        gameThread.start();
    }

    public void stopGame()
    {gameThread = null;}

    public void run()
    {
        Thread t = Thread.currentThread();
        try
            {
            //loop to repaint() while not paused
            while (t == gameThread)
                {
				long startTimeMillis = System.currentTimeMillis();
                repaint();
                // Blocks until paint has run, so each loop pass advances exactly one frame.
                serviceRepaints();

				System.gc();
			
				long diff = System.currentTimeMillis() - startTimeMillis;
					
                if (diff < frameDelay)
					{
					// Nothing in this class calls notify, so this is a timed pause of the full
					// frameDelay.
					synchronized(this) { wait(frameDelay); }
					}
                }
            }
        catch(Exception e1)
            {e1.printStackTrace();}
    }

    /**
     * Any key counts and keyCode is ignored.
     */
    public void keyPressed(int keyCode)
    {keyDown= true;}

    protected void keyReleased(int keyCode)
    {
        keyDown= false;
    }
 
    // draws the round 4x4 coin sprite
    private Image createCoinImage()
    {
        Image image = Image.createImage(4,4);
        Graphics g = image.getGraphics();
        g.setColor(0xffffff);
        g.fillRect(0,0,4,4);
        // Leaving the four corners white gives the coin its rounded look.
        g.setColor(0x000000);
        g.fillRect(0, 1, 1, 2);
        g.fillRect(1, 0, 2, 1);
        g.fillRect(3, 1, 1, 2);
        g.fillRect(1, 3, 2, 1);
        return image;
    }
    
}
