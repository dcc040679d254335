/*
 * MIDlet entry point: the first startApp call builds and starts a GameCanvas2, and every later
 * call only shows the stored GameCanvas. setup runs init, which fills the static instance and
 * display fields that showDisplay, resume and quit rely on.
 */
import javax.microedition.lcdui.Display;
import javax.microedition.midlet.MIDlet;

public class FightMIDlet extends MIDlet{
	
	static FightMIDlet instance;
	static GameCanvas display;
    
	public static int startCount = 0;
	
    public FightMIDlet() {
    }

    public void startApp() {
		// startCount is static, so it separates the first launch from later restarts.
		if (startCount==0) {
        	new GameCanvas2(this).start();
			startCount++;
		} else {
			showDisplay();
		}
    }
    
    public void pauseApp() {
    }

    public void destroyApp(boolean unconditional) {
    }
    
    /**
     * Uses the instance stored by init, so init must have run; it clears instance afterwards.
     */
    public static void quit() {
    	instance.destroyApp(true);
		instance.notifyDestroyed();
		instance = null;
    }

	/**
	 * Reached through setup; the canvas it builds is the one showDisplay puts on screen.
	 */
	public void init() {

    	instance = this;
		display = new GameCanvas(this);
 	
	}

	public void showDisplay(){
        Display.getDisplay(this).setCurrent(display);
    }
    
    public void setup() {
    	init();
    }

	public void resume() {
		showDisplay();
	}
	
}
