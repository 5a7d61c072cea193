/*
 * A canvas that lets the user set one colour; callers read the result from the public red, green
 * and blue fields. The values it was opened with are kept so reset can restore them, and selected,
 * 0 to 2, says which component the arrow keys change.
 */
package unnamed;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;

// Edits one colour: up and down pick red, green or blue, left and right change it within 0..255.
public final class ColorEditor extends Canvas {

    private static final String[] NAMES = { "R", "G", "B" };

    public int red;
    public int green;
    public int blue;
    private int startRed;
    private int startGreen;
    private int startBlue;
    /**
     * Starts at 0, so red is selected first.
     */
    private int selected;

    public ColorEditor(ExtOptionsScreen owner, int red, int green, int blue) {
        this.startRed = red;
        this.startGreen = green;
        this.startBlue = blue;
        // reset also requests a repaint.
        this.reset();
    }

    // back to the colour the editor was opened with
    public final void reset() {
        this.red = this.startRed;
        this.green = this.startGreen;
        this.blue = this.startBlue;
        this.repaint();
    }

    protected final void paint(Graphics g) {
        int width = this.getWidth();
        // The upper half holds the swatch, the lower half one text line per component.
        int swatchHeight = this.getHeight() / 2;
        g.setColor(255, 255, 255);
        g.fillRect(0, 0, width, this.getHeight());
        g.setColor(this.red, this.green, this.blue);
        g.fillRect(10, 10, width - 20, swatchHeight - 10);
        g.setColor(0, 0, 0);
        g.drawRect(10, 10, width - 20, swatchHeight - 10);
        int[] values = { this.red, this.green, this.blue };
        int lineHeight = g.getFont().getHeight() + 4;
        for (int i = 0; i < 3; ++i) {
            String marker = i == this.selected ? "> " : "  ";
            g.drawString(marker + NAMES[i] + ": " + values[i], 10, swatchHeight + 10 + i * lineHeight, Graphics.TOP | Graphics.LEFT);
        }
    }

    protected final void keyPressed(int keyCode) {
        int action = this.getGameAction(keyCode);
        if (action == UP) {
            // Adding 2 modulo 3 steps back with wrap-around: from 0 (red) it goes to 2 (blue).
            this.selected = (this.selected + 2) % 3;
        } else if (action == DOWN) {
            this.selected = (this.selected + 1) % 3;
        } else if (action == LEFT) {
            this.change(-1);
        } else if (action == RIGHT) {
            this.change(1);
        }
        this.repaint();
    }

    /**
     * Held keys repeat the same step, one unit per repeat.
     */
    protected final void keyRepeated(int keyCode) {
        this.keyPressed(keyCode);
    }

    /**
     * Clamps to 0..255: green at 255 stepped by 1 gives min(255, 256) = 255.
     */
    private void change(int step) {
        if (this.selected == 0) {
            this.red = Math.max(0, Math.min(255, this.red + step));
        } else if (this.selected == 1) {
            this.green = Math.max(0, Math.min(255, this.green + step));
        } else {
            this.blue = Math.max(0, Math.min(255, this.blue + step));
        }
    }
}
