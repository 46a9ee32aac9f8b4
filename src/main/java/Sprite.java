/*
 * Sprite is one scene object whose behaviour is picked by an action type read from a short array:
 * load() sets up its animation, image, text, speed and hit points for that type. Each object holds
 * a target position (x, y) and a drawn position (currentX, currentY), and update() moves the drawn
 * position toward the target either directly or along a copy of a shared MovementPath. Bit flags
 * tie the steps together: render() and moveToward() set 0x100 to request a redraw, and paint()
 * draws only while it is set, clearing it for most types. initPaths() must run before startPath(),
 * which reads the static movementPaths list. sharedImage and nextId are static and shared by every
 * instance.
 */
import java.util.Vector;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public class Sprite extends Entity
{

    /**
     * Holds a single colour, so type 16 sprites must use overlayIndex 0, the only valid index.
     */
    public static final int[] colors = {0x00FFFFFF};


    /**
     * Chooses the branch taken in load(), paint() and update(); reset() sets it to -1.
     */
    public int actionType = 0;
    public int spriteId = 0;
    /**
     * When zero or more, paint() passes it to setFrame on the animation before drawing.
     */
    public int frameIndex = -1;
    /**
     * For type 16 it indexes colors; on the animation path, zero or more is passed to setOverlay.
     */
    public int overlayIndex = -1;
    /**
     * moveToward() sets it to 2 when moving left and 3 when moving right.
     */
    public int hDirection = 3;
    /**
     * moveToward() sets it to 0 when moving up and 1 when moving down.
     */
    public int vDirection = 1;
    public int speed = 0;
    public Animation animation;


    public Image image;
    /**
     * Static slot written by type 9 loads; reset() on any sprite sets it back to null.
     */
    public static Image sharedImage;


    /**
     * Only type 6 creates this list; every other type leaves it null.
     */
    public Vector subItems = null;


    /**
     * Sequence index handed to setState() at the end of load(); setFixedFrame() forces it to -1.
     */
    private int animationIndex = -1;
    /**
     * Frame drawn and measured when there is no running sequence, zero or more meaning set.
     */
    private int fixedFrame = -1;
    /**
     * A value of -1 makes isFinished() report true.
     */
    private int animationState = 0;
    /**
     * Bit 0x100 marks a pending redraw, 0x40 stops paint(), and 0x10 stops update() from calling
     * render(); the whole value is also passed to the animation's bounds and draw calls.
     */
    private int flags = 0;
    private int fillColor = 0;
    private int rectWidth = 0;
    private int rectHeight = 0;


    /**
     * Drawn position; it steps toward the target x and y and equals them once movement is done.
     */
    public int currentX = 0;
    public int currentY = 0;
    /**
     * Incremented once per constructed sprite to give each a distinct spriteId.
     */
    private static int nextId = 0;


    public int textX = 0;
    public int textY = 0;
    public int textIndex = 0;
    public int anchor = 0;
    public int textStyle = 0;
    public String text = "";
    public int hitPoints = 0;


    /**
     * Shared templates filled by initPaths(); startPath() copies one into the per-sprite path.
     */
    public static Vector movementPaths;
    private MovementPath path = null;
    /**
     * Set by startPath() and passed to path.advance() on each update.
     */
    private int pathDirection = 0;

    /**
     * Scratch rectangle reused by render(); load() uses its own local array of the same name.
     */
    int bounds[] = new int[4];

    /**
     * Offsets scale with the larger GameCanvas dimension using integer division. With scale 320:
     * scale/32 = 10, scale/16 = 20, scale/8 = 40, scale/3 = 106, scale*3/4 = 240. scale*4/3
     * multiplies first and gives 426 rather than 424. Insertion order fixes each path's index.
     */
    public static void initPaths()
    {
        // Rebuilt from scratch on each call, so the offsets track the canvas size at that moment.
        movementPaths = new Vector();
        int scale = Math.max(GameCanvas.width, GameCanvas.height);
        PathPoint[] pathA = {
            new PathPoint(0,               scale / 8, 1),
            new PathPoint(scale / 32,      scale / 8, 1),
            new PathPoint(scale / 16,      scale / 8, 1),
            new PathPoint(scale / 8,       scale / 8, 1),
            new PathPoint(scale / 8,      -scale / 8, 1),
            new PathPoint(scale / 16,     -scale / 8, 1),
            new PathPoint(scale / 32,     -scale / 8, 1),
            new PathPoint(0,              -scale / 3, 2),
        };
        movementPaths.addElement(new MovementPath(pathA, 1));
        PathPoint[] pathB = {
            new PathPoint(scale / 8, scale / 8, 1),
            new PathPoint(-scale / 8, scale / 8, 1)
        };
        movementPaths.addElement(new MovementPath(pathB, -1));
        PathPoint[] pathC = {
            new PathPoint(0, scale * 3 / 4, 1),
            new PathPoint(0,-scale / 2, 1),
            new PathPoint(0, scale / 2, 1),
            new PathPoint(0,-scale / 2, 1),
            new PathPoint(0, scale / 2, 1),
            new PathPoint(0,-scale / 2, 1),
            new PathPoint(0, scale * 4 / 3, 2)
        };
        movementPaths.addElement(new MovementPath(pathC, 1));
        PathPoint[] pathD = {
            new PathPoint(scale,scale, 1)
        };
        movementPaths.addElement(new MovementPath(pathD, 1));
        PathPoint[] pathE = {
            new PathPoint(0, scale * 4 / 3, 2)
        };
        movementPaths.addElement(new MovementPath(pathE, 1));
        // Same as pathA with one extra (0, scale/8) step at the front; pathG adds two and pathH
        // three, giving progressively longer straight runs before the turn.
        PathPoint[] pathF = {
            new PathPoint(0,               scale / 8, 1),
            new PathPoint(0,               scale / 8, 1),
            new PathPoint(scale / 32,      scale / 8, 1),
            new PathPoint(scale / 16,      scale / 8, 1),
            new PathPoint(scale / 8,       scale / 8, 1),
            new PathPoint(scale / 8,      -scale / 8, 1),
            new PathPoint(scale / 16,     -scale / 8, 1),
            new PathPoint(scale / 32,     -scale / 8, 1),
            new PathPoint(0,              -scale / 3, 2),
        };
        movementPaths.addElement(new MovementPath(pathF, 1));
        PathPoint[] pathG = {
            new PathPoint(0,               scale / 8, 1),
            new PathPoint(0,               scale / 8, 1),
            new PathPoint(0,               scale / 8, 1),
            new PathPoint(scale / 32,      scale / 8, 1),
            new PathPoint(scale / 16,      scale / 8, 1),
            new PathPoint(scale / 8,       scale / 8, 1),
            new PathPoint(scale / 8,      -scale / 8, 1),
            new PathPoint(scale / 16,     -scale / 8, 1),
            new PathPoint(scale / 32,     -scale / 8, 1),
            new PathPoint(0,              -scale / 3, 2),
        };
        movementPaths.addElement(new MovementPath(pathG, 1));
        PathPoint[] pathH = {
            new PathPoint(0,               scale / 8, 1),
            new PathPoint(0,               scale / 8, 1),
            new PathPoint(0,               scale / 8, 1),
            new PathPoint(0,               scale / 8, 1),
            new PathPoint(scale / 32,      scale / 8, 1),
            new PathPoint(scale / 16,      scale / 8, 1),
            new PathPoint(scale / 8,       scale / 8, 1),
            new PathPoint(scale / 8,      -scale / 8, 1),
            new PathPoint(scale / 16,     -scale / 8, 1),
            new PathPoint(scale / 32,     -scale / 8, 1),
            new PathPoint(0,              -scale / 3, 2),
        };
        movementPaths.addElement(new MovementPath(pathH, 1));
    }

    public static void releasePaths()
    {
        // Until initPaths() runs again, startPath() fails on movementPaths.size() with a
        // NullPointerException.
        movementPaths = null;
    }


    public Sprite(short[] data)
    {
        // Post-increment gives ids 0, 1, 2 in construction order.
        spriteId = nextId ++;
        load(data);
    }

    /**
     * Returns the sprite to an inactive type -1 state at its current target. Text settings,
     * hitPoints, rectWidth, rectHeight and fillColor are not cleared, so they carry over into the
     * next load() unless the new type sets them.
     */
    public void reset()
    {
        super.reset();
        actionType = -1;
        currentX = x;
        currentY = y;
        frameIndex = -1;
        overlayIndex = -1;
        animationIndex = -1;
        fixedFrame = -1;
        animationState = 0;
        flags = 0;
        hDirection = 3;
        vDirection = 1;
        speed = 0;
        animation = null;
        image = null;
        sharedImage = null;
        subItems = null;
        path = null;
        pathDirection = 0;
    }

    /**
     * Reads data[0] as the action type and data[1], data[2] as the position; data[3] to data[5]
     * carry type-specific values, so the array must be long enough for the chosen type. Setting
     * currentX and currentY here means the sprite starts with no pending movement unless a case
     * below moves its target.
     */
    public void load(short[] data)
    {
        reset();
        actionType = data[0];
        x = data[1];
        y = data[2];
        currentX = x;
        currentY = y;
        // Returns before the final setFlags(0x100), so such a sprite starts with no redraw
        // pending.
        if (actionType == -1) return;
        int[] bounds = {0, 0, 0, 0};
        switch (actionType)
        {
        case 1:
            Stage.loadPart(1);
            animation = Stage.parts[1];
            break;
        case 2:
        case 3:
            Stage.loadPart(3);
            animation = Stage.parts[3];
            speed = 8;
            // setFixedFrame() clears animationIndex, so the setState() call after the switch
            // passes -1 as the sequence.
            setFixedFrame(0);
            break;
        case 4:
            Stage.loadPart(0);
            animation = Stage.parts[0];
            break;
        case 5:
            Stage.loadPart(2);
            animation = Stage.parts[2];
            setFixedFrame(data[3]);
            break;
        case 6:
            Stage.loadPart(4);
            animation = Stage.parts[4];
            subItems = new Vector();
            speed = 17;
            break;
        case 7:
            Stage.loadPart(4);
            animation = Stage.parts[4];
            animationIndex = 9;
            animationState = -1;
            speed = 10;
            animation.getSequenceBounds(bounds, animationIndex, 0, 0, 0, 0);
            // bounds[3] - bounds[1] is used as the sequence height. currentY keeps data[2], so
            // movement carries the sprite up until it sits that height above y = 0. A height of 40
            // gives a y of -40.
            y = -(bounds[3] - bounds[1]);
            break;
        case 8:
            textY = data[3];
            textX = data[4];
            textIndex = data[5];
            String txt = "";
            if (textIndex != -1)
            {
                txt = TextRenderer.getString(textIndex);
            }
            // Passes textY before textX, matching the order the fields were read from data[3] and
            // data[4].
            TextRenderer.prepareText(txt, textY, textX, x, y);
            break;
        case 9:
            if (sharedImage == null)
            {
                image = TextRenderer.loadImage("/2", data[3]);
                sharedImage = image;
            }
            else
            {
                image = sharedImage;
            }
            setFlags(0x100);
            break;
        case 10:
            // Unlike type 9, each type 10 sprite loads its own image every time.
            image = TextRenderer.loadImage("/2", data[3]);
            setFlags(0x100);
            break;
        case 11:
            Stage.loadPart(5);
            animation = Stage.parts[5];
            animationIndex = 1;
            animationState = -1;
            speed = 6;
            hitPoints = 3;
            break;
        case 12:
            Stage.loadPart(7);
            animation = Stage.parts[7];
            // Shows frame 1 as a fixed frame rather than a running sequence.
            setFixedFrame(1);
            break;
        case 13:
            anchor = data[3];
            textStyle = data[4];
            textIndex = data[5];
            break;
        case 14:
            anchor = data[4];
            textIndex = data[3];
            break;
        case 15:
            Stage.loadPart(3);
            animation = Stage.parts[3];
            setFixedFrame(28);
            break;
        case 16:
            // Read as an index into colors for drawing in paint().
            overlayIndex = data[3];
            speed = 4;
            break;
        case 17:
            rectWidth = data[3];
            rectHeight = data[4];
            // Filled black at load; setFillColor() changes it later.
            fillColor = 0;
            speed = 8;
            break;
        case 19:
            Stage.loadPart(6);
            animation = Stage.parts[6];
            animationIndex = -1;
            animationState = -1;
            break;
        case 20:
            Stage.loadPart(4);
            animation = Stage.parts[4];
            animationIndex = 10;
            animationState = -1;
            speed = 10;
            animation.getSequenceBounds(bounds, animationIndex, 0, 0, 0, 0);
            y = -(bounds[3] - bounds[1]);
            break;
        case 21:
            Stage.loadPart(4);
            animation = Stage.parts[4];
            animationIndex = 11;
            animationState = -1;
            speed = 10;
            animation.getSequenceBounds(bounds, animationIndex, 0, 0, 0, 0);
            y = -(bounds[3] - bounds[1]);
            break;
        case 22:
            Stage.loadPart(4);
            animation = Stage.parts[4];
            animationIndex = 12;
            animationState = -1;
            speed = 10;
            animation.getSequenceBounds(bounds, animationIndex, 0, 0, 0, 0);
            y = -(bounds[3] - bounds[1]);
            break;
        case 23:
            Stage.loadPart(5);
            animation = Stage.parts[5];
            animationIndex = 0;
            animationState = -1;
            speed = 5;
            hitPoints = 3;
            break;
        case 24:
            Stage.loadPart(5);
            animation = Stage.parts[5];
            animationIndex = 2;
            animationState = -1;
            speed = 5;
            hitPoints = 5;
            break;
        case 25:
            Stage.loadPart(5);
            animation = Stage.parts[5];
            animationIndex = 7;
            animationState = -1;
            speed = 5;
            animation.getSequenceBounds(bounds, animationIndex, 0, 0, 0, 0);
            // 416 is the clip height used in paint(). Adding the sequence height gives, for a
            // height of 40, a y of 456. currentY stays at data[2], so the sprite travels
            // down toward it.
            y = 416 + (bounds[3] - bounds[1]);
            break;
        case 26:
        case 27:
            Stage.loadPart(5);
            animation = Stage.parts[5];
            animationIndex = 8;
            animationState = -1;
            speed = 5;
            animation.getSequenceBounds(bounds, animationIndex, 0, 0, 0, 0);
            y = 416 + (bounds[3] - bounds[1]);
            break;
        case 28:
            Stage.loadPart(9);
            animation = Stage.parts[9];
            animationIndex = 0;
            animationState = 1;
            speed = 3;
            // Only type 28 starts with state 1; the other animated types here use -1, which
            // isFinished() treats as already finished.
            hitPoints = 100;
            break;
        case 29:
            Stage.loadPart(9);
            animation = Stage.parts[9];
            animationIndex = 5;
            animationState = -1;
            speed = 10;
            animation.getSequenceBounds(bounds, animationIndex, 0, 0, 0, 0);
            y = 416 + (bounds[3] - bounds[1]);
            break;
        case 30:
            Stage.loadPart(9);
            animation = Stage.parts[9];
            animationIndex = 6;
            animationState = -1;
            speed = 10;
            animation.getSequenceBounds(bounds, animationIndex, 0, 0, 0, 0);
            y = 416 + (bounds[3] - bounds[1]);
            break;
        case 31:
            Stage.loadPart(9);
            animation = Stage.parts[9];
            animationIndex = 4;
            animationState = -1;
            speed = 10;
            animation.getSequenceBounds(bounds, animationIndex, 0, 0, 0, 0);
            y = 416 + (bounds[3] - bounds[1]);
            break;
        case 32:
            Stage.loadPart(8);
            animation = Stage.parts[8];
            animationIndex = 3;
            animationState = -1;
            speed = 5;
            animation.getSequenceBounds(bounds, animationIndex, 0, 0, 0, 0);
            y = 416 + (bounds[3] - bounds[1]);
            break;
        case 33:
            Stage.loadPart(8);
            animation = Stage.parts[8];
            animationIndex = 5;
            animationState = -1;
            speed = 5;
            animation.getSequenceBounds(bounds, animationIndex, 0, 0, 0, 0);
            y = 416 + (bounds[3] - bounds[1]);
            break;
        case 34:
            Stage.loadPart(8);
            animation = Stage.parts[8];
            animationIndex = 7;
            animationState = -1;
            speed = 5;
            animation.getSequenceBounds(bounds, animationIndex, 0, 0, 0, 0);
            y = 416 + (bounds[3] - bounds[1]);
            break;
        case 35:
            Stage.loadPart(5);
            animation = Stage.parts[5];
            animationIndex = 3;
            animationState = -1;
            speed = 6;
            hitPoints = 8;
            break;
        case 36:
            Stage.loadPart(5);
            animation = Stage.parts[5];
            animationIndex = 4;
            animationState = -1;
            speed = 6;
            hitPoints = 15;
            break;
        case 39:
            Stage.loadPart(8);
            animation = Stage.parts[8];
            animationIndex = 4;
            animationState = -1;
            speed = 5;
            animation.getSequenceBounds(bounds, animationIndex, 0, 0, 0, 0);
            y = 416 + (bounds[3] - bounds[1]);
            break;
        case 40:
            Stage.loadPart(8);
            animation = Stage.parts[8];
            animationIndex = 2;
            animationState = -1;
            speed = 5;
            animation.getSequenceBounds(bounds, animationIndex, 0, 0, 0, 0);
            y = 416 + (bounds[3] - bounds[1]);
            break;
        case 41:
            Stage.loadPart(8);
            animation = Stage.parts[8];
            animationIndex = 1;
            animationState = -1;
            speed = 5;
            animation.getSequenceBounds(bounds, animationIndex, 0, 0, 0, 0);
            y = 416 + (bounds[3] - bounds[1]);
            break;
        case 42:
            Stage.loadPart(8);
            animation = Stage.parts[8];
            animationIndex = 0;
            animationState = -1;
            speed = 5;
            animation.getSequenceBounds(bounds, animationIndex, 0, 0, 0, 0);
            y = 416 + (bounds[3] - bounds[1]);
            break;
        default:
            break;
        }
        // Types that loaded no animation, such as the text, image, pixel and rectangle types, skip
        // this, so their sequence setup never happens.
        if (animation != null)
        {
            setAnimation(animation);
            setState(animationIndex, animationState);
        }
        // Every type other than -1 ends load() with a redraw pending.
        setFlags(0x100);
    }

    public void setText(String text)
    {
        // Lays out the new text with the stored textY, textX and target position before keeping it
        // for paint().
        TextRenderer.prepareText(text, textY, textX, x, y);
        this.text = text;
    }

    /**
     * Moves target and drawn position together, so no movement or redraw request follows.
     */
    public void setPosition(int x, int y)
    {
        this.x = x;
        currentX = x;
        this.y = y;
        currentY = y;
    }

    /**
     * Draws at the drawn position shifted by offsetX and offsetY, inside a fixed 352 by 416 clip.
     * Types 8, 13 and 14 return without clearing 0x100, so they redraw on every paint while the
     * flag stays set.
     */
    public void paint(Graphics g, int offsetX, int offsetY)
    {
        // skipped while flag 0x40 is set or no redraw (0x100) is pending
        if (hasFlag(0x40) || !hasFlag(0x100)) return;
        int x = this.x;
        int y = this.y;
        // Once the axis has settled these equal the target, so the result is always currentX and
        // currentY.
        if (currentX != this.x) x = currentX;
        if (currentY != this.y) y = currentY;
        g.setClip(0, 0, 352, 416);
        switch (actionType)
        {
        case 8:
            TextRenderer.setStyle(0);
            if (TextRenderer.isTextReady())
            {
                String str = "";
                if (textIndex != -1)
                {
                    str = TextRenderer.getString(textIndex);
                }
                else
                {
                    str = text;
                }
                TextRenderer.drawMessage(str, g, null, 0);
            }
            break;
        case 9:
        case 10:
            if (image != null)
                g.drawImage(image, this.x, this.y, 0);
            clearFlags(0x100);
            return;
        case 13:
            if (textIndex >= 0)
            {
                text = TextRenderer.getString(textIndex);
            }
            TextRenderer.setStyle(textStyle);
            // Wraps the text to the 352 pixel clip width at the drawn position.
            TextRenderer.drawWrappedText(text, g, 352, currentX, currentY, anchor);
            return;
        case 14:
            if (textIndex >= 0)
            {
                text = TextRenderer.getString(textIndex);
            }
            if (text != null && text.length() > 0)
            {
                g.drawString(text, currentX, currentY, anchor);
            }
            break;
        case 16:
            g.setColor(colors[overlayIndex]);
            // A zero-length line plots a single pixel at the target position.
            g.drawLine(this.x, this.y, this.x, this.y);
            return;
        case 17:
            // The panel is drawn first and then fillRect paints fillColor over the same rectangle.
            TextRenderer.drawPanel(g, x + offsetX, y + offsetY, rectWidth, rectHeight);
            g.setColor(fillColor);
            g.fillRect(x + offsetX, y + offsetY, rectWidth, rectHeight);
            clearFlags(0x100);
            return;
        default:
            Animation anim = getAnimation();
            if (anim == null) return;
            if (frameIndex >= 0)
            {
                anim.setFrame(frameIndex);
            }
            if (overlayIndex >= 0)
            {
                anim.setOverlay(overlayIndex);
            }
            drawAt(g, x + offsetX, y + offsetY);
            clearFlags(0x100);
            break;
        }
    }

    /**
     * Advances one tick: each type chooses how the drawn position moves, then the animation frame
     * advances unless flag 0x10 is set.
     */
    public void update()
    {
        switch (actionType)
        {
        case 16:
            // setPosition() moves the target and drawn position together, so the sprite falls 3
            // pixels per tick and moveToward() finds nothing left to do. Past y 416 it jumps back
            // to 0.
            setPosition(x, y + 3);
            if (y > 416)
                setPosition(x, 0);
            moveToward(speed, speed);
            break;
        case 23:
            if (path != null)
            {
                path.advance(this, pathDirection);
            }
            // Type 23 uses moveStep() so both axes reach the target together; the other path types
            // use moveToward() with equal steps.
            moveStep(speed);
            break;
        case 11:
        case 24:
        case 35:
        case 36:
            if (path != null)
            {
                path.advance(this, pathDirection);
            }
            moveToward(speed, speed);
            break;
        case 14:
            break;
        case 29:
            // With speed 10 the sprite drifts 5 pixels left each tick, and the target x follows
            // it, so only the vertical gap closes at full speed.
            int specialSpeed = speed / 2;
            currentX -= specialSpeed;
            x = currentX;
            moveToward(speed, speed);
            break;
        case 30:
            specialSpeed = speed / 2;
            currentX += specialSpeed;
            x = currentX;
            moveToward(speed, speed);
            break;
        default:
            // A speed of 0 falls back to steps of 4.
            moveStep(speed > 0 ? speed : 4);
            break;
        }
        if ((flags & 0x10) == 0)
        {
            if (animation != null)
            {
                render();
            }
        }
    }

    /**
     * Advances one frame, then marks the region at the target position dirty in Stage and
     * requests a redraw.
     */
    public void render()
    {
        // Nothing happens for sprites without an animation or with only a fixed frame.
        if (getAnimation() == null || getSequence() < 0) return;
        advanceFrame();
        bounds[0] = 0;
        bounds[1] = 0;
        bounds[2] = 0;
        bounds[3] = 0;
        // Measured at the target x and y, not the drawn position.
        animation.getSequenceBounds(bounds, getSequence(), getFrame(), x, y, flags);
        Stage.setClip(bounds);
        setFlags(0x100);
    }

    /**
     * Reports done when there is no sequence, the sequence has ended, or the state was loaded as
     * -1.
     */
    public boolean isFinished()
    {
        if (getSequence() < 0 || isSequenceDone()) return true;
        if (animationState == -1) return true;
        return false;
    }

    public void setState(int state, int value)
    {
        // Kept locally so isFinished() can test it after the base class applies the state.
        animationState = value;
        super.setState(state, value);
    }

    /**
     * Switching to a fixed frame stops any sequence, so drawAt() and getCurrentBounds() take their
     * fixedFrame branches.
     */
    public void setFixedFrame(int frame)
    {
        fixedFrame = frame;
        animationIndex = -1;
        Animation anim = getAnimation();
        if (anim != null)
        {
            setSequence(animationIndex);
        }
    }

    public void setFlags(int f)
    {
        flags |= f;
    }

    public void clearFlags(int f)
    {
        flags = flags & (~f);
    }

    public boolean hasFlag(int f)
    {
        return (flags & f) != 0;
    }

    public void setFillColor(int c)
    {
        fillColor = c;
    }

    /**
     * Each axis steps on its own and is clamped so it never overshoots. For current 10, target 3
     * and dy 4, y goes 6 and then 3. vDirection becomes 0 moving up and 1 moving down. hDirection
     * becomes 2 moving left and 3 moving right.
     */
    public void moveToward(int dx, int dy)
    {
        // Returns before setFlags(0x100), so a sprite already at its target asks for no redraw.
        if (x == currentX && y == currentY) return;
        if (y < currentY)
        {
            currentY -= dy;
            if (currentY < y) currentY = y;
            vDirection = 0;
        }
        else if (currentY < y)
        {
            currentY += dy;
            if (currentY > y) currentY = y;
            vDirection = 1;
        }
        if (x < currentX)
        {
            currentX -= dx;
            if (currentX < x) currentX = x;
            hDirection = 2;
        }
        else if (currentX < x)
        {
            currentX += dx;
            if (currentX > x) currentX = x;
            hDirection = 3;
        }
        setFlags(0x100);
    }

    /**
     * The longer axis moves by the full step and the shorter by step divided by the integer ratio
     * of the distances. For distX 30, distY 10 and step 8, the ratio is 3, so dx is 8 and dy is 2.
     * If that division gives 0, the short axis waits until the long axis arrives, and then both
     * move by the full step.
     */
    public void moveStep(int step)
    {
        int distX = Math.abs(x - currentX);
        int distY = Math.abs(y - currentY);
        int dx = step;
        int dy = step;
        if (distX > 0 && distY > 0)
        {
            if (distX != distY)
            {
                int bigger = Math.max(distX, distY);
                int ratio = bigger / Math.min(distX, distY);
                if (distX == bigger)
                    dy = step / ratio;
                else
                    dx = step / ratio;
            }
        }
        moveToward(dx, dy);
    }

    public boolean isAtTarget()
    {
        return isAtTarget(true);
    }

    /**
     * Having reached the target counts only when, if checkPath is true, any path held has also
     * finished.
     */
    public boolean isAtTarget(boolean checkPath)
    {
        if (x == currentX && y == currentY)
        {
            if (checkPath && path != null && !path.isFinished())
            {
                return false;
            }
            return true;
        }
        return false;
    }

    /**
     * Measured at the drawn position; all four values stay 0 when there is neither a sequence nor
     * a fixed frame.
     */
    public int[] getCurrentBounds()
    {
        int[] result = new int[4];
        if (getSequence() >= 0)
        {
            animation.getSequenceBounds(result, getSequence(), getFrame(), currentX, currentY, flags);
        }
        else if (fixedFrame >= 0)
        {
            animation.getFrameBounds(result, fixedFrame, currentX, currentY, flags);
        }
        return result;
    }

    public void drawAt(Graphics g, int x, int y)
    {
        if (getAnimation() != null && getSequence() >= 0)
        {
            int oldX = this.x;
            int oldY = this.y;
            // drawSequence() reads the position from the fields, so they hold the screen position
            // during the draw and go back to the target afterwards.
            this.x = x;
            this.y = y;
            drawSequence();
            this.x = oldX;
            this.y = oldY;
        }
        else if (fixedFrame >= 0)
        {
            animation.drawFrame(g, fixedFrame, x, y, flags, 0, 0, false);
        }
    }

    /**
     * Changes only the target; update() then moves the drawn position toward it.
     */
    public void moveTo(int x, int y)
    {
        this.x = x;
        this.y = y;
    }

    /**
     * Maps types 23, 24, 11, 35 and 36 to paths 0 to 4; any other type gives -1.
     */
    public int pathIndexFor(int type)
    {
        int index = -1;
        switch (type)
        {
        case 23:
            index = 0;
            break;
        case 24:
            index = 3;
            break;
        case 11:
            index = 4;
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
     * A negative index picks the path for the sprite's own type, and an index outside the list
     * does nothing. An existing path object is refilled with copyFrom instead of being replaced.
     */
    public void startPath(int index)
    {
        if (index < 0)
        {
            index = pathIndexFor(actionType);
        }
        if (index >= 0 && index < movementPaths.size())
        {
            MovementPath source = (MovementPath) movementPaths.elementAt(index);
            if (path == null)
            {
                path = new MovementPath(source);
            }
            else
            {
                path.copyFrom(source);
            }
            // Records where the pending target lay: 2 if to the right, 3 if to the left, 1 if
            // above, otherwise 0. For target x 50 and drawn x 20 the result is 2.
            pathDirection = 0;
            if (x > currentX)
                pathDirection = 2;
            else if (x < currentX)
                pathDirection = 3;
            else if (y < currentY)
                pathDirection = 1;
            // Snapping the target to the drawn position drops the pending move, leaving
            // path.advance() to set new targets in update().
            x = currentX;
            y = currentY;
        }
    }

}
