/*
 * Each test starts CaveMidlet through Phone, moves between screens by their visible labels and
 * commands, and waits for an expected text before acting, since screens change on the MIDlet's own
 * threads. Phone.restart runs the MIDlet again over the same in-memory record stores, which is how
 * the settings tests check that a choice survives. Texts are compared as Phone.texts reads them:
 * list entries, form labels followed by their values, or the strings a canvas draws.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import java.util.Arrays;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Image;

import org.junit.Test;
import org.microemu.MIDletBridge;

/**
 * The game's menus and screens, each played through CaveMidlet as MicroEmulator runs it.
 */
public class CaveMidletTest
{
    @Test
    public void startShowsTheSplashThenTheMainMenuAndResumeShowsTheMenu() throws Exception
    {
        // Phone.start returns only once a List is shown, so the elapsed time covers the splash,
        // which must last at least 3000 ms.
        long begun = System.currentTimeMillis();
        Phone.start();
        assertTrue(System.currentTimeMillis() - begun >= 3000);
        assertEquals(Arrays.asList("New game", "Options", "Instructions", "High scores", "About", "Quit"),
            Phone.texts());

        Phone.select("Instructions");
        Phone.waitFor("Guide the worm");
        // Pausing and resuming while the Instructions form is open must bring back the main menu
        // rather than the form.
        MIDletBridge.getMIDletAccess().pauseApp();
        MIDletBridge.getMIDletAccess().startApp();
        Phone.waitFor("New game");
    }

    @Test
    public void aGameCountsTheScoreUntilTheCrashAndKeepsANewTopScore() throws Exception
    {
        Phone.start();
        Phone.select("New game");
        Phone.waitFor(GameCanvas.class);
        // Held, the key lifts the worm; released, it falls until it crashes.
        Phone.display().keyPressed(Canvas.KEY_NUM5);
        Thread.sleep(300);
        Phone.display().keyReleased(Canvas.KEY_NUM5);
        Phone.waitFor("Top score");
        // The score screen draws its label first and the number second, so index 1 is the score.
        String score = Phone.texts().get(1);
        assertTrue(Integer.parseInt(score) > 0);

        // Waiting for Last view lets the score screen give way to the menu before the restart. The
        // top score is then read under Collector score, because Collector is the default mode.
        Phone.waitFor("Last view");
        Phone.restart();
        Phone.select("High scores");
        Phone.waitFor("Collector score");
        Phone.select("Collector score");
        Phone.waitFor("Top score");
        assertEquals(score, Phone.texts().get(1));
    }

    @Test
    public void aScoreThatIsNoTopScoreShowsGameOverAndKeepsTheTopScore() throws Exception
    {
        CaveMidlet game = Phone.start();
        // The stored top score starts at 0, so the first 7 is new and shows Top score; the second
        // 7 only ties and shows Game over.
        game.onGameOver(7, Image.createImage(8, 8));
        Phone.waitFor("Top score");
        Phone.waitFor("Last view");
        // A tie is no new top score.
        game.onGameOver(7, Image.createImage(8, 8));
        Phone.waitFor("Game over:");
        assertEquals("7", Phone.texts().get(1));
        Phone.waitFor("Last view");
        Phone.select("High scores");
        Phone.waitFor("Classic score");
        Phone.select("Classic score");
        Phone.waitFor("Top score");
        // Only the Collector score changed, as the game ran in the default Collector mode, so
        // Classic stays at 0.
        assertEquals("0", Phone.texts().get(1));
        Phone.waitFor("Classic score");
        Phone.select("Collector score");
        Phone.waitFor("Top score");
        assertEquals("7", Phone.texts().get(1));
    }

    @Test
    public void lastViewShowsTheFinalFrameUntilAKey() throws Exception
    {
        CaveMidlet game = Phone.start();
        Image frame = Image.createImage(8, 8);
        game.onGameOver(1, frame);
        Phone.waitFor("Last view");
        Phone.select("Last view");
        Phone.waitFor(ImageView.class);
        // Painting records each drawImage call, so assertSame proves ImageView draws the very
        // Image passed to onGameOver.
        assertSame(frame, new Phone.Painting().images.get(0));
        Phone.display().keyPressed(Canvas.KEY_NUM1);
        Phone.waitFor("New game");
    }

    @Test
    public void gameModeIsKeptAcrossARestart() throws Exception
    {
        Phone.start();
        Phone.select("Options");
        Phone.waitFor("Game mode");
        Phone.select("Game mode");
        Phone.waitFor("Classic mode");
        // Collector mode has the focus by default. Picking Classic mode shows Done before the
        // options menu returns.
        assertEquals("Collector mode", Phone.selected());
        Phone.select("Classic mode");
        Phone.waitFor("Done");
        Phone.waitFor("Game mode");
        Phone.restart();
        Phone.select("Options");
        Phone.waitFor("Game mode");
        Phone.select("Game mode");
        Phone.waitFor("Classic mode");
        assertEquals("Classic mode", Phone.selected());
    }

    @Test
    public void levelIsSetByOkKeptAcrossARestartAndLeftByBack() throws Exception
    {
        Phone.start();
        Phone.select("Options");
        Phone.waitFor("Level");
        Phone.select("Level");
        // Phone.select on a form only moves the choice, so OK must be pressed to send it. The
        // form's texts are its label followed by the selected item.
        Phone.waitFor("5");
        Phone.select("9");
        Phone.press("OK");
        Phone.waitFor("Game mode");
        Phone.restart();
        Phone.select("Options");
        Phone.waitFor("Level");
        Phone.select("Level");
        Phone.waitFor("9");
        assertEquals(Arrays.asList("Level", "9"), Phone.texts());
        // Choosing 2 and then pressing Back must leave the stored level at 9, since only OK calls
        // setDifficulty.
        Phone.select("2");
        Phone.press("Back");
        Phone.waitFor("Game mode");
        Phone.select("Level");
        Phone.waitFor("9");
        assertEquals(Arrays.asList("Level", "9"), Phone.texts());
    }

    @Test
    public void soundIsKeptAcrossARestart() throws Exception
    {
        Phone.start();
        Phone.select("Options");
        Phone.waitFor("Sound");
        Phone.select("Sound");
        Phone.waitFor("Sound off");
        assertEquals("Sound on", Phone.selected());
        Phone.select("Sound off");
        Phone.waitFor("Done");
        Phone.waitFor("Game mode");
        Phone.restart();
        Phone.select("Options");
        Phone.waitFor("Sound");
        Phone.select("Sound");
        Phone.waitFor("Sound off");
        assertEquals("Sound off", Phone.selected());
    }

    @Test
    public void submitOptionIsKeptAcrossARestart() throws Exception
    {
        Phone.start();
        Phone.select("Options");
        Phone.waitFor("Submit options");
        Phone.select("Submit options");
        Phone.waitFor("Never submit");
        // My top scores is the default submit option, and the Never submit choice must survive the
        // restart.
        assertEquals("My top scores", Phone.selected());
        Phone.select("Never submit");
        Phone.waitFor("Done");
        Phone.waitFor("Game mode");
        Phone.restart();
        Phone.select("Options");
        Phone.waitFor("Submit options");
        Phone.select("Submit options");
        Phone.waitFor("Never submit");
        assertEquals("Never submit", Phone.selected());
    }

    @Test
    public void nameAndLocationAreKeptAcrossARestart() throws Exception
    {
        Phone.start();
        Phone.select("Options");
        Phone.waitFor("Identity");
        Phone.select("Identity");
        Phone.waitFor("My name");
        Phone.select("My name");
        Phone.waitFor("Name");
        Phone.type("Ann Lee");
        Phone.press("OK");
        Phone.waitFor("Done");
        Phone.waitFor("My location");
        Phone.select("My location");
        Phone.waitFor("Location");
        Phone.type("Leeds");
        Phone.press("OK");
        Phone.waitFor("Done");
        Phone.waitFor("My location");
        Phone.select("My location");
        Phone.waitFor("Location");
        // York is typed but dismissed with Back, so Leeds is the value the restart must bring
        // back.
        Phone.type("York");
        Phone.press("Back");
        Phone.waitFor("My location");
        Phone.restart();
        Phone.select("Options");
        Phone.waitFor("Identity");
        Phone.select("Identity");
        Phone.waitFor("My name");
        Phone.select("My name");
        Phone.waitFor("Name");
        assertEquals(Arrays.asList("Name", "Ann Lee"), Phone.texts());
        Phone.press("Back");
        Phone.waitFor("My location");
        Phone.select("My location");
        Phone.waitFor("Location");
        assertEquals(Arrays.asList("Location", "Leeds"), Phone.texts());
    }

    @Test
    public void instructionsFollowTheGameMode() throws Exception
    {
        Phone.start();
        Phone.select("Instructions");
        Phone.waitFor("Guide the worm");
        // Collector mode, the default, gives the rings instructions. After switching to Classic
        // mode the plain instructions show instead, and each is followed by the text about viewing
        // scores.
        assertEquals(Arrays.asList(CaveMidlet.INSTRUCTIONS_RINGS_TEXT, CaveMidlet.VIEW_SCORES_TEXT), Phone.texts());
        Phone.press("Back");
        Phone.waitFor("New game");
        Phone.select("Options");
        Phone.waitFor("Game mode");
        Phone.select("Game mode");
        Phone.waitFor("Classic mode");
        Phone.select("Classic mode");
        Phone.waitFor("Game mode");
        Phone.press("Back");
        Phone.waitFor("New game");
        Phone.select("Instructions");
        Phone.waitFor("Guide the worm");
        assertEquals(Arrays.asList(CaveMidlet.INSTRUCTIONS_TEXT, CaveMidlet.VIEW_SCORES_TEXT), Phone.texts());
    }

    @Test
    public void aboutShowsVersionAndTheNonCommercialLine() throws Exception
    {
        Phone.start();
        Phone.select("About");
        Phone.waitFor("Copyright");
        assertEquals(Arrays.asList("Cave 2 (1.0.0)\n", CaveMidlet.COPYRIGHT_TEXT + CaveMidlet.NON_COMMERCIAL_TEXT),
            Phone.texts());
        Phone.press("Back");
        Phone.waitFor("New game");
    }

    @Test
    public void backReturnsToTheMenuEachSubmenuWasOpenedFrom() throws Exception
    {
        Phone.start();
        Phone.select("Options");
        // Each submenu, and an entry that shows it is open.
        String[][] submenus = {{"Game mode", "Classic mode"}, {"Sound", "Sound off"},
            {"Submit options", "Never submit"}, {"Identity", "My location"}};
        // After each submenu's Back the options menu must be current again; waiting for Game mode
        // checks this before the next submenu is opened.
        for (int i = 0; i < submenus.length; i++)
        {
            Phone.waitFor("Game mode");
            Phone.select(submenus[i][0]);
            Phone.waitFor(submenus[i][1]);
            Phone.press("Back");
        }
        Phone.waitFor("Game mode");
        Phone.press("Back");
        Phone.waitFor("New game");
        Phone.select("High scores");
        Phone.waitFor("Global scores");
        Phone.select("Global scores");
        // waitFor joins texts with a newline, so this matches the entries Classic and Collector
        // side by side in the global scores menu.
        Phone.waitFor("Classic\nCollector");
        Phone.press("Back");
        Phone.waitFor("Global scores");
        Phone.press("Back");
        Phone.waitFor("New game");
    }

    @Test
    public void quitEndsTheMidlet() throws Exception
    {
        Phone.start();
        Phone.select("Quit");
        assertFalse(MIDletBridge.getCurrentMIDlet() instanceof CaveMidlet);
    }
}
