/*
 * Steps a Sprite through a list of PathPoint moves, applying one step each time the sprite reports
 * it has reached its target. index walks the list and repeats decides whether the list loops.
 * copyFrom shares the step list but restarts at the first step. isFinished tells callers when to
 * stop calling advance.
 */
import java.util.Vector;

public class MovementPath {

    public Vector points;
    public int index;
    /**
     * Remaining passes: -1 loops forever, and 0 or 1 runs the list once.
     */
    public int repeats;

    public MovementPath() {
        points = new Vector();
        index = 0;
    }

    public MovementPath(PathPoint[] steps, int passes) {
        points = new Vector();
        for (int i = 0; i < steps.length; i++) {
            points.addElement(steps[i]);
        }
        index = 0;
        repeats = passes;
    }

    /**
     * The Vector is shared by reference, so a change to the steps affects both paths.
     */
    public void copyFrom(MovementPath path) {
        points = path.points;
        index = 0;
        repeats = path.repeats;
    }

    public MovementPath(MovementPath path) {
        copyFrom(path);
    }

    // Modes: 1 = x and y relative, 2 = x relative / y absolute,
    // 3 = x absolute / y relative, anything else = both absolute.
    // Transform bit 1 mirrors the point, bit 2 swaps x and y.
    public void advance(Sprite sprite, int transform) {
        // Nothing happens until the sprite arrives, so each arrival consumes exactly one step.
        if (sprite == null || !sprite.isAtTarget(false)) {
            return;
        }
        if (points.size() > 0 && index < points.size()) {
            PathPoint point = (PathPoint)points.elementAt(index);
            int x = point.x;
            int y = point.y;
            int mode = point.mode;
            // Mirroring negates relative components and reflects absolute ones across the canvas,
            // for example absolute x 100 becomes 240 - 100 = 140. It happens before the swap, so
            // it uses the point's own axes.
            if ((transform & 1) != 0) {
                if (mode == 1 || mode == 3) {
                    y = -y;
                } else {
                    y = GameCanvas.height - y;
                }
                if (mode == 1 || mode == 2) {
                    x = -x;
                } else {
                    x = GameCanvas.width - x;
                }
            }
            if ((transform & 2) != 0) {
                int p = x;
                x = y;
                y = p;
                // Modes 2 and 3 trade places because the relative axis moves along with the
                // swapped coordinate.
                if (mode == 2) {
                    mode = 3;
                } else if (mode == 3) {
                    mode = 2;
                }
            }
            if (mode == 1) {
                sprite.x += x;
                sprite.y += y;
            } else if (mode == 2) {
                sprite.x += x;
                sprite.y = y;
            } else if (mode == 3) {
                sprite.x = x;
                sprite.y += y;
            } else {
                sprite.x = x;
                sprite.y = y;
            }
            index += 1;
            // With repeats 2, the first pass leaves 1 and resets index; the second leaves 0 and
            // index stays at size. -1 is never decremented, so it loops forever.
            if (index >= points.size()) {
                if (repeats > 0) {
                    repeats -= 1;
                }
                if (repeats > 0 || repeats == -1) {
                    index = 0;
                }
            }
        }
    }

    /**
     * An empty path counts as finished immediately.
     */
    public boolean isFinished() {
        return index >= points.size();
    }

}

// vim: :ts=4:sw=4:et:
