/**
 * Plain holder of fourteen public fields. assign copies its eleven arguments into the same-named
 * fields in one call, leaving description, iconKey and rank untouched. collectGarbage only calls
 * System.gc, which asks the VM to collect but does not force it.
 */
public class StatBlock {

    public StatBlock() {
    }

    public int doorId;
    public int x;
    public int y;
    public int halfWidth;
    public int halfHeight;
    public int triggerKind;
    public int targetStage;
    public String eventId;
    public String description;
    public String iconKey;
    public int arrivalDoorId;
    public int level;
    public int rank;
    public int arrivalFacing;

    public void assign(int doorId, int x, int y, int halfWidth, int halfHeight,
    						int triggerKind, int targetStage, String eventId,
    						int arrivalDoorId, int level, int arrivalFacing) {
        this.doorId = doorId;
        this.x = x;
        this.y = y;
        this.halfWidth = halfWidth;
        this.halfHeight = halfHeight;
        this.triggerKind = triggerKind;
        this.targetStage = targetStage;
        this.eventId = eventId;
        this.arrivalDoorId = arrivalDoorId;
        this.level = level;
        this.arrivalFacing = arrivalFacing;
    }

    public void collectGarbage() {
        System.gc();
    }
}
