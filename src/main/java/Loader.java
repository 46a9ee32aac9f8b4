/*
 * Reads one resource pack at a time. A pack is a class-path resource holding its entries back to
 * back, each as a big-endian int length followed by that many bytes; entries are read by index.
 */
import java.io.DataInputStream;
import java.io.EOFException;
import java.io.IOException;
import java.io.InputStream;
import java.util.Vector;

public class Loader {

    private static Vector entries;

    public static void open(String path) {
        entries = new Vector();
        InputStream stream = Loader.class.getResourceAsStream(path);
        if (stream == null) {
            throw new IllegalArgumentException("no resource pack " + path);
        }
        DataInputStream in = new DataInputStream(stream);
        try {
            while (true) {
                byte[] entry = new byte[in.readInt()];
                in.readFully(entry);
                entries.addElement(entry);
            }
        } catch (EOFException e) {
            // the end of the pack
        } catch (IOException e) {
            throw new IllegalArgumentException("bad resource pack " + path + ": " + e);
        }
    }

    public static byte[] readBytes(int index) {
        return (byte[]) entries.elementAt(index);
    }

    public static void close() {
        entries = null;
    }
}
