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

    protected void pauseApp() {
    }

    protected void destroyApp(boolean unconditional) {
    }
}
