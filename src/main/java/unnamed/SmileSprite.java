package unnamed;

// One smile: its size, where it starts in the smiles' picture, and its code.
public final class SmileSprite {

    public byte width;
    public byte height;
    public int offset;
    public String code;

    public SmileSprite(byte width, byte height, int offset, String code) {
        this.width = width;
        this.height = height;
        this.offset = offset;
        this.code = code;
    }
}
