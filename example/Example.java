/*
 * Creates two SAS and BAS pairs on one Device, then builds a media extent record and a BAS record
 * from little-endian bytes for drive 5, partition 2, and queries them. Adding the extent to the
 * first SAS's mediaExtents is what lets containsPartition match it, and a partition of -1 asks
 * about any partition. Deleting one BAS twice ends in an EIException, since Device.deleteBAS
 * throws once the ID is gone.
 */
import jalterix.Device;
import jalterix.EIException;
import jalterix.dataService.BAS;
import jalterix.dataService.SAS;
import jalterix.dataService.SASMediaExtent;

/**
 * What a caller of the library does, against the jalterix.Device stand-in: creates SAS and BAS
 * records on the device, reads records built from bytes, matches them to a drive and partition,
 * and deletes a BAS.
 */
public class Example {
    public static void main(String[] args) throws Exception {
        Device device = new Device();
        int[][] pairs = {{5, 2}, {0x1A, 1}}; // logical drive, partition
        SAS[] sases = new SAS[pairs.length];
        BAS[] bases = new BAS[pairs.length];
        for (int i = 0; i < pairs.length; i++) {
            sases[i] = new SAS(0x100 + i, 0x200 + i, pairs[i][0], pairs[i][1], 0L, 1L << 30, device);
            // The third argument does not become the BAS ID: the device counts IDs up from 1, so
            // these two get 1 and 2.
            bases[i] = new BAS(sases[i].getSASId(), 0L, 0x300 + i, pairs[i][0], pairs[i][1], 9, 4, device);
            System.out.println("created SAS " + sases[i].getSASIdString() + " and BAS " + bases[i].getBASIdString()
                    + " on drive " + bases[i].getLdLvIdString() + ", partition " + bases[i].getPartitionIdxString());
        }

        // Bytes 16 to 23 read as one logical media ID, drive in the low four bytes and partition
        // in the high four, so 5 and 2 come back as 0x0000000200000005.
        byte[] extent = new byte[84]; // dsSASMediaExtent.def: LogicalMediaID at byte 16
        put(extent, 16, 5, 4);
        put(extent, 20, 2, 4);
        byte[] bas = new byte[60]; // dsBAS.def: AffiliatedLogicalMediaID at byte 24
        put(bas, 24, 5, 4);
        put(bas, 28, 2, 4);
        sases[0].mediaExtents.add(new SASMediaExtent(extent, device));
        BAS read = new BAS(bas, device);
        System.out.println("read BAS of drive " + read.getLdLvIdString() + ", partition " + read.getPartitionIdxString());
        System.out.println("SAS " + sases[0].getSASIdString() + " contains drive 5, partition 2: "
                + sases[0].containsPartition(5, 2) + "; drive 7, any partition: " + sases[0].containsPartition(7, -1));
        System.out.println("BAS is source of drive 5, any partition: " + read.isSourcePartition(5, -1)
                + "; drive 7, any partition: " + read.isSourcePartition(7, -1));

        bases[0].delMe();
        System.out.println("deleted BAS " + bases[0].getBASIdString());
        try {
            bases[0].delMe();
        } catch (EIException e) {
            System.out.println("deleting it again: " + e.getMessage());
        }
    }

    /**
     * Writes value low byte first over length bytes, dropping higher bits; for example, 5 with
     * length 4 gives 05 00 00 00.
     */
    private static void put(byte[] b, int offset, long value, int length) {
        for (int i = 0; i < length; i++) {
            b[offset + i] = (byte) (value >> (8 * i));
        }
    }
}
