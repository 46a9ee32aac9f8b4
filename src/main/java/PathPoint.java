/*
 * One step of a MovementPath: a point and how MovementPath.advance applies it (mode).
 */
public class PathPoint {

    public int x;
    public int y;
    public int mode;

    public PathPoint(int x, int y, int mode) {
        this.x = x;
        this.y = y;
        this.mode = mode;
    }
}
