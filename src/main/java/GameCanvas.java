/*
 * Runs every Screen on one shared full-screen canvas, with only one Screen active at a time. The
 * static show method swaps which Screen receives key, resize and paint callbacks, stopping the old
 * one before starting the new one. Displayables that are not Screens are set on the Display
 * directly, and they detach the active Screen. getCurrent reports the logical displayable rather
 * than the canvas itself.
 */
import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Graphics;

public class GameCanvas extends Canvas {

    public static GameCanvas instance;
    /**
     * The canvas size in pixels, set when the shared canvas is made and on sizeChanged.
     */
    public static int width;
    public static int height;
    /**
     * The last stage's condition: its boss (Stage.boss) has finished its death animation.
     */
    public static final int finalStageCondition = 1;
    protected Screen screen;
    protected Displayable displayable;

    /**
     * Private so that only show creates the shared instance; full-screen mode is set once here.
     */
    private GameCanvas() {
        setFullScreenMode(true);
        width = getWidth();
        height = getHeight();
    }

    protected void hideNotify() {
        if (screen != null) 
            screen.stop();
    }

    protected void showNotify() {
        if (screen != null)
            screen.start();
    }

    protected void keyPressed(int keyCode) {
        screen.keyPressed(keyCode);
    }

    protected void keyRepeated(int keyCode) {
        screen.keyRepeated(keyCode);
    }

    protected void keyReleased(int keyCode) {
        screen.keyReleased(keyCode);
    }

    protected void pointerPressed(int x, int y) {
        screen.pointerPressed(x, y);
    }

    protected void pointerDragged(int x, int y) {
        screen.pointerDragged(x, y);
    }

    protected void pointerReleased(int x, int y) {
        screen.pointerReleased(x, y);
    }

    protected void sizeChanged(int w, int h) {
        width = w;
        height = h;
        screen.sizeChanged(w, h);
    }

    protected void paint(Graphics g) {
        screen.paint(g);
    }

    public static void show(Display display, Displayable newScreen) {
        if (newScreen instanceof Screen) {
            // The previous Screen is stopped before being replaced, so at most one Screen is ever
            // started through show.
            if (instance == null) {
                instance = new GameCanvas();
            } else if (instance.screen != null) {
                instance.screen.stop();
            }

            instance.screen = (Screen)newScreen;
            instance.displayable = newScreen;
            if (instance.isShown())
                instance.screen.start();

            // When the canvas is already visible, a repaint is enough to draw the new Screen;
            // otherwise setCurrent brings it up, and showNotify then starts it.
            if (!instance.isShown())
                display.setCurrent(instance);
            else
                instance.repaint();
        } else {
            if (instance != null && instance.screen != null) {
                // Re-showing the displayable already attached keeps its Screen running; any other
                // displayable stops the Screen and detaches it.
                if (instance.displayable != newScreen) { 
                    instance.screen.stop();
                    instance.screen = null;
                    instance.displayable = null;
                }
            }
            display.setCurrent(newScreen);
        }
    }

    /**
     * While a Screen is attached this returns that Screen instead of the canvas; otherwise it asks
     * the Display.
     */
    public static Displayable getCurrent(Display display) {
        return instance != null && instance.displayable != null ? 
            instance.displayable : display.getCurrent();
    }

    /**
     * The argument serves only as a null guard and as the fallback target before the shared canvas
     * exists.
     */
    public static void refresh(Canvas canvas) {
        if (canvas == null) return;
        if (instance != null) 
            instance.repaint();
        else
            canvas.repaint();
    }

    public static boolean isConditionMet(int condition) {
        return condition == finalStageCondition && Stage.boss != null
                && Stage.isDone(Stage.boss);
    }

}

// vim: :ts=4:sw=4:et:
