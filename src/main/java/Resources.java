/*
 * Rectangle helpers ({left, top, right, bottom}, right and bottom exclusive), screen clearing and
 * random numbers for the game logic.
 */
import javax.microedition.lcdui.Graphics;

public class Resources {

    public static boolean isValid(int[] rect) {
        return rect != null && rect[0] < rect[2] && rect[1] < rect[3];
    }

    /**
     * The overlap of a and b, or null when they do not overlap.
     */
    public static int[] intersect(int[] a, int[] b) {
        int[] out = { Math.max(a[0], b[0]), Math.max(a[1], b[1]), Math.min(a[2], b[2]),
                Math.min(a[3], b[3]) };
        return isValid(out) ? out : null;
    }

    /**
     * Writes the bounding box of a and b into out, which may be a or b.
     */
    public static void unionInto(int[] a, int[] b, int[] out) {
        int left = Math.min(a[0], b[0]);
        int top = Math.min(a[1], b[1]);
        int right = Math.max(a[2], b[2]);
        int bottom = Math.max(a[3], b[3]);
        out[0] = left;
        out[1] = top;
        out[2] = right;
        out[3] = bottom;
    }

    public static boolean overlaps(int[] a, int[] b) {
        return intersect(a, b) != null;
    }

    public static void clear(Graphics g, int x, int y, int w, int h) {
        g.setColor(0);
        g.fillRect(x, y, w, h);
    }

    /**
     * A random number from 0 to n, both included.
     */
    public static int nextRandom(int n) {
        return RandomUtil.nextInt(n + 1);
    }
}
