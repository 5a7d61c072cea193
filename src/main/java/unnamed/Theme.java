/*
 * Copies from one Settings object the values the text screen needs: the bold, italic and underline
 * flags of all 11 styles, the smile mode, and the scheme 1 colour as the background. It is a
 * snapshot taken in the constructor, so later changes to Settings reach the screen only when a new
 * Theme is built. TextScreen builds one each time it is shown.
 */
package unnamed;

import jimm.Settings;

// The look of the text screen, taken from the settings: the 11 text styles, the smile mode and the background.
public final class Theme {

    /**
     * Style numbers here are decimal, while Settings names them in hex, so style10 takes bold0A,
     * italic0A and underline0A.
     */
    public boolean style0Bold;
    public boolean style0Italic;
    public boolean style0Underlined;
    public boolean style1Bold;
    public boolean style1Italic;
    public boolean style1Underlined;
    public boolean style2Bold;
    public boolean style2Italic;
    public boolean style2Underlined;
    public boolean style3Bold;
    public boolean style3Italic;
    public boolean style3Underlined;
    public boolean style4Bold;
    public boolean style4Italic;
    public boolean style4Underlined;
    public boolean style5Bold;
    public boolean style5Italic;
    public boolean style5Underlined;
    public boolean style6Bold;
    public boolean style6Italic;
    public boolean style6Underlined;
    public boolean style7Bold;
    public boolean style7Italic;
    public boolean style7Underlined;
    public boolean style8Bold;
    public boolean style8Italic;
    public boolean style8Underlined;
    public boolean style9Bold;
    public boolean style9Italic;
    public boolean style9Underlined;
    public boolean style10Bold;
    public boolean style10Italic;
    public boolean style10Underlined;
    /**
     * A copy of smMode; the tests set it directly to switch smile measuring on the live screen
     * without touching Settings.
     */
    public int smileMode;
    /**
     * Scheme 1's triple: with the defaults 255, 255, 255 the screen is white, and a red of 250
     * gives a background pixel of 0xFAFFFF.
     */
    public int backgroundRed;
    public int backgroundGreen;
    public int backgroundBlue;

    /**
     * Every field is read from settings, and the first read of a null argument throws
     * NullPointerException.
     */
    public Theme(Settings settings) {
        this.style0Bold = settings.bold00;
        this.style0Italic = settings.italic00;
        this.style0Underlined = settings.underline00;
        this.style1Bold = settings.bold01;
        this.style1Italic = settings.italic01;
        this.style1Underlined = settings.underline01;
        this.style2Bold = settings.bold02;
        this.style2Italic = settings.italic02;
        this.style2Underlined = settings.underline02;
        this.style3Bold = settings.bold03;
        this.style3Italic = settings.italic03;
        this.style3Underlined = settings.underline03;
        this.style4Bold = settings.bold04;
        this.style4Italic = settings.italic04;
        this.style4Underlined = settings.underline04;
        this.style5Bold = settings.bold05;
        this.style5Italic = settings.italic05;
        this.style5Underlined = settings.underline05;
        this.style6Bold = settings.bold06;
        this.style6Italic = settings.italic06;
        this.style6Underlined = settings.underline06;
        this.style7Bold = settings.bold07;
        this.style7Italic = settings.italic07;
        this.style7Underlined = settings.underline07;
        this.style8Bold = settings.bold08;
        this.style8Italic = settings.italic08;
        this.style8Underlined = settings.underline08;
        this.style9Bold = settings.bold09;
        this.style9Italic = settings.italic09;
        this.style9Underlined = settings.underline09;
        this.style10Bold = settings.bold0A;
        this.style10Italic = settings.italic0A;
        this.style10Underlined = settings.underline0A;
        this.smileMode = settings.smMode;
        this.backgroundRed = settings.scheme1Red;
        this.backgroundGreen = settings.scheme1Green;
        this.backgroundBlue = settings.scheme1Blue;
    }
}
