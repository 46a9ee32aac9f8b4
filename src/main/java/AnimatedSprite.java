/*
 * Holds one scene element that the level data turns into an animated frame sprite, a text label, a
 * bitmap, a falling one-pixel dot or a filled box. load reads a short array as type, x and y, plus
 * up to three extra values, and picks frames, track, speed and start position by type. posX/posY
 * act as the destination and currentX/currentY as the drawn position: update steps the current
 * pair toward the destination, advances the frames and reports dirty areas to GameEngine. paint
 * draws only while flag 256 is set, and most types clear it after drawing. The static easePaths
 * list must be built by initPaths before startPath copies a template into the sprite's own
 * MotionPath.
 */
import java.util.Vector;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

// Sprite specialization with optional animator, queue, and path support.
public class AnimatedSprite extends BaseSprite {
    /**
     * Has one entry, so type 16 sprites only draw correctly with a colorIndex of 0.
     */
    public static final int[] palette = new int[]{0xFFFFFF};
    /**
     * -1 marks an empty sprite: reset sets it, and load returns early when data[0] is -1.
     */
    public int type = 0;
    /**
     * Taken from the static counter in the constructor, so each instance gets the next number;
     * load and reset leave it alone.
     */
    public int serial = 0;
    /**
     * -1 means no override; 0 or more is pushed into the frames object just before paint draws it.
     */
    public int frameIndex = -1;
    public int colorIndex = -1;
    /**
     * Written by moveTowardTarget: 2 after a step left and 3 after a step right; vDirection is 0
     * after a step up and 1 after a step down.
     */
    public int hDirection = 3;
    public int vDirection = 1;
    /**
     * Step size in pixels per update; a value of 0 makes the default case of update fall back to
     * 2.
     */
    public int speed = 0;
    public SpriteFrames animator;
    public Image image;
    public static Image cachedImage;
    /**
     * Created only for type 6 in load; every other type keeps it null.
     */
    public Vector queue = null;
    /**
     * Track handed to setFrameState at the end of load; -1 leaves no track selected.
     */
    private int pendingTrack = -1;
    /**
     * Track drawn when no current track is running; set only by setTrack.
     */
    private int trackIndex = -1;
    /**
     * Mirrors the state last passed to setFrameState; -1 makes isFinished report true.
     */
    private int repeatCount = 0;
    /**
     * Bit 256 asks paint to draw, bit 64 hides the sprite and bit 16 stops update from advancing
     * frames; the whole value is also passed to computeBounds and draw.
     */
    private int flags = 0;
    private int fillColor = 0;
    private int fillWidth = 0;
    private int fillHeight = 0;
    /**
     * Drawn position; moveTowardTarget moves it toward posX/posY, which holds the destination.
     */
    public int currentX = 0;
    public int currentY = 0;
    /**
     * Shared by all instances and never reset, so serials keep growing across levels.
     */
    private static int nextSerial = 0;
    public int textX = 0;
    public int textY = 0;
    public int textKey = 0;
    public int textAlign = 0;
    public int textStyle = 0;
    public String text = "";
    public int hitPoints = 0;
    /**
     * Null until initPaths runs and again after releasePaths; startPath reads it without a null
     * check.
     */
    public static Vector easePaths;
    private MotionPath path = null;
    /**
     * Passed to path.apply on every update; startPath sets it from the direction of the pending
     * move.
     */
    private int pathDirection = 0;
    /**
     * Reused by renderFrame on every call, so the array given to GameEngine.addDirtyRect is the
     * same object each time.
     */
    int[] boundsBuffer = new int[4];

    /**
     * Builds the eight path templates at indexes 0 to 7, scaled by the larger screen side; a 320
     * by 240 screen gives extent 320, so extent / 8 is 40, extent / 32 is 10 and extent / 3 is
     * 106. Calling it again replaces the whole list.
     */
    public static void initPaths() {
        easePaths = new Vector();

        final int extent = Math.max(GameEngine.screenWidth, GameEngine.screenHeight);

        Keyframe[] in0 = new Keyframe[]{
                new Keyframe(0, extent / 8, 1),
                new Keyframe(extent / 32, extent / 8, 1),
                new Keyframe(extent / 16, extent / 8, 1),
                new Keyframe(extent / 8, extent / 8, 1),
                new Keyframe(extent / 8, -extent / 8, 1),
                new Keyframe(extent / 16, -extent / 8, 1),
                new Keyframe(extent / 32, -extent / 8, 1),
                new Keyframe(0, -extent / 3, 2)
        };
        // Index 0, the template for type 23 in pathIndexForType.
        easePaths.addElement(new MotionPath(in0, 1));

        Keyframe[] in1 = new Keyframe[]{
                new Keyframe(extent / 8, extent / 8, 1),
                new Keyframe(-extent / 8, extent / 8, 1)
        };
        // Index 1, used by type 35; this is the only template built with -1 as its second
        // argument.
        easePaths.addElement(new MotionPath(in1, -1));

        Keyframe[] in2 = new Keyframe[]{
                new Keyframe(0, extent * 3 / 4, 1),
                new Keyframe(0, -extent / 2, 1),
                new Keyframe(0, extent / 2, 1),
                new Keyframe(0, -extent / 2, 1),
                new Keyframe(0, extent / 2, 1),
                new Keyframe(0, -extent / 2, 1),
                new Keyframe(0, extent * 4 / 3, 2)
        };
        // Index 2, used by type 36: one long keyframe, then five keyframes alternating in sign,
        // then a long final one.
        easePaths.addElement(new MotionPath(in2, 1));

        Keyframe[] in3 = new Keyframe[]{
                new Keyframe(extent, extent, 1)
        };
        // Index 3, used by type 24, with a single keyframe of extent on both values.
        easePaths.addElement(new MotionPath(in3, 1));

        Keyframe[] in4 = new Keyframe[]{
                new Keyframe(0, extent * 4 / 3, 2)
        };
        // Index 4, used by type 11.
        easePaths.addElement(new MotionPath(in4, 1));

        Keyframe[] in5 = new Keyframe[]{
                new Keyframe(0, extent / 8, 1),
                new Keyframe(0, extent / 8, 1),
                new Keyframe(extent / 32, extent / 8, 1),
                new Keyframe(extent / 16, extent / 8, 1),
                new Keyframe(extent / 8, extent / 8, 1),
                new Keyframe(extent / 8, -extent / 8, 1),
                new Keyframe(extent / 16, -extent / 8, 1),
                new Keyframe(extent / 32, -extent / 8, 1),
                new Keyframe(0, -extent / 3, 2)
        };
        // Indexes 5 to 7 repeat the index 0 keyframes with one, two and three extra leading
        // keyframes of (0, extent / 8, 1); pathIndexForType never returns them, so they are
        // reached only by passing the index to startPath.
        easePaths.addElement(new MotionPath(in5, 1));

        Keyframe[] in6 = new Keyframe[]{
                new Keyframe(0, extent / 8, 1),
                new Keyframe(0, extent / 8, 1),
                new Keyframe(0, extent / 8, 1),
                new Keyframe(extent / 32, extent / 8, 1),
                new Keyframe(extent / 16, extent / 8, 1),
                new Keyframe(extent / 8, extent / 8, 1),
                new Keyframe(extent / 8, -extent / 8, 1),
                new Keyframe(extent / 16, -extent / 8, 1),
                new Keyframe(extent / 32, -extent / 8, 1),
                new Keyframe(0, -extent / 3, 2)
        };
        easePaths.addElement(new MotionPath(in6, 1));

        Keyframe[] in7 = new Keyframe[]{
                new Keyframe(0, extent / 8, 1),
                new Keyframe(0, extent / 8, 1),
                new Keyframe(0, extent / 8, 1),
                new Keyframe(0, extent / 8, 1),
                new Keyframe(extent / 32, extent / 8, 1),
                new Keyframe(extent / 16, extent / 8, 1),
                new Keyframe(extent / 8, extent / 8, 1),
                new Keyframe(extent / 8, -extent / 8, 1),
                new Keyframe(extent / 16, -extent / 8, 1),
                new Keyframe(extent / 32, -extent / 8, 1),
                new Keyframe(0, -extent / 3, 2)
        };
        easePaths.addElement(new MotionPath(in7, 1));
    }

    /**
     * After this startPath fails on the null list, so initPaths has to run again before any path
     * is started.
     */
    public static void releasePaths() {
        easePaths = null;
    }

    /**
     * The serial is taken before load, so every sprite gets one even if its type is -1.
     */
    public  AnimatedSprite(short[] data) {
        this.serial = nextSerial++;
        this.load(data);
    }

    /**
     * The static cachedImage is cleared here too, so after any sprite resets, the next type 9 load
     * reads the image again. path, text, hitPoints and the fill size are left as they were, and a
     * later startPath reuses the old path object.
     */
    public void reset() {
        super.reset();
        // currentX/currentY are copied from whatever position super.reset left, so the sprite
        // starts at rest.
        this.type = -1;
        this.currentX = this.posX;
        this.currentY = this.posY;
        this.frameIndex = -1;
        this.colorIndex = -1;
        this.pendingTrack = -1;
        this.trackIndex = -1;
        this.repeatCount = 0;
        this.flags = 0;
        this.hDirection = 3;
        this.vDirection = 1;
        this.speed = 0;
        this.animator = null;
        this.image = null;
        cachedImage = null;
        this.queue = null;
        this.pathDirection = 0;
    }

    // Initialize fields and type-specific animation state.
    public void load(short[] data) {
        // reset clears flags to 0, so a sprite of type -1 returns below without flag 256 and paint
        // skips it.
        this.reset();
        this.type = data[0];
        this.posX = data[1];
        this.posY = data[2];
        this.currentX = this.posX;
        this.currentY = this.posY;
        if (this.type == -1) {
            return;
        }
        // Filled by computeBounds for the types that place themselves outside the screen; the span
        // bounds[3] - bounds[1] is the track's height.
        int[] bounds = new int[]{0, 0, 0, 0};
        // Types not listed here, such as 18, 37 and 38, get no animator and reach the code below
        // with only their x, y and flag 256.
        switch (this.type) {
            case 1:
                GameEngine.selectFrameSet(1);
                this.animator = GameEngine.frameSets[1];
                break;
            case 2:
            case 3:
                GameEngine.selectFrameSet(3);
                this.animator = GameEngine.frameSets[3];
                // setTrack runs while animator is already assigned; it clears pendingTrack, so the
                // setFrameState call below gets -1.
                this.speed = 8;
                this.setTrack(0);
                break;
            case 4:
                GameEngine.selectFrameSet(0);
                this.animator = GameEngine.frameSets[0];
                break;
            case 5:
                GameEngine.selectFrameSet(2);
                this.animator = GameEngine.frameSets[2];
                // data[3] picks the track for type 5.
                this.setTrack(data[3]);
                break;
            case 6:
                GameEngine.selectFrameSet(4);
                this.animator = GameEngine.frameSets[4];
                // Type 6 is the only type that creates a queue.
                this.queue = new Vector();
                this.speed = 16;
                break;
            case 7:
                GameEngine.selectFrameSet(4);
                this.animator = GameEngine.frameSets[4];
                this.pendingTrack = 9;
                this.repeatCount = -1;
                this.speed = 6;
                this.animator.computeBounds(bounds, this.pendingTrack, 0, 0, 0, 0);
                // posY becomes minus the vertical extent of the track's bounds (bounds[3] -
                // bounds[1]), while currentY keeps the loaded y. The drawn position therefore
                // glides up to one extent above row 0; an extent of 30 gives posY -30.
                this.posY = -(bounds[3] - bounds[1]);
                break;
            // data[3] goes to textY, data[4] to textX and data[5] to textKey; a key of -1 lays out
            // an empty string instead of a looked-up one.
            case 8: {
                this.textY = data[3];
                this.textX = data[4];
                this.textKey = data[5];
                String initialText = "";
                if (this.textKey != -1) {
                    initialText = TextRenderer.lookup(this.textKey);
                }
                TextRenderer.layout(initialText, this.textY, this.textX, this.posX, this.posY);
                break;
            }
            case 9:
                // The first type 9 sprite loads the image and stores it in the static field, and
                // later type 9 sprites reuse it until reset clears it; type 10 loads its own copy
                // on every load.
                if (cachedImage == null) {
                    this.image = TextRenderer.loadImage("/2", data[3]);
                    cachedImage = this.image;
                } else {
                    this.image = cachedImage;
                }
                this.addFlags(256);
                break;
            case 10:
                this.image = TextRenderer.loadImage("/2", data[3]);
                this.addFlags(256);
                break;
            case 11:
                GameEngine.selectFrameSet(5);
                this.animator = GameEngine.frameSets[5];
                this.pendingTrack = 1;
                this.repeatCount = -1;
                this.speed = 4;
                this.hitPoints = 3;
                break;
            case 12:
                GameEngine.selectFrameSet(7);
                this.animator = GameEngine.frameSets[7];
                this.setTrack(1);
                break;
            case 13:
                this.textAlign = data[3];
                this.textStyle = data[4];
                this.textKey = data[5];
                break;
            case 14:
                this.textAlign = data[4];
                this.textKey = data[3];
                break;
            case 15:
                GameEngine.selectFrameSet(3);
                this.animator = GameEngine.frameSets[3];
                this.setTrack(28);
                break;
            case 16:
                // colorIndex indexes palette in paint; speed 2 is set, but update moves type 16
                // through setPosition.
                this.colorIndex = data[3];
                this.speed = 2;
                break;
            case 17:
                // data[3] and data[4] give the size of the box that paint fills; the colour starts
                // at 0 and changes only through setFillColor.
                this.fillWidth = data[3];
                this.fillHeight = data[4];
                // The default branch of update moves type 17 with moveBy at this speed.
                this.fillColor = 0;
                this.speed = 4;
                break;
            case 19:
                GameEngine.selectFrameSet(6);
                this.animator = GameEngine.frameSets[6];
                this.pendingTrack = -1;
                this.repeatCount = -1;
                break;
            case 20:
                GameEngine.selectFrameSet(4);
                this.animator = GameEngine.frameSets[4];
                this.pendingTrack = 10;
                this.repeatCount = -1;
                this.speed = 6;
                this.animator.computeBounds(bounds, this.pendingTrack, 0, 0, 0, 0);
                this.posY = -(bounds[3] - bounds[1]);
                break;
            case 21:
                GameEngine.selectFrameSet(4);
                this.animator = GameEngine.frameSets[4];
                this.pendingTrack = 11;
                this.repeatCount = -1;
                this.speed = 6;
                this.animator.computeBounds(bounds, this.pendingTrack, 0, 0, 0, 0);
                this.posY = -(bounds[3] - bounds[1]);
                break;
            case 22:
                GameEngine.selectFrameSet(4);
                this.animator = GameEngine.frameSets[4];
                this.pendingTrack = 12;
                this.repeatCount = -1;
                this.speed = 6;
                this.animator.computeBounds(bounds, this.pendingTrack, 0, 0, 0, 0);
                this.posY = -(bounds[3] - bounds[1]);
                break;
            case 23:
                GameEngine.selectFrameSet(5);
                this.animator = GameEngine.frameSets[5];
                this.pendingTrack = 0;
                this.repeatCount = -1;
                this.speed = 3;
                this.hitPoints = 3;
                break;
            case 24:
                GameEngine.selectFrameSet(5);
                this.animator = GameEngine.frameSets[5];
                this.pendingTrack = 2;
                this.repeatCount = -1;
                this.speed = 3;
                this.hitPoints = 5;
                break;
            case 25:
                GameEngine.selectFrameSet(5);
                this.animator = GameEngine.frameSets[5];
                this.pendingTrack = 7;
                // Types 25 to 42 with computeBounds set posY to 240 plus the track height, one
                // height past the bottom of the 240 pixel clip used in paint. currentY keeps the
                // loaded y, so the sprite glides down and out; a height of 30 gives posY 270.
                this.repeatCount = -1;
                this.speed = 3;
                this.animator.computeBounds(bounds, this.pendingTrack, 0, 0, 0, 0);
                this.posY = 240 + (bounds[3] - bounds[1]);
                break;
            case 26:
            case 27:
                GameEngine.selectFrameSet(5);
                this.animator = GameEngine.frameSets[5];
                this.pendingTrack = 8;
                this.repeatCount = -1;
                this.speed = 3;
                this.animator.computeBounds(bounds, this.pendingTrack, 0, 0, 0, 0);
                this.posY = 240 + (bounds[3] - bounds[1]);
                break;
            case 28:
                // Type 28 is the only one that starts with a repeat count of 1 rather than -1, so
                // isFinished does not report it done until the track is no longer current or idle.
                GameEngine.selectFrameSet(9);
                this.animator = GameEngine.frameSets[9];
                this.pendingTrack = 0;
                this.repeatCount = 1;
                this.speed = 3;
                this.hitPoints = 100;
                break;
            case 29:
                GameEngine.selectFrameSet(9);
                this.animator = GameEngine.frameSets[9];
                this.pendingTrack = 5;
                this.repeatCount = -1;
                this.speed = 6;
                this.animator.computeBounds(bounds, this.pendingTrack, 0, 0, 0, 0);
                this.posY = 240 + (bounds[3] - bounds[1]);
                break;
            case 30:
                GameEngine.selectFrameSet(9);
                this.animator = GameEngine.frameSets[9];
                this.pendingTrack = 6;
                this.repeatCount = -1;
                this.speed = 6;
                this.animator.computeBounds(bounds, this.pendingTrack, 0, 0, 0, 0);
                this.posY = 240 + (bounds[3] - bounds[1]);
                break;
            case 31:
                GameEngine.selectFrameSet(9);
                this.animator = GameEngine.frameSets[9];
                this.pendingTrack = 4;
                this.repeatCount = -1;
                this.speed = 6;
                this.animator.computeBounds(bounds, this.pendingTrack, 0, 0, 0, 0);
                this.posY = 240 + (bounds[3] - bounds[1]);
                break;
            case 32:
                GameEngine.selectFrameSet(8);
                this.animator = GameEngine.frameSets[8];
                this.pendingTrack = 3;
                this.repeatCount = -1;
                this.speed = 3;
                this.animator.computeBounds(bounds, this.pendingTrack, 0, 0, 0, 0);
                this.posY = 240 + (bounds[3] - bounds[1]);
                break;
            case 33:
                GameEngine.selectFrameSet(8);
                this.animator = GameEngine.frameSets[8];
                this.pendingTrack = 5;
                this.repeatCount = -1;
                this.speed = 3;
                this.animator.computeBounds(bounds, this.pendingTrack, 0, 0, 0, 0);
                this.posY = 240 + (bounds[3] - bounds[1]);
                break;
            case 34:
                GameEngine.selectFrameSet(8);
                this.animator = GameEngine.frameSets[8];
                this.pendingTrack = 7;
                this.repeatCount = -1;
                this.speed = 3;
                this.animator.computeBounds(bounds, this.pendingTrack, 0, 0, 0, 0);
                this.posY = 240 + (bounds[3] - bounds[1]);
                break;
            case 35:
                GameEngine.selectFrameSet(5);
                this.animator = GameEngine.frameSets[5];
                this.pendingTrack = 3;
                this.repeatCount = -1;
                this.speed = 4;
                this.hitPoints = 8;
                break;
            case 36:
                GameEngine.selectFrameSet(5);
                this.animator = GameEngine.frameSets[5];
                this.pendingTrack = 4;
                this.repeatCount = -1;
                this.speed = 4;
                this.hitPoints = 15;
                break;
            case 39:
                GameEngine.selectFrameSet(8);
                this.animator = GameEngine.frameSets[8];
                this.pendingTrack = 4;
                this.repeatCount = -1;
                this.speed = 3;
                this.animator.computeBounds(bounds, this.pendingTrack, 0, 0, 0, 0);
                this.posY = 240 + (bounds[3] - bounds[1]);
                break;
            case 40:
                GameEngine.selectFrameSet(8);
                this.animator = GameEngine.frameSets[8];
                this.pendingTrack = 2;
                this.repeatCount = -1;
                this.speed = 3;
                this.animator.computeBounds(bounds, this.pendingTrack, 0, 0, 0, 0);
                this.posY = 240 + (bounds[3] - bounds[1]);
                break;
            case 41:
                GameEngine.selectFrameSet(8);
                this.animator = GameEngine.frameSets[8];
                this.pendingTrack = 1;
                this.repeatCount = -1;
                this.speed = 3;
                this.animator.computeBounds(bounds, this.pendingTrack, 0, 0, 0, 0);
                this.posY = 240 + (bounds[3] - bounds[1]);
                break;
            case 42:
                GameEngine.selectFrameSet(8);
                this.animator = GameEngine.frameSets[8];
                this.pendingTrack = 0;
                this.repeatCount = -1;
                this.speed = 3;
                this.animator.computeBounds(bounds, this.pendingTrack, 0, 0, 0, 0);
                this.posY = 240 + (bounds[3] - bounds[1]);
                break;
        }
        // Only sprites that got an animator are attached to frames; text, image, dot and box types
        // skip this.
        if (this.animator != null) {
            this.setFrames(this.animator);
            this.setFrameState(this.pendingTrack, this.repeatCount);
        }
        // Sets the repaint bit for every loaded type, so each sprite is drawn on the next paint.
        this.addFlags(256);
    }

    // Entry point for updating the text label.
    public void setText(String value) {
        // The layout uses the sprite's text position and posX/posY as they are now; a later move
        // needs another call to lay the text out again.
        TextRenderer.layout(value, this.textY, this.textX, this.posX, this.posY);
        this.text = value;
    }

    /**
     * Sets both pairs, so the sprite jumps at once and moveTowardTarget has nothing left to do.
     */
    public void setPosition(int x, int y) {
        this.posX = x;
        this.currentX = x;
        this.posY = y;
        this.currentY = y;
    }

    // Paint using cached bitmap or animator frame.
    public void paint(Graphics g, int offsetX, int offsetY) {
        // Flag 64 hides the sprite even when flag 256 asks for a repaint.
        if (this.hasFlag(64)) {
            return;
        }
        if (!this.hasFlag(256)) {
            return;
        }
        int drawX = this.posX;
        int drawY = this.posY;
        // Where the two pairs differ, the current fields win, so the sprite is drawn at
        // currentX/currentY, the position moveTowardTarget advances.
        if (this.currentX != this.posX) {
            drawX = this.currentX;
        }
        if (this.currentY != this.posY) {
            drawY = this.currentY;
        }
        switch (this.type) {
            default:
                // The outer switch has only a default, so every type draws inside this 320 by 240
                // clip.
                g.setClip(0, 0, 320, 240);
                switch (this.type) {
                    case 8:
                        // Type 8 draws the text laid out earlier by load or setText; a textKey of
                        // -1 uses the stored text.
                        TextRenderer.setStyle(0);
                        if (TextRenderer.isReady()) {
                            String drawText = "";
                            if (this.textKey != -1) {
                                drawText = TextRenderer.lookup(this.textKey);
                            } else {
                                drawText = this.text;
                            }
                            TextRenderer.draw(drawText, g, null, 0);
                        }
                        // Types 8, 13, 14 and 16 return without clearing flag 256, so they redraw
                        // on every paint; types 9, 10, 17 and the frame sprites clear it after
                        // drawing once.
                        return;
                    case 9:
                    case 10:
                       if (this.image != null) {
                            // Images are drawn at posX/posY, ignoring the offsets and the current
                            // position, as type 16 does.
                            g.drawImage(this.image, this.posX, this.posY, 0);
                       }
                       this.clearFlags(256);
                       return;
                    case 13:
                        // A textKey of 0 or more replaces the stored text with the looked-up
                        // string on every paint; the string is drawn at currentX/currentY,
                        // ignoring the offsets.
                        if (this.textKey >= 0) {
                            this.text = TextRenderer.lookup(this.textKey);
                        }
                        TextRenderer.setStyle(this.textStyle);
                        TextRenderer.draw(
                            this.text,
                            g,
                            320,
                            this.currentX,
                            this.currentY,
                            this.textAlign
                        );
                        break;
                    case 14:
                        if (this.textKey >= 0) {
                            this.text = TextRenderer.lookup(this.textKey);
                        }
                        // A null or empty text draws nothing; textAlign is used as the drawString
                        // anchor.
                        if (this.text != null && this.text.length() > 0) {
                            g.drawString(this.text, this.currentX, this.currentY, this.textAlign);
                        }
                        return;
                 case 16:
                        // A zero-length line draws one pixel at posX/posY in the palette colour.
                        g.setColor(palette[this.colorIndex]);
                        g.drawLine(this.posX, this.posY, this.posX, this.posY);
                        return;
                 case 17:
                        // The background is drawn first and the box in fillColor is filled over
                        // the same area.
                        TextRenderer.drawBackground(
                            g,
                            drawX + offsetX,
                            drawY + offsetY,
                            this.fillWidth,
                            this.fillHeight
                        );
                        g.setColor(this.fillColor);
                        g.fillRect(
                            drawX + offsetX,
                            drawY + offsetY,
                            this.fillWidth,
                            this.fillHeight
                        );
                        this.clearFlags(256);
                        return;
                    default:
                        // A sprite with no frames object returns here with flag 256 still set.
                        SpriteFrames box = this.getFrames();
                        if (box == null) {
                            return;
                        }
                        // frameIndex and colorIndex are set on the frames object just before each
                        // draw, so a sprite with -1 keeps whatever frame and palette it already
                        // holds.
                        if (this.frameIndex >= 0) {
                            box.setFrame(this.frameIndex);
                        }
                        if (this.colorIndex >= 0) {
                            box.setPalette(this.colorIndex);
                        }
                        this.drawAt(g, drawX + offsetX, drawY + offsetY);
                        this.clearFlags(256);
                }
        }
    }

    /**
     * Moves the sprite one step by type, then advances its frames unless flag 16 is set.
     */
    public void update() {
        switch (this.type) {
            case 11:
            case 24:
            case 35:
            case 36:
                // Types 11, 24, 35 and 36 let the path adjust the sprite, then step both axes by
                // the full speed; type 23 steps with moveBy so a slanted move keeps its ratio.
                if (this.path != null) {
                    this.path.apply(this, this.pathDirection);
                }
                this.moveTowardTarget(this.speed, this.speed);
                break;
            case 14:
                break;
            case 16:
                // Type 16 falls 3 pixels per update and wraps to row 0 once posY passes 240;
                // setPosition moves both pairs, so moveTowardTarget finds nothing to do.
                this.setPosition(this.posX, this.posY + 3);
                if (this.posY > 240) {
                    this.setPosition(this.posX, 0);
                }
                this.moveTowardTarget(this.speed, this.speed);
                break;
            case 23:
                if (this.path != null) {
                    this.path.apply(this, this.pathDirection);
                }
                this.moveBy(this.speed);
                break;
            case 29:
                // Types 29 and 30 shift both x fields together by half the speed each update: 3
                // pixels left or right with the speed of 6 set in load. moveTowardTarget still
                // handles y.
                int halfSpeed = this.speed / 2;
                this.currentX -= halfSpeed;
                this.posX = this.currentX;
                this.moveTowardTarget(this.speed, this.speed);
                break;
            case 30:
                int halfSpeed2 = this.speed / 2;
                this.currentX += halfSpeed2;
                this.posX = this.currentX;
                this.moveTowardTarget(this.speed, this.speed);
                break;
            default:
                // A speed of 0 falls back to a step of 2.
                this.moveBy(this.speed > 0 ? this.speed : 2);
        }
        // Flag 16 keeps the frames where they are while the position still moves.
        if ((this.flags & 16) != 0) {
            return;
        }
        if (this.animator != null) {
            this.renderFrame();
        }
    }

    public void renderFrame() {
        // Nothing is redrawn or reported when there are no frames or no current track.
        if (this.getFrames() == null || this.currentIndex() < 0) {
            return;
        }
        this.refreshFrame();
        // The buffer is zeroed before computeBounds fills it, since the same array is reused on
        // each call.
        this.boundsBuffer[0] = 0;
        this.boundsBuffer[1] = 0;
        this.boundsBuffer[2] = 0;
        this.boundsBuffer[3] = 0;
        // The box is computed at posX/posY, the destination, not at the drawn position.
        this.animator.computeBounds(this.boundsBuffer, this.currentIndex(), this.currentFrame(), this.posX, this.posY, this.flags);
        GameEngine.addDirtyRect(this.boundsBuffer);
        // Sets the repaint bit so paint draws the new frame.
        this.addFlags(256);
    }

    /**
     * A repeat count of -1, set by load for most looping types, makes this true even while the
     * track is still playing.
     */
    public boolean isFinished() {
        return this.currentIndex() < 0 || this.isIdle() || this.repeatCount == -1;
    }

    public void setFrameState(int track, int state) {
        // Stored before the base call so that isFinished sees the new count.
        this.repeatCount = state;
        super.setFrameState(track, state);
    }

    public void setTrack(int track) {
        // trackIndex is the fallback used by drawAt, getRenderBox and getCurrentBox when no track
        // is current.
        this.trackIndex = track;
        this.pendingTrack = -1;
        if (this.getFrames() != null) {
            this.applyTrack(this.pendingTrack);
        }
    }

    /**
     * Flags are a bit set; 256, 64 and 16 are the bits this class tests.
     */
    public void addFlags(int mask) {
        this.flags |= mask;
    }

    public void clearFlags(int mask) {
        this.flags &= ~mask;
    }

    public boolean hasFlag(int mask) {
        return (this.flags & mask) != 0;
    }

    public void setFillColor(int color) {
        this.fillColor = color;
    }

    /**
     * Steps currentX/currentY toward posX/posY, not the other way round. posX/posY hold the
     * destination and paint draws at the current fields, so this is what makes the sprite glide.
     * Each axis is clamped so it never overshoots; e.g. currentY 10, posY 4, stepY 8 gives 2, which
     * is clamped to 4. vDirection becomes 0 when moving up and 1 when moving down; hDirection
     * becomes 2 when moving left and 3 when moving right. Flag 256 is set so the sprite repaints.
     */
    public void moveTowardTarget(int stepX, int stepY) {
        if (this.posX == this.currentX && this.posY == this.currentY) {
            return;
        }
        if (this.posY < this.currentY) {
            this.currentY -= stepY;
            if (this.currentY < this.posY) {
                this.currentY = this.posY;
            }
            this.vDirection = 0;
        } else if (this.currentY < this.posY) {
            this.currentY += stepY;
            if (this.currentY > this.posY) {
                this.currentY = this.posY;
            }
            this.vDirection = 1;
        }
        if (this.posX < this.currentX) {
            this.currentX -= stepX;
            if (this.currentX < this.posX) {
                this.currentX = this.posX;
            }
            this.hDirection = 2;
        } else if (this.currentX < this.posX) {
            this.currentX += stepX;
            if (this.currentX > this.posX) {
                this.currentX = this.posX;
            }
            this.hDirection = 3;
        }
        this.addFlags(256);
    }

    /**
     * Scales the shorter axis down by the integer ratio of the distances so a slanted move arrives
     * on both axes at about the same time. For example, deltaX 30, deltaY 10 and amount 6 give
     * ratio 3, so x steps 6 and y steps 2; deltaX 25 and deltaY 10 give ratio 2 and a y step of 3.
     * Equal distances, or a zero on either axis, keep the full amount on both.
     */
    public void moveBy(int amount) {
        int deltaX = Math.abs(this.posX - this.currentX);
        int deltaY = Math.abs(this.posY - this.currentY);
        int speedX = amount;
        int speedY = amount;
        if (deltaX > 0 && deltaY > 0 && deltaX != deltaY) {
            int major = Math.max(deltaX, deltaY);
            int minor = Math.min(deltaX, deltaY);
            int ratio = major / minor;
            if (deltaX == major) {
                speedY = amount / ratio;
            } else {
                speedX = amount / ratio;
            }
        }
        this.moveTowardTarget(speedX, speedY);
    }

    /**
     * Also waits for the path to finish, when one is set.
     */
    public boolean isAtTarget() {
        return this.isAtTargetOrIdle(true);
    }

    /**
     * With requirePath false only the position is checked; a null path always counts as complete.
     */
    public boolean isAtTargetOrIdle(boolean requirePath) {
        return this.posX == this.currentX
            && this.posY == this.currentY
            && (!requirePath || this.path == null || this.path.isComplete());
    }

    /**
     * Box at posX/posY; getCurrentBox computes the same at currentX/currentY. The box is all zeros
     * when neither a current track nor trackIndex is set.
     */
    public int[] getRenderBox() {
        int[] box = new int[4];
        if (this.currentIndex() >= 0) {
            this.animator.computeBounds(box, this.currentIndex(), this.currentFrame(), this.posX, this.posY, this.flags);
        } else if (this.trackIndex >= 0) {
            this.animator.computeBounds(box, this.trackIndex, this.posX, this.posY, this.flags);
        }
        return box;
    }

    /**
     * Same rule as getRenderBox, but computed at the drawn position.
     */
    public int[] getCurrentBox() {
        int[] box = new int[4];
        if (this.currentIndex() >= 0) {
            this.animator.computeBounds(box, this.currentIndex(), this.currentFrame(), this.currentX, this.currentY, this.flags);
        } else if (this.trackIndex >= 0) {
            this.animator.computeBounds(box, this.trackIndex, this.currentX, this.currentY, this.flags);
        }
        return box;
    }

    /**
     * drawFrame takes no coordinates, so posX/posY are set to x, y for the call and restored
     * after. Without a current track the trackIndex fallback draws through the animator directly;
     * with neither, nothing is drawn.
     */
    public void drawAt(Graphics g, int x, int y) {
        if (this.getFrames() != null && this.currentIndex() >= 0) {
            int oldX = this.posX;
            int oldY = this.posY;
            this.posX = x;
            this.posY = y;
            this.drawFrame();
            this.posX = oldX;
            this.posY = oldY;
        } else if (this.trackIndex >= 0) {
            this.animator.draw(g, this.trackIndex, x, y, this.flags, 0, 0, false);
        }
    }

    /**
     * Sets only the destination, so the sprite then glides there from its current position during
     * update.
     */
    public void placeAt(int x, int y) {
        switch (this.type) {
            default:
                this.posX = x;
                this.posY = y;
        }
    }

    /**
     * Maps enemy types to easePaths indexes 0 to 4; any other type gives -1, and startPath(-1)
     * then does nothing.
     */
    public int pathIndexForType(int type) {
        int index = -1;
        switch (type) {
            case 11:
                index = 4;
                break;
            case 23:
                index = 0;
                break;
            case 24:
                index = 3;
                break;
            case 35:
                index = 1;
                break;
            case 36:
                index = 2;
                break;
        }
        return index;
    }

    /**
     * A negative index takes the template for the sprite's type; an index outside the list returns
     * without touching the current path. The template is copied, so changes to the sprite's path
     * never reach easePaths.
     */
    public void startPath(int index) {
        if (index < 0) {
            index = this.pathIndexForType(this.type);
        }
        if (index < 0 || index >= easePaths.size()) {
            return;
        }
        MotionPath template = (MotionPath)easePaths.elementAt(index);
        if (this.path == null) {
            this.path = new MotionPath(template);
        } else {
            this.path.copyFrom(template);
        }
        // The direction has to be read from posX/posY against currentX/currentY before the lines
        // below make them equal. It is 2 when posX is right of currentX, 3 when left, 1 when only
        // posY is smaller, and 0 otherwise.
        this.pathDirection = 0;
        if (this.posX > this.currentX) {
            this.pathDirection = 2;
        } else if (this.posX < this.currentX) {
            this.pathDirection = 3;
        } else if (this.posY < this.currentY) {
            this.pathDirection = 1;
        }
        // Cancelling the pending move makes the path the only source of motion from here on.
        this.posX = this.currentX;
        this.posY = this.currentY;
    }
}
