/*
 * Draws text from a single PNG strip that holds one glyph for each code from 32 to 255, with the
 * glyph widths stored in the resource ahead of the image. load reads the width table and turns it
 * into each glyph's x position in the strip. It then rebuilds the PNG, recolouring its first
 * palette entry with the line colour before decoding it. drawString and measureWidth map each char
 * to a code with mapToCp1251, and that code picks the glyph's window in the strip. The constructor
 * only stores the path, so load must run before any drawing or height query.
 */
package unnamed;

import java.io.DataInputStream;
import java.io.IOException;
import java.io.InputStream;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class BitmapFont {

    private Image glyphImage;
    /**
     * Width in pixels of each glyph, indexed by code minus 32.
     */
    private byte[] glyphWidths;
    /**
     * Left x of each glyph in the strip, indexed by code minus 32; the extra last entry is the
     * total strip width.
     */
    private int[] glyphOffsets;
    /**
     * Underline row below the draw y, set by load to the line height minus one.
     */
    private byte baseline;
    /**
     * When true, drawGlyph fills a box in bgRed, bgGreen and bgBlue behind each glyph before
     * drawing it.
     */
    private boolean hasBackground;
    private int bgRed;
    private int bgGreen;
    private int bgBlue;
    /**
     * Line colour: load writes it into the first palette entry, which tints the glyphs, and
     * drawString uses it for the underline.
     */
    private int lineRed;
    private int lineGreen;
    private int lineBlue;
    /**
     * Byte positions of the first palette entry's red, green and blue in the rebuilt PNG, found
     * while decodePng copies the data.
     */
    private int paletteRedPos;
    private int paletteGreenPos;
    private int paletteBluePos;
    /**
     * PNG bytes still to read, counting the 8 signature bytes that decodePng puts back; load
     * counts it down through the width table.
     */
    private int remaining;
    /**
     * Vertical offset added to each glyph's y and to the line height; it stays 0 in this class.
     */
    private int yShift;
    private String resourcePath;
    /**
     * Style flags are read on every draw, so callers may change them between drawString calls.
     */
    public boolean bold;
    public boolean italic;
    public boolean underlined;

    public BitmapFont(String path) {
        this.glyphImage = null;
        this.baseline = 0;
        this.hasBackground = false;
        this.bgRed = 0;
        this.bgGreen = 0;
        this.bgBlue = 0;
        this.lineRed = 255;
        this.lineGreen = 155;
        this.lineBlue = 55;
        this.paletteRedPos = 0;
        this.paletteGreenPos = 0;
        this.paletteBluePos = 0;
        this.yShift = 0;
        this.bold = false;
        this.italic = false;
        this.underlined = false;
        this.resourcePath = path;
    }

    /**
     * Reads 224 signed width bytes, one for each code from 32 to 255, then hands the rest of the
     * stream to decodePng. If an IOException occurs, the message is printed and decoding still
     * runs with whatever was read.
     */
    public final void load() {
        this.glyphWidths = new byte[224];
        this.glyphOffsets = new int[225];
        InputStream stream = this.getClass().getResourceAsStream(resourcePath);
        DataInputStream in = new DataInputStream(stream);
        try {
            this.glyphOffsets[0] = 0;
            // the resource omits the 8-byte PNG signature, which is added back later
            this.remaining = in.available() + 8;

            for (int i = 32; i <= 255; ++i) {
                this.glyphWidths[i - 32] = in.readByte();
                // Prefix sum: widths 5, 3 and 6 give offsets 0, 5, 8 and 14, so each glyph starts
                // where the previous one ends.
                this.glyphOffsets[i - 31] = this.glyphOffsets[i - 32] + this.glyphWidths[i - 32];
                --this.remaining;

            }
        } catch (IOException e) {
            System.out.println("EXCEPTION: " + e.getMessage());
        }

        // Must come after the width loop, because it reads the stream from where the width table
        // ends.
        this.glyphImage = this.decodePng(in, this.remaining);
        // The baseline depends on the image height, so it can only be set once the image exists.
        this.baseline = (byte)(this.getLineHeight() - 1);
    }

    /**
     * Puts back the signature, copies size minus 8 bytes after it, overwrites the first PLTE
     * colour with the line colour and recomputes that chunk's CRC before building the Image.
     * Returns null if reading fails.
     */
    private Image decodePng(DataInputStream in, int size) {
        Image image = null;
        try {
            byte[] data = new byte[size];
            // PNG signature
            data[0] = -119;
            data[1] = 80;
            data[2] = 78;
            data[3] = 71;
            data[4] = 13;
            data[5] = 10;
            data[6] = 26;
            data[7] = 10;
            int crcPos = 0;
            int chunkStart = 0;
            byte[] chunk = new byte[30];

            for (int i = 8; i < size; ++i) {
                data[i] = in.readByte();
                // locate the "PLTE" chunk
                if (i > 8 && data[i - 3] == 'P' && data[i - 2] == 'L' && data[i - 1] == 'T' && data[i] == 'E') {
                    // The three bytes right after the chunk type are the first palette entry's
                    // red, green and blue.
                    this.paletteRedPos = i + 1;
                    this.paletteGreenPos = i + 2;
                    this.paletteBluePos = i + 3;
                    // Only the length byte just before the type name is read. Example: with 'E' at
                    // i = 40 and length 6, the colour bytes are 41 to 43, crcPos is 47, and
                    // chunkStart is 37. The chunk then covers bytes 37 to 46, which is the type
                    // plus the data that the PNG CRC is taken over.
                    crcPos = i + data[i - 4] + 1;
                    chunkStart = i - 3;
                    chunk = new byte[data[i - 4] + 4];
                }
            }

            // recolour the first palette entry, then recompute the chunk's CRC
            data[this.paletteRedPos] = (byte)this.lineRed;
            data[this.paletteGreenPos] = (byte)this.lineGreen;
            data[this.paletteBluePos] = (byte)this.lineBlue;

            for (int i = chunkStart; i < crcPos; ++i) {
                chunk[i - chunkStart] = data[i];
            }

            Crc32 crc = new Crc32();
            long crcValue = crc.compute(chunk);
            // The CRC is stored with its most significant byte first, as PNG requires.
            data[crcPos + 3] = (byte)crcValue;
            data[crcPos + 2] = (byte)(crcValue >>> 8);
            data[crcPos + 1] = (byte)(crcValue >>> 16);
            data[crcPos] = (byte)(crcValue >>> 24);

            image = Image.createImage(data, 0, size);
        } catch (IOException e) {
            System.out.println("EXCEPTION: " + e);
        }

        return image;
    }

    /**
     * Called after load, this changes only the underline colour, because the glyph tint was fixed
     * when the image was decoded.
     */
    public final void setLineColor(int r, int g, int b) {
        this.lineRed = r;
        this.lineGreen = g;
        this.lineBlue = b;
    }

    /**
     * Shows one glyph by clipping to a window one glyph wide and drawing the whole strip shifted
     * left by that glyph's offset, so only its pixels land inside the clip. index is a mapped code
     * from 32 to 255. The clip is left at the last window set.
     */
    private void drawGlyph(Graphics g, int x, int y, int index) {
        y += this.yShift;
        if (this.hasBackground) {
            g.setColor(this.bgRed, this.bgGreen, this.bgBlue);
            g.setClip(x, y, this.glyphWidth(index), this.getLineHeight());
            g.fillRect(x - 1, y - 1, this.glyphWidth(index) + 2, this.getLineHeight() + 2);
        }

        // Italic draws the top half one pixel further right than the bottom half, giving a
        // one-step slant.
        if (this.italic) {
            g.setClip(x + 2, y, this.glyphWidth(index), this.getLineHeight() / 2);
            g.drawImage(this.glyphImage, x - this.glyphOffsets[index - 32] + 1, y, Graphics.TOP | Graphics.LEFT);
            g.setClip(x + 1, y + this.getLineHeight() / 2, this.glyphWidth(index), this.getLineHeight() / 2);
            g.drawImage(this.glyphImage, x - this.glyphOffsets[index - 32], y, Graphics.TOP | Graphics.LEFT);
        } else {
            g.setClip(x + 1, y, this.glyphWidth(index), this.getLineHeight() + 1);
            g.drawImage(this.glyphImage, x - this.glyphOffsets[index - 32], y, Graphics.TOP | Graphics.LEFT);
        }

        // Bold repeats the draw one pixel to the right, keeping the italic split when both flags
        // are set.
        if (this.bold) {
            if (this.italic) {
                g.setClip(x + 3, y, this.glyphWidth(index), this.getLineHeight() / 2);
                g.drawImage(this.glyphImage, x - this.glyphOffsets[index - 32] + 2, y, Graphics.TOP | Graphics.LEFT);
                g.setClip(x + 2, y + this.getLineHeight() / 2, this.glyphWidth(index), this.getLineHeight() / 2);
                g.drawImage(this.glyphImage, x - this.glyphOffsets[index - 32] + 1, y, Graphics.TOP | Graphics.LEFT);
            } else {
                g.setClip(x + 2, y, this.glyphWidth(index), this.getLineHeight() + 1);
                g.drawImage(this.glyphImage, x - this.glyphOffsets[index - 32] + 1, y, Graphics.TOP | Graphics.LEFT);
            }
        }
    }

    private byte glyphWidth(int glyphIndex) {
        return this.glyphWidths[glyphIndex - 32];
    }

    /**
     * Throws NullPointerException before load, since glyphImage is still null.
     */
    public final byte getLineHeight() {
        return (byte)(this.glyphImage.getHeight() + this.yShift);
    }

    /**
     * Sums the mapped glyph widths: an empty string gives 0, and two chars with widths 7 and 6
     * give 13.
     */
    public final int measureWidth(String text) {
        int totalWidth = 0;

        for (int i = 0; i < text.length(); ++i) {
            totalWidth += this.glyphWidth(this.mapToCp1251(text.charAt(i)));
        }

        return totalWidth;
    }

    /**
     * Advances by each glyph's width, so xOffset ends equal to measureWidth(str), which the
     * underline then spans.
     */
    public final void drawString(Graphics g, int x, int y, String str) {
        int xOffset = 0;

        for (int i = 0; i < str.length(); ++i) {
            char mappedChar = this.mapToCp1251(str.charAt(i));
            this.drawGlyph(g, x + xOffset, y, mappedChar);
            xOffset += this.glyphWidth(mappedChar);
        }

        // The underline runs from x to the end of the text at the baseline row in the line colour.
        // The clip and colour are saved first and restored afterwards so the caller's state
        // survives.
        if (this.underlined) {
            int oldX = g.getClipX();
            int oldY = g.getClipY();
            int oldWidth = g.getClipWidth();
            int oldHeight = g.getClipHeight();
            int oldGreen = g.getGreenComponent();
            int oldRed = g.getRedComponent();
            int oldBlue = g.getBlueComponent();
            g.setColor(this.lineRed, this.lineGreen, this.lineBlue);
            g.setClip(x , y + yShift, xOffset, y + yShift + baseline + 2);
            g.drawLine(x , y + baseline + yShift, x + xOffset, y + baseline + yShift);
            g.setClip(oldX, oldY, oldWidth, oldHeight);
            g.setColor(oldRed, oldGreen, oldBlue);
        }

    }

    /**
     * Returns a glyph code from 32 to 255. Anything at or below 32, control chars included,
     * becomes a space, and 33 to 127 pass through. 1040 to 1103 shift down by 848 to 192 to 255,
     * so 1040 gives 192. Each listed code point has a fixed code from 128 to 191, and any other
     * char gives 152. Every result is at least 32, which keeps index minus 32 inside the width and
     * offset tables.
     */
    private char mapToCp1251(char unicode) {
        if (unicode <= 32) {
            return ' ';
        } else if (unicode <= 127) {
            return unicode;
        } else if (unicode == 1026) {
            return 128;
        } else if (unicode == 1027) {
            return 129;
        } else if (unicode == 8218) {
            return 130;
        } else if (unicode == 1107) {
            return 131;
        } else if (unicode == 8222) {
            return 132;
        } else if (unicode == 8230) {
            return 133;
        } else if (unicode == 8224) {
            return 134;
        } else if (unicode == 8225) {
            return 135;
        } else if (unicode == 8364) {
            return 136;
        } else if (unicode == 8240) {
            return 137;
        } else if (unicode == 1033) {
            return 138;
        } else if (unicode == 8249) {
            return 139;
        } else if (unicode == 1034) {
            return 140;
        } else if (unicode == 1036) {
            return 141;
        } else if (unicode == 1035) {
            return 142;
        } else if (unicode == 1039) {
            return 143;
        } else if (unicode == 1106) {
            return 144;
        } else if (unicode == 8216) {
            return 145;
        } else if (unicode == 8217) {
            return 146;
        } else if (unicode == 8220) {
            return 147;
        } else if (unicode == 8221) {
            return 148;
        } else if (unicode == 8226) {
            return 149;
        } else if (unicode == 8211) {
            return 150;
        } else if (unicode == 8212) {
            return 151;
        } else if (unicode == 8482) {
            return 153;
        } else if (unicode == 1113) {
            return 154;
        } else if (unicode == 8250) {
            return 155;
        } else if (unicode == 1114) {
            return 156;
        } else if (unicode == 1116) {
            return 157;
        } else if (unicode == 1115) {
            return 158;
        } else if (unicode == 1119) {
            return 159;
        } else if (unicode == 160) {
            return 160;
        } else if (unicode == 1038) {
            return 161;
        } else if (unicode == 1118) {
            return 162;
        } else if (unicode == 1032) {
            return 163;
        } else if (unicode == 164) {
            return 164;
        } else if (unicode == 1168) {
            return 165;
        } else if (unicode == 166) {
            return 166;
        } else if (unicode == 167) {
            return 167;
        } else if (unicode == 1025) {
            return 168;
        } else if (unicode == 169) {
            return 169;
        } else if (unicode == 1028) {
            return 170;
        } else if (unicode == 171) {
            return 171;
        } else if (unicode == 172) {
            return 172;
        } else if (unicode == 173) {
            return 173;
        } else if (unicode == 174) {
            return 174;
        } else if (unicode == 1031) {
            return 175;
        } else if (unicode == 176) {
            return 176;
        } else if (unicode == 177) {
            return 177;
        } else if (unicode == 1030) {
            return 178;
        } else if (unicode == 1110) {
            return 179;
        } else if (unicode == 1169) {
            return 180;
        } else if (unicode == 181) {
            return 181;
        } else if (unicode == 182) {
            return 182;
        } else if (unicode == 183) {
            return 183;
        } else if (unicode == 1105) {
            return 184;
        } else if (unicode == 8470) {
            return 185;
        } else if (unicode == 1108) {
            return 186;
        } else if (unicode == 187) {
            return 187;
        } else if (unicode == 1112) {
            return 188;
        } else if (unicode == 1029) {
            return 189;
        } else if (unicode == 1109) {
            return 190;
        } else if (unicode == 1111) {
            return 191;
        } else {
            return unicode >= 1040 && unicode <= 1103 ? (char)(unicode - 1040 + 192) : '\u0098';
        }
    }
}
