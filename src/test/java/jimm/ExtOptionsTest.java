/*
 * Tests each item of the extended options list, driving the UI through the Phone helper's boot,
 * restart, select, key and command calls. Every test starts on that list, which is reached as
 * entry 0 of the start menu after a restart. Several tests end with another restart, to show that
 * a value reached the record store and not only the Settings object. Fonts are compared by
 * identity, so a different object means the font was made again.
 */
package jimm;

import static org.junit.Assert.*;

import javax.microedition.lcdui.Alert;
import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.ChoiceGroup;
import javax.microedition.lcdui.Form;
import javax.microedition.lcdui.List;
import javax.microedition.lcdui.TextBox;
import javax.microedition.lcdui.TextField;

import jimm.util.ResourceBundle;
import org.junit.Before;
import org.junit.Test;
import unnamed.ColorEditor;

// Each item of the extended options, from the main menu, as the phone's keys drive it (issue 3).
public class ExtOptionsTest {

    private List mainList;

    /**
     * restart follows boot so that each test begins from the stored settings. select(0) on the
     * start menu then opens the list kept as mainList.
     */
    @Before
    public void open() throws Exception {
        Phone.boot();
        Phone.restart();
        Phone.select(0);
        this.mainList = (List) Phone.current();
    }

    /**
     * The four font objects in a fixed order: default, styled, caption, accent.
     */
    private static Object[] fonts() {
        return new Object[] { Jimm.ui.defaultFont, Jimm.ui.styledFont, Jimm.ui.captionFont, Jimm.ui.accentFont };
    }

    /**
     * List entries 0..4 open the editors of schemes 1..5. One LEFT lowers red by one, stopping at
     * 0, and the top byte of the swatch pixel checks that the list image shows the new value. On
     * Back, for scheme k only the font at index k - 2 is rebuilt: scheme 2 remakes the default
     * font, scheme 5 the accent font, and scheme 1 remakes none.
     */
    @Test
    public void eachSchemeIsStoredAndOnBackMakesItsOwnFontAnew() throws Exception {
        for (int scheme = 0; scheme < 5; ++scheme) {
            Phone.select(scheme);
            ColorEditor editor = (ColorEditor) Phone.current();
            int red = editor.red;
            Phone.key(Canvas.LEFT);
            Phone.command("OK");
            this.mainList = (List) Phone.current();
            int swatch = Phone.pixel(this.mainList.getImage(scheme), 7, 7);
            assertEquals(Math.max(red - 1, 0), swatch >> 16);
            Object[] before = fonts();
            Phone.command("Back");
            Object[] after = fonts();
            for (int font = 0; font < 4; ++font) {
                assertEquals("scheme " + (scheme + 1) + ", font " + font, font + 1 == scheme, before[font] != after[font]);
            }
            Phone.restart();
            Phone.select(0);
            this.mainList = (List) Phone.current();
        }
        // Scheme 1 started at its default of 255 and lost one step in the first pass; reading 254
        // after the later restarts shows that the change was stored.
        assertEquals(254, Jimm.app.settings.scheme1Red);
    }

    /**
     * Tests each edge of the editor. RIGHT at 255 stays 255, and LEFT at 0 stays 0. DOWN and UP
     * move between the red and green rows. Reset restores the colour the editor opened with, 255
     * and 0, which is neither the default green of 255 nor the last edit.
     */
    @Test
    public void editorKeepsItsBoundsAndResetReturnsToTheOpeningColour() throws Exception {
        Jimm.app.settings.scheme1Red = 255;
        Jimm.app.settings.scheme1Green = 0;
        Phone.select(0);
        ColorEditor editor = (ColorEditor) Phone.current();
        Phone.key(Canvas.RIGHT);
        assertEquals(255, editor.red);
        Phone.key(Canvas.DOWN);
        Phone.key(Canvas.LEFT);
        assertEquals(0, editor.green);
        Phone.key(Canvas.RIGHT);
        Phone.key(Canvas.UP);
        Phone.key(Canvas.LEFT);
        assertEquals(254, editor.red);
        assertEquals(1, editor.green);
        Phone.command(ResourceBundle.getString("options_ext_reset"));
        assertEquals(255, editor.red);
        assertEquals(0, editor.green);
    }

    /**
     * Entry 5 opens a text box holding message 1. The Off and On commands set message1Enabled at
     * once, and OK stores the text and returns to a screen with the main list's title.
     */
    @Test
    public void messageTextAndSwitchAreStored() throws Exception {
        Jimm.app.settings.message1Enabled = 1;
        Phone.select(5);
        TextBox box = (TextBox) Phone.current();
        assertEquals(Jimm.app.settings.message1Text, box.getString());
        Phone.command(ResourceBundle.getString("options_ext_off"));
        assertEquals(0, Jimm.app.settings.message1Enabled);
        Phone.command(ResourceBundle.getString("options_ext_on"));
        assertEquals(1, Jimm.app.settings.message1Enabled);
        box.setString("Bye :(");
        Phone.command("OK");
        assertEquals("Bye :(", Jimm.app.settings.message1Text);
        assertEquals(this.mainList.getTitle(), Phone.current().getTitle());
    }

    private static TextField field(int index) {
        return (TextField) ((Form) Phone.current()).get(index);
    }

    /**
     * Entry 7 opens the profile form, whose field 0 is numeric and field 1 a password, as set by
     * ExtraPanel's CONSTRAINTS. OK stores the values and returns to the same list object. Back
     * after typing "other" leaves the stored nick alone, which the restart shows by reading "nick"
     * back.
     */
    @Test
    public void profileIsStoredOnOkOnlyAndComesBack() throws Exception {
        Phone.select(7);
        assertEquals(TextField.NUMERIC, field(0).getConstraints());
        assertEquals(TextField.PASSWORD, field(1).getConstraints());
        field(0).setString("123456");
        field(2).setString("nick");
        Phone.command("OK");
        assertSame(this.mainList, Phone.current());
        Phone.select(7);
        field(2).setString("other");
        Phone.command("Back");
        assertSame(this.mainList, Phone.current());
        Phone.restart();
        Phone.select(0);
        Phone.select(7);
        assertEquals("123456", field(0).getString());
        assertEquals("nick", field(2).getString());
    }

    /**
     * Selecting entries 8, 13 and 9 once each flips smMode, vibration and messageMode, and each
     * entry's label changes to the key for the new value; for example, smMode 1 shows
     * options_ext_sm_2. Only Back comes between the flips and the restart. The values are taken to
     * be 0 or 1, so 1 - old is the flipped value.
     */
    @Test
    public void togglesFlipTheirSettingAndLabelAndAreStoredOnBack() throws Exception {
        Settings settings = Jimm.app.settings;
        int smMode = settings.smMode;
        int vibration = settings.vibration;
        int messageMode = settings.messageMode;
        Phone.select(8);
        Phone.select(13);
        Phone.select(9);
        List list = (List) Phone.current();
        assertEquals(ResourceBundle.getString(smMode == 1 ? "options_ext_sm_2" : "options_ext_sm_1"), list.getString(8));
        assertEquals(ResourceBundle.getString(messageMode == 1 ? "options_ext_mes_1" : "options_ext_mes_2"), list.getString(9));
        assertEquals(ResourceBundle.getString(vibration == 1 ? "options_ext_vibra_on" : "options_ext_vibra_off"), list.getString(13));
        Phone.command("Back");
        Phone.restart();
        assertEquals(1 - smMode, Jimm.app.settings.smMode);
        assertEquals(1 - vibration, Jimm.app.settings.vibration);
        assertEquals(1 - messageMode, Jimm.app.settings.messageMode);
    }

    /**
     * In entry 10's list, choosing entry 16 stores "/f17.fnt" and returns straight to the main
     * list with a line height of 18. Entry 11, position 0, stores systemFont 1, and entry 12,
     * position 19, stores "/f20.fnt". After the three choices all four fonts are new objects, and
     * the last path survives a restart.
     */
    @Test
    public void chosenFontIsStoredAndMadeAnew() throws Exception {
        Object[] before = fonts();
        Phone.select(10);
        Phone.select(16);
        assertSame(this.mainList, Phone.current());
        assertEquals("/f17.fnt", Jimm.app.settings.font1Path);
        assertEquals(18, Jimm.ui.defaultFont.getLineHeight());
        Phone.select(11);
        Phone.select(0);
        assertEquals(1, Jimm.app.settings.systemFont);
        Phone.select(12);
        Phone.select(19);
        assertEquals("/f20.fnt", Jimm.app.settings.font3Path);
        Object[] after = fonts();
        for (int font = 0; font < 4; ++font) {
            assertNotSame(before[font], after[font]);
        }
        Phone.restart();
        assertEquals("/f20.fnt", Jimm.app.settings.font3Path);
    }

    /**
     * Form item 5 holds the flags of style 05, with choice 0 for bold and choice 2 for underline.
     * OK copies the ticks into Settings. Back leaves Settings unchanged and clears the tick again.
     * The test keeps using group5 after reopening the form, so it expects the same form to be
     * reused.
     */
    @Test
    public void styleFormStoresOnOkAndDropsOnBack() throws Exception {
        Jimm.app.settings.bold05 = false;
        Phone.select(14);
        ChoiceGroup group5 = (ChoiceGroup) ((Form) Phone.current()).get(5);
        assertFalse(group5.isSelected(0));
        group5.setSelectedIndex(0, true);
        Phone.command("OK");
        assertTrue(Jimm.app.settings.bold05);
        Phone.select(14);
        group5.setSelectedIndex(2, true);
        Phone.command("Back");
        assertFalse(Jimm.app.settings.underline05);
        assertFalse(group5.isSelected(2));
        Phone.restart();
        assertTrue(Jimm.app.settings.bold05);
    }

    /**
     * Entry 11, counted from 0, shows the text options_ext_help12. The alert is dismissed by
     * calling the listener with DISMISS_COMMAND, and settle runs before the test checks that the
     * menu is current again.
     */
    @Test
    public void helpShowsTheItemsTextThenTheMenu() throws Exception {
        this.mainList.setSelectedIndex(11, true);
        Phone.command(ResourceBundle.getString("options_ext_help"));
        Alert alert = (Alert) Phone.current();
        assertEquals(ResourceBundle.getString("options_ext_help12"), alert.getString());
        Phone.access().commandAction(Alert.DISMISS_COMMAND, alert);
        Phone.settle();
        assertSame(this.mainList, Phone.current());
    }
}
