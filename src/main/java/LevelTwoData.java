/**
 * Level table with no rows; entries.length is zero here.
 */
public class LevelTwoData {
    public static int entries[][] = new int[0][];
}
