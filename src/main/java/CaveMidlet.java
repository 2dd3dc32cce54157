/*
 * Drives the game's screens and settings. The constructor restores saved preferences through
 * Settings and reads descriptor properties. Menu and form callbacks then change settings and
 * switch the Display to the next screen, and onGameOver records local best scores and may queue
 * score submissions. Each short-lived TextCanvas screen sets screenState before it starts
 * refreshing, and onScreenDone uses that value to choose the screen that follows. When the
 * descriptor supplies a lifetime, it is measured in minutes from a start time stored on the first
 * check, and once it runs out the menu is locked into its expired form.
 */
import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Form;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.midlet.MIDlet;
import javax.microedition.midlet.MIDletStateChangeException;

/**
 * The main MIDlet class, that represents the entire game in terms
 * of user interface chrome. All the game logic is handled by
 * GameCanvas.
 */
public class CaveMidlet extends MIDlet implements GameCallback, GameHost
{
    /**
     * Built once in the constructor. Every menu change rebuilds its List, so callers must fetch
     * getList() again after each setMenu.
     */
    private MenuScreen menu = null;
    private String appTitle = "Cave 2";
    
    /**
     * Static defaults, overwritten in the constructor when the descriptor supplies a licensee name
     * or MIDlet-Version.
     */
    public static String licensee = "NONE";
    public static String version = "X";
    
    public static final String TOP_SCORE_URL = "http://www.scores.example/games/cave2/topscore.php?mode=";
    public static final String SUBMIT_URL = "http://www.scores.example/games/cave2/submit.php";
    
    /**
     * Score and image from the most recent onGameOver. picture stays null until a game has ended,
     * which is also when the main menu first offers Last view.
     */
    private Image picture = null;
    private int score = 0;
    /**
     * Drawn in the lower-right corner of the score screens. A failed load in the constructor is
     * swallowed and leaves this null.
     */
    private Image cornerImage;
    
    private String playerName = "";
    private String playerLocation = "";
    private Display display = null;
    private boolean soundOn = true;
    /**
     * Level and mode are restored from Settings in the constructor and passed to the game canvas
     * at each startGame.
     */
    private int difficulty = 5;
    private int gameMode = GameCanvas.MODE_ITEMS;
    
    public static final int VIEW_MAIN = 0;
    public static final int VIEW_SOUND = 1;
    public static final int VIEW_SCORES = 2;
    
    // Score submit option: 0 all scores, 1 top scores only, 2 never
    private int submitOption = 1;
    /**
     * Holds the new best score from onGameOver until onScreenDone builds the submission after the
     * top-score screen finishes.
     */
    private int lastScore = 0;
    
    private GameCanvas gameCanvas = null;
    
    /**
     * Names the screen that follows the timed TextCanvas now showing. Both -1 and NEXT_GAME_OVER
     * fall to the main menu in onScreenDone.
     */
    private int screenState = -1;
    public static final int NEXT_NEW_HIGH = 1;
    public static final int NEXT_TOP_SCORE = 2;
    public static final int NEXT_SCORE_TABLE = 3;
    public static final int NEXT_GAME_OVER = 4;
    public static final int NEXT_MENU_OPTIONS = 5;
    public static final int NEXT_MENU_IDENTITY = 6;
    
    // These strings are loaded from the MIDlet properties
    public String licenseeProperty = getAppProperty("Atatio-Licencee-Name");
    /**
     * These field initializers run before the constructor body, and getAppProperty returns null
     * for any attribute missing from the descriptor.
     */
    public String versionProperty = getAppProperty("MIDlet-Version");
    public String lifetimeProperty = getAppProperty("Atatio-Game-Lifetime");
    public String networkAwareProperty = getAppProperty("Atatio-Network-Aware");
    
    private static ImageView pictureScreen = null;
    
    /**
     * Starts true and becomes false only when the descriptor property is exactly "false". When
     * false, it hides the global-score, submit and identity options and suppresses both submission
     * paths.
     */
    public boolean networkAware = true;
    
    // These are the strings used for the user interface
    public static final String INSTRUCTIONS_TEXT =
        "Guide the worm through the ever narrowing cave, avoiding the blocks. Hold any key to make the worm rise, and release all keys to let the worm fall.";
    
    public static final String INSTRUCTIONS_RINGS_TEXT =
        "Guide the worm through the ever narrowing cave, avoiding the blocks. Collect the rings as you pass them to make things easier for yourself. Hold any key to make the worm rise, and release all keys to let the worm fall.";
    
    public static final String VIEW_SCORES_TEXT = " View high scores at www.scores.example";
    public static final String COPYRIGHT_TEXT = "Copyright Sample Studio Ltd. 2002. All rights reserved.";
    public static final String NON_COMMERCIAL_TEXT = " For non-commercial use only. info@studio.example";
    public static final String LICENCE_PREFIX = " Distributed under licence by ";
    public static final String PERIOD = ".";
    public static final String EXPIRES_PREFIX = " Game expires in ";
    public static final String DAYS_SUFFIX = " day(s)";
    public static final String DONE_LABEL = "Done";
    public static final String TOP_SCORE_LABEL = "Top score";
    public static final String SCORES_LABEL = "Scores";
    public static final String NOT_LABEL = "not";
    public static final String AVAILABLE_LABEL = "available";
    public static final String NAME_LABEL = "Name";
    public static final String LOCATION_LABEL = "Location";
    public static final String GAME_OVER_LABEL = "Game over:";
    public static final String OK_LABEL = "OK";
    public static final String BACK_LABEL = "Back";
    public static final String IDENTITY_LABEL = "Identity";
    public static final String LEVEL_LABEL = "Level";
    public static final String CONNECTING_LABEL = "Connecting...";
    public static final String ON_LABEL = "on";
    public static final String OFF_LABEL = "off";
    public static final String UNKNOWN_NAME = "Unknown";
    public static final String UNKNOWN_TEXT = "Unknown";
    
    public CaveMidlet()
    {
        display = Display.getDisplay(this);
        
        try
        {
            cornerImage = Image.createImage("/d.png");
        }
        catch (Exception e)
        {
        }
        
        // Loading comes before the reads below, which replace the field defaults with the stored
        // values.
        Settings.load();
        
        // Restore settings from storage
        difficulty = Settings.getDifficulty();
        gameMode = Settings.getGameMode();
        playerName = Settings.getPlayerName();
        playerLocation = Settings.getPlayerLocation();
        soundOn = Settings.getSoundOn();
        submitOption = Settings.getSubmitOption();
        
        // The menu is created before networkAware is set below. MenuScreen reads that flag only
        // when it rebuilds the options or high-scores lists, which happens later through setMenu.
        menu = new MenuScreen(this, display);
        gameCanvas = new GameCanvas(this, display);
        
        // Process special MIDlet descriptor fields
        if (networkAwareProperty != null)
        {
            // Network access is disabled when this property
            // is "false"
            if (networkAwareProperty.equals("false"))
            {
                networkAware = false;
            }
        }
        
        if (licenseeProperty != null)
        {
            licensee = licenseeProperty;
        }
        
        if (versionProperty != null)
        {
            version = versionProperty;
        }
    }
    
    /**
     * @return true if the Licensee-specific time limit has been
     * reached
     */
    public boolean isExpired()
    {
        // Check for expiry if, and only if, there is a license
        // expiry associated with this
        if (lifetimeProperty != null && !lifetimeProperty.equals("-1"))
        {
            // If start time is -1, take the current time as the
            // start time and save the settings
            if (Settings.getStartTime() == -1)
            {
                // The first check with a lifetime stores the start time in whole minutes since the
                // epoch and reports not expired.
                Settings.setStartTime(System.currentTimeMillis() / 60000);
                Settings.save();
            }
            else
            {
                // Compare the current time to the start time using
                // the lifetime property to check if it's expired
                long currentTime = System.currentTimeMillis() / 60000;
                long startTime = Settings.getStartTime();
                
                // The lifetime property is in hours and is converted to minutes. For example, a
                // lifetime of 720 gives 43200 minutes, so the game expires once more than 30 days
                // have passed since the stored start. A non-numeric property makes parseInt throw
                // NumberFormatException.
                if (currentTime - startTime > (Integer.parseInt(lifetimeProperty) * 60))
                {
                    // Display the main menu locked with the expired
                    // warning screen
                    menu.setExpired(true);
                    // Besides returning true, this switches the menu to its Expired/Quit list; no
                    // code in this class sets it back to false.
                    return true;
                }
            }
        }
        
        return false;
    }
    
    /**
     * @return the main title for this application bundle
     */
    public String getTitle()
    {
        return appTitle;
    }
    
    /**
     * Starts a new game
     */
    public void startGame()
    {
        // Expiry is rechecked at every new game, so a lifetime that runs out while the app is open
        // still blocks play and the locked main menu is shown instead.
        if (isExpired())
        {
            showMainMenu();
        }
        else
        {
            // Mode, speed and sound are pushed to the canvas before it becomes current and starts,
            // so the game runs with the latest settings.
            gameCanvas.setMode(gameMode);
            gameCanvas.setSpeed(difficulty);
            gameCanvas.setSoundEnabled(soundOn);
            
            display.setCurrent(gameCanvas);
            gameCanvas.startGame();
        }
    }
    
    /**
     * Shows instructions for the game
     */
    public void showInstructions()
    {
        Form instructionsForm = new InfoForm(this, appTitle);
        
        // MODE_PLAIN is classic. Any other mode gets the text that describes rings.
        if (gameMode == GameCanvas.MODE_PLAIN)
        {
            instructionsForm.append(INSTRUCTIONS_TEXT);
        }
        else
        {
            instructionsForm.append(INSTRUCTIONS_RINGS_TEXT);
        }
        
        if (networkAware)
        {
            instructionsForm.append(VIEW_SCORES_TEXT);
        }
        
        display.setCurrent(instructionsForm);
    }
    
    /**
     * Shows the about screen
     */
    public void showAbout()
    {
        String aboutText;
        
        aboutText = COPYRIGHT_TEXT;
        
        if (licenseeProperty == null)
        {
            // Display a default disclaimer
            aboutText = aboutText + NON_COMMERCIAL_TEXT;
        }
        else
        {
            // Customize the licence info with the licensee's name
            aboutText = aboutText + LICENCE_PREFIX + licenseeProperty + PERIOD;
        }
        
        // Remaining days use the same minute-based clock as isExpired. For example, a lifetime of
        // 720 hours is 43200 minutes; after 1440 minutes have elapsed, (43200 - 1440) / 1440 gives
        // 29 days. Integer division truncates, and an overdue lifetime is clamped to 0.
        if (lifetimeProperty != null && !lifetimeProperty.equals("-1"))
        {
            long daysLeft = ((System.currentTimeMillis() / 60000) - Settings.getStartTime());
            daysLeft = ((Integer.parseInt(lifetimeProperty) * 60) - daysLeft) / 1440;
            
            if (daysLeft < 0)
            {
                daysLeft = 0;
            }
            
            aboutText = aboutText + EXPIRES_PREFIX + daysLeft + DAYS_SUFFIX;
        }
        
        Form about = new InfoForm(this, appTitle);
        about.append(appTitle + " (" + versionProperty + ")\n");
        about.append(aboutText);
        display.setCurrent(about);
    }
    
    /**
     * Shows the high scores menu
     */
    public void showHighScores()
    {
        // Each menu-showing method follows the same order: setMenu builds a new List, then that
        // new List is made current. Showing a List fetched earlier would display the previous
        // menu.
        menu.setMenu(MenuScreen.HIGH_SCORES);
        display.setCurrent(menu.getList());
    }
    
    /**
     * Shows the game modes menu
     */
    public void showGameModes()
    {
        menu.setMenu(MenuScreen.GAME_MODE);
        display.setCurrent(menu.getList());
    }
    
    /**
     * Shows the sound options menu
     */
    public void showSoundMenu()
    {
        menu.setMenu(MenuScreen.SOUND);
        display.setCurrent(menu.getList());
    }
    
    /**
     * Sets whether the sound is on/off
     */
    public void setSound(boolean on)
    {
        // Saves the choice at once, then shows Done for 2000 ms. NEXT_MENU_OPTIONS makes
        // onScreenDone return to the options menu.
        soundOn = on;
        
        Settings.setSound(on);
        Settings.save();
        
        TextCanvas continueScreen = new TextCanvas(this, display);
        continueScreen.addText(2, 2, DONE_LABEL, Graphics.TOP | Graphics.LEFT);
        
        screenState = NEXT_MENU_OPTIONS;
        continueScreen.setRefreshDelay(2000);
        continueScreen.startRefresh();
        display.setCurrent(continueScreen);
    }
    
    /**
     * Shows the difficulty level form
     */
    public void showLevel()
    {
        // The form opens at the current difficulty. setDifficulty saves the chosen value without a
        // confirmation screen.
        LevelForm levels = new LevelForm(this, difficulty);
        display.setCurrent(levels);
    }
    
    /**
     * Shows the previously captured picture
     */
    public void showPicture()
    {
        // Kept in a static field until showMainMenu clears it, which drops the reference to the
        // view and its image.
        pictureScreen = new ImageView(this, picture);
        display.setCurrent(pictureScreen);
    }
    
    /**
     * Shows the main menu
     */
    public void showMainMenu()
    {
        pictureScreen = null;
        menu.setMenu(MenuScreen.MAIN);
        display.setCurrent(menu.getList());
    }
    
    /**
     * Called to show the options menu
     */
    public void showOptions()
    {
        menu.setMenu(MenuScreen.OPTIONS);
        display.setCurrent(menu.getList());
    }
    
    /**
     * Sets the current game mode
     */
    public void setGameMode(int aMode)
    {
        // Same save-then-confirm sequence as setSound. The mode also selects which instructions
        // text and which local best score are used.
        gameMode = aMode;
        
        Settings.setGameMode(gameMode);
        Settings.save();
        
        TextCanvas continueScreen = new TextCanvas(this, display);
        continueScreen.addText(2, 2, DONE_LABEL, Graphics.TOP | Graphics.LEFT);
        
        screenState = NEXT_MENU_OPTIONS;
        continueScreen.setRefreshDelay(2000);
        continueScreen.startRefresh();
        display.setCurrent(continueScreen);
    }
    
    /**
     * @return the current submit option: all, top or none
     */
    public int getSubmitOption()
    {
        return submitOption;
    }
    
    /**
     * Shows the top score screen
     */
    public void showTopScore(int aScore)
    {
        TextCanvas topScoreScreen = new TextCanvas(this, display);
        topScoreScreen.setTextFont(Font.getFont(Font.FACE_SYSTEM, Font.STYLE_BOLD, Font.SIZE_LARGE));
        // Places the corner image's top-left 5 pixels inside the bottom-right corner. For example,
        // a 20x20 image on a 128x128 canvas lands at (103, 103). The score text sits 16 pixels
        // below the label.
        topScoreScreen.setImage(topScoreScreen.getWidth() - cornerImage.getWidth() - 5,
            topScoreScreen.getHeight() - cornerImage.getHeight() - 5,
            cornerImage,
            Graphics.TOP | Graphics.LEFT);
            
        topScoreScreen.addText(2, 2, TOP_SCORE_LABEL, Graphics.TOP | Graphics.LEFT);
        topScoreScreen.addText(2, 18, "" + aScore, Graphics.TOP | Graphics.LEFT);
        
        // After 2000 ms, NEXT_TOP_SCORE returns to the high-scores menu.
        screenState = NEXT_TOP_SCORE;
        topScoreScreen.setRefreshDelay(2000);
        topScoreScreen.startRefresh();
        display.setCurrent(topScoreScreen);
    }
    
    /**
     * Shows the top score screen for classic mode
     */
    public void showClassicScores()
    {
        showTopScore(Settings.getClassicScore());
    }
    
    /**
     * Shows the menu for submitting player scores
     */
    public void showSubmitMenu()
    {
        menu.setMenu(MenuScreen.SUBMIT_SCORES);
        display.setCurrent(menu.getList());
    }
    
    /**
     * Shows the top score screen for collector mode
     */
    public void showCollectorScores()
    {
        showTopScore(Settings.getCollectorScore());
    }
    
    /**
     * Shows the menu for which of the global score leaderboards to show
     */
    public void showGlobalScores()
    {
        menu.setMenu(MenuScreen.GLOBAL_SCORES);
        display.setCurrent(menu.getList());
    }
    
    /**
     * Shows the score table
     */
    public void showScoreTable(String aTable)
    {
        String title = "";
        String score1 = "";
        String score2 = "";
        
        // A table must be at least three newline-terminated lines: a title, then two score lines.
        // For example, "Top\nX 90\nY 80\n" gives title "Top" and scores "X 90" and "Y 80", and
        // anything after the third newline is ignored. A null table, or one that trims to FAIL,
        // shows the Scores / not / available fallback instead.
        if (aTable != null && !(aTable.trim()).equals("FAIL"))
        {
            int pos1 = aTable.indexOf('\n');
            title = aTable.substring(0, pos1);
            
            int pos2 = aTable.indexOf('\n', pos1 + 1);
            score1 = aTable.substring(pos1 + 1, pos2);
            
            int pos3 = aTable.indexOf('\n', pos2 + 1);
            score2 = aTable.substring(pos2 + 1, pos3);
        }
        else
        {
            title = SCORES_LABEL;
            score1 = NOT_LABEL;
            score2 = AVAILABLE_LABEL;
        }
        
        TextCanvas tableScreen = new TextCanvas(this, display);
        tableScreen.setTextFont(Font.getFont(Font.FACE_SYSTEM, Font.STYLE_PLAIN, Font.SIZE_SMALL));
        tableScreen.setImage(tableScreen.getWidth() - cornerImage.getWidth() - 5,
            tableScreen.getHeight() - cornerImage.getHeight() - 5,
            cornerImage,
            Graphics.TOP | Graphics.LEFT);
        tableScreen.addText(2, 2, title, Graphics.TOP | Graphics.LEFT);
        tableScreen.addText(2, 18, score1, Graphics.TOP | Graphics.LEFT);
        tableScreen.addText(2, 34, score2, Graphics.TOP | Graphics.LEFT);
        
        // This screen stays 3000 ms, a second longer than the other timed screens, then
        // NEXT_SCORE_TABLE returns to the global-scores menu.
        screenState = NEXT_SCORE_TABLE;
        tableScreen.setRefreshDelay(3000);
        tableScreen.startRefresh();
        display.setCurrent(tableScreen);
    }
    
    /**
     * Sets the current submit option
     */
    public void setSubmitOption(int aValue)
    {
        // 0 submits every score, 1 only new local bests, and 2 never; onGameOver and onScreenDone
        // test these values.
        submitOption = aValue;
        
        Settings.setSubmitOption(aValue);
        Settings.save();
        
        TextCanvas continueScreen = new TextCanvas(this, display);
        continueScreen.addText(2, 2, DONE_LABEL, Graphics.TOP | Graphics.LEFT);
        
        screenState = NEXT_MENU_OPTIONS;
        continueScreen.setRefreshDelay(2000);
        continueScreen.startRefresh();
        display.setCurrent(continueScreen);
    }
    
    /**
     * Fetches the global leaderboards for a game mode
     */
    public void fetchGlobalScores(int aMode)
    {
        // The connecting animation is started and shown before the fetch thread starts, so it is
        // on screen during the request. The fetcher receives the canvas along with the requested
        // mode.
        ConnectingCanvas connectingScreen = new ConnectingCanvas();
        connectingScreen.start();
        display.setCurrent(connectingScreen);
        
        ScoreFetcher fetcher = new ScoreFetcher(this, aMode, connectingScreen);
        fetcher.start();
    }
    
    /**
     * Shows the identity menus
     */
    public void showIdentity()
    {
        menu.setMenu(MenuScreen.IDENTITY);
        display.setCurrent(menu.getList());
    }
    
    /**
     * Shows the name field form
     */
    public void showNameForm()
    {
        // saveIdentity picks the field to store by comparing against these same labels, NAME_LABEL
        // and LOCATION_LABEL.
        TextInputForm nameForm = new TextInputForm(this, NAME_LABEL, playerName);
        display.setCurrent(nameForm);
    }
    
    /**
     * Shows the location field form
     */
    public void showLocationForm()
    {
        TextInputForm locationForm = new TextInputForm(this, LOCATION_LABEL, playerLocation);
        display.setCurrent(locationForm);
    }
    
    /**
     * Sets the current difficulty level
     */
    public void setDifficulty(int aDifficulty)
    {
        difficulty = aDifficulty;
        
        Settings.setDifficulty(aDifficulty);
        Settings.save();
    }
    
    /**
     * @return the current game mode (0 classic, 1 collector)
     */
    public int getGameMode()
    {
        // The GAME_MODE menu uses this value directly as its selected index, with classic listed
        // first and collector second.
        return gameMode;
    }
    
    /**
     * @return the current index for the sound menu (0 on/1 off)
     */
    public int getSoundIndex()
    {
        // Index order matches the SOUND menu, where Sound on is item 0 and Sound off is item 1.
        if (soundOn)
        {
            return 0;
        }
        else
        {
            return 1;
        }
        
    }
    
    public void exitGame()
    {
        try
        {
            // destroyApp is called here because notifyDestroyed does not invoke it. Its exception
            // is ignored so notifyDestroyed still runs.
            destroyApp(false);
        }
        catch (javax.microedition.midlet.MIDletStateChangeException ex)
        {
        }
        notifyDestroyed();
    }
    
    /**
     * Saves a new name/location identity
     */
    public void saveIdentity(String aField, String value)
    {
        // A field name that matches neither label stores nothing, but the settings are still saved
        // and Done is still shown.
        if (aField.equals(NAME_LABEL))
        {
            playerName = value;
            Settings.setPlayerName(value);
        }
        else if (aField.equals(LOCATION_LABEL))
        {
            playerLocation = value;
            Settings.setPlayerLocation(value);
        }
        
        Settings.save();
        
        TextCanvas continueScreen = new TextCanvas(this, display);
        continueScreen.addText(2, 2, DONE_LABEL, Graphics.TOP | Graphics.LEFT);
        
        // NEXT_MENU_IDENTITY returns to the identity menu rather than options.
        screenState = NEXT_MENU_IDENTITY;
        continueScreen.setRefreshDelay(2000);
        continueScreen.startRefresh();
        display.setCurrent(continueScreen);
        
    }
    
    /**
     * Called when the splash has been shown: checks for expiry, then shows the main menu
     */
    public void onSplashDone()
    {
        // Called for its side effects: the first call records the start time, and an expired
        // lifetime locks the menu before it is shown.
        isExpired();
        showMainMenu();
    }
    
    /**
     * Called when a screen's done
     */
    public void onScreenDone()
    {
        // Dispatches on the screenState set by whichever timed screen just finished.
        if (screenState == NEXT_NEW_HIGH)
        {
            // A new best is submitted when submitOption is 0 or 1. Option 2, or network access
            // turned off, skips the submission.
            if (networkAware && submitOption != 2)
            {
                ScoreSubmitter submitter = new ScoreSubmitter(playerName, playerLocation,
                        difficulty, getGameMode(), lastScore);
                        
                submitter.startSubmit();
            }
            showMainMenu();
        }
        else if (screenState == NEXT_TOP_SCORE)
        {
            showHighScores();
        }
        else if (screenState == NEXT_SCORE_TABLE)
        {
            showGlobalScores();
        }
        else if (screenState == NEXT_MENU_OPTIONS)
        {
            showOptions();
        }
        else if (screenState == NEXT_MENU_IDENTITY)
        {
            showIdentity();
        }
        else
        {
            showMainMenu();
        }
    }
    
    /**
     * Compares the score with the stored best for the current mode. A strictly higher score is
     * saved and shown as a top score, and its submission waits until that screen ends. An equal or
     * lower score shows Game over and is submitted at once only when submitOption is 0. For
     * example, with a stored classic best of 50, scoring 50 shows Game over, while 51 becomes the
     * new best.
     */
    public void onGameOver(int aPlayerScore, Image aPicture)
    {
        score = aPlayerScore;
        picture = aPicture;
        
        // Having played the game, we now have a last image
        // available
        menu.setLastViewEnabled(true);
        
        int existingScore = 0;
        
        if (gameMode == GameCanvas.MODE_PLAIN)
        {
            existingScore = Settings.getClassicScore();
        }
        else
        {
            existingScore = Settings.getCollectorScore();
        }
        
        if (score > existingScore)
        {
            if (gameMode == GameCanvas.MODE_PLAIN)
            {
                Settings.setClassicScore(score);
            }
            else
            {
                Settings.setCollectorScore(score);
            }
            
            Settings.save();
            
            TextCanvas topScoreScreen = new TextCanvas(this, display);
            topScoreScreen.setImage(topScoreScreen.getWidth() - cornerImage.getWidth() - 5,
                topScoreScreen.getHeight() - cornerImage.getHeight() - 5,
                cornerImage,
                Graphics.TOP | Graphics.LEFT);
            topScoreScreen.addText(2, 2, TOP_SCORE_LABEL, Graphics.TOP | Graphics.LEFT);
            topScoreScreen.addText(2, 18, "" + score, Graphics.TOP | Graphics.LEFT);
            
            // Set the screen and wait for a bit before moving on
            screenState = NEXT_NEW_HIGH;
            lastScore = score;
            topScoreScreen.setRefreshDelay(2000);
            topScoreScreen.startRefresh();
            display.setCurrent(topScoreScreen);
        }
        else
        {
            TextCanvas gameOverScreen = new TextCanvas(this, display);
            gameOverScreen.addText(2, 2, GAME_OVER_LABEL, Graphics.TOP | Graphics.LEFT);
            gameOverScreen.addText(2, 18, "" + score, Graphics.TOP | Graphics.LEFT);
            
            screenState = NEXT_GAME_OVER;
            gameOverScreen.setRefreshDelay(2000);
            gameOverScreen.startRefresh();
            display.setCurrent(gameOverScreen);
            
            if (networkAware)
            {
                if (submitOption == 0)
                {
                    ScoreSubmitter submitter = new ScoreSubmitter(playerName, playerLocation,
                            difficulty, getGameMode(), score);
                            
                    submitter.startSubmit();
                }
            }
        }
    }
    
    protected void pauseApp()
    {
    }
    
    protected void startApp() throws MIDletStateChangeException
    {
        // No current displayable means a first start, so the splash runs and leads to
        // onSplashDone. A restart after pauseApp returns to the current menu list instead.
        if (display.getCurrent() == null)
        {
            Image logo = null;
            
            try
            {
                // A missing logo is tolerated; the splash is then given null.
                logo = Image.createImage("/e.png");
            }
            catch (Exception e)
            {
            }
            
            SplashCanvas splash = new SplashCanvas(this, display, logo);
            display.setCurrent(splash);
            splash.startSplash();
        }
        else
        {
            display.setCurrent(menu.getList());
        }
    }
    
    protected void destroyApp(boolean unconditional) throws MIDletStateChangeException
    {
    }
}
