/*
 * Starts the program: startApp loads the settings, publishes the MIDlet and the text screen in
 * static fields, fills that screen's theme, four fonts and smile renderer, and opens a two-entry
 * menu. commandAction then moves between the menu, the extended options and the text screen.
 * refresh writes fields of the text screen, so that screen must exist before any call to refresh.
 */
package jimm;

import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.List;
import javax.microedition.midlet.MIDlet;

import jimm.util.ResourceBundle;
import unnamed.BitmapFont;
import unnamed.ExtOptionsScreen;
import unnamed.SmileRenderer;
import unnamed.SystemFont;
import unnamed.TextScreen;
import unnamed.Theme;

// The MIDlet: loads the settings, makes the theme, fonts and smiles, and shows the main menu.
public final class Jimm extends MIDlet implements CommandListener {

    /**
     * Shared with the other classes: the text screen reads the settings through this field each
     * time it is shown.
     */
    public static Jimm app;
    public static TextScreen ui;

    public Settings settings;
    private Display display;
    private List menu;
    private ExtOptionsScreen extOptions;
    private Command backCommand;

    protected final void startApp() {
        // Set first, before any code here that may reach Jimm.app.
        app = this;
        this.settings = Settings.load();
        this.display = Display.getDisplay(this);
        ui = new TextScreen();
        ui.theme = new Theme(this.settings);
        // Each value from 1 to 4 hits one case of refresh, so all four fonts are built.
        for (int n = 1; n <= 4; ++n) {
            this.refresh(n);
        }
        ui.smiles = new SmileRenderer();
        this.backCommand = new Command(ResourceBundle.getString("back"), Command.BACK, 1);
        ui.addCommand(this.backCommand);
        ui.setCommandListener(this);
        this.menu = new List(ResourceBundle.getString("jimm"), List.IMPLICIT);
        this.menu.append(ResourceBundle.getString("options_ext"), null);
        this.menu.append(ResourceBundle.getString("text_screen"), null);
        this.menu.setCommandListener(this);
        this.extOptions = new ExtOptionsScreen(this.menu);
        this.display.setCurrent(this.menu);
    }

    protected final void pauseApp() {
    }

    protected final void destroyApp(boolean unconditional) {
    }

    // makes font n anew from the settings: 1 font 1, 2 the system font, 3 font 3, 4 the accent font
    public final void refresh(int n) {
        Settings s = this.settings;
        // Any n outside 1..4 matches no case and changes nothing.
        switch (n) {
            case 1:
                ui.defaultFont = bitmapFont(s.font1Path, s.scheme2Red, s.scheme2Green, s.scheme2Blue);
                break;
            case 2:
                ui.styledFont = new SystemFont(s.systemFont, s.scheme3Red, s.scheme3Green, s.scheme3Blue);
                break;
            case 3:
                ui.captionFont = bitmapFont(s.font3Path, s.scheme4Red, s.scheme4Green, s.scheme4Blue);
                break;
            case 4:
                ui.accentFont = new SystemFont(s.systemFont, s.scheme5Red, s.scheme5Green, s.scheme5Blue);
                break;
        }
    }

    private static BitmapFont bitmapFont(String path, int red, int green, int blue) {
        BitmapFont font = new BitmapFont(path);
        font.setLineColor(red, green, blue);
        font.load();
        return font;
    }

    /**
     * Both the menu and the text screen send their commands here. Back exists only on the text
     * screen, so anything else is a menu selection: index 0 opens the extended options and index 1
     * the text screen.
     */
    public final void commandAction(Command command, Displayable displayable) {
        if (command == this.backCommand) {
            this.display.setCurrent(this.menu);
        } else if (this.menu.getSelectedIndex() == 0) {
            this.extOptions.show(this.display);
        } else {
            this.display.setCurrent(ui);
        }
    }
}
