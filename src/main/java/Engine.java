/**
 * Declares five operations: drawing a frame at an origin with alpha, reading stats, names and
 * values, and setting properties.
 */
public interface Engine {

	public void drawFrame(int res, int frame, int originX, int originY, byte alpha);
	
	public int getStat(byte property);

	public String[] getNames();

	public void setProperty(String key, String value);

	public int getValue(byte layer, byte action);
}
