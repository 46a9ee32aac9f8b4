/*
 * The MIDlet that the emulator starts. It shows the game's one Screen on GameCanvas's shared
 * canvas; on a resume the Screen already there is shown again, which restarts it.
 */
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.midlet.MIDlet;

public class Shooter extends MIDlet {

    protected void startApp() {
        Display display = Display.getDisplay(this);
        Displayable current = GameCanvas.getCurrent(display);
        GameCanvas.show(display, current != null ? current : new PlayScreen());
    }

    /**
     * The emulator pauses the MIDlet when its window is hidden: the Screen stops until startApp.
     */
    protected void pauseApp() {
        Displayable current = GameCanvas.getCurrent(Display.getDisplay(this));
        if (current instanceof Screen) {
            ((Screen) current).stop();
        }
    }

    protected void destroyApp(boolean unconditional) {
    }
}
