/*
 * The game's one random source.
 */
import java.util.Random;

public class RandomUtil {

    private static final Random random = new Random();

    /**
     * A random number from 0 to n - 1.
     */
    public static int nextInt(int n) {
        return (random.nextInt() & 0x7FFFFFFF) % n;
    }
}
