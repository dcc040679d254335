/**
 * Empty entries table: zero rows, so a loop over it never runs.
 */
public class LevelTwentyFourData {
    public static int entries[][] = new int[0][];
}
