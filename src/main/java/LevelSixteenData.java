/**
 * Level table with no rows; entries.length is zero here.
 */
public class LevelSixteenData {
    public static int entries[][] = new int[0][];
}
