/*
 * Builds and drives the game's List menus. setMenu, or a change of state, picks what to show, and
 * rebuildList replaces menuList with a new IMPLICIT List that CaveMidlet then fetches with getList
 * and makes current. commandAction reads the chosen item from the current List, remembers its
 * index for that menu, and calls back into CaveMidlet, which in turn calls setMenu for the next
 * menu. While expired is set, every menu id shows only Expired and Quit, with no Back command.
 */
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.List;

public class MenuScreen implements CommandListener
{
    private Display display = null;
    private CaveMidlet game = null;
    private List menuList = null;
    
    /**
     * Menu ids are also indices into menuTitles and selectedIndices, so they must
     * stay within 0..MENU_COUNT-1.
     */
    public static final int MAIN = 0;
    public static final int OPTIONS = 1;
    public static final int GAME_MODE = 2;
    public static final int SOUND = 3;
    public static final int HIGH_SCORES = 4;
    public static final int SUBMIT_SCORES = 5;
    public static final int GLOBAL_SCORES = 6;
    public static final int IDENTITY = 7;
    
    /**
     * Must equal the number of menu ids and the length of menuTitles.
     */
    public static final int MENU_COUNT = 8;
    
    private int currentMenu = MAIN;
    /**
     * Becomes true after the first game ends. It puts Last view at the top of the main menu and
     * shifts every other main item down by one.
     */
    private boolean lastViewEnabled = false;
    
    /**
     * Indexed by menu id. The empty MAIN title is replaced by the game title in the constructor.
     */
    private String[] menuTitles = {
        "", "Options", "Game mode", "Sound",
        "High scores", "Submit scores", "Global scores",
        "Identity",
    };
    
    /**
     * commandAction matches items by reference against these fields, so each item needs its own
     * field and a matching branch there.
     */
    private String lastViewLabel = "Last view";
    private String newGameLabel = "New game";
    private String optionsLabel = "Options";
    private String instructionsLabel = "Instructions";
    private String highScoresLabel = "High scores";
    private String aboutLabel = "About";
    private String quitLabel = "Quit";
    private String expiredLabel = "Expired";
    private String soundLabel = "Sound";
    private String levelLabel = "Level";
    private String gameModeLabel = "Game mode";
    private String submitOptionsLabel = "Submit options";
    private String identityLabel = "Identity";
    private String classicModeLabel = "Classic mode";
    private String collectorModeLabel = "Collector mode";
    private String soundOnLabel = "Sound on";
    private String soundOffLabel = "Sound off";
    private String classicScoreLabel = "Classic score";
    private String collectorScoreLabel = "Collector score";
    private String globalScoresLabel = "Global scores";
    private String classicLabel = "Classic";
    private String collectorLabel = "Collector";
    private String allScoresLabel = "All scores";
    private String myTopScoresLabel = "My top scores";
    private String neverSubmitLabel = "Never submit";
    private String myNameLabel = "My name";
    private String myLocationLabel = "My location";
    
    /**
     * Added to every menu except MAIN and the expired list, so those two have no Back command.
     */
    private Command backCommand = new Command("Back", Command.BACK, 1);
    
    /**
     * Once true, every rebuild shows only Expired and Quit, whatever currentMenu is.
     */
    private boolean expired = false;
    
    // Stores the last selected menu items for each menu
    private int[] selectedIndices = new int[MENU_COUNT];
    
    public MenuScreen(CaveMidlet aGame, Display aDisplay)
    {
        display = aDisplay;
        game = aGame;
        // This runs inside CaveMidlet's constructor; getTitle returns a field set by its
        // initializer, so the title is already available.
        menuTitles[MAIN] = game.getTitle();
        
        for (int i = 0; i < MENU_COUNT; i++)
        {
            selectedIndices[i] = 0;
        }
        
        // Builds the MAIN list so getList returns a List before any setMenu call.
        rebuildList();
    }
    
    /**
     * Sets the menu to show an expired warning
     */
    public void setExpired(boolean aExpired)
    {
        expired = aExpired;
        rebuildList();
    }
    
    /**
     * Rebuilds the current menu list
     */
    private void rebuildList()
    {
        int selected = -1;
        
        // A new List replaces the old one on each rebuild, so a reference taken from getList
        // earlier keeps showing the previous contents.
        menuList = new List(menuTitles[currentMenu], List.IMPLICIT);
        
        if (expired)
        {
            menuList.append(expiredLabel, null);
            menuList.append(quitLabel, null);
        }
        else
        {
            switch (currentMenu)
            {
                case MAIN:
                    if (lastViewEnabled)
                    {
                        menuList.append(lastViewLabel, null);
                    }
                    menuList.append(newGameLabel, null);
                    menuList.append(optionsLabel, null);
                    menuList.append(instructionsLabel, null);
                    menuList.append(highScoresLabel, null);
                    menuList.append(aboutLabel, null);
                    menuList.append(quitLabel, null);
                    break;
                    
                case OPTIONS:
                    menuList.append(gameModeLabel, null);
                    menuList.append(levelLabel, null);
                    menuList.append(soundLabel, null);
                    if (game.networkAware)
                    {
                        menuList.append(submitOptionsLabel, null);
                        menuList.append(identityLabel, null);
                    }
                    menuList.addCommand(backCommand);
                    break;
                    
                case GAME_MODE:
                    menuList.append(classicModeLabel, null);
                    menuList.append(collectorModeLabel, null);
                    // Menus that mirror a setting preselect its current value. The game mode, the
                    // sound index and the submit option are each used directly as item indices, so
                    // the item order here must match those values.
                    selected = game.getGameMode();
                    menuList.addCommand(backCommand);
                    break;
                    
                case SOUND:
                    menuList.append(soundOnLabel, null);
                    menuList.append(soundOffLabel, null);
                    selected = game.getSoundIndex();
                    menuList.addCommand(backCommand);
                    break;
                    
                case HIGH_SCORES:
                    menuList.append(classicScoreLabel, null);
                    menuList.append(collectorScoreLabel, null);
                    if (game.networkAware)
                    {
                        menuList.append(globalScoresLabel, null);
                    }
                    menuList.addCommand(backCommand);
                    break;
                    
                case SUBMIT_SCORES:
                    menuList.append(allScoresLabel, null);
                    menuList.append(myTopScoresLabel, null);
                    menuList.append(neverSubmitLabel, null);
                    selected = game.getSubmitOption();
                    menuList.addCommand(backCommand);
                    break;
                    
                case GLOBAL_SCORES:
                    menuList.append(classicLabel, null);
                    menuList.append(collectorLabel, null);
                    menuList.addCommand(backCommand);
                    break;
                    
                case IDENTITY:
                    menuList.append(myNameLabel, null);
                    menuList.append(myLocationLabel, null);
                    menuList.addCommand(backCommand);
                    break;
            }
            
            // For some menus, we may need to force the selected entry
            // to be something other than the most recently stored
            // value
            if (selected == -1)
            {
                // A remembered index is used once and then cleared, so a menu reopens on its last
                // choice only at the first rebuild after commandAction stored it; later rebuilds
                // start at 0. For example, choosing Sound (item 2) in OPTIONS stores 2, and
                // returning to OPTIONS focuses Sound once.
                selected = selectedIndices[currentMenu];
                selectedIndices[currentMenu] = 0;
            }
            
            // The index must lie within the list just built, or setSelectedIndex throws
            // IndexOutOfBoundsException.
            menuList.setSelectedIndex(selected, true);
        }
        
        // The listener is set on every new List, because each rebuild discards the previous one.
        menuList.setCommandListener(this);
    }
    
    /**
     * Sets whether the "Last view" option is shown in the main menu
     */
    public void setLastViewEnabled(boolean aEnabled)
    {
        lastViewEnabled = aEnabled;
        
        if (aEnabled)
        {
            // If it was previously hidden, then assign it the
            // focus
            selectedIndices[MAIN] = 0;
        }
        
        // This runs after every game over, so the main menu is rebuilt even when the flag was
        // already true, and focus goes back to Last view each time.
        rebuildList();
    }
    
    /**
     * Sets the current menu
     */
    public void setMenu(int aMenu)
    {
        // aMenu is not range checked. It must be one of the menu ids, because it indexes menuTitles
        // and selectedIndices.
        currentMenu = aMenu;
        // Callers must fetch getList afterwards, because this creates a new List.
        rebuildList();
    }
    
    /**
     * @return the list being used for this display
     */
    public List getList()
    {
        return menuList;
    }
    
    /**
     * Called when the user selects a menu option
     */
    public void commandAction(Command c, Displayable s)
    {
        // The selection is read from the Display's current screen rather than from s, so that
        // screen must be a List or the cast fails.
        List list = (List)display.getCurrent();
        String selectedItem = list.getString(list.getSelectedIndex());
        
        if (c == backCommand)
        {
            // Back climbs one level: options and high scores return to the main menu, their
            // submenus return to options, and the global-score choice returns to high scores.
            if (currentMenu == OPTIONS || currentMenu == HIGH_SCORES)
            {
                game.showMainMenu();
            }  
            else if (currentMenu == GAME_MODE || currentMenu == SOUND
                || currentMenu == SUBMIT_SCORES || currentMenu == IDENTITY)
            {
                game.showOptions();
            }  
            else if (currentMenu == GLOBAL_SCORES)
            {
                game.showHighScores();
            }
        }
        else
        {
            // Store selected item
            selectedIndices[currentMenu] = list.getSelectedIndex();
            
            // Expired and New game are tested in their own chain. No later test matches those
            // labels, so only one action runs per selection.
            if (selectedItem == expiredLabel)
            {
                game.showAbout();
            }
            else if (selectedItem == newGameLabel)
            {
                game.startGame();
            }
            
            if (selectedItem == quitLabel)
            {
                game.exitGame();
            }
            else if (selectedItem == instructionsLabel)
            {
                game.showInstructions();
            }
            else if (selectedItem == highScoresLabel)
            {
                game.showHighScores();
            }
            else if (selectedItem == lastViewLabel)
            {
                game.showPicture();
            }
            else if (selectedItem == aboutLabel)
            {
                game.showAbout();
            }
            else if (selectedItem == soundLabel)
            {
                game.showSoundMenu();
            }
            else if (selectedItem == gameModeLabel)
            {
                game.showGameModes();
            }
            else if (selectedItem == levelLabel)
            {
                game.showLevel();
            }
            else if (selectedItem == optionsLabel)
            {
                game.showOptions();
            }
            
            else if (selectedItem == classicModeLabel)
            {
                // Each setter called from here saves the choice and shows a Done screen that
                // returns to options.
                game.setGameMode(GameCanvas.MODE_PLAIN);
            }
            else if (selectedItem == collectorModeLabel)
            {
                game.setGameMode(GameCanvas.MODE_ITEMS);
            }
            
            else if (selectedItem == soundOnLabel)
            {
                game.setSound(true);
            }
            else if (selectedItem == soundOffLabel)
            {
                game.setSound(false);
            }
            
            else if (selectedItem == classicScoreLabel)
            {
                game.showClassicScores();
            }
            else if (selectedItem == collectorScoreLabel)
            {
                game.showCollectorScores();
            }
            else if (selectedItem == globalScoresLabel)
            {
                game.showGlobalScores();
            }
            
            else if (selectedItem == allScoresLabel)
            {
                // Values 0, 1 and 2 follow the submit menu's item order and the meanings tested in
                // CaveMidlet: all scores, new bests only, never.
                game.setSubmitOption(0);
            }
            else if (selectedItem == myTopScoresLabel)
            {
                game.setSubmitOption(1);
            }
            else if (selectedItem == neverSubmitLabel)
            {
                game.setSubmitOption(2);
            }
            else if (selectedItem == submitOptionsLabel)
            {
                game.showSubmitMenu();
            }
            
            else if (selectedItem == classicLabel)
            {
                // The mode constant is passed straight to the global score fetch.
                game.fetchGlobalScores(GameCanvas.MODE_PLAIN);
            }
            else if (selectedItem == collectorLabel)
            {
                game.fetchGlobalScores(GameCanvas.MODE_ITEMS);
            }
            
            else if (selectedItem == identityLabel)
            {
                game.showIdentity();
            }
            else if (selectedItem == myNameLabel)
            {
                game.showNameForm();
            }
            else if (selectedItem == myLocationLabel)
            {
                game.showLocationForm();
            }
        }
    }
}
