/**
 * Level table with no rows; entries.length is zero here.
 */
public class LevelNineteenData {
    public static int entries[][] = new int[0][];
}
