import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.File;
import java.lang.reflect.Method;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.Vector;

import javax.microedition.lcdui.ChoiceGroup;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Form;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.StringItem;
import javax.microedition.lcdui.TextField;

import org.microemu.DisplayAccess;
import org.microemu.MIDletBridge;
import org.microemu.app.Common;
import org.microemu.app.Headless;
import org.microemu.device.j2se.J2SEDisplayGraphics;

/**
 * Runs CaveMidlet in MicroEmulator, headless, presses its menus and keys as a player does, and
 * reads the texts its screens show.
 */
public class Phone
{
    /**
     * Starts the game with the shipped JAD plus the given lines, and waits past the splash.
     */
    public static CaveMidlet start(String... aJadLines) throws Exception
    {
        File jad = File.createTempFile("cave2", ".jad");
        jad.deleteOnExit();
        String lines = new String(Files.readAllBytes(new File("cave2.jad").toPath()), "UTF-8");
        Files.write(jad.toPath(), (lines + String.join("\n", aJadLines) + "\n").getBytes("UTF-8"));
        Headless.main(new String[] {"--appclassloader", "system", "--rms", "memory",
            "--propertiesjad", jad.getPath(), "CaveMidlet"});
        waitFor(javax.microedition.lcdui.List.class);
        return (CaveMidlet) MIDletBridge.getCurrentMIDlet();
    }

    /**
     * Starts the MIDlet again in the same phone, as after Quit, and waits past the splash; the
     * record stores stay.
     */
    public static CaveMidlet restart() throws Exception
    {
        ((CaveMidlet) MIDletBridge.getCurrentMIDlet()).exitGame();
        ((Common) MIDletBridge.getMicroEmulator()).initMIDlet(true);
        waitFor(javax.microedition.lcdui.List.class);
        return (CaveMidlet) MIDletBridge.getCurrentMIDlet();
    }

    public static DisplayAccess display()
    {
        return MIDletBridge.getMIDletAccess().getDisplayAccess();
    }

    public static Displayable current()
    {
        return display().getCurrent();
    }

    /**
     * The texts the current screen shows: list items, form contents, or what a canvas draws.
     */
    public static List<String> texts()
    {
        List<String> texts = new ArrayList<String>();
        Displayable screen = current();
        if (screen instanceof javax.microedition.lcdui.List)
        {
            javax.microedition.lcdui.List list = (javax.microedition.lcdui.List) screen;
            for (int i = 0; i < list.size(); i++)
            {
                texts.add(list.getString(i));
            }
        }
        else if (screen instanceof Form)
        {
            Form form = (Form) screen;
            for (int i = 0; i < form.size(); i++)
            {
                if (form.get(i).getLabel() != null)
                {
                    texts.add(form.get(i).getLabel());
                }
                if (form.get(i) instanceof StringItem)
                {
                    texts.add(((StringItem) form.get(i)).getText());
                }
                else if (form.get(i) instanceof TextField)
                {
                    texts.add(((TextField) form.get(i)).getString());
                }
                else if (form.get(i) instanceof ChoiceGroup)
                {
                    ChoiceGroup choice = (ChoiceGroup) form.get(i);
                    texts.add(choice.getString(choice.getSelectedIndex()));
                }
            }
        }
        else if (!(screen instanceof GameCanvas))
        {
            texts.addAll(new Painting().texts);
        }
        return texts;
    }

    /**
     * The entry of the current menu that has the focus.
     */
    public static String selected()
    {
        javax.microedition.lcdui.List list = (javax.microedition.lcdui.List) current();
        return list.getString(list.getSelectedIndex());
    }

    /**
     * Waits up to 15 s until the current screen shows a text that contains aText.
     */
    public static void waitFor(String aText) throws Exception
    {
        for (int i = 0; i < 300; i++)
        {
            if (current() != null && String.join("\n", texts()).contains(aText))
            {
                return;
            }
            Thread.sleep(50);
        }
        throw new AssertionError("\"" + aText + "\" not shown; the screen shows " + texts());
    }

    /**
     * Waits up to 15 s until the current screen is of type aScreen.
     */
    public static void waitFor(Class aScreen) throws Exception
    {
        for (int i = 0; !aScreen.isInstance(current()); i++)
        {
            if (i == 300)
            {
                throw new AssertionError(aScreen + " not shown; the screen is " + current());
            }
            Thread.sleep(50);
        }
    }

    /**
     * Picks the entry of the current menu, or of the form's choice, that reads aLabel.
     */
    public static void select(String aLabel)
    {
        Displayable screen = current();
        if (screen instanceof Form)
        {
            ChoiceGroup choice = (ChoiceGroup) ((Form) screen).get(0);
            for (int i = 0; i < choice.size(); i++)
            {
                if (choice.getString(i).equals(aLabel))
                {
                    choice.setSelectedIndex(i, true);
                    return;
                }
            }
        }
        else
        {
            javax.microedition.lcdui.List list = (javax.microedition.lcdui.List) screen;
            for (int i = 0; i < list.size(); i++)
            {
                if (list.getString(i).equals(aLabel))
                {
                    list.setSelectedIndex(i, true);
                    display().commandAction(javax.microedition.lcdui.List.SELECT_COMMAND, list);
                    return;
                }
            }
        }
        throw new AssertionError(aLabel + " is not offered; the screen shows " + texts());
    }

    /**
     * Presses the soft key of the current screen's command that reads aLabel, such as Back.
     */
    public static void press(String aLabel) throws Exception
    {
        Displayable screen = current();
        Method getCommands = Displayable.class.getDeclaredMethod("getCommands");
        getCommands.setAccessible(true);
        Vector commands = (Vector) getCommands.invoke(screen);
        for (Object command : commands)
        {
            if (((Command) command).getLabel().equals(aLabel))
            {
                display().commandAction((Command) command, screen);
                return;
            }
        }
        throw new AssertionError(aLabel + " is not offered on " + screen);
    }

    /**
     * Types aText into the text field of the current form.
     */
    public static void type(String aText)
    {
        ((TextField) ((Form) current()).get(0)).setString(aText);
    }

    /**
     * The current screen painted on a blank picture, with the texts and images it drew.
     */
    public static class Painting extends J2SEDisplayGraphics
    {
        public List<String> texts = new ArrayList<String>();
        public List<Image> images = new ArrayList<Image>();

        public Painting()
        {
            super(blank(), null);
            display().paint(this);
        }

        private static Graphics2D blank()
        {
            Graphics2D g = new BufferedImage(240, 320, BufferedImage.TYPE_INT_RGB).createGraphics();
            g.setClip(0, 0, 240, 320);
            return g;
        }

        public void drawString(String aText, int x, int y, int anchor)
        {
            texts.add(aText);
            super.drawString(aText, x, y, anchor);
        }

        public void drawImage(Image aImage, int x, int y, int anchor)
        {
            images.add(aImage);
            super.drawImage(aImage, x, y, anchor);
        }
    }
}
