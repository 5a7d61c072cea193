/*
 * Loads smile pictures from one resource and draws or measures text in which smile codes are
 * replaced by those pictures. The constructor reads a per-smile width, height and code, places
 * each smile at a running x in one image strip, and indexes the first two chars of multi-char
 * codes for quick rejection. drawSmiledText picks a style from the blue component of the Graphics
 * colour. Only in theme smileMode 1, with style 0, 8, 9 or 10, does it scan the text for codes,
 * and measureSmiledText repeats that scan for widths. Both use the shared fonts and theme from
 * Jimm.ui.
 */
package unnamed;

import java.io.DataInputStream;
import java.io.InputStream;
import java.util.Vector;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

import jimm.Jimm;

public final class SmileRenderer {

    private Image image;
    /**
     * One SmileSprite for each smile in file order; its index matches the code's index in codes.
     */
    public Vector entries;
    /**
     * Distinct first and second chars of codes with two or more chars; a text position is tried
     * against codes only when both match.
     */
    private Vector firstChars;
    private Vector secondChars;
    /**
     * Code strings in file order, searched with indexOf to find a smile's index in entries.
     */
    private Vector codes;
    /**
     * Length of the longest multi-char code, which bounds how far the scan looks ahead.
     */
    private byte maxCodeLength;
    /**
     * The constructor raises both maxRows and maxCols to the largest smile height read.
     */
    public byte maxRows;
    public byte maxCols;

    public SmileRenderer() {
        this.image = null;
        this.maxCodeLength = 0;
        this.maxRows = 0;
        this.maxCols = 0;

        try {
            // Layout: a count byte, then a width, height, code length and code bytes for each
            // smile, then a PNG without its signature.
            InputStream stream = this.getClass().getResourceAsStream("smiles.sml");
            DataInputStream in = new DataInputStream(stream);
            // the resource omits the 8-byte PNG signature, which is added back below
            int remaining = in.available() + 8;
            byte smileCount = in.readByte();
            --remaining;
            int imageX = 0;
            this.entries = new Vector(smileCount);
            this.firstChars = new Vector();
            this.secondChars = new Vector();
            this.codes = new Vector(smileCount);

            // smileCount is a signed byte, so a count byte of 128 or more reads as negative and no
            // smile is loaded.
            for (byte i = 0; i < smileCount; ++i) {
                StringBuffer buffer = new StringBuffer();
                byte width = in.readByte();
                --remaining;
                byte height = in.readByte();
                --remaining;
                if (this.maxCols < height) {
                    this.maxCols = height;
                }

                if (this.maxRows < height) {
                    this.maxRows = height;
                }

                byte codeLength = in.readByte();
                --remaining;

                for (int j = 1; j <= codeLength; ++j) {
                    // Shifts each signed code byte up by 128 into 0 to 255: -128 gives char 0 and
                    // 127 gives char 255.
                    char c = (char)(in.readByte() + '\u0080');
                    --remaining;
                    buffer.append(c);
                }

                String code = buffer.toString();
                // imageX is the sum of the earlier widths, so this smile's pixels start there in
                // the strip: widths 12 and 10 put the third smile at x 22.
                this.entries.addElement(new SmileSprite(width, height, imageX, code));
                this.codes.addElement(code);
                // Single-char codes are stored but not indexed, and the scan always looks up at
                // least two chars, so they are never matched in text.
                if (code.length() > 1) {
                    if (code.length() > this.maxCodeLength) {
                        this.maxCodeLength = (byte) code.length();
                    }

                    Character first = new Character(code.charAt(0));
                    if (this.firstChars.indexOf(first) == -1) {
                        this.firstChars.addElement(first);
                    }

                    Character second = new Character(code.charAt(1));
                    if (this.secondChars.indexOf(second) == -1) {
                        this.secondChars.addElement(second);
                    }
                }

                imageX += width;
            }

            // remaining now counts only the PNG bytes plus the 8 signature bytes that are restored
            // here.
            byte[] pngData = new byte[remaining];
            pngData[0] = -119;
            pngData[1] = 80;
            pngData[2] = 78;
            pngData[3] = 71;
            pngData[4] = 13;
            pngData[5] = 10;
            pngData[6] = 26;
            pngData[7] = 10;

            for (int i = 8; i < remaining; ++i) {
                pngData[i] = in.readByte();
            }

            this.image = Image.createImage(pngData, 0, remaining);
        } catch (Exception e) {
            // Any failure is printed, and whatever was read before it stays loaded.
            System.out.println(e.toString());
        }

        // Trimmed because these vectors are only searched from now on.
        this.firstChars.trimToSize();
        this.secondChars.trimToSize();
    }

    /**
     * Draws one line at x, y and returns its height: the style font's line height, raised to the
     * tallest smile drawn. Styles 1 to 7 draw the whole text in one font without smiles, while 0,
     * 8, 9 and 10 may carry smiles. Any other blue value draws nothing and returns 0. The clip is
     * restored before returning.
     */
    public final byte drawSmiledText(Graphics g, String text, int x, int y) {
        int xOffset = x;
        byte maxHeight = 0;
        int oldX = g.getClipX();
        int oldY = g.getClipY();
        int oldWidth = g.getClipWidth();
        int oldHeight = g.getClipHeight();
        Theme theme = Jimm.ui.theme;
        // the blue component of the current colour selects the text style
        int style = g.getBlueComponent();
        // Styles 1 and 3 use captionFont, 2, 4 and 5 use styledFont, and 6 and 7 use accentFont;
        // each takes bold, italic and underline from the theme flags with its number.
        if (style != 0 && style != 8 && style != 9 && style != 10) {
            if (style == 2) {
                Jimm.ui.styledFont.setBold(theme.style2Bold);
                Jimm.ui.styledFont.setItalic(theme.style2Italic);
                Jimm.ui.styledFont.setUnderlined(theme.style2Underlined);
                Jimm.ui.styledFont.drawString(g, xOffset, y, text);
                maxHeight = Jimm.ui.styledFont.getLineHeight();
            }

            if (style == 1) {
                Jimm.ui.captionFont.bold = theme.style1Bold;
                Jimm.ui.captionFont.italic = theme.style1Italic;
                Jimm.ui.captionFont.underlined = theme.style1Underlined;
                Jimm.ui.captionFont.drawString(g, xOffset, y, text);
                maxHeight = Jimm.ui.captionFont.getLineHeight();
            }

            if (style == 3) {
                Jimm.ui.captionFont.bold = theme.style3Bold;
                Jimm.ui.captionFont.italic = theme.style3Italic;
                Jimm.ui.captionFont.underlined = theme.style3Underlined;
                Jimm.ui.captionFont.drawString(g, xOffset, y, text);
                maxHeight = Jimm.ui.captionFont.getLineHeight();
            }

            if (style == 4) {
                Jimm.ui.styledFont.setBold(theme.style4Bold);
                Jimm.ui.styledFont.setItalic(theme.style4Italic);
                Jimm.ui.styledFont.setUnderlined(theme.style4Underlined);
                Jimm.ui.styledFont.drawString(g, xOffset, y, text);
                maxHeight = Jimm.ui.styledFont.getLineHeight();
            }

            if (style == 6) {
                Jimm.ui.accentFont.setBold(theme.style6Bold);
                Jimm.ui.accentFont.setItalic(theme.style6Italic);
                Jimm.ui.accentFont.setUnderlined(theme.style6Underlined);
                Jimm.ui.accentFont.drawString(g, xOffset, y, text);
                maxHeight = Jimm.ui.accentFont.getLineHeight();
            }

            if (style == 5) {
                Jimm.ui.styledFont.setBold(theme.style5Bold);
                Jimm.ui.styledFont.setItalic(theme.style5Italic);
                Jimm.ui.styledFont.setUnderlined(theme.style5Underlined);
                Jimm.ui.styledFont.drawString(g, xOffset, y, text);
                maxHeight = Jimm.ui.styledFont.getLineHeight();
            }

            if (style == 7) {
                Jimm.ui.accentFont.setBold(theme.style7Bold);
                Jimm.ui.accentFont.setItalic(theme.style7Italic);
                Jimm.ui.accentFont.setUnderlined(theme.style7Underlined);
                Jimm.ui.accentFont.drawString(g, xOffset, y, text);
                maxHeight = Jimm.ui.accentFont.getLineHeight();
            }
        } else if (theme.smileMode == 1) {
            // The height starts at the style font's line height so that a taller smile can be
            // detected.
            if (style == 9) {
                maxHeight = Jimm.ui.styledFont.getLineHeight();
            }

            if (style == 10) {
                maxHeight = Jimm.ui.accentFont.getLineHeight();
            }

            if (style == 0 || style == 8) {
                maxHeight = Jimm.ui.defaultFont.getLineHeight();
            }

            while (text.length() > 0) {
                // Each pass takes one char as prefix; it is drawn as text unless it begins a code
                // matched with the chars after it.
                String prefix = text.substring(0, 1);
                if (text.length() > 1) {
                    text = text.substring(1, text.length());
                } else {
                    text = "";
                }

                // Both index checks must pass before any lookup, which skips the per-length search
                // for most chars.
                if (text.length() >= 1 && this.firstChars.indexOf(new Character(prefix.charAt(0))) != -1 && this.secondChars.indexOf(new Character(text.charAt(0))) != -1) {
                    // limit caps the look-ahead at the longest code minus the prefix char and at
                    // what remains. Example with codes ':)' and ':-)' and maxCodeLength 3: for
                    // ':-)x', prefix is ':', text is '-)x' and limit is 2. Length 1 tries ':-' and
                    // fails, and length 2 finds ':-)', so that smile is drawn and text becomes
                    // 'x'. Shorter codes are tried first, so the shortest match wins.
                    byte limit = (byte)(this.maxCodeLength - 1);
                    if (limit > text.length()) {
                        limit = (byte)text.length();
                    }

                    for (int index = 1; index <= limit; ++index) {
                        int codeIndex = this.codes.indexOf(prefix + text.substring(0, index));
                        if (codeIndex != -1) {
                            SmileSprite sprite = this.drawSmileImage(g, xOffset, y, codeIndex);
                            if (maxHeight < sprite.height) {
                                // the smile is taller than the line: clear the extra area and redraw
                                g.setColor(theme.backgroundRed, theme.backgroundGreen, theme.backgroundBlue);
                                // The fill starts at the old height inside a clip 30 pixels tall
                                // and can cover the sprite's lower part, which is why the sprite
                                // is drawn again; the colour stays the theme background.
                                g.setClip(0, y, 1000, 30);
                                g.fillRect(0, y + maxHeight, 1000, sprite.height - maxHeight);
                                maxHeight = sprite.height;
                                sprite = this.drawSmileImage(g, xOffset, y, codeIndex);
                            }

                            xOffset += sprite.width;
                            if (index == text.length()) {
                                text = "";
                            } else {
                                text = text.substring(index, text.length());
                            }

                            // Ends the search loop and marks the prefix consumed so that it is not
                            // also drawn as text.
                            index = limit + 1;
                            prefix = "";
                        }
                    }
                }

                // Compares references: it is false only because prefix was set to the literal ""
                // above, so that assignment must keep using the literal.
                if (prefix != "") {
                    // Unmatched chars are drawn one at a time in the style's font, and x advances
                    // by that font's width for the char.
                    if (style == 9) {
                        Jimm.ui.styledFont.setBold(theme.style9Bold);
                        Jimm.ui.styledFont.setItalic(theme.style9Italic);
                        Jimm.ui.styledFont.setUnderlined(theme.style9Underlined);
                        Jimm.ui.styledFont.drawString(g, xOffset, y, prefix);
                        xOffset += Jimm.ui.styledFont.measureWidth(prefix);
                    }

                    if (style == 10) {
                        Jimm.ui.accentFont.setBold(theme.style10Bold);
                        Jimm.ui.accentFont.setItalic(theme.style10Italic);
                        Jimm.ui.accentFont.setUnderlined(theme.style10Underlined);
                        Jimm.ui.accentFont.drawString(g, xOffset, y, prefix);
                        xOffset += Jimm.ui.accentFont.measureWidth(prefix);
                    }

                    if (style == 0) {
                        Jimm.ui.defaultFont.bold = theme.style0Bold;
                        Jimm.ui.defaultFont.italic = theme.style0Italic;
                        Jimm.ui.defaultFont.underlined = theme.style0Underlined;
                        Jimm.ui.defaultFont.drawString(g, xOffset, y, prefix);
                        xOffset += Jimm.ui.defaultFont.measureWidth(prefix);
                    }

                    if (style == 8) {
                        Jimm.ui.defaultFont.bold = theme.style8Bold;
                        Jimm.ui.defaultFont.italic = theme.style8Italic;
                        Jimm.ui.defaultFont.underlined = theme.style8Underlined;
                        Jimm.ui.defaultFont.drawString(g, xOffset, y, prefix);
                        xOffset += Jimm.ui.defaultFont.measureWidth(prefix);
                    }
                }
            }
        } else {
            // Outside smile mode, the plain styles draw the whole text in their font, with any
            // codes shown as ordinary characters.
            if (style == 9) {
                Jimm.ui.styledFont.setBold(theme.style9Bold);
                Jimm.ui.styledFont.setItalic(theme.style9Italic);
                Jimm.ui.styledFont.setUnderlined(theme.style9Underlined);
                Jimm.ui.styledFont.drawString(g, xOffset, y, text);
                maxHeight = Jimm.ui.styledFont.getLineHeight();
            }

            if (style == 10) {
                Jimm.ui.accentFont.setBold(theme.style10Bold);
                Jimm.ui.accentFont.setItalic(theme.style10Italic);
                Jimm.ui.accentFont.setUnderlined(theme.style10Underlined);
                Jimm.ui.accentFont.drawString(g, xOffset, y, text);
                maxHeight = Jimm.ui.accentFont.getLineHeight();
            }

            if (style == 0) {
                Jimm.ui.defaultFont.bold = theme.style0Bold;
                Jimm.ui.defaultFont.italic = theme.style0Italic;
                Jimm.ui.defaultFont.underlined = theme.style0Underlined;
                Jimm.ui.defaultFont.drawString(g, xOffset, y, text);
                maxHeight = Jimm.ui.defaultFont.getLineHeight();
            }

            if (style == 8) {
                Jimm.ui.defaultFont.bold = theme.style8Bold;
                Jimm.ui.defaultFont.italic = theme.style8Italic;
                Jimm.ui.defaultFont.underlined = theme.style8Underlined;
                Jimm.ui.defaultFont.drawString(g, xOffset, y, text);
                maxHeight = Jimm.ui.defaultFont.getLineHeight();
            }
        }

        // Restores the clip saved on entry, since the fonts and drawSmileImage change it.
        g.setClip(oldX, oldY, oldWidth, oldHeight);
        return maxHeight;
    }

    /**
     * Returns the width drawSmiledText advances by in smile mode 1, using the same shortest-match
     * scan and each matched smile's width. Unmatched chars, and all text outside smile mode, are
     * measured with defaultFont whatever style is used to draw them. An empty string gives 0.
     */
    public final int measureSmiledText(String text) {
        int xOffset = 0;
        Theme theme = Jimm.ui.theme;
        if (theme.smileMode == 1) {
            while (text.length() > 0) {
                String prefix = text.substring(0, 1);
                if (text.length() > 1) {
                    text = text.substring(1, text.length());
                } else {
                    text = "";
                }

                if (text.length() >= 1 && this.firstChars.indexOf(new Character(prefix.charAt(0))) != -1 && this.secondChars.indexOf(new Character(text.charAt(0))) != -1) {
                    byte limit = (byte) (this.maxCodeLength - 1);
                    if (limit > text.length()) {
                        limit = (byte) text.length();
                    }

                    for (byte index = 1; index <= limit; ++index) {
                        byte codeIndex = (byte) this.codes.indexOf(prefix + text.substring(0, index));
                        if (codeIndex != -1) {
                            xOffset += ((SmileSprite) this.entries.elementAt(codeIndex)).width;
                            if (index == text.length()) {
                                text = "";
                            } else {
                                text = text.substring(index, text.length());
                            }

                            index = (byte) (limit + 1);
                            prefix = "";
                        }
                    }
                }

                if (prefix != "") {
                    xOffset += Jimm.ui.defaultFont.measureWidth(prefix);
                }
            }
        } else {
            xOffset = Jimm.ui.defaultFont.measureWidth(text);
        }

        return xOffset;
    }

    /**
     * Returns the larger of the styledFont and captionFont line heights; smiles and accentFont are
     * not considered.
     */
    public final byte getMaxHeight() {
        return Jimm.ui.styledFont.getLineHeight() > Jimm.ui.captionFont.getLineHeight() ? Jimm.ui.styledFont.getLineHeight() : Jimm.ui.captionFont.getLineHeight();
    }

    /**
     * Clips to the smile's width and height at x, y and draws the strip shifted left by its
     * offset, so only that smile shows, then restores the caller's clip. Returns the sprite so
     * callers can use its width and height.
     */
    public final SmileSprite drawSmileImage(Graphics g, int x, int y, int index) {
        SmileSprite s = (SmileSprite) this.entries.elementAt(index);
        int oldX = g.getClipX();
        int oldY = g.getClipY();
        int oldWidth = g.getClipWidth();
        int oldHeight = g.getClipHeight();
        g.setClip(x, y, s.width, s.height);
        g.drawImage(this.image, x - s.offset, y, Graphics.TOP | Graphics.LEFT);
        g.setClip(oldX, oldY, oldWidth, oldHeight);
        return s;
    }
}
