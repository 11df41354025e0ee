/*
 * Stand-in for the storage controller, which can't be had here: it keeps in memory the BAS and
 * SAS records it made, by unique ID, and notes which logical drives were asked to migrate. The
 * records it makes follow the dsBAS.def and dsSAS.def layouts.
 */
package jalterix;

import jalterix.data.LogicalDrive;
import jalterix.dataService.BAS;
import jalterix.dataService.SAS;

import java.util.ArrayList;
import java.util.HashMap;

public class Device {
    private HashMap basRecords = new HashMap(); // BAS unique ID -> record
    private HashMap sasRecords = new HashMap(); // SAS unique ID -> record
    private ArrayList migrating = new ArrayList();
    private long lastBASUid = 0;

    /**
     * Creates a BAS record with a unique ID that the device assigns.
     *
     * @return the new dsBAS record
     */
    public byte[] createAndGetBAS(long SASUid, int ldID, int partIdx, int dataBlkIndex, int maxBat) {
        byte[] rc = new byte[60];
        long BASUid = ++lastBASUid;
        put(rc, 0, SASUid, 8);
        put(rc, 8, BASUid, 8);
        put(rc, 24, ldID, 4);
        put(rc, 28, partIdx, 4);
        put(rc, 32, dataBlkIndex, 4);
        put(rc, 36, maxBat, 4);
        basRecords.put(Long.valueOf(BASUid), rc);
        return rc;
    }

    /**
     * Creates a SAS record with one media extent.
     *
     * @return the new dsSAS record
     */
    public byte[] createAndGetSAS(long SASUid, int ldID, int partIdx, long MEOffset, long MESize) {
        byte[] rc = new byte[40];
        put(rc, 0, SASUid, 8);
        put(rc, 12, 1, 4);
        sasRecords.put(Long.valueOf(SASUid), rc);
        return rc;
    }

    public void deleteBAS(BAS bas) throws EIException {
        if (basRecords.remove(Long.valueOf(bas.getBASId())) == null) {
            throw new EIException("no BAS " + bas.getBASIdString() + " on the device");
        }
    }

    public void deleteSAS(SAS sas) throws EIException {
        if (sasRecords.remove(Long.valueOf(sas.getSASId())) == null) {
            throw new EIException("no SAS " + sas.getSASIdString() + " on the device");
        }
    }

    public void setLogicalDriveMigrate(LogicalDrive ld, int stripIdx, int raidLev, int variation, int raidNLevel, long drvSize, ArrayList disks) {
        migrating.add(ld);
    }

    public void setLogicalDriveMigrateConti(LogicalDrive ld) throws EIException {
        if (!migrating.contains(ld)) {
            throw new EIException("no migration was started on this logical drive");
        }
    }

    private static void put(byte[] b, int offset, long value, int length) {
        for (int i = 0; i < length; i++) {
            b[offset + i] = (byte) (value >> (8 * i));
        }
    }
}
