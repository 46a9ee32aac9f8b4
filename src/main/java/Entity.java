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

    // The tile background, one entry a layer.
    private static int viewWidth;
    private static int viewHeight;
    private static int imageWidth;
    private static int[] layerX = new int[1];
    private static int[] layerY = new int[1];
    private static byte[][] layerIndex = new byte[1][];
    private static byte[][] layerMap = new byte[1][];
    private static int[] layerColumns = new int[1];
    private static int[] layerRows = new int[1];
    private static Animation[] layerTiles = new Animation[1];
    private static int[] layerEmpty = new int[1];
    private static int[] layerTileSize = new int[1];
    private static boolean[] layerWrapX = new boolean[1];
    private static boolean[] layerWrapY = new boolean[1];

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
        layerIndex[layer] = tileIndex;
        layerColumns[layer] = tileData[0];
        layerRows[layer] = tileData[1];
        layerMap[layer] = tileMap;
        layerTiles[layer] = tiles;
        layerEmpty[layer] = empty;
        layerTileSize[layer] = tileSize;
        layerWrapX[layer] = wrapX == 1;
        layerWrapY[layer] = wrapY == 1;
    }

    /**
     * The point of the layer shown at the view's top left corner: lowering y scrolls the view up
     * the map, so the tiles move down the screen.
     */
    public static void setCoords(int layer, int x, int y) {
        layerX[layer] = x;
        layerY[layer] = y;
    }

    public static int getX(int layer) {
        return layerX[layer];
    }

    public static int getY(int layer) {
        return layerY[layer];
    }

    public static void drawEntities(Graphics g, int layer) {
        byte[] map = layerMap[layer];
        if (map == null) return;
        int size = layerTileSize[layer];
        int columns = layerColumns[layer];
        int rows = layerRows[layer];
        int perRow = imageWidth / size;
        int left = floorDiv(layerX[layer], size);
        int top = floorDiv(layerY[layer], size);
        for (int row = top; row * size < layerY[layer] + viewHeight; row++) {
            int r = layerWrapY[layer] ? floorMod(row, rows) : row;
            if (r < 0 || r >= rows) continue;
            for (int col = left; col * size < layerX[layer] + viewWidth; col++) {
                int c = layerWrapX[layer] ? floorMod(col, columns) : col;
                if (c < 0 || c >= columns || map[r * columns + c] == layerEmpty[layer]) continue;
                int tile = layerIndex[layer][map[r * columns + c] & 0xFF];
                layerTiles[layer].drawTile(g, (tile % perRow) * size, (tile / perRow) * size, size,
                        col * size - layerX[layer], row * size - layerY[layer]);
            }
        }
    }

    public static void clearEntities(int layer) {
        layerMap[layer] = null;
        layerIndex[layer] = null;
        layerTiles[layer] = null;
    }

    private static int floorDiv(int a, int b) {
        return a >= 0 ? a / b : -((-a + b - 1) / b);
    }

    private static int floorMod(int a, int b) {
        return a - floorDiv(a, b) * b;
    }
}
