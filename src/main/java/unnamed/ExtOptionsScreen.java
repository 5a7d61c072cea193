/*
 * Presents an extended settings menu on a MIDP display and writes the user's choices into the
 * shared Jimm.app.settings object. show builds the top list through fillMainList and makes it
 * current. Every later key press arrives in commandAction, which tells screens apart by the
 * Displayable passed in and by the row still selected in mainList, so that row index is the state
 * that links a sub-screen back to the setting it edits. Colour swatches, two message texts,
 * toggles, font choices and per-element bold/italic/underline flags each open or change a
 * sub-screen, and most routes end by rebuilding mainList and showing it again. Settings are saved
 * on Back from the main list, and also right after a font pick or a font-style OK.
 */
package unnamed;

import javax.microedition.lcdui.Alert;
import javax.microedition.lcdui.Choice;
import javax.microedition.lcdui.ChoiceGroup;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Form;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.List;
import javax.microedition.lcdui.TextBox;
import javax.microedition.lcdui.TextField;

import jimm.Jimm;
import jimm.util.ResourceBundle;

/**
 * Acts as the single CommandListener for mainList, both font lists, the font-style form, the
 * colour editor and the message text box, so one commandAction serves every screen this class
 * opens.
 */
public final class ExtOptionsScreen implements CommandListener {

    /**
     * This group and the ten fields below it each hold three boxes in fontStyleLabels order. Boxes
     * 0, 1 and 2 map to the bold, italic and underline settings carrying the same two-character
     * suffix, so group 0A reads and writes bold0A, italic0A and underline0A.
     */
    private ChoiceGroup styleGroup00;

    private ChoiceGroup styleGroup01;

    private ChoiceGroup styleGroup02;

    private ChoiceGroup styleGroup03;

    private ChoiceGroup styleGroup04;

    private ChoiceGroup styleGroup05;

    private ChoiceGroup styleGroup06;

    private ChoiceGroup styleGroup07;

    private ChoiceGroup styleGroup08;

    private ChoiceGroup styleGroup09;

    private ChoiceGroup styleGroup0A;
    
    /**
     * Screen shown again when the user presses Back on mainList; it is supplied by the caller of
     * the constructor.
     */
    private List parentList;
    /**
     * Rebuilt from scratch by every fillMainList call, so an older instance goes stale and loses
     * its selection. commandAction reads this list's selected index to know which setting a
     * sub-screen belongs to.
     */
    private List mainList;
    /**
     * Help shows an Alert whose text depends on the row selected in mainList.
     */
    private Command helpCommand = new Command(ResourceBundle.getString("options_ext_help"), Command.SCREEN, 2);
    private Command backCommand = new Command(ResourceBundle.getString("back"), Command.BACK, 1);
    /**
     * Shared by the colour editor and the message text box. commandAction decides which one it
     * came from by the mainList row, not by the Displayable.
     */
    private Command okCommand = new Command("OK", Command.SCREEN, 2);
    /**
     * Added to the colour editor only; in commandAction it calls the editor's reset.
     */
    private Command resetCommand = new Command(ResourceBundle.getString("options_ext_reset"), Command.SCREEN, 2);
    /**
     * The on and off commands are swapped on the text box so it carries exactly one of them, the
     * one that flips the current enabled flag of the message being edited.
     */
    private Command onCommand = new Command(ResourceBundle.getString("options_ext_on"), Command.SCREEN, 2);
    private Command offCommand = new Command(ResourceBundle.getString("options_ext_off"), Command.SCREEN, 2);
    /**
     * Separate OK and Back objects for the font-style form, so commandAction can tell the form's
     * commands from those of mainList and the editors by identity.
     */
    private Command formOkCommand = new Command("OK", Command.SCREEN, 2);
    private Command formBackCommand = new Command(ResourceBundle.getString("back"), Command.BACK, 1);
    /**
     * Created anew for each message edit in rows 5 and 6. Later on, off and OK commands act on
     * whichever text box was made last.
     */
    private TextBox textBox;
    /**
     * Shared by rows 10 and 12 of mainList; whether a pick sets font1Path or font3Path depends on
     * which of those rows is still selected. The position of each entry fixes the file number, so
     * reordering or inserting entries changes which file each name loads.
     */
    private List fontList;
    /**
     * Nine entries whose position plus one is stored as systemFont, so "MONOSPACE - LARGE" stores
     * 1 and "SYSTEM - SMALL" stores 9.
     */
    private List fontStyleList;
    private Form fontStyleForm;
    /**
     * Set only by show; commandAction uses it for every screen change, so show must run before any
     * command arrives.
     */
    private Display display;
    
    // Set when a colour scheme is edited; the matching refresh runs when the screen is left.
    private boolean scheme2Changed = false;
    private boolean scheme3Changed = false;
    private boolean scheme4Changed = false;
    private boolean scheme5Changed = false;

    /**
     * Holds the editor opened for rows 0 to 4. Its red, green and blue fields are read back on OK
     * and Reset calls its reset method, so it must have been created before either command
     * arrives.
     */
    private ColorEditor colorEditor;

    /**
     * Field initializers run before the constructor body, so these labels and the three null icons
     * exist when the style groups are built. Both arrays have length three, matching what
     * ChoiceGroup requires when an image array is given.
     */
    private String[] fontStyleLabels = { ResourceBundle.getString("options_ext_font_bold"), ResourceBundle.getString("options_ext_font_ital"), ResourceBundle.getString("options_ext_font_unde") };
    private Image[] fontStyleIcons = { null, null, null };

    /**
     * Builds the font and font-style lists and the style form once, ticks each style group from
     * the current settings, and keeps parentList for Back. mainList is not built here, so show
     * must be called before commandAction can work.
     */
    public ExtOptionsScreen(List parentList) {
        fontList = new List(ResourceBundle.getString("options_ext_fonts"), List.IMPLICIT);
        fontList.append("Verdana - 8pt", null);
        fontList.append("Verdana - 12pt", null);
        fontList.append("Times New Roman - 14pt", null);
        fontList.append("Times New Roman - 8pt", null);
        fontList.append("Times New Roman - 12pt", null);
        fontList.append("Trebuchet MS - 10pt", null);
        fontList.append("Small Fonts - 7pt", null);
        fontList.append("MS Serif - 8pt", null);
        fontList.append("MS Sans Serif - 8pt", null);
        fontList.append("MS Sans Serif - 10pt", null);
        fontList.append("Comic Sans MS - 14pt", null);
        fontList.append("Gost type B - 8pt", null);
        fontList.append("Gost type B - 10pt", null);
        fontList.append("Gost type A - 14pt", null);
        fontList.append("Gost type B - 12pt", null);
        fontList.append("Gost type B - 14pt", null);
        fontList.append("Gost type B - 11pt", null);
        fontList.append("Lucida Sans Unicode - 10pt", null);
        fontList.append("Lucida Console - 10pt", null);
        fontList.append("Lucida Console - 14pt", null);
        // Each list routes its implicit selections to this class. No commands are added, so
        // SELECT_COMMAND is the only command they deliver.
        fontList.setCommandListener(this);
        fontStyleList = new List(ResourceBundle.getString("options_ext_fonts"), List.IMPLICIT);
        fontStyleList.append("MONOSPACE - LARGE", null);
        fontStyleList.append("MONOSPACE - MEDIUM", null);
        fontStyleList.append("MONOSPACE - SMALL", null);
        fontStyleList.append("PROPORTIONAL - LARGE", null);
        fontStyleList.append("PROPORTIONAL - MEDIUM", null);
        fontStyleList.append("PROPORTIONAL - SMALL", null);
        fontStyleList.append("SYSTEM - LARGE", null);
        fontStyleList.append("SYSTEM - MEDIUM", null);
        fontStyleList.append("SYSTEM - SMALL", null);
        fontStyleList.setCommandListener(this);
        styleGroup00 = new ChoiceGroup(ResourceBundle.getString("options_ext_font_style_00"), Choice.MULTIPLE, fontStyleLabels, fontStyleIcons);
        styleGroup01 = new ChoiceGroup(ResourceBundle.getString("options_ext_font_style_01"), Choice.MULTIPLE, fontStyleLabels, fontStyleIcons);
        styleGroup02 = new ChoiceGroup(ResourceBundle.getString("options_ext_font_style_02"), Choice.MULTIPLE, fontStyleLabels, fontStyleIcons);
        styleGroup03 = new ChoiceGroup(ResourceBundle.getString("options_ext_font_style_03"), Choice.MULTIPLE, fontStyleLabels, fontStyleIcons);
        styleGroup04 = new ChoiceGroup(ResourceBundle.getString("options_ext_font_style_04"), Choice.MULTIPLE, fontStyleLabels, fontStyleIcons);
        styleGroup05 = new ChoiceGroup(ResourceBundle.getString("options_ext_font_style_05"), Choice.MULTIPLE, fontStyleLabels, fontStyleIcons);
        styleGroup06 = new ChoiceGroup(ResourceBundle.getString("options_ext_font_style_06"), Choice.MULTIPLE, fontStyleLabels, fontStyleIcons);
        styleGroup07 = new ChoiceGroup(ResourceBundle.getString("options_ext_font_style_07"), Choice.MULTIPLE, fontStyleLabels, fontStyleIcons);
        styleGroup08 = new ChoiceGroup(ResourceBundle.getString("options_ext_font_style_08"), Choice.MULTIPLE, fontStyleLabels, fontStyleIcons);
        styleGroup09 = new ChoiceGroup(ResourceBundle.getString("options_ext_font_style_09"), Choice.MULTIPLE, fontStyleLabels, fontStyleIcons);
        styleGroup0A = new ChoiceGroup(ResourceBundle.getString("options_ext_font_style_0A"), Choice.MULTIPLE, fontStyleLabels, fontStyleIcons);
        fontStyleForm = new Form(ResourceBundle.getString("options_ext_font_style"));
        // One three-slot buffer is reused for all eleven groups. setSelectedFlags applies the
        // values to the group, so overwriting the slots for the next group leaves earlier groups
        // unchanged.
        boolean[] styleGroupFlags = new boolean[3];
        styleGroupFlags[0] = Jimm.app.settings.bold00;
        styleGroupFlags[1] = Jimm.app.settings.italic00;
        styleGroupFlags[2] = Jimm.app.settings.underline00;
        styleGroup00.setSelectedFlags(styleGroupFlags);
        styleGroupFlags[0] = Jimm.app.settings.bold01;
        styleGroupFlags[1] = Jimm.app.settings.italic01;
        styleGroupFlags[2] = Jimm.app.settings.underline01;
        styleGroup01.setSelectedFlags(styleGroupFlags);
        styleGroupFlags[0] = Jimm.app.settings.bold02;
        styleGroupFlags[1] = Jimm.app.settings.italic02;
        styleGroupFlags[2] = Jimm.app.settings.underline02;
        styleGroup02.setSelectedFlags(styleGroupFlags);
        styleGroupFlags[0] = Jimm.app.settings.bold03;
        styleGroupFlags[1] = Jimm.app.settings.italic03;
        styleGroupFlags[2] = Jimm.app.settings.underline03;
        styleGroup03.setSelectedFlags(styleGroupFlags);
        styleGroupFlags[0] = Jimm.app.settings.bold04;
        styleGroupFlags[1] = Jimm.app.settings.italic04;
        styleGroupFlags[2] = Jimm.app.settings.underline04;
        styleGroup04.setSelectedFlags(styleGroupFlags);
        styleGroupFlags[0] = Jimm.app.settings.bold05;
        styleGroupFlags[1] = Jimm.app.settings.italic05;
        styleGroupFlags[2] = Jimm.app.settings.underline05;
        styleGroup05.setSelectedFlags(styleGroupFlags);
        styleGroupFlags[0] = Jimm.app.settings.bold06;
        styleGroupFlags[1] = Jimm.app.settings.italic06;
        styleGroupFlags[2] = Jimm.app.settings.underline06;
        styleGroup06.setSelectedFlags(styleGroupFlags);
        styleGroupFlags[0] = Jimm.app.settings.bold07;
        styleGroupFlags[1] = Jimm.app.settings.italic07;
        styleGroupFlags[2] = Jimm.app.settings.underline07;
        styleGroup07.setSelectedFlags(styleGroupFlags);
        styleGroupFlags[0] = Jimm.app.settings.bold08;
        styleGroupFlags[1] = Jimm.app.settings.italic08;
        styleGroupFlags[2] = Jimm.app.settings.underline08;
        styleGroup08.setSelectedFlags(styleGroupFlags);
        styleGroupFlags[0] = Jimm.app.settings.bold09;
        styleGroupFlags[1] = Jimm.app.settings.italic09;
        styleGroupFlags[2] = Jimm.app.settings.underline09;
        styleGroup09.setSelectedFlags(styleGroupFlags);
        styleGroupFlags[0] = Jimm.app.settings.bold0A;
        styleGroupFlags[1] = Jimm.app.settings.italic0A;
        styleGroupFlags[2] = Jimm.app.settings.underline0A;
        styleGroup0A.setSelectedFlags(styleGroupFlags);
        // Groups are appended in suffix order 00 to 0A, which is the order they appear on the
        // form.
        fontStyleForm.append(styleGroup00);
        fontStyleForm.append(styleGroup01);
        fontStyleForm.append(styleGroup02);
        fontStyleForm.append(styleGroup03);
        fontStyleForm.append(styleGroup04);
        fontStyleForm.append(styleGroup05);
        fontStyleForm.append(styleGroup06);
        fontStyleForm.append(styleGroup07);
        fontStyleForm.append(styleGroup08);
        fontStyleForm.append(styleGroup09);
        fontStyleForm.append(styleGroup0A);
        // Only the form gets OK and Back. Changes in its boxes stay in the widgets until
        // formOkCommand copies them into settings.
        fontStyleForm.addCommand(formOkCommand);
        fontStyleForm.addCommand(formBackCommand);
        fontStyleForm.setCommandListener(this);
        this.parentList = parentList;
    }

    /**
     * Replaces mainList with a new IMPLICIT list of fifteen rows, indices 0 to 14, which must stay
     * in step with every switch in commandAction. The rows are 0-4 colour schemes, 5-6 message
     * texts, 7 profiles, 8 and 9 mode toggles, 10-12 fonts, 13 vibration and 14 font styles. It
     * also reloads the style groups from settings, which is how unsaved ticks on the form are
     * discarded.
     */
    public final void fillMainList() {
        // Because a new List is made, the help and back commands and the listener must be attached
        // again each time. The old list's selection is lost, so callers that want to keep a row
        // call setSelectedIndex afterwards.
        mainList = new List(ResourceBundle.getString("options_ext"), List.IMPLICIT);
        mainList.addCommand(helpCommand);
        mainList.addCommand(backCommand);
        mainList.setCommandListener(this);
        // Each swatch is a 15x15 mutable image filled with the scheme's stored red, green and blue
        // components, so the row icon shows the colour currently in settings, including an edit
        // just confirmed with OK.
        Image scheme1 = Image.createImage(15, 15);
        Graphics scheme1Graphics = scheme1.getGraphics();
        scheme1Graphics.setColor(Jimm.app.settings.scheme1Red, Jimm.app.settings.scheme1Green, Jimm.app.settings.scheme1Blue);
        scheme1Graphics.fillRect(0, 0, 15, 15);
        mainList.append(ResourceBundle.getString("options_ext_shems1"), scheme1);
        Image scheme2 = Image.createImage(15, 15);
        Graphics scheme2Graphics = scheme2.getGraphics();
        scheme2Graphics.setColor(Jimm.app.settings.scheme2Red, Jimm.app.settings.scheme2Green, Jimm.app.settings.scheme2Blue);
        scheme2Graphics.fillRect(0, 0, 15, 15);
        mainList.append(ResourceBundle.getString("options_ext_shems2"), scheme2);
        Image scheme3 = Image.createImage(15, 15);
        Graphics scheme3Graphics = scheme3.getGraphics();
        scheme3Graphics.setColor(Jimm.app.settings.scheme3Red, Jimm.app.settings.scheme3Green, Jimm.app.settings.scheme3Blue);
        scheme3Graphics.fillRect(0, 0, 15, 15);
        mainList.append(ResourceBundle.getString("options_ext_shems3"), scheme3);
        Image scheme4 = Image.createImage(15, 15);
        Graphics scheme4Graphics = scheme4.getGraphics();
        scheme4Graphics.setColor(Jimm.app.settings.scheme4Red, Jimm.app.settings.scheme4Green, Jimm.app.settings.scheme4Blue);
        scheme4Graphics.fillRect(0, 0, 15, 15);
        mainList.append(ResourceBundle.getString("options_ext_shems4"), scheme4);
        Image scheme5 = Image.createImage(15, 15);
        Graphics scheme5Graphics = scheme5.getGraphics();
        scheme5Graphics.setColor(Jimm.app.settings.scheme5Red, Jimm.app.settings.scheme5Green, Jimm.app.settings.scheme5Blue);
        scheme5Graphics.fillRect(0, 0, 15, 15);
        mainList.append(ResourceBundle.getString("options_ext_shems5"), scheme5);
        mainList.append(ResourceBundle.getString("options_ext_mes1"), null);
        mainList.append(ResourceBundle.getString("options_ext_mes2"), null);
        mainList.append(ResourceBundle.getString("options_ext_profiles"), null);
        // Toggle rows pick their label from the current value: smMode 1 gives options_ext_sm_1 and
        // any other value options_ext_sm_2. The same pattern follows for messageMode and
        // vibration; vibration 1 shows the "off" label and anything else shows "on".
        if (Jimm.app.settings.smMode == 1) {
            mainList.append(ResourceBundle.getString("options_ext_sm_1"), null);
        } else {
            mainList.append(ResourceBundle.getString("options_ext_sm_2"), null);
        }
        if (Jimm.app.settings.messageMode == 1) {
            mainList.append(ResourceBundle.getString("options_ext_mes_2"), null);
        } else {
            mainList.append(ResourceBundle.getString("options_ext_mes_1"), null);
        }
        mainList.append(ResourceBundle.getString("options_ext_fonts_sel1"), null);
        mainList.append(ResourceBundle.getString("options_ext_fonts_sel2"), null);
        mainList.append(ResourceBundle.getString("options_ext_fonts_sel3"), null);
        if (Jimm.app.settings.vibration == 1) {
            mainList.append(ResourceBundle.getString("options_ext_vibra_off"), null);
        } else {
            mainList.append(ResourceBundle.getString("options_ext_vibra_on"), null);
        }
        mainList.append(ResourceBundle.getString("options_ext_font_style"), null);
        // Re-syncs every style group with settings; after formBackCommand this undoes any ticks
        // the user changed without pressing OK.
        boolean[] styleGroupFlags = new boolean[3];
        styleGroupFlags[0] = Jimm.app.settings.bold00;
        styleGroupFlags[1] = Jimm.app.settings.italic00;
        styleGroupFlags[2] = Jimm.app.settings.underline00;
        styleGroup00.setSelectedFlags(styleGroupFlags);
        styleGroupFlags[0] = Jimm.app.settings.bold01;
        styleGroupFlags[1] = Jimm.app.settings.italic01;
        styleGroupFlags[2] = Jimm.app.settings.underline01;
        styleGroup01.setSelectedFlags(styleGroupFlags);
        styleGroupFlags[0] = Jimm.app.settings.bold02;
        styleGroupFlags[1] = Jimm.app.settings.italic02;
        styleGroupFlags[2] = Jimm.app.settings.underline02;
        styleGroup02.setSelectedFlags(styleGroupFlags);
        styleGroupFlags[0] = Jimm.app.settings.bold03;
        styleGroupFlags[1] = Jimm.app.settings.italic03;
        styleGroupFlags[2] = Jimm.app.settings.underline03;
        styleGroup03.setSelectedFlags(styleGroupFlags);
        styleGroupFlags[0] = Jimm.app.settings.bold04;
        styleGroupFlags[1] = Jimm.app.settings.italic04;
        styleGroupFlags[2] = Jimm.app.settings.underline04;
        styleGroup04.setSelectedFlags(styleGroupFlags);
        styleGroupFlags[0] = Jimm.app.settings.bold05;
        styleGroupFlags[1] = Jimm.app.settings.italic05;
        styleGroupFlags[2] = Jimm.app.settings.underline05;
        styleGroup05.setSelectedFlags(styleGroupFlags);
        styleGroupFlags[0] = Jimm.app.settings.bold06;
        styleGroupFlags[1] = Jimm.app.settings.italic06;
        styleGroupFlags[2] = Jimm.app.settings.underline06;
        styleGroup06.setSelectedFlags(styleGroupFlags);
        styleGroupFlags[0] = Jimm.app.settings.bold07;
        styleGroupFlags[1] = Jimm.app.settings.italic07;
        styleGroupFlags[2] = Jimm.app.settings.underline07;
        styleGroup07.setSelectedFlags(styleGroupFlags);
        styleGroupFlags[0] = Jimm.app.settings.bold08;
        styleGroupFlags[1] = Jimm.app.settings.italic08;
        styleGroupFlags[2] = Jimm.app.settings.underline08;
        styleGroup08.setSelectedFlags(styleGroupFlags);
        styleGroupFlags[0] = Jimm.app.settings.bold09;
        styleGroupFlags[1] = Jimm.app.settings.italic09;
        styleGroupFlags[2] = Jimm.app.settings.underline09;
        styleGroup09.setSelectedFlags(styleGroupFlags);
        styleGroupFlags[0] = Jimm.app.settings.bold0A;
        styleGroupFlags[1] = Jimm.app.settings.italic0A;
        styleGroupFlags[2] = Jimm.app.settings.underline0A;
        styleGroup0A.setSelectedFlags(styleGroupFlags);
    }

    /**
     * Clears the four change flags so only schemes edited during this visit trigger a refresh on
     * Back, then builds the list and shows it. display is stored here and used by every later
     * screen change.
     */
    public final void show(Display display) {
        scheme2Changed = false;
        scheme3Changed = false;
        scheme4Changed = false;
        scheme5Changed = false;
        // fillMainList runs before display is assigned; it does not use display, so this order
        // works.
        fillMainList();
        this.display = display;
        display.setCurrent(mainList);
    }

    /**
     * Dispatches by command identity and, for selections, by the Displayable. The blocks are
     * independent ifs, but their conditions let at most one of the first two fire for a single
     * SELECT_COMMAND. Sub-screens rely on mainList keeping its selected row while they are shown,
     * which holds because mainList is only rebuilt after each switch has read that row.
     */
    public final void commandAction(Command command, Displayable displayable) {
        // A pick in a font list; the mainList row that opened the list decides which setting it
        // writes.
        if (command == List.SELECT_COMMAND && (displayable == fontList || displayable == fontStyleList)) {
            int index = 0;
            switch (mainList.getSelectedIndex()) {
                case 10:
                    // List positions are zero-based and file numbers start at one, so "Times New
                    // Roman - 14pt" at position 2 gives index 3 and the path "/f3.fnt".
                    index = fontList.getSelectedIndex() + 1;
                    Jimm.app.settings.font1Path = "/f" + index + ".fnt";
                    break;
                case 11:
                    index = fontStyleList.getSelectedIndex() + 1;
                    // Positions 0 to 8 become 1 to 9, which always fits in a byte.
                    Jimm.app.settings.systemFont = (byte) index;
                    break;
                case 12:
                    index = fontList.getSelectedIndex() + 1;
                    Jimm.app.settings.font3Path = "/f" + index + ".fnt";
                    break;
            }
            // Saved at once. An exception from save is swallowed, so the new value stays in memory
            // and the code goes on to the refresh either way.
            try {
                Jimm.app.settings.save();
            } catch (Exception exception) {}
            // The refresh runs after the save and uses the same row: row 10 refreshes 1, row 11
            // refreshes 2 and 4, and row 12 refreshes 3.
            switch (mainList.getSelectedIndex()) {
                case 10:
                    Jimm.app.refresh(1);
                    break;
                case 11:
                    Jimm.app.refresh(2);
                    Jimm.app.refresh(4);
                    break;
                case 12:
                    Jimm.app.refresh(3);
                    break;
            }
            // mainList is not rebuilt, so the font row stays selected.
            display.setCurrent(mainList);
        }
        if (command == List.SELECT_COMMAND && displayable == mainList) {
            switch (mainList.getSelectedIndex()) {
                case 0:
                    // Each colour row opens a new editor seeded with that scheme's stored
                    // components. OK and Reset are added here and the listener is set to this
                    // class, so both commands come back to commandAction.
                    colorEditor = new ColorEditor(this, Jimm.app.settings.scheme1Red, Jimm.app.settings.scheme1Green, Jimm.app.settings.scheme1Blue);
                    colorEditor.addCommand(okCommand);
                    colorEditor.addCommand(resetCommand);
                    colorEditor.setCommandListener(this);
                    display.setCurrent(colorEditor);
                    break;
                case 1:
                    colorEditor = new ColorEditor(this, Jimm.app.settings.scheme2Red, Jimm.app.settings.scheme2Green, Jimm.app.settings.scheme2Blue);
                    colorEditor.addCommand(okCommand);
                    colorEditor.addCommand(resetCommand);
                    colorEditor.setCommandListener(this);
                    display.setCurrent(colorEditor);
                    break;
                case 2:
                    colorEditor = new ColorEditor(this, Jimm.app.settings.scheme3Red, Jimm.app.settings.scheme3Green, Jimm.app.settings.scheme3Blue);
                    colorEditor.addCommand(okCommand);
                    colorEditor.addCommand(resetCommand);
                    colorEditor.setCommandListener(this);
                    display.setCurrent(colorEditor);
                    break;
                case 3:
                    colorEditor = new ColorEditor(this, Jimm.app.settings.scheme4Red, Jimm.app.settings.scheme4Green, Jimm.app.settings.scheme4Blue);
                    colorEditor.addCommand(okCommand);
                    colorEditor.addCommand(resetCommand);
                    colorEditor.setCommandListener(this);
                    display.setCurrent(colorEditor);
                    break;
                case 4:
                    colorEditor = new ColorEditor(this, Jimm.app.settings.scheme5Red, Jimm.app.settings.scheme5Green, Jimm.app.settings.scheme5Blue);
                    colorEditor.addCommand(okCommand);
                    colorEditor.addCommand(resetCommand);
                    colorEditor.setCommandListener(this);
                    display.setCurrent(colorEditor);
                    break;
                case 5:
                    // The text box allows at most 100 characters of any kind; in MIDP the
                    // constructor throws IllegalArgumentException if the stored text is longer
                    // than that maximum.
                    textBox = new TextBox(ResourceBundle.getString("options_ext_mes1"), Jimm.app.settings.message1Text, 100, TextField.ANY);
                    textBox.addCommand(okCommand);
                    // Only one of on and off is added. A value of 0 means the message is disabled,
                    // so on is offered; any other value offers off.
                    if (Jimm.app.settings.message1Enabled == 0) {
                        textBox.addCommand(onCommand);
                    } else {
                        textBox.addCommand(offCommand);
                    }
                    textBox.setCommandListener(this);
                    display.setCurrent(textBox);
                    break;
                case 6:
                    textBox = new TextBox(ResourceBundle.getString("options_ext_mes2"), Jimm.app.settings.message2Text, 100, TextField.ANY);
                    textBox.addCommand(okCommand);
                    if (Jimm.app.settings.message2Enabled == 0) {
                        textBox.addCommand(onCommand);
                    } else {
                        textBox.addCommand(offCommand);
                    }
                    textBox.setCommandListener(this);
                    display.setCurrent(textBox);
                    break;
                case 7:
                    // Profiles are handed to ExtraPanel, which gets the same display; this class
                    // takes no further part.
                    ExtraPanel extraPanel = new ExtraPanel();
                    extraPanel.show(display);
                    break;
                case 8:
                    // Flips between 1 and 0, and any stored value other than 1 becomes 1. The
                    // change is held in memory and saved only when Back is pressed.
                    if (Jimm.app.settings.smMode == 1) {
                        Jimm.app.settings.smMode = 0;
                    } else {
                        Jimm.app.settings.smMode = 1;
                    }
                    // Rebuilding updates the row's label to the new value. setSelectedIndex puts
                    // the cursor back on row 8, since the fresh list would otherwise start at the
                    // first row.
                    fillMainList();
                    mainList.setSelectedIndex(8, true);
                    display.setCurrent(mainList);
                    break;
                case 9:
                    if (Jimm.app.settings.messageMode == 1) {
                        Jimm.app.settings.messageMode = 0;
                    } else {
                        Jimm.app.settings.messageMode = 1;
                    }
                    fillMainList();
                    mainList.setSelectedIndex(9, true);
                    display.setCurrent(mainList);
                    break;
                case 10:
                    // Rows 10 and 12 share fontList; the first block of commandAction tells them
                    // apart by this row.
                    display.setCurrent(fontList);
                    break;
                case 11:
                    display.setCurrent(fontStyleList);
                    break;
                case 12:
                    display.setCurrent(fontList);
                    break;
                case 13:
                    // Same flip pattern as row 8, held in memory until Back saves it.
                    if (Jimm.app.settings.vibration == 1) {
                        Jimm.app.settings.vibration = 0;
                    } else {
                        Jimm.app.settings.vibration = 1;
                    }
                    fillMainList();
                    mainList.setSelectedIndex(13, true);
                    display.setCurrent(mainList);
                    break;
                case 14:
                    // The form shows the style groups as last synced from settings.
                    display.setCurrent(fontStyleForm);
                    break;
            }
        }
        // Leaving the screen saves everything changed in memory, then refreshes only for schemes
        // edited since show: scheme 2 refreshes 1, scheme 3 refreshes 2, scheme 4 refreshes 3 and
        // scheme 5 refreshes 4. A failed save is ignored and navigation still happens.
        if (command == backCommand) {
            try {
                Jimm.app.settings.save();
            } catch (Exception e) {}
            if (scheme2Changed) {
                Jimm.app.refresh(1);
            }
            if (scheme3Changed) {
                Jimm.app.refresh(2);
            }
            if (scheme4Changed) {
                Jimm.app.refresh(3);
            }
            if (scheme5Changed) {
                Jimm.app.refresh(4);
            }
            display.setCurrent(parentList);
        }
        // Reset is delegated to the colour editor last created by rows 0 to 4.
        if (command == resetCommand) {
            colorEditor.reset();
        }
        if (command == resetCommand && displayable == textBox) {
            textBox.setString("");
        }
        // Sets the enabled flag of the message whose row is selected, then swaps the command so
        // the box offers the opposite action. The text box stays on screen and its text is not
        // stored until OK.
        if (command == onCommand) {
            switch (mainList.getSelectedIndex()) {
                case 5:
                    Jimm.app.settings.message1Enabled = 1;
                    break;
                case 6:
                    Jimm.app.settings.message2Enabled = 1;
                    break;
            }
            textBox.removeCommand(onCommand);
            textBox.addCommand(offCommand);
        }
        // Mirror of the on branch: clears the flag and offers on again.
        if (command == offCommand) {
            switch (mainList.getSelectedIndex()) {
                case 5:
                    Jimm.app.settings.message1Enabled = 0;
                    break;
                case 6:
                    Jimm.app.settings.message2Enabled = 0;
                    break;
            }
            textBox.removeCommand(offCommand);
            textBox.addCommand(onCommand);
        }
        // Copies the editor's or text box's value into the settings that match the selected row.
        // Rows 1 to 4 also mark their scheme changed so Back refreshes it, while row 0 sets no
        // flag. Nothing is saved here; saving waits for Back. fillMainList then redraws the
        // swatches, so a new colour shows at once.
        if (command == okCommand) {
            switch (mainList.getSelectedIndex()) {
                case 0:
                    Jimm.app.settings.scheme1Red = colorEditor.red;
                    Jimm.app.settings.scheme1Green = colorEditor.green;
                    Jimm.app.settings.scheme1Blue = colorEditor.blue;
                    break;
                case 1:
                    Jimm.app.settings.scheme2Red = colorEditor.red;
                    Jimm.app.settings.scheme2Green = colorEditor.green;
                    Jimm.app.settings.scheme2Blue = colorEditor.blue;
                    scheme2Changed = true;
                    break;
                case 2:
                    Jimm.app.settings.scheme3Red = colorEditor.red;
                    Jimm.app.settings.scheme3Green = colorEditor.green;
                    Jimm.app.settings.scheme3Blue = colorEditor.blue;
                    scheme3Changed = true;
                    break;
                case 3:
                    Jimm.app.settings.scheme4Red = colorEditor.red;
                    Jimm.app.settings.scheme4Green = colorEditor.green;
                    Jimm.app.settings.scheme4Blue = colorEditor.blue;
                    scheme4Changed = true;
                    break;
                case 4:
                    Jimm.app.settings.scheme5Red = colorEditor.red;
                    Jimm.app.settings.scheme5Green = colorEditor.green;
                    Jimm.app.settings.scheme5Blue = colorEditor.blue;
                    scheme5Changed = true;
                    break;
                case 5:
                    Jimm.app.settings.message1Text = textBox.getString();
                    break;
                case 6:
                    Jimm.app.settings.message2Text = textBox.getString();
                    break;
            }
            fillMainList();
            display.setCurrent(mainList);
        }
        if (command == helpCommand) {
            // The alert stays until dismissed. Its text key is options_ext_help followed by the
            // row number plus one, so row 0 uses options_ext_help1 and row 14 uses
            // options_ext_help15.
            Alert helpAlert = new Alert(ResourceBundle.getString("options_ext_help"));
            helpAlert.setTimeout(Alert.FOREVER);
            switch (mainList.getSelectedIndex()) {
                case 0:
                    helpAlert.setString(ResourceBundle.getString("options_ext_help1"));
                    break;
                case 1:
                    helpAlert.setString(ResourceBundle.getString("options_ext_help2"));
                    break;
                case 2:
                    helpAlert.setString(ResourceBundle.getString("options_ext_help3"));
                    break;
                case 3:
                    helpAlert.setString(ResourceBundle.getString("options_ext_help4"));
                    break;
                case 4:
                    helpAlert.setString(ResourceBundle.getString("options_ext_help5"));
                    break;
                case 5:
                    helpAlert.setString(ResourceBundle.getString("options_ext_help6"));
                    break;
                case 6:
                    helpAlert.setString(ResourceBundle.getString("options_ext_help7"));
                    break;
                case 7:
                    helpAlert.setString(ResourceBundle.getString("options_ext_help8"));
                    break;
                case 8:
                    helpAlert.setString(ResourceBundle.getString("options_ext_help9"));
                    break;
                case 9:
                    helpAlert.setString(ResourceBundle.getString("options_ext_help10"));
                    break;
                case 10:
                    helpAlert.setString(ResourceBundle.getString("options_ext_help11"));
                    break;
                case 11:
                    helpAlert.setString(ResourceBundle.getString("options_ext_help12"));
                    break;
                case 12:
                    helpAlert.setString(ResourceBundle.getString("options_ext_help13"));
                    break;
                case 13:
                    helpAlert.setString(ResourceBundle.getString("options_ext_help14"));
                    break;
                case 14:
                    helpAlert.setString(ResourceBundle.getString("options_ext_help15"));
                    break;
            }
            // The two-argument setCurrent shows the alert and returns to mainList when it is
            // dismissed.
            display.setCurrent(helpAlert, mainList);
        }
        // Discards form edits: fillMainList re-ticks every group from settings before the list is
        // shown.
        if (command == formBackCommand) {
            fillMainList();
            display.setCurrent(mainList);
        }
        // Reads each group's three boxes back into its bold, italic and underline settings, saves,
        // then rebuilds mainList. Because settings now hold the new values, the resync in
        // fillMainList keeps the ticks the user chose.
        if (command == formOkCommand) {
            // getSelectedFlags fills the array passed in, so one three-slot buffer serves all
            // eleven groups; each read is copied out before the next one overwrites it.
            boolean[] styleGroupFlags = new boolean[3];
            styleGroup00.getSelectedFlags(styleGroupFlags);
            Jimm.app.settings.bold00 = styleGroupFlags[0];
            Jimm.app.settings.italic00 = styleGroupFlags[1];
            Jimm.app.settings.underline00 = styleGroupFlags[2];
            styleGroup01.getSelectedFlags(styleGroupFlags);
            Jimm.app.settings.bold01 = styleGroupFlags[0];
            Jimm.app.settings.italic01 = styleGroupFlags[1];
            Jimm.app.settings.underline01 = styleGroupFlags[2];
            styleGroup02.getSelectedFlags(styleGroupFlags);
            Jimm.app.settings.bold02 = styleGroupFlags[0];
            Jimm.app.settings.italic02 = styleGroupFlags[1];
            Jimm.app.settings.underline02 = styleGroupFlags[2];
            styleGroup03.getSelectedFlags(styleGroupFlags);
            Jimm.app.settings.bold03 = styleGroupFlags[0];
            Jimm.app.settings.italic03 = styleGroupFlags[1];
            Jimm.app.settings.underline03 = styleGroupFlags[2];
            styleGroup04.getSelectedFlags(styleGroupFlags);
            Jimm.app.settings.bold04 = styleGroupFlags[0];
            Jimm.app.settings.italic04 = styleGroupFlags[1];
            Jimm.app.settings.underline04 = styleGroupFlags[2];
            styleGroup05.getSelectedFlags(styleGroupFlags);
            Jimm.app.settings.bold05 = styleGroupFlags[0];
            Jimm.app.settings.italic05 = styleGroupFlags[1];
            Jimm.app.settings.underline05 = styleGroupFlags[2];
            styleGroup06.getSelectedFlags(styleGroupFlags);
            Jimm.app.settings.bold06 = styleGroupFlags[0];
            Jimm.app.settings.italic06 = styleGroupFlags[1];
            Jimm.app.settings.underline06 = styleGroupFlags[2];
            styleGroup07.getSelectedFlags(styleGroupFlags);
            Jimm.app.settings.bold07 = styleGroupFlags[0];
            Jimm.app.settings.italic07 = styleGroupFlags[1];
            Jimm.app.settings.underline07 = styleGroupFlags[2];
            styleGroup08.getSelectedFlags(styleGroupFlags);
            Jimm.app.settings.bold08 = styleGroupFlags[0];
            Jimm.app.settings.italic08 = styleGroupFlags[1];
            Jimm.app.settings.underline08 = styleGroupFlags[2];
            styleGroup09.getSelectedFlags(styleGroupFlags);
            Jimm.app.settings.bold09 = styleGroupFlags[0];
            Jimm.app.settings.italic09 = styleGroupFlags[1];
            Jimm.app.settings.underline09 = styleGroupFlags[2];
            styleGroup0A.getSelectedFlags(styleGroupFlags);
            Jimm.app.settings.bold0A = styleGroupFlags[0];
            Jimm.app.settings.italic0A = styleGroupFlags[1];
            Jimm.app.settings.underline0A = styleGroupFlags[2];
            // As in the font branch, a failed save is ignored and the screen still returns to
            // mainList.
            try {
                Jimm.app.settings.save();
            } catch (Exception ex) {}
            fillMainList();
            display.setCurrent(mainList);
        }
    }
}
