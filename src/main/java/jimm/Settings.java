/*
 * Holds every extended option as a public field, starting from first-start defaults, and keeps
 * them all as one binary record. load builds a default object and, when readRecord finds a record,
 * overwrites its fields with read. save serialises the fields with write and passes the bytes to
 * writeRecord, which puts them in record 1. write and read walk the fields in the same fixed
 * order, using DataOutput's int, UTF, byte and boolean forms, so the record carries no field names
 * or version and its layout is that order. readRecord and writeRecord are static and take any
 * store name, so other screens keep their own records through them.
 */
package jimm;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

import javax.microedition.rms.RecordStore;
import javax.microedition.rms.RecordStoreException;

// What the extended options set, with the defaults of a first start; kept in one record of a RecordStore.
public final class Settings {

    /**
     * Name of the record store; data saved under another name is not found, and load then gives
     * the defaults.
     */
    private static final String STORE = "jimm-settings";

    /**
     * Five colour schemes, each a red, green and blue triple; the colour editor keeps each
     * component in 0..255. Through Theme, scheme 1 becomes the text screen's background. The tests
     * show schemes 2 and 4 colouring fonts: scheme 2 set to 10, 20, 30 draws the default font as
     * 0x0A141E.
     */
    public int scheme1Red = 255;
    public int scheme1Green = 255;
    public int scheme1Blue = 255;
    public int scheme2Red = 0;
    public int scheme2Green = 0;
    public int scheme2Blue = 0;
    public int scheme3Red = 0;
    public int scheme3Green = 0;
    public int scheme3Blue = 160;
    public int scheme4Red = 160;
    public int scheme4Green = 0;
    public int scheme4Blue = 0;
    public int scheme5Red = 0;
    public int scheme5Green = 128;
    public int scheme5Blue = 0;
    /**
     * Two texts drawn at the end of the text screen. They are written with writeUTF, so each must
     * encode to at most 65535 bytes, or save fails with an IOException.
     */
    public String message1Text = "Hello :) How are you? ;)";
    public String message2Text = "\u041f\u0440\u0438\u0432\u0435\u0442 :-D";
    /**
     * Switches held as ints, 1 for on and 0 for off; the Off and On commands of the message box
     * set 0 and 1.
     */
    public int message1Enabled = 1;
    public int message2Enabled = 1;
    /**
     * With 1, the text screen draws smile codes as pictures; with 0, they stay text. Like
     * vibration and messageMode, the options list flips it as 1 - value, so only 0 and 1 toggle
     * cleanly.
     */
    public int smMode = 1;
    public int messageMode = 0;
    public int vibration = 1;
    /**
     * Resource path of a bitmap font; the tests show that choosing entry n of its font list stores
     * "/f(n+1).fnt", so entry 16 gives "/f17.fnt".
     */
    public String font1Path = "/f1.fnt";
    /**
     * A place in the system font list counted from 1, since choosing its first entry stores 1.
     * Read as a SystemFont entry, 8 picks (8 - 1) / 3 = 2, FACE_SYSTEM, and (8 - 1) % 3 = 1,
     * SIZE_MEDIUM.
     */
    public byte systemFont = 8;
    public String font3Path = "/f6.fnt";
    /**
     * Bold, italic and underline flags for each of the 11 text styles, numbered 00 to 0A in hex to
     * match the style-name keys; all start false. Theme copies them under decimal numbers, so
     * bold0A becomes style10Bold.
     */
    public boolean bold00;
    public boolean italic00;
    public boolean underline00;
    public boolean bold01;
    public boolean italic01;
    public boolean underline01;
    public boolean bold02;
    public boolean italic02;
    public boolean underline02;
    public boolean bold03;
    public boolean italic03;
    public boolean underline03;
    public boolean bold04;
    public boolean italic04;
    public boolean underline04;
    public boolean bold05;
    public boolean italic05;
    public boolean underline05;
    public boolean bold06;
    public boolean italic06;
    public boolean underline06;
    public boolean bold07;
    public boolean italic07;
    public boolean underline07;
    public boolean bold08;
    public boolean italic08;
    public boolean underline08;
    public boolean bold09;
    public boolean italic09;
    public boolean underline09;
    public boolean bold0A;
    public boolean italic0A;
    public boolean underline0A;

    /**
     * Never returns null: with no record, or when readRecord hides a store error, the defaults
     * stay. If the record is shorter than the current layout, read stops with an EOFException,
     * which is logged here. Fields read before that point keep their stored values and the rest
     * keep their defaults.
     */
    public static Settings load() {
        Settings settings = new Settings();
        byte[] data = readRecord(STORE);
        if (data != null) {
            try {
                settings.read(new DataInputStream(new ByteArrayInputStream(data)));
            } catch (IOException e) {
                System.out.println("EXCEPTION: " + e);
            }
        }
        return settings;
    }

    /**
     * Unlike load, this passes store and stream errors on to the caller. The whole record is
     * rewritten each time, because it holds every field.
     */
    public void save() throws IOException, RecordStoreException {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        this.write(new DataOutputStream(bytes));
        writeRecord(STORE, bytes.toByteArray());
    }

    // The first record of the named store, or null while there is none.
    public static byte[] readRecord(String name) {
        // Opening with create set to true makes an empty store on the first read. Any store error
        // also gives null, so callers treat a broken store like a first start.
        try {
            RecordStore store = RecordStore.openRecordStore(name, true);
            // Record IDs in a RecordStore start at 1, so the record that writeRecord added to an
            // empty store is read back as ID 1.
            byte[] data = store.getNumRecords() == 0 ? null : store.getRecord(1);
            store.closeRecordStore();
            return data;
        } catch (RecordStoreException e) {
            return null;
        }
    }

    /**
     * Keeps the store at a single record: the first write adds it as ID 1, and later writes
     * replace record 1 in place, so repeated saves never grow the store.
     */
    public static void writeRecord(String name, byte[] data) throws RecordStoreException {
        RecordStore store = RecordStore.openRecordStore(name, true);
        if (store.getNumRecords() == 0) {
            store.addRecord(data, 0, data.length);
        } else {
            store.setRecord(1, data, 0, data.length);
        }
        store.closeRecordStore();
    }

    /**
     * The order of these writes is the record layout. read must take the same fields in the same
     * order and with the same types, and a new field belongs at the end of both; otherwise every
     * later field is read from the wrong bytes.
     */
    private void write(DataOutputStream out) throws IOException {
        out.writeInt(this.scheme1Red);
        out.writeInt(this.scheme1Green);
        out.writeInt(this.scheme1Blue);
        out.writeInt(this.scheme2Red);
        out.writeInt(this.scheme2Green);
        out.writeInt(this.scheme2Blue);
        out.writeInt(this.scheme3Red);
        out.writeInt(this.scheme3Green);
        out.writeInt(this.scheme3Blue);
        out.writeInt(this.scheme4Red);
        out.writeInt(this.scheme4Green);
        out.writeInt(this.scheme4Blue);
        out.writeInt(this.scheme5Red);
        out.writeInt(this.scheme5Green);
        out.writeInt(this.scheme5Blue);
        out.writeUTF(this.message1Text);
        out.writeUTF(this.message2Text);
        out.writeInt(this.message1Enabled);
        out.writeInt(this.message2Enabled);
        out.writeInt(this.smMode);
        out.writeInt(this.messageMode);
        out.writeInt(this.vibration);
        out.writeUTF(this.font1Path);
        out.writeByte(this.systemFont);
        out.writeUTF(this.font3Path);
        out.writeBoolean(this.bold00);
        out.writeBoolean(this.italic00);
        out.writeBoolean(this.underline00);
        out.writeBoolean(this.bold01);
        out.writeBoolean(this.italic01);
        out.writeBoolean(this.underline01);
        out.writeBoolean(this.bold02);
        out.writeBoolean(this.italic02);
        out.writeBoolean(this.underline02);
        out.writeBoolean(this.bold03);
        out.writeBoolean(this.italic03);
        out.writeBoolean(this.underline03);
        out.writeBoolean(this.bold04);
        out.writeBoolean(this.italic04);
        out.writeBoolean(this.underline04);
        out.writeBoolean(this.bold05);
        out.writeBoolean(this.italic05);
        out.writeBoolean(this.underline05);
        out.writeBoolean(this.bold06);
        out.writeBoolean(this.italic06);
        out.writeBoolean(this.underline06);
        out.writeBoolean(this.bold07);
        out.writeBoolean(this.italic07);
        out.writeBoolean(this.underline07);
        out.writeBoolean(this.bold08);
        out.writeBoolean(this.italic08);
        out.writeBoolean(this.underline08);
        out.writeBoolean(this.bold09);
        out.writeBoolean(this.italic09);
        out.writeBoolean(this.underline09);
        out.writeBoolean(this.bold0A);
        out.writeBoolean(this.italic0A);
        out.writeBoolean(this.underline0A);
    }

    /**
     * Overwrites fields one at a time, so a failure part way through leaves this object with a mix
     * of stored values and defaults.
     */
    private void read(DataInputStream in) throws IOException {
        this.scheme1Red = in.readInt();
        this.scheme1Green = in.readInt();
        this.scheme1Blue = in.readInt();
        this.scheme2Red = in.readInt();
        this.scheme2Green = in.readInt();
        this.scheme2Blue = in.readInt();
        this.scheme3Red = in.readInt();
        this.scheme3Green = in.readInt();
        this.scheme3Blue = in.readInt();
        this.scheme4Red = in.readInt();
        this.scheme4Green = in.readInt();
        this.scheme4Blue = in.readInt();
        this.scheme5Red = in.readInt();
        this.scheme5Green = in.readInt();
        this.scheme5Blue = in.readInt();
        this.message1Text = in.readUTF();
        this.message2Text = in.readUTF();
        this.message1Enabled = in.readInt();
        this.message2Enabled = in.readInt();
        this.smMode = in.readInt();
        this.messageMode = in.readInt();
        this.vibration = in.readInt();
        this.font1Path = in.readUTF();
        this.systemFont = in.readByte();
        this.font3Path = in.readUTF();
        this.bold00 = in.readBoolean();
        this.italic00 = in.readBoolean();
        this.underline00 = in.readBoolean();
        this.bold01 = in.readBoolean();
        this.italic01 = in.readBoolean();
        this.underline01 = in.readBoolean();
        this.bold02 = in.readBoolean();
        this.italic02 = in.readBoolean();
        this.underline02 = in.readBoolean();
        this.bold03 = in.readBoolean();
        this.italic03 = in.readBoolean();
        this.underline03 = in.readBoolean();
        this.bold04 = in.readBoolean();
        this.italic04 = in.readBoolean();
        this.underline04 = in.readBoolean();
        this.bold05 = in.readBoolean();
        this.italic05 = in.readBoolean();
        this.underline05 = in.readBoolean();
        this.bold06 = in.readBoolean();
        this.italic06 = in.readBoolean();
        this.underline06 = in.readBoolean();
        this.bold07 = in.readBoolean();
        this.italic07 = in.readBoolean();
        this.underline07 = in.readBoolean();
        this.bold08 = in.readBoolean();
        this.italic08 = in.readBoolean();
        this.underline08 = in.readBoolean();
        this.bold09 = in.readBoolean();
        this.italic09 = in.readBoolean();
        this.underline09 = in.readBoolean();
        this.bold0A = in.readBoolean();
        this.italic0A = in.readBoolean();
        this.underline0A = in.readBoolean();
    }
}
