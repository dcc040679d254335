/**
 * Holds ten static three-int rows in entries, plus a zero-length emptyEntries array.
 */
public class PanelRegionTable {
    public static int entries[][] = { { 0, 0, 33 }, { 3, 0, 110 }, { 3, 0, 135 }, { 3, 0, 160 }, { 3, 0, 185 }, { 3, 0, 210 }, { 1, 209, 87 }, { 6, 209, 121 }, { 5, 209, 166 }, { 10, 16, 206 } };
    public static int emptyEntries[][] = new int[0][];
}
