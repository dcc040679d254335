/**
 * Holds a single static three-int row, plus an empty emptyEntries array.
 */
public class SingleRegionTable {
    public static int entries[][] = { { 0, 0, 43 } };
    public static int emptyEntries[][] = new int[0][];
}
