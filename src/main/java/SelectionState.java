/**
 * Stores an active flag, and copies the rectangle and value only when active, with lastValue
 * mirroring value; inactive calls keep the previous geometry.
 */
public class SelectionState {
    boolean active;
    int x;
    int y;
    int width;
    int height;
    int value;
    int lastValue;

    public void set(boolean active, int x, int y, int width, int height, int value) {
        this.active = active;
        if (this.active) {
            this.x = x;
            this.y = y;
            this.width = width;
            this.height = height;
            this.lastValue = (this.value = value);
        }
    }
}
