/*
 * Tests LogicalDrive's concrete methods through a Mockito mock that runs the real constructor and
 * real methods, stubbing only the getters each test needs. The migration test uses a Device whose
 * bookkeeping decides whether continuing a migration is allowed.
 */
package jalterix.data;

import jalterix.Device;
import jalterix.EIException;

import java.util.ArrayList;

import org.junit.Test;

import static org.junit.Assert.*;
import static org.mockito.Mockito.*;

/**
 * LogicalDrive's own methods, through a subclass that answers the abstract getters, over
 * LogicalDrive.def (one byte a field).
 */
public class LogicalDriveTest {
    /**
     * CALLS_REAL_METHODS makes each unstubbed call run LogicalDrive's own code, so stubs must use
     * doReturn, because when(...) would call the real getter first.
     */
    private static LogicalDrive drive(byte[] source, Device device) {
        return mock(LogicalDrive.class, withSettings()
                .useConstructor(source, 0, "LogicalDrive.def", device).defaultAnswer(CALLS_REAL_METHODS));
    }

    /**
     * Byte 8 carries the online drive count, and the RAID level and drive size come from stubs.
     */
    private static long usedSize(int raidLevel, int onlineDrives, long size, int diskListCount) {
        byte[] source = new byte[10];
        source[8] = (byte) onlineDrives;
        LogicalDrive ld = drive(source, null);
        doReturn(raidLevel).when(ld).getRaidLevel();
        doReturn(size).when(ld).getLogicalDriveSize();
        return ld.getUsedSize(diskListCount);
    }

    @Test
    public void readsRaidAndMigrationFields() {
        // With argument 1, getRaidLevel and getStripeIndex echo the stubbed getters (RAID5 and 7),
        // and with 0 they come from the bytes, for example stripe index 4 from byte 5.
        LogicalDrive ld = drive(new byte[]{0x12, 0x06, 1, 2, 0x35, 4, 3, 5, 0, (byte) 0xFE}, null);
        doReturn(LogicalDrive.RAID5).when(ld).getRaidLevel();
        doReturn(7).when(ld).getStripeIndex();
        assertEquals(0x12, ld.getLogicalDriveLv(0));
        assertEquals(6, ld.getLogicalDriveLv(1));
        assertEquals(1, ld.getRAIDLvVariation(0));
        assertEquals(2, ld.getRAIDLvVariation(1));
        assertEquals(LogicalDrive.RAID5, ld.getRAIDNLevel(0));
        assertEquals(5, ld.getRAIDNLevel(1));
        assertEquals(LogicalDrive.RAID5, ld.getRaidLevel(1));
        assertEquals(2, ld.getRaidLevel(0));
        assertEquals(7, ld.getStripeIndex(1));
        assertEquals(4, ld.getStripeIndex(0));
        assertEquals(3, ld.getTolMemberDriveCount(0));
        assertEquals(5, ld.getTolMemberDriveCount(1));
        assertEquals(2, ld.getStateConditions());
    }

    @Test
    public void computesUsedSizePerDisk() {
        // The expectations fit size over a divisor: RAID0 300/(4-1)=100 with one listed disk,
        // RAID5 400/(5-1)=100, level 7 300/(6-1-2)=100; RAID4 and zero online drives give 0.
        assertEquals(100, usedSize(LogicalDrive.RAID0, 4, 300, 1));
        assertEquals(50, usedSize(LogicalDrive.RAID1, 4, 100, 0));
        assertEquals(100, usedSize(LogicalDrive.RAID3, 5, 400, 0));
        assertEquals(100, usedSize(LogicalDrive.RAID5, 5, 400, 0));
        assertEquals(100, usedSize(7, 6, 300, 1));
        assertEquals(0, usedSize(LogicalDrive.RAID4, 4, 300, 0));
        assertEquals(0, usedSize(LogicalDrive.RAID0, 0, 300, 0));
    }

    @Test
    public void givesZeroForZeroDivisor() {
        // Each divisor here comes to zero, for example RAID0 with 2 online and 2 listed, and 0 is
        // expected instead of an ArithmeticException.
        assertEquals(0, usedSize(LogicalDrive.RAID0, 2, 300, 2));
        assertEquals(0, usedSize(LogicalDrive.RAID1, 2, 300, 2));
        assertEquals(0, usedSize(LogicalDrive.RAID5, 3, 300, 2));
        assertEquals(0, usedSize(7, 4, 300, 2));
    }

    @Test
    public void migratesOnlyWithDisks() throws Exception {
        // Device records any drive passed to setLogicalDriveMigrate and refuses to continue only
        // for unrecorded ones, so the first EIException shows MigrateLD with an empty disk list
        // never reaches the device.
        LogicalDrive ld = drive(new byte[10], new Device());
        ld.MigrateLD(1, LogicalDrive.RAID5, 0, 5, 100L, new ArrayList());
        try {
            ld.MigrateLDConti();
            fail("no migration was started");
        } catch (EIException expected) {
        }
        ArrayList disks = new ArrayList();
        disks.add(Integer.valueOf(3));
        ld.MigrateLD(1, LogicalDrive.RAID5, 0, 5, 100L, disks);
        ld.MigrateLDConti();
    }
}
