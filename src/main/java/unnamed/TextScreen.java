package unnamed;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;

import jimm.Jimm;
import jimm.Settings;
import jimm.util.ResourceBundle;

// The text screen: a line in each of the 11 styles, then the two messages, with smiles.
public final class TextScreen extends Canvas {

    public Theme theme;
    public BitmapFont defaultFont;
    public BitmapFont captionFont;
    public SystemFont styledFont;
    public SystemFont accentFont;
    public SmileRenderer smiles;
    // up and down scroll the lines that do not fit on the screen
    private int top;
    private int bottom;

    // what the extended options saved shows each time the screen is shown
    protected final void showNotify() {
        this.theme = new Theme(Jimm.app.settings);
    }

    protected final void paint(Graphics g) {
        Settings settings = Jimm.app.settings;
        g.setColor(this.theme.backgroundRed, this.theme.backgroundGreen, this.theme.backgroundBlue);
        g.fillRect(0, 0, this.getWidth(), this.getHeight());
        int y = this.top + 2;
        for (int style = 0; style <= 10; ++style) {
            // drawSmiledText takes the style from the colour's blue component
            g.setColor(0, 0, style);
            String name = ResourceBundle.getString("options_ext_font_style_0" + Integer.toHexString(style).toUpperCase());
            y += this.smiles.drawSmiledText(g, name, 2, y) + 2;
        }
        g.setColor(0, 0, 0);
        y += this.smiles.drawSmiledText(g, settings.message1Text, 2, y) + 2;
        g.setColor(0, 0, 0);
        this.bottom = y + this.smiles.drawSmiledText(g, settings.message2Text, 2, y) + 2;
    }

    protected final void keyPressed(int keyCode) {
        int action = this.getGameAction(keyCode);
        if (action == UP && this.top < 0) {
            this.top += 10;
        } else if (action == DOWN && this.bottom > this.getHeight()) {
            this.top -= 10;
        }
        this.repaint();
    }
}
