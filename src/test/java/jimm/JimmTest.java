/*
 * Tests the start menu, the text screen's drawing and scrolling, rebuilding a bitmap font in its
 * scheme colour, keeping Settings across a restart, and the width sums of BitmapFont and the smile
 * renderer. Each test first boots and restarts through Phone, so it begins on the two-entry start
 * menu with the settings read from the store. shows and same scan pixels for the drawing checks.
 */
package jimm;

import static org.junit.Assert.*;

import java.io.InputStream;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.List;

import jimm.util.ResourceBundle;
import org.junit.Before;
import org.junit.Test;
import unnamed.BitmapFont;

// The start, the fonts, the text screen and the settings (issue 2).
public class JimmTest {

    @Before
    public void start() throws Exception {
        Phone.boot();
        Phone.restart();
    }

    /**
     * Entry 0 opens the screen titled options_ext, and entry 1 opens the text screen object
     * itself. Back from either must return the very same menu object.
     */
    @Test
    public void startShowsMenuWhoseItemsOpenAndReturn() throws Exception {
        List menu = (List) Phone.current();
        assertEquals(2, menu.size());
        Phone.select(0);
        assertEquals(ResourceBundle.getString("options_ext"), Phone.current().getTitle());
        Phone.command("Back");
        assertSame(menu, Phone.current());
        Phone.select(1);
        assertSame(Jimm.ui, Phone.current());
        Phone.command("Back");
        assertSame(menu, Phone.current());
    }

    /**
     * Compares the pixel values exactly, written as 0xRRGGBB in these tests, and stops at the
     * first match.
     */
    private static boolean shows(Image image, int rgb) {
        for (int y = 0; y < image.getHeight(); ++y) {
            for (int x = 0; x < image.getWidth(); ++x) {
                if (Phone.pixel(image, x, y) == rgb) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Loops over the first image's size only, so other must be at least as large.
     */
    private static boolean same(Image one, Image other) {
        for (int y = 0; y < one.getHeight(); ++y) {
            for (int x = 0; x < one.getWidth(); ++x) {
                if (Phone.pixel(one, x, y) != Phone.pixel(other, x, y)) {
                    return false;
                }
            }
        }
        return true;
    }

    /**
     * A background of 250, 255, 255 is the corner pixel 0xFAFFFF. Scheme 4's red of 200, with
     * green and blue at 0, gives 0xC80000 for the caption font after refresh(3). Flipping bold02
     * must change the painting compared with the earlier image. Each DOWN moves the text up 10
     * pixels while lines remain below the screen, so 30 presses reach the messages, whose smiles
     * are drawn only while smMode is 1.
     */
    @Test
    public void textScreenDrawsStylesInTheirColoursAndSmilesWhileSmileModeIsOn() throws Exception {
        Settings settings = Jimm.app.settings;
        settings.scheme1Red = 250;
        settings.scheme4Red = 200;
        settings.smMode = 1;
        Jimm.app.refresh(3);
        Phone.select(1);
        Image screen = Phone.paint(Jimm.ui);
        assertEquals(0xFAFFFF, Phone.pixel(screen, 0, 0));
        assertTrue("caption font in scheme 4", shows(screen, 0xC80000));
        Phone.command("Back");
        settings.bold02 = !settings.bold02;
        Phone.select(1);
        assertFalse("style 2 in bold", same(screen, Phone.paint(Jimm.ui)));
        // down to the messages, below the screen's end
        for (int i = 0; i < 30; ++i) {
            Phone.key(javax.microedition.lcdui.Canvas.DOWN);
            screen = Phone.paint(Jimm.ui);
        }
        assertTrue("smile pictures", shows(screen, 0xFFD200));
        Phone.command("Back");
        settings.smMode = 0;
        Phone.select(1);
        assertFalse("smiles stay text", shows(Phone.paint(Jimm.ui), 0xFFD200));
    }

    /**
     * Scheme 2 set to 10, 20, 30 is 0x0A141E, the colour in which the default font must draw "WM"
     * after refresh(1); /f3.fnt has a line height of 22.
     */
    @Test
    public void refreshMakesFontAnewInItsSchemeColourWithAValidPalette() throws Exception {
        Settings settings = Jimm.app.settings;
        settings.font1Path = "/f3.fnt";
        settings.scheme2Red = 10;
        settings.scheme2Green = 20;
        settings.scheme2Blue = 30;
        Jimm.app.refresh(1);
        // the phone's PNG decoder refuses a palette whose CRC is wrong
        Image image = Image.createImage(60, 30);
        Graphics g = image.getGraphics();
        Jimm.ui.defaultFont.drawString(g, 0, 0, "WM");
        assertTrue(shows(image, 0x0A141E));
        assertEquals(22, Jimm.ui.defaultFont.getLineHeight());
    }

    /**
     * Covers each field kind in the record: an int, a non-ASCII string through writeUTF, a boolean
     * near the end of the layout, and the byte systemFont. The restart must give a new Settings
     * object read from the store.
     */
    @Test
    public void settingsSurviveARestart() throws Exception {
        Settings settings = Jimm.app.settings;
        settings.vibration = 0;
        settings.message2Text = "\u0416 :P";
        settings.italic0A = true;
        settings.systemFont = 2;
        settings.save();
        Phone.restart();
        assertNotSame(settings, Jimm.app.settings);
        assertEquals(0, Jimm.app.settings.vibration);
        assertEquals("\u0416 :P", Jimm.app.settings.message2Text);
        assertTrue(Jimm.app.settings.italic0A);
        assertEquals(2, Jimm.app.settings.systemFont);
    }

    /**
     * The first 224 bytes of the font file are read as the widths of codes 32 to 255, so code c is
     * widths[c - 32]; for example, 'A' (65) is widths[33]. Unicode is first mapped to Windows-1251
     * bytes. A tab counts as code 32, and a character with no mapping is measured as 0x98.
     */
    @Test
    public void measureWidthMapsUnicodeToWindows1251Glyphs() throws Exception {
        byte[] widths = new byte[224];
        InputStream in = getClass().getResourceAsStream("/f11.fnt");
        assertEquals(224, in.read(widths));
        BitmapFont font = new BitmapFont("/f11.fnt");
        font.load();
        assertEquals(widths['A' - 32], font.measureWidth("A"));
        assertEquals(widths[0xA8 - 32] + widths[0xFF - 32] + widths[0xC0 - 32], font.measureWidth("\u0401\u044f\u0410"));
        assertEquals(widths[0x88 - 32] + widths[0xB9 - 32], font.measureWidth("\u20ac\u2116"));
        assertEquals(widths[0], font.measureWidth("\t"));
        assertEquals(widths[0x98 - 32], font.measureWidth("\u4e00"));
    }

    /**
     * With smileMode 1, a known code counts as 13 pixels whatever its letters, and the text around
     * it is measured with the font. ":-" is incomplete and ";-)" is not a code here, so both stay
     * text. With smileMode 0, every code stays text.
     */
    @Test
    public void measureSmiledTextCountsACodeAsItsPictureOnlyInSmileMode() throws Exception {
        BitmapFont font = Jimm.ui.defaultFont;
        Jimm.ui.theme.smileMode = 1;
        assertEquals(13, Jimm.ui.smiles.measureSmiledText(":-)"));
        assertEquals(font.measureWidth("a") + 13 + font.measureWidth("x"), Jimm.ui.smiles.measureSmiledText("a:Dx"));
        assertEquals(13 + 13, Jimm.ui.smiles.measureSmiledText(":(;)"));
        assertEquals(font.measureWidth(":-"), Jimm.ui.smiles.measureSmiledText(":-"));
        assertEquals(font.measureWidth(";-)"), Jimm.ui.smiles.measureSmiledText(";-)"));
        Jimm.ui.theme.smileMode = 0;
        assertEquals(font.measureWidth(":-)"), Jimm.ui.smiles.measureSmiledText(":-)"));
    }
}
