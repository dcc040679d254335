/**
 * Level table with no rows; entries.length is zero here.
 */
public class LevelTwentyThreeData {
    public static int entries[][] = new int[0][];
}
