/*
 * Base of every Sprite: the animation it plays and where it stands, and (static) the scrolling tile
 * background. The state set by setState is also the sequence played; a sequence's steps and their
 * lengths in ticks come from the Animation's data. drawSequence takes no Graphics: it draws on
 * Entity.graphics, which the Screen sets to the Graphics of the frame it is painting.
 */
import javax.microedition.lcdui.Graphics;

public class Entity {

    /**
     * The Graphics that drawSequence draws on, set by the Screen before each frame is painted.
     */
    public static Graphics graphics;

    public int x;
    public int y;

    private Animation animation;
    private int state = -1;
    private int sequence = -1;
    private int step;
    private int ticks;
    /**
     * Plays of the sequence still to run after this one; -1 repeats forever.
     */
    private int playsLeft;
    private boolean done;

    public void reset() {
        animation = null;
        state = -1;
        setSequence(-1);
    }

    public void setAnimation(Animation animation) {
        this.animation = animation;
    }

    public Animation getAnimation() {
        return animation;
    }

    /**
     * Plays sequence `state` from its start: loops -1 repeats it, n plays it n times (at least
     * once) and then holds its last step.
     */
    public void setState(int state, int loops) {
        this.state = state;
        setSequence(state);
        playsLeft = loops < 0 ? -1 : Math.max(loops, 1) - 1;
    }

    public int getState() {
        return state;
    }

    /**
     * -1 plays nothing, so a Sprite draws its fixed frame instead.
     */
    public void setSequence(int seq) {
        sequence = seq;
        step = 0;
        ticks = 0;
        done = false;
    }

    public int getSequence() {
        return sequence;
    }

    /**
     * The step reached in the current sequence.
     */
    public int getFrame() {
        return step;
    }

    /**
     * Counts one tick; when the step has shown for its length the next step follows, and past the
     * last step the sequence starts again while plays are left, or holds its last step and is done.
     */
    public void advanceFrame() {
        if (animation == null || sequence < 0 || done) return;
        if (++ticks < animation.getStepTicks(sequence, step)) return;
        ticks = 0;
        if (++step < animation.getSequenceLength(sequence)) return;
        if (playsLeft != 0) {
            step = 0;
            if (playsLeft > 0) playsLeft--;
        } else {
            step--;
            done = true;
        }
    }

    public boolean isSequenceDone() {
        return done;
    }

    public void drawSequence() {
        animation.drawFrame(graphics, animation.getSequenceFrame(sequence, step), x, y, 0, 0, 0,
                false);
    }

    // The tile background: layer 0 (the only one used).
    private static int viewWidth;
    private static int viewHeight;
    private static int imageWidth;
    private static TileLayer[] layers = { new TileLayer() };

    private static class TileLayer {
        int x;
        int y;
        byte[] index;
        byte[] map;
        int columns;
        int rows;
        Animation tiles;
        int empty;
        int size;
        boolean wrapX;
        boolean wrapY;
    }

    /**
     * The view the layers fill, and the size of the image their tiles are cut from (tile n is the
     * n-th tile-sized square of that image, left to right, then top to bottom).
     */
    public static void init(int viewW, int viewH, int imageW, int imageH) {
        viewWidth = viewW;
        viewHeight = viewH;
        imageWidth = imageW;
    }

    /**
     * tileData holds the map's size in cells {columns, rows}; tileMap one byte a cell, row by row;
     * tileIndex turns a cell's value into a tile of image 0 of `tiles`. Cells holding `empty` stay
     * clear. With wrapX / wrapY 1 the map repeats that way, so the view stays covered at any
     * coordinate.
     */
    public static void setupTileLayer(int layer, byte[] tileIndex, byte[] tileData, byte[] tileMap,
            Animation tiles, int empty, int tileSize, int wrapX, int wrapY) {
        TileLayer l = layers[layer];
        l.index = tileIndex;
        l.columns = tileData[0];
        l.rows = tileData[1];
        l.map = tileMap;
        l.tiles = tiles;
        l.empty = empty;
        l.size = tileSize;
        l.wrapX = wrapX == 1;
        l.wrapY = wrapY == 1;
    }

    /**
     * The point of the layer shown at the view's top left corner: lowering y scrolls the view up
     * the map, so the tiles move down the screen.
     */
    public static void setCoords(int layer, int x, int y) {
        layers[layer].x = x;
        layers[layer].y = y;
    }

    public static int getX(int layer) {
        return layers[layer].x;
    }

    public static int getY(int layer) {
        return layers[layer].y;
    }

    public static void drawTileLayer(Graphics g, int layer) {
        TileLayer l = layers[layer];
        if (l.map == null) return;
        int perRow = imageWidth / l.size;
        for (int row = floorDiv(l.y, l.size); row * l.size < l.y + viewHeight; row++) {
            int r = l.wrapY ? floorMod(row, l.rows) : row;
            if (r < 0 || r >= l.rows) continue;
            for (int col = floorDiv(l.x, l.size); col * l.size < l.x + viewWidth; col++) {
                int c = l.wrapX ? floorMod(col, l.columns) : col;
                if (c < 0 || c >= l.columns || l.map[r * l.columns + c] == l.empty) continue;
                int tile = l.index[l.map[r * l.columns + c] & 0xFF];
                l.tiles.drawTile(g, (tile % perRow) * l.size, (tile / perRow) * l.size, l.size,
                        col * l.size - l.x, row * l.size - l.y);
            }
        }
    }

    public static void clearTileLayer(int layer) {
        layers[layer].map = null;
        layers[layer].index = null;
        layers[layer].tiles = null;
    }

    private static int floorDiv(int a, int b) {
        return a >= 0 ? a / b : -((-a + b - 1) / b);
    }

    private static int floorMod(int a, int b) {
        return a - floorDiv(a, b) * b;
    }
}
