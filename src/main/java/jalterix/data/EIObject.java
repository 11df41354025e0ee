package jalterix.data;

import jalterix.Device;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.HashMap;

import tool.Tool;

/**
 * Base of the records that the device hands over. All fields are read on demand from source
 * through the layout named by defFileName: a text file on the classpath with one field a line,
 * "Name offset length" (decimal, separated by spaces; a line starting with # is a comment).
 * Values are little-endian.
 */
public abstract class EIObject {
    protected Device device;
    protected byte[] source;
    private int type;
    private String defFileName;
    /**
     * This map is shared with every record of the same layout, so it must never be changed after
     * loading.
     */
    private HashMap layout; // field name -> int[] {offset, length}
    /**
     * Entries are never removed, and all access goes through the synchronized loadLayout.
     */
    private static HashMap layouts = new HashMap(); // layout name -> its layout

    /**
     * constructor
     *
     * @param source      the record's bytes
     * @param type        the record type
     * @param defFileName the layout's resource name
     * @param device
     * @throws IllegalArgumentException when the layout can't be found
     */
    public EIObject(byte[] source, int type, String defFileName, Device device) {
        this.source = source;
        this.type = type;
        this.defFileName = defFileName;
        this.device = device;
        // Loading here makes a missing or malformed layout fail at construction, not at the first
        // field read.
        layout = loadLayout(defFileName);
    }

    /**
     * Each layout is read from the classpath once and then shared by all records that name it.
     */
    private static synchronized HashMap loadLayout(String defFileName) {
        HashMap rc = (HashMap) layouts.get(defFileName);
        if (rc != null) {
            return rc;
        }
        // The leading slash resolves the name from the classpath root, not from the jalterix/data
        // package.
        InputStream in = EIObject.class.getResourceAsStream("/" + defFileName);
        if (in == null) {
            throw new IllegalArgumentException("layout not found: " + defFileName);
        }
        rc = new HashMap();
        try {
            BufferedReader reader = new BufferedReader(new InputStreamReader(in, "US-ASCII"));
            String line;
            while ((line = reader.readLine()) != null) {
                line = line.trim();
                if (line.length() == 0 || line.startsWith("#")) {
                    continue;
                }
                // A line with fewer than three fields throws ArrayIndexOutOfBoundsException, and a
                // non-decimal number throws NumberFormatException. Extra fields are ignored, and a
                // repeated name keeps its last line.
                String[] f = line.split("\\s+");
                rc.put(f[0], new int[]{Integer.parseInt(f[1]), Integer.parseInt(f[2])});
            }
            reader.close();
        } catch (IOException e) {
            throw new IllegalArgumentException("layout not readable: " + defFileName + ": " + e.getMessage());
        }
        // A layout is cached only after a full read, so one that failed to load is read again for
        // the next record.
        layouts.put(defFileName, rc);
        return rc;
    }

    private int[] field(String name) {
        int[] f = (int[]) layout.get(name);
        if (f == null) {
            throw new IllegalArgumentException("no field " + name + " in " + defFileName);
        }
        return f;
    }

    /**
     * 取得 byte 值
     *
     * @param name field name in the layout
     * @return a copy of the field's bytes
     */
    public byte[] getByteValue(String name) {
        int[] f = field(name);
        byte[] rc = new byte[f[1]];
        // Throws ArrayIndexOutOfBoundsException when source is shorter than offset plus length.
        System.arraycopy(source, f[0], rc, 0, f[1]);
        return rc;
    }

    /**
     * @param name field name in the layout, at most 4 bytes long
     * @return the field's value
     */
    public int getIntValue(String name) {
        int[] f = field(name);
        // A 4-byte field with its top bit set comes back negative.
        return Tool.getInt(source, f[0], f[1]);
    }

    /**
     * @param name field name in the layout, at most 8 bytes long
     * @return the field's value
     */
    public long getLongValue(String name) {
        int[] f = field(name);
        long rc = 0;
        // Reading the highest byte first leaves the lower bytes below it, so bytes 04 03 02 01
        // give 0x01020304. Past 8 bytes the first-read high bytes are shifted out, and length 0
        // gives 0.
        for (int i = f[1] - 1; i >= 0; i--) {
            rc = (rc << 8) | (source[f[0] + i] & 0xFF);
        }
        return rc;
    }
}
