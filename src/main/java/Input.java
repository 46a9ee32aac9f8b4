/*
 * The key and pointer state that Stage reads, fed by the Screen's events, and what Stage hands
 * over at a stage's end.
 */
import javax.microedition.lcdui.Canvas;

public class Input {

    // Handed over at a stage's end (Stage.runScript), and read by the Screen.
    public static int lives;
    /**
     * The stage to play next.
     */
    public static int wave;
    public static int total;
    public static int lastScore;
    public static int playedSeconds;
    public static int phase;
    public static int selected;
    /**
     * 38: no lives are left, 42: lives are left.
     */
    public static int animId;
    public static int mode;
    /**
     * 15: a life was lost, 16: the stage was cleared, 0: the stage is being played.
     */
    public static int pose;
    public static boolean active;

    public static int pointerX;
    public static int pointerY;
    private static boolean pointerDown;

    private static int held;
    private static int pressed;
    private static int keys;

    public static void setPose(int p) {
        pose = p;
    }

    public static void setActive(boolean a) {
        active = a;
    }

    /**
     * A key, by its game action (Canvas.UP ...), went down or up.
     */
    public static void setKey(int action, boolean down) {
        int bit = 1 << action;
        if (down) {
            held |= bit;
            pressed |= bit;
        } else {
            held &= ~bit;
        }
    }

    public static void setPointer(int x, int y, boolean down) {
        pointerX = x;
        pointerY = y;
        pointerDown = down;
    }

    /**
     * Takes the keys for this frame: those held now and those pressed since the last poll, so a
     * short tap counts once.
     */
    public static void poll() {
        keys = held | pressed;
        pressed = 0;
    }

    public static boolean isUp() {
        return (keys & (1 << Canvas.UP)) != 0;
    }

    public static boolean isDown() {
        return (keys & (1 << Canvas.DOWN)) != 0;
    }

    public static boolean isLeft() {
        return (keys & (1 << Canvas.LEFT)) != 0;
    }

    public static boolean isRight() {
        return (keys & (1 << Canvas.RIGHT)) != 0;
    }

    /**
     * The pointer is down inside the rectangle (right and bottom exclusive).
     */
    public static boolean inside(int l, int t, int r, int b) {
        return pointerDown && pointerX >= l && pointerX < r && pointerY >= t && pointerY < b;
    }

    /**
     * The pointer is down outside the rectangle.
     */
    public static boolean outside(int l, int t, int r, int b) {
        return pointerDown && !inside(l, t, r, b);
    }

    public static void clearPointer() {
        pointerDown = false;
    }
}
