import javax.microedition.lcdui.ChoiceGroup;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Form;

/**
 * Picks the level, 1 to 9. OK sets it and Back leaves it as it was; both return to the options
 * menu.
 */
public class LevelForm extends Form implements CommandListener
{
    private CaveMidlet game = null;
    private ChoiceGroup levels = new ChoiceGroup(CaveMidlet.LEVEL_LABEL, ChoiceGroup.EXCLUSIVE);
    private Command okCommand = new Command(CaveMidlet.OK_LABEL, Command.OK, 1);
    private Command backCommand = new Command(CaveMidlet.BACK_LABEL, Command.BACK, 1);
    
    public LevelForm(CaveMidlet aGame, int aDifficulty)
    {
        super(aGame.getTitle());
        game = aGame;
        
        // Item i is level i + 1.
        for (int i = 1; i <= 9; i++)
        {
            levels.append("" + i, null);
        }
        levels.setSelectedIndex(aDifficulty - 1, true);
        
        append(levels);
        addCommand(okCommand);
        addCommand(backCommand);
        setCommandListener(this);
    }
    
    public void commandAction(Command c, Displayable s)
    {
        if (c == okCommand)
        {
            game.setDifficulty(levels.getSelectedIndex() + 1);
        }
        game.showOptions();
    }
}
