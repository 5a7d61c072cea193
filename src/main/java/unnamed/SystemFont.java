/*
 * Draws text in a MIDP Font chosen by face, size and style flags, in one fixed RGB colour. The
 * constructor picks the face and size from a place 1..9 in a list and starts the style plain. The
 * set methods add or clear style bits. Each draw and each measurement asks Font.getFont again, so
 * a style change applies from the next call.
 */
package unnamed;

import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;

// The phone's own font, as chosen in the system font list, drawn in its scheme's colour.
public final class SystemFont {

    private static final int[] FACES = { Font.FACE_MONOSPACE, Font.FACE_PROPORTIONAL, Font.FACE_SYSTEM };
    private static final int[] SIZES = { Font.SIZE_LARGE, Font.SIZE_MEDIUM, Font.SIZE_SMALL };

    private int face;
    private int size;
    private int style;
    private int red;
    private int green;
    private int blue;

    // entry: 1..9, the place in the system font list (MONOSPACE, PROPORTIONAL, SYSTEM, each LARGE, MEDIUM, SMALL)
    public SystemFont(int entry, int red, int green, int blue) {
        // Entry 5 gives (5 - 1) / 3 = 1, PROPORTIONAL, and (5 - 1) % 3 = 1, MEDIUM. Any entry
        // outside 1..9 indexes past one of the arrays and throws ArrayIndexOutOfBoundsException.
        this.face = FACES[(entry - 1) / 3];
        this.size = SIZES[(entry - 1) % 3];
        this.style = Font.STYLE_PLAIN;
        this.red = red;
        this.green = green;
        this.blue = blue;
    }

    public final void setBold(boolean on) {
        this.setStyle(Font.STYLE_BOLD, on);
    }

    public final void setItalic(boolean on) {
        this.setStyle(Font.STYLE_ITALIC, on);
    }

    public final void setUnderlined(boolean on) {
        this.setStyle(Font.STYLE_UNDERLINED, on);
    }

    private void setStyle(int flag, boolean on) {
        this.style = on ? this.style | flag : this.style & ~flag;
    }

    private Font font() {
        return Font.getFont(this.face, this.style, this.size);
    }

    public final void drawString(Graphics g, int x, int y, String text) {
        g.setFont(this.font());
        g.setColor(this.red, this.green, this.blue);
        g.drawString(text, x, y, Graphics.TOP | Graphics.LEFT);
    }

    public final byte getLineHeight() {
        // A height above 127 wraps when cast to byte.
        return (byte) this.font().getHeight();
    }

    public final int measureWidth(String text) {
        return this.font().stringWidth(text);
    }
}
