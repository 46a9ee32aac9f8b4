/*
 * What GameCanvas runs on its shared canvas: while it is shown, a Screen gets the canvas's key,
 * pointer, resize and paint callbacks; start when it comes up and stop when it goes away. Events
 * a Screen does not override are ignored.
 */
import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;

public abstract class Screen extends Canvas {

    public abstract void start();

    public abstract void stop();

    protected abstract void paint(Graphics g);

    protected void keyPressed(int keyCode) {
    }

    protected void keyRepeated(int keyCode) {
    }

    protected void keyReleased(int keyCode) {
    }

    protected void pointerPressed(int x, int y) {
    }

    protected void pointerDragged(int x, int y) {
    }

    protected void pointerReleased(int x, int y) {
    }

    protected void sizeChanged(int w, int h) {
    }
}
