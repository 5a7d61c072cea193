/*
 * Drives the MIDlet from tests through MicroEmulator's Headless host and the running app's display
 * access. boot starts the host only while the static Jimm.app is null. select, key and command act
 * through that display access and then call settle, which queues a task with callSerially and
 * blocks until the event thread runs it, so the next current() sees the handled result. paint and
 * pixel render a screen into an offscreen image for checks.
 */
package jimm;

import java.lang.reflect.Method;
import java.util.Vector;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.List;

import org.microemu.DisplayAccess;
import org.microemu.MIDletBridge;
import org.microemu.app.Headless;

// The tests' phone: boots the MIDlet once in MicroEmulator's Headless host, then sends it
// what the phone's keys would send and waits until the phone has shown the result.
final class Phone {

    static void boot() throws Exception {
        if (Jimm.app == null) {
            Headless.main(new String[] { "--usesystemclassloader", "jimm.Jimm" });
            // Polls up to 100 times at 50 ms, about five seconds, until the app exists and has set
            // a screen.
            for (int i = 0; i < 100 && (Jimm.app == null || current() == null); ++i) {
                Thread.sleep(50);
            }
        }
        settle();
    }

    // a restart of the MIDlet: everything made anew from what is stored
    static void restart() throws Exception {
        Jimm.app.startApp();
        settle();
    }

    static DisplayAccess access() {
        return MIDletBridge.getMIDletAccess(Jimm.app).getDisplayAccess();
    }

    static Displayable current() {
        return access().getCurrent();
    }

    // waits until the phone has handled all that was queued before
    static void settle() throws InterruptedException {
        final Object done = new Object();
        // A one-element array lets the lambda set a flag that is read and written only under the
        // lock on done.
        final boolean[] ran = { false };
        synchronized (done) {
            Display.getDisplay(Jimm.app).callSerially(() -> {
                synchronized (done) {
                    ran[0] = true;
                    done.notify();
                }
            });
            // Loops because wait can return without a notify; the timeout only makes it check the
            // flag again.
            while (!ran[0]) {
                done.wait(5000);
            }
        }
    }

    static void select(int index) throws Exception {
        List list = (List) current();
        // Selects the item, then fires SELECT_COMMAND; current() must be a List or the cast
        // throws.
        list.setSelectedIndex(index, true);
        access().commandAction(List.SELECT_COMMAND, list);
        settle();
    }

    static void key(int gameAction) throws Exception {
        Canvas canvas = (Canvas) current();
        // keyPressed takes key codes, so the game action is mapped through this canvas.
        access().keyPressed(canvas.getKeyCode(gameAction));
        settle();
    }

    static Vector commands(Displayable displayable) throws Exception {
        // getCommands is not public, so it is reached by reflection.
        Method method = Displayable.class.getDeclaredMethod("getCommands");
        method.setAccessible(true);
        return (Vector) method.invoke(displayable);
    }

    static void command(String label) throws Exception {
        Displayable displayable = current();
        Vector commands = commands(displayable);
        for (int i = 0; i < commands.size(); ++i) {
            Command command = (Command) commands.elementAt(i);
            // The first command whose label matches exactly is fired.
            if (command.getLabel().equals(label)) {
                access().commandAction(command, displayable);
                settle();
                return;
            }
        }
        throw new AssertionError("no command " + label + " on " + displayable.getTitle());
    }

    static Image paint(Displayable displayable) {
        Image image = Image.createImage(displayable.getWidth(), displayable.getHeight());
        access().paint(image.getGraphics());
        return image;
    }

    static int pixel(Image image, int x, int y) {
        int[] rgb = new int[1];
        image.getRGB(rgb, 0, 1, x, y, 1, 1);
        // Drops the alpha byte so results compare as 0xRRGGBB.
        return rgb[0] & 0xFFFFFF;
    }
}
