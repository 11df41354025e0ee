/*
 * Builds little-endian records by hand at the offsets the BAS, SAS and media extent classes read,
 * then checks their fields, drive and partition matching, and create-then-delete round trips
 * against a Device. Deletes go through the Device's maps, so deleting the same record a second
 * time must raise EIException.
 */
package jalterix.dataService;

import jalterix.Device;
import jalterix.EIException;

import org.junit.Test;

import static org.junit.Assert.*;

/**
 * BAS, SAS and SASMediaExtent over records built at the offsets of the shipped layouts.
 */
public class DataServiceTest {
    /**
     * JUnit makes a new test instance per test method, so each test starts with an empty device
     * and BAS IDs start again at 1.
     */
    private final Device device = new Device();

    private static void put(byte[] b, int offset, long value, int length) {
        for (int i = 0; i < length; i++) {
            b[offset + i] = (byte) (value >> (8 * i));
        }
    }

    /**
     * Offsets as readsBAS uses them: SAS ID at 0, BAS ID at 8, SAS file UID at 16, drive at 24,
     * partition at 28, data block size at 32, maximum BAT count at 36, active BAT UID at 40,
     * maximum data block at 48, BAT count at 52, total BAT allocation at 56.
     */
    private BAS bas(int ldID, int partIdx) {
        byte[] b = new byte[60];
        put(b, 0, 0x0A0B0C0D01020304L, 8);
        put(b, 8, 0x1122L, 8);
        put(b, 16, 0x33, 4);
        put(b, 24, ldID, 4);
        put(b, 28, partIdx, 4);
        put(b, 32, 9, 4);
        put(b, 36, 4, 4);
        put(b, 40, 0x100000007L, 8);
        put(b, 48, 1000, 4);
        put(b, 52, 3, 4);
        put(b, 56, 250, 4);
        return new BAS(b, device);
    }

    /**
     * Extent offsets: unique ID at 0, drive at 16, partition at 20, index in the SAS at 24, 8-byte
     * size at 56, inode count at 80.
     */
    private SASMediaExtent extent(int ldID, int partIdx) {
        byte[] b = new byte[84];
        put(b, 0, 0x77, 8);
        put(b, 16, ldID, 4);
        put(b, 20, partIdx, 4);
        put(b, 24, 1, 4);
        put(b, 56, 0x123456789AL, 8);
        put(b, 80, 500, 4);
        return new SASMediaExtent(b, device);
    }

    @Test
    public void readsBAS() {
        BAS bas = bas(0x1A, 2);
        // String IDs come back as uppercase hex padded to the field width, with the logical media
        // ID holding partition 2 in its high half and drive 0x1A in its low half, while
        // getLdLvIdString is not padded.
        assertEquals("0A0B0C0D01020304", bas.SASid);
        assertEquals(0x0A0B0C0D01020304L, bas.getSASId());
        assertEquals("0000000000001122", bas.BASid);
        assertEquals(0x1122L, bas.getBASId());
        assertEquals(0x33L, bas.SASFileUid);
        assertEquals("000000020000001A", bas.logicalMediaId);
        assertEquals(0x1A, bas.getLdLvId());
        assertEquals("1A", bas.getLdLvIdString());
        assertEquals(2, bas.getPartitionIdx());
        assertEquals(2, bas.getPartitionIndex());
        assertEquals("00000002", bas.getPartitionIdxString());
        assertEquals(9, bas.dataBlockSize);
        assertEquals(0x100000007L, bas.activeBATUid);
        assertEquals(4, bas.maxNumOfBat);
        assertEquals(1000L, bas.maxDataBlock);
        assertEquals(3, bas.numOfBat);
        assertEquals(250L, bas.totalBATAlloc);
        assertTrue(bas.isActive());
        // A record of all zero bytes is expected to report inactive, unlike the filled record
        // above.
        assertFalse(new BAS(new byte[60], device).isActive());
    }

    @Test
    public void matchesBASToDriveAndPartition() {
        // A partition of -1 matches any partition of the drive, and getPartitionByLdLvId gives -1
        // when the drive differs.
        BAS bas = bas(5, 2);
        assertEquals("0000000200000005", bas.getAffLogicalMediaIdString());
        assertTrue(bas.chkBASByLdLv(5, 2));
        assertFalse(bas.chkBASByLdLv(5, 3));
        assertFalse(bas.chkBASByLdLv(6, 2));
        assertEquals(2, bas.getPartitionByLdLvId(5));
        assertEquals(-1, bas.getPartitionByLdLvId(6));
        assertTrue(bas.isSourcePartition(5, -1));
        assertTrue(bas.isSourcePartition(5, 2));
        assertFalse(bas.isSourcePartition(5, 3));
        assertFalse(bas.isSourcePartition(6, -1));
    }

    @Test
    public void createsAndDeletesBAS() throws Exception {
        // The 0x20 argument is not the BAS ID, because the fresh device hands out 1. The second
        // delMe fails because Device.deleteBAS has already removed that ID.
        BAS bas = new BAS(0x10L, 0L, 0x20L, 5, 2, 9, 4, device);
        assertEquals(0x10L, bas.getSASId());
        assertEquals(1L, bas.getBASId());
        assertTrue(bas.isSourcePartition(5, 2));
        assertTrue(bas.chkBASByLdLv(5, 2));
        assertEquals(9, bas.getDataBlockSize());
        assertEquals(4, bas.getMaximumNumOfBAT());
        bas.delMe();
        try {
            bas.delMe();
            fail("BAS deleted twice");
        } catch (EIException expected) {
        }
    }

    @Test
    public void readsSAS() throws Exception {
        byte[] b = new byte[40];
        put(b, 0, 0x0A0B0C0D01020304L, 8);
        put(b, 8, 8, 4);
        put(b, 12, 2, 4);
        put(b, 16, 4, 4);
        put(b, 20, 7, 4);
        put(b, 24, 100, 4);
        put(b, 28, 40, 4);
        put(b, 32, 500, 4);
        put(b, 36, 60, 4);
        SAS sas = new SAS(b, device);
        assertEquals("0A0B0C0D01020304", sas.SASId);
        assertEquals(0x0A0B0C0D01020304L, sas.getSASId());
        assertEquals(8, sas.maxMECount);
        assertEquals(2, sas.MECount);
        assertEquals(8L, sas.DASSize);
        assertEquals(128L, sas.InodeTableSize);
        assertEquals(100, sas.DASCount);
        assertEquals(40, sas.DASAllocCount);
        assertEquals(500, sas.InodeCount);
        assertEquals(60, sas.InodeAllocCount);
    }

    @Test
    public void createsAndDeletesSAS() throws Exception {
        // The count of 1 matches the 1 that Device.createAndGetSAS writes at offset 12, the offset
        // readsSAS reads MECount from.
        SAS sas = new SAS(0x10L, 0x11L, 5, 2, 0L, 1024L, device);
        assertEquals(0x10L, sas.getSASId());
        assertEquals(1, sas.getActualMECount());
        sas.delMe();
        try {
            sas.delMe();
            fail("SAS deleted twice");
        } catch (EIException expected) {
        }
    }

    @Test
    public void readsMediaExtent() {
        // Bytes 16 to 23 read as one 8-byte ID, 0x0000000200000005, whose low half is the drive
        // and whose high half is the partition.
        SASMediaExtent ext = extent(5, 2);
        assertEquals(0x77L, ext.getMediaExtentUniqueID());
        assertEquals(0x0000000200000005L, ext.getLogicalMediaID());
        assertEquals(5, ext.getLdLvId());
        assertEquals(2, ext.getPartitionIndex());
        assertEquals(1, ext.getMediaExtentIndexInSAS());
        assertEquals(0x123456789AL, ext.getMediaExtentSize());
        assertEquals(500, ext.getTotalNumberofInodesinMediaExtent());
    }

    @Test
    public void tellsWhetherSASContainsPartition() throws Exception {
        // A SAS read from zeros has no extents yet, and containsPartition then looks only at the
        // extents added to mediaExtents.
        SAS sas = new SAS(new byte[40], device);
        assertFalse(sas.containsPartition(5, -1));
        sas.mediaExtents.add(extent(6, 1));
        sas.mediaExtents.add(extent(5, 2));
        assertTrue(sas.containsPartition(5, -1));
        assertTrue(sas.containsPartition(5, 2));
        assertFalse(sas.containsPartition(5, 3));
        assertFalse(sas.containsPartition(7, -1));
    }
}
