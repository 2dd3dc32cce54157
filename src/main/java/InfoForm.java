import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Form;

/**
 * A form of text, such as the instructions or the about screen. Back returns to the main menu.
 */
public class InfoForm extends Form implements CommandListener
{
    private CaveMidlet game = null;
    private Command backCommand = new Command(CaveMidlet.BACK_LABEL, Command.BACK, 1);
    
    public InfoForm(CaveMidlet aGame, String aTitle)
    {
        super(aTitle);
        game = aGame;
        addCommand(backCommand);
        setCommandListener(this);
    }
    
    public void commandAction(Command c, Displayable s)
    {
        game.showMainMenu();
    }
}
