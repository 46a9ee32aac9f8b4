/*
 * A sprite sheet: images, frames cut from them and sequences of frames. The data read by load,
 * big-endian: a byte image count, then each image as a short length and its PNG bytes; a byte
 * frame count, then each frame as a byte image and shorts x, y, width, height of its rectangle
 * there; a byte sequence count, then each sequence as a byte step count and each step as a byte
 * frame and a byte length in ticks. A frame is drawn with its top left corner at the given point.
 * The sprite flag bits handed in change no geometry and are not used here.
 */
import java.io.ByteArrayInputStream;
import java.io.DataInputStream;
import java.io.IOException;
import java.util.Hashtable;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public class Animation {

    private Image[] images;
    private short[][] frames;
    private byte[][] sequences;
    private Hashtable looks = new Hashtable();
    private int pinned = -1;
    private int overlay = 0;
    private boolean mirror;

    public void load(byte[] data, int offset) {
        try {
            DataInputStream in = new DataInputStream(new ByteArrayInputStream(data, offset,
                    data.length - offset));
            images = new Image[in.readUnsignedByte()];
            for (int i = 0; i < images.length; i++) {
                byte[] png = new byte[in.readUnsignedShort()];
                in.readFully(png);
                images[i] = Image.createImage(png, 0, png.length);
            }
            frames = new short[in.readUnsignedByte()][5];
            for (int i = 0; i < frames.length; i++) {
                frames[i][0] = (short) in.readUnsignedByte();
                for (int j = 1; j < 5; j++) {
                    frames[i][j] = in.readShort();
                }
            }
            sequences = new byte[in.readUnsignedByte()][];
            for (int i = 0; i < sequences.length; i++) {
                sequences[i] = new byte[in.readUnsignedByte() * 2];
                in.readFully(sequences[i]);
            }
        } catch (IOException e) {
            throw new IllegalArgumentException("bad animation data: " + e);
        }
    }

    public void release() {
        images = null;
        frames = null;
        sequences = null;
        looks.clear();
    }

    public int getWidth(int frame) {
        return frames[frame][3];
    }

    public int getHeight(int frame) {
        return frames[frame][4];
    }

    public int getImageWidth(int i) {
        return images[i].getWidth();
    }

    public int getImageHeight(int i) {
        return images[i].getHeight();
    }

    public int getSequenceLength(int seq) {
        return sequences[seq].length / 2;
    }

    public int getSequenceFrame(int seq, int step) {
        return sequences[seq][step * 2] & 0xFF;
    }

    public int getStepTicks(int seq, int step) {
        return sequences[seq][step * 2 + 1] & 0xFF;
    }

    /**
     * Bounds {left, top, right, bottom} of step frameInSeq of sequence seq drawn at (x, y).
     */
    public void getSequenceBounds(int[] out, int seq, int frameInSeq, int x, int y, int flags) {
        getFrameBounds(out, getSequenceFrame(seq, frameInSeq), x, y, flags);
    }

    public void getFrameBounds(int[] out, int frame, int x, int y, int flags) {
        out[0] = x;
        out[1] = y;
        out[2] = x + getWidth(frame);
        out[3] = y + getHeight(frame);
    }

    /**
     * Draws the frame (or the pinned one) at (x + dx, y + dy), mirrored when asked here or by
     * setFrame, then the overlay frame over it.
     */
    public void drawFrame(Graphics g, int frame, int x, int y, int flags, int dx, int dy,
            boolean mirrored) {
        drawOne(g, pinned >= 0 ? pinned : frame, x + dx, y + dy, mirrored || mirror);
        if (overlay > 0) {
            drawOne(g, overlay, x + dx, y + dy, mirrored || mirror);
        }
    }

    private void drawOne(Graphics g, int frame, int x, int y, boolean mirrored) {
        short[] f = frames[frame];
        g.drawRegion(images[f[0]], f[1], f[2], f[3], f[4], mirrored ? 2 : 0, x, y,
                Graphics.TOP | Graphics.LEFT);
    }

    /**
     * Draws the size by size square at (sx, sy) of image 0 with its top left at (x, y).
     */
    public void drawTile(Graphics g, int sx, int sy, int size, int x, int y) {
        g.drawRegion(images[0], sx, sy, size, size, 0, x, y, Graphics.TOP | Graphics.LEFT);
    }

    /**
     * Every draw shows this frame in place of the one asked for; -1 shows the one asked for.
     */
    public void setFrame(int frame) {
        pinned = frame;
    }

    /**
     * All of the drawing choices at once: the frame set, the overlay frame (0: none), the pinned
     * frame (-1: none) and mirroring (1: every frame drawn mirrored).
     */
    public void setFrame(int set, int overlayFrame, int frame, int mirrored) {
        setFrameSet(set);
        overlay = overlayFrame;
        pinned = frame;
        mirror = mirrored == 1;
    }

    /**
     * Frame n is drawn over every frame drawn; 0 draws none.
     */
    public void setOverlay(int n) {
        overlay = n;
    }

    /**
     * A look: the PNG bytes of image 0 for frame set `set`, the same layout in other colours.
     */
    public void setAnimationData(int set, byte[] bytes) {
        looks.put(new Integer(set), Image.createImage(bytes, 0, bytes.length));
    }

    /**
     * Draws image 0 from the look given for `set`; a set with no look given changes nothing.
     */
    public void setFrameSet(int set) {
        Image look = (Image) looks.get(new Integer(set));
        if (look != null) {
            images[0] = look;
        }
    }
}
