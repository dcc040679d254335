public class StatBlock {

    public StatBlock() {
    }

    public int hp;
    public int agi;
    public int vit;
    public int mp;
    public int str;
    public int nameKey;
    public int price;
    public String sound;
    public String description;
    public String iconKey;
    public int slot;
    public int level;
    public int rank;
    public int flags;

    public void assign(int hp, int agi, int vit, int mp, int str,
    						int nameKey, int price, String sound,
    						int slot, int level, int flags) {
        this.hp = hp;
        this.agi = agi;
        this.vit = vit;
        this.mp = mp;
        this.str = str;
        this.nameKey = nameKey;
        this.price = price;
        this.sound = sound;
        this.slot = slot;
        this.level = level;
        this.flags = flags;
    }

    public void collectGarbage() {
        System.gc();
    }
}
