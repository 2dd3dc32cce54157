/*
 * Edits one identity value in a TextField that is labelled with the field's name and capped at 32
 * characters. On OK, commandAction passes that name and the typed text to CaveMidlet.saveIdentity;
 * on any other command it returns to the identity menu without saving.
 */
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Form;
import javax.microedition.lcdui.TextField;

/**
 * Edits one identity field. OK saves the text under the field's name; Back returns to the
 * identity menu unchanged.
 */
public class TextInputForm extends Form implements CommandListener
{
    private CaveMidlet game = null;
    private String field = null;
    private TextField textField = null;
    private Command okCommand = new Command(CaveMidlet.OK_LABEL, Command.OK, 1);
    private Command backCommand = new Command(CaveMidlet.BACK_LABEL, Command.BACK, 1);
    
    public TextInputForm(CaveMidlet aGame, String aField, String aValue)
    {
        super(CaveMidlet.IDENTITY_LABEL);
        game = aGame;
        field = aField;
        // The field name is both the visible label and the first argument later given to
        // saveIdentity, so the constructor's label reaches it unchanged.
        textField = new TextField(aField, aValue, 32, TextField.ANY);
        
        append(textField);
        addCommand(okCommand);
        addCommand(backCommand);
        setCommandListener(this);
    }
    
    public void commandAction(Command c, Displayable s)
    {
        // The OK branch leaves the screen change to saveIdentity, which in the tests shows Done
        // and then the identity menu.
        if (c == okCommand)
        {
            game.saveIdentity(field, textField.getString());
        }
        else
        {
            game.showIdentity();
        }
    }
}
