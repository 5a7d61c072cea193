/*
 * Lets the user edit three profile values, uin, password and nick, and keeps them as one record of
 * UTF strings in their own store. The constructor builds the entries and fills their values from
 * that record in array order. show builds a new Form with one TextField per entry in the same
 * order and remembers the screen to return to. On OK, commandAction reads the fields back by that
 * index and stores them in that order, so the array order is both the record layout and the form
 * layout. show must run before commandAction.
 */
package unnamed;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Form;
import javax.microedition.lcdui.TextField;

import jimm.Settings;
import jimm.util.ResourceBundle;

// The account profile: a field for each AccountInfo; OK stores the values in their own record.
public final class ExtraPanel implements CommandListener {

    private static final String STORE = "jimm-profile";
    // an AccountInfo's kind is the index of its field's constraints here
    private static final int[] CONSTRAINTS = { TextField.ANY, TextField.NUMERIC, TextField.PASSWORD };

    private AccountInfo[] accounts;
    private Form form;
    private Display display;
    private Displayable previous;
    private Command okCommand = new Command("OK", Command.OK, 1);
    private Command backCommand = new Command(ResourceBundle.getString("back"), Command.BACK, 1);

    public ExtraPanel() {
        // Reordering or inserting an entry moves every stored value onto the wrong field. If the
        // record ends early, the entries after that point keep their empty values.
        this.accounts = new AccountInfo[] { account("uin", 1), account("password", 2), account("nick", 0) };
        byte[] data = Settings.readRecord(STORE);
        if (data != null) {
            try {
                DataInputStream in = new DataInputStream(new ByteArrayInputStream(data));
                for (int i = 0; i < this.accounts.length; ++i) {
                    this.accounts[i].value = in.readUTF();
                }
            } catch (IOException e) {
                System.out.println("EXCEPTION: " + e);
            }
        }
    }

    private static AccountInfo account(String name, int kind) {
        AccountInfo info = new AccountInfo();
        info.name = name;
        // The label key is "profile_" plus the name, for example profile_nick.
        info.label = ResourceBundle.getString("profile_" + name);
        info.value = "";
        info.kind = (byte) kind;
        return info;
    }

    public final void show(Display display) {
        this.display = display;
        this.previous = display.getCurrent();
        this.form = new Form(ResourceBundle.getString("options_ext_profiles"));
        for (int i = 0; i < this.accounts.length; ++i) {
            AccountInfo info = this.accounts[i];
            // Each field is limited to 32 characters.
            this.form.append(new TextField(info.label, info.value, 32, CONSTRAINTS[info.kind]));
        }
        this.form.addCommand(this.okCommand);
        this.form.addCommand(this.backCommand);
        this.form.setCommandListener(this);
        display.setCurrent(this.form);
    }

    public final void commandAction(Command command, Displayable displayable) {
        if (command == this.okCommand) {
            try {
                ByteArrayOutputStream bytes = new ByteArrayOutputStream();
                DataOutputStream out = new DataOutputStream(bytes);
                for (int i = 0; i < this.accounts.length; ++i) {
                    // Item i of the form is taken as entry i, which holds only while show appends
                    // exactly one field per entry and nothing else.
                    this.accounts[i].value = ((TextField) this.form.get(i)).getString();
                    out.writeUTF(this.accounts[i].value);
                }
                Settings.writeRecord(STORE, bytes.toByteArray());
            } catch (Exception e) {
                System.out.println("EXCEPTION: " + e);
            }
        }
        // Both OK and Back return to the screen that was current when show ran. Back keeps the
        // earlier values, because values are copied from the form only on OK.
        this.display.setCurrent(this.previous);
    }
}
