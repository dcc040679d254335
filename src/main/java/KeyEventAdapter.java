/**
 * Every hook has an empty body, so lifecycle and key events do nothing unless a subclass overrides
 * them; the KEY_ constants number up, down, left, right and fire from 0 to 4.
 */
public class KeyEventAdapter {
    public final int KEY_UP = 0;
    public final int KEY_DOWN = 1;
    public final int KEY_LEFT = 2;
    public final int KEY_RIGHT = 3;
    public final int KEY_FIRE = 4;

    public void onStart() {
    }

    public void onStop() {
    }

    public void onPause() {
    }

    public void onResume() {
    }

    public void onKeyUp() {
    }

    public void onKeyDown() {
    }

    public void onKeyLeft() {
    }

    public void onKeyRight() {
    }

    public void onKeyFire() {
    }

    public void onKeyRepeat() {
    }
}
