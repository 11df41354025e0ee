package jalterix.data;

import jalterix.AgentException;
import jalterix.Device;
import jalterix.EIException;

import java.util.ArrayList;

// 邏輯裝置靜態資料
public abstract class LogicalDrive extends EIObject {
    /**
     * Index values for the migrate or state argument of the getters below: 0 reads the
     * before-migration fields, 1 the after-migration fields.
     */
    public static final int BEFORE_MIGRATION = 0;
    public static final int AFTER_MIGRATION = 1;
    /**
     * Logical drive state codes; GOOD and REBUILDING reuse the values 0 and 1 of the migration
     * indices, so the two sets must not be mixed.
     */
    public static final int GOOD = 0;
    public static final int REBUILDING = 1;
    public static final int INITIALIZING = 2;
    public static final int DEGRADED = 3;
    public static final int DEAD = 4;
    public static final int INVALID = 5;
    public static final int INCOMPLETE = 6;
    public static final int DRIVE_MISSING = 0x7;
    /**
     * Progress flags with distinct bits (1, 2, 4, 64), so several can be combined with OR and
     * tested with AND.
     */
    public static final int IN_REBUILDING = 1;
    public static final int IN_EXPANDING = 2;
    public static final int IN_ADDING = 4;
    public static final int PAUSE_ADDING = 64;
    /**
     * RAID type codes; RAID3 and RAID5 here are the values matched by getUsedSize, and RAID_UNKNOW
     * marks an unrecognised level.
     */
    public static final int NON_RAID = 0x1;
    public static final int RAID0 = 0x2;
    public static final int RAID1 = 0x3;
    public static final int RAID3 = 0x4;
    public static final int RAID4 = 0x5;
    public static final int RAID5 = 0x6;
    public static final int RAID_UNKNOW = 0xF;
    /**
     * Values accepted by setAssignController.
     */
    public static final int ASSIGN_PRIMARY = 0;
    public static final int ASSIGN_SECONDARY = 1;
    public static final int SINGLE_DRIVE = 0x0;
    /**
     * Write policy codes for setWritePolicy and getWritePolicy.
     */
    public static final int WRITE_THROUGH = 0x2; // write policy
    public static final int WRITE_BACK = 0x3; // write policy
    public static final int WRITE_POLICY_DEFAULT = 0;

    /**
     * constructor
     *
     * @param source
     * @param raidType
     * @param defFileName
     * @param device
     */
    public LogicalDrive(byte[] source, int raidType, String defFileName, Device device) {

        // All fields are read on demand from source through the layout named by defFileName.
        super(source, raidType, defFileName, device);

    }

    /**
     * diskList holds the disks to add; implementations forward the request to the device.
     */
    public abstract void AddDisks(ArrayList diskList)
            throws AgentException, EIException;

    public abstract void AddSpareDisks(ArrayList diskList)
            throws AgentException, EIException;

    /**
     * 遷移邏輯裝置；disk list 為空時不做任何事
     */
    public void MigrateLD(int stripIdx, int raidLev, int variation, int raidNLevel, long drvSize, ArrayList disks)
            throws AgentException, EIException {
        // An empty list returns before the device is called, so no migration request goes out; a
        // null list throws NullPointerException here.
        if (disks.size() <= 0) {
            return;
        }
        device.setLogicalDriveMigrate(this, stripIdx, raidLev, variation, raidNLevel, drvSize, disks);
    }

    /**
     * Sends the continue-migration request for this drive to the device.
     */
    public void MigrateLDConti() throws AgentException, EIException {
        device.setLogicalDriveMigrateConti(this);
    }

    /**
     * 中止 Regenerate parity
     *
     * @throws AgentException
     * @throws EIException
     */
    public abstract void abortRegenerateParity() throws AgentException, EIException;

    public abstract int getAssignController();

    /**
     * 取得 logical drive BlockSize
     *
     * @return 取得 logical drive BlockSize long
     */
    public abstract long getBlockSize();

    /**
     * 取得 disk list
     *
     * @return 取得 disk list ArrayList
     */
    public abstract ArrayList getDiskList();

    /**
     * 取得可擴充容量
     *
     * @return 取得可擴充容量 long
     */
    public abstract long getExpandableSize();

    /**
     * 取得故障硬碟數
     *
     * @return 取得故障硬碟數 int
     */
    public abstract int getFailedDriveCount();

    /**
     * 取得可用硬碟
     *
     * @return 取得可用硬碟 ArrayList
     */
    public abstract ArrayList getFreeDiskList();

    /**
     * 取得FullStatus
     *
     * @return 取得FullStatus int
     */
    public abstract int getFullStatus();

    /**
     * 取得邏輯裝置之唯一 ID(LD,LV,or CacheLD)
     *
     * @return 取得邏輯裝置之唯一 ID int
     */
    public abstract int getId();

    public abstract String getIdString();

    /**
     * 取得 LogicalDriveID
     *
     * @return 取得 LogicalDriveID int
     */
    public abstract int getLogicalDriveID();

    /**
     * 取得RAID Level
     *
     * @param migrate 0:before-migrate RAID Level;1:after-migrate RAID Level
     * @return 取得 RAID Level int
     */
    public int getLogicalDriveLv(int migrate) {
        // Any migrate value other than 0 reads the after-migration level, not only 1.
        return (migrate == BEFORE_MIGRATION) ? getIntValue("LogicalDriveRAIDLevelBeforeMigration") : getIntValue("LogicalDriveRAIDLevelAfterMigration");
    }

    /**
     * 取得logical drive mode
     *
     * @return 取得logical drive mode int
     */
    public abstract int getLogicalDriveMode();

    /**
     * 取得邏輯裝置信息之名稱
     *
     * @return 取得邏輯裝置信息之名稱 String
     */
    public abstract String getLogicalDriveName();

    /**
     * 取得邏輯裝置長度
     *
     * @return 取得邏輯裝置長度 long
     */
    public abstract long getLogicalDriveSize();

    /**
     * 取得LogicalDriveState
     *
     * @return 取得LogicalDriveState int
     */
    public abstract int getLogicalDriveState();

    /**
     * 取得LogicalDriveStatus
     *
     * @return 取得LogicalDriveStatus int
     */
    public abstract int getLogicalDriveStatus();

    /**
     * 取得 LogicalVolumeID
     *
     * @return 取得 LogicalVolumeID int
     */
    public abstract int getLogicalVolumeID();

    /**
     * 取得Mapping configuration array
     *
     * @return Mapping configuration array int[]
     */
    public abstract int[] getMapCfg();

    /**
     * 取得邏輯裝置名稱的允許最大長度
     *
     * @return 取得邏輯裝置名稱的允許最大長度 int
     */
    public abstract int getMaxLogicalDriveName();

    /**
     * 取得Number Of Block
     *
     * @return 取得Number Of Block long
     */
    public abstract long getNumberOfBlock();

    /**
     * 取得實體硬碟中正常硬碟數目
     *
     * @return 取得實體硬碟中正常硬碟數目 int
     */
    public abstract int getOnlineDriveCount();

    /**
     * 取得RAID Level Variation
     *
     * @param migrate 0:before-migrate RAID Level Variation ; 1:after-migrate RAID Level Variation
     * @return 取得 RAID Level Variation int
     */
    public int getRAIDLvVariation(int migrate) {
        // As in getLogicalDriveLv, only 0 selects the before-migration value.
        return (migrate == BEFORE_MIGRATION) ? getIntValue("RAIDLevelVariationBeforeMigration") : getIntValue("RAIDLevelVariationAfterMigration");
    }

    /**
     * 取得 RAID N Level
     * @param migrate 0:before-migrate ; 其他:after-migrate
     * @return RAID N Level
     */
    public int getRAIDNLevel(int migrate) {
        // For 0 this returns the current level from getRaidLevel(); otherwise only the low four
        // bits of the stored after-migration field are kept.
        return (migrate == BEFORE_MIGRATION) ? getRaidLevel() : getIntValue("RAIDNLevelAfterMigration") & 0x0F;
    }

    /**
     * The test here is the reverse of the other getters: only 1 gives the current level, and every
     * other value, 2 included, reads the before-migration field.
     */
    public int getRaidLevel(int migrate) {
        int rc = 0;
        if (migrate == AFTER_MIGRATION) {
            rc = getRaidLevel();
        } else {
            // Masked to the low four bits so the result compares with the RAID type constants.
            rc = getIntValue("LogicalDriveRAIDLevelBeforeMigration") & 0x0F;
        }

        return rc;
    }

    public abstract int getRaidLevel();

    public abstract long getSizeToBeSize();

    /**
     * 取得spare-drive 數目
     *
     * @return 取得spare-drive 數目 int
     */
    public abstract int getSpareDriveCount();

    public abstract long getState();

    /**
     * Only the two lowest bits of the first byte are returned, so the result is always in the
     * range 0 to 3.
     */
    public int getStateConditions() {
        byte[] rc = getByteValue("LogicalDriveStateConditions");
        return rc[0] & 0x03;
    }

    public abstract int getStatus();

    /**
     * Only 1 selects the current stripe index; every other value reads the before-migration field.
     */
    public int getStripeIndex(int state) {
        return (state == AFTER_MIGRATION) ? getStripeIndex() : getIntValue("StripeBlockSizeIndexBeforeMigration");
    }

    public abstract int getStripeIndex();

    /**
     * Only 0 reads the before-migration count; any other value reads the after-migration count.
     */
    public int getTolMemberDriveCount(int migrate) {
        return (migrate == BEFORE_MIGRATION) ? getIntValue("TotalMemberDriveCountBeforeMigration") : getIntValue("TotalMemberDriveCountAfterMigration");
    }

    /**
     * 取得DiskTable中以使用的空間
     * 其中(on-line)硬碟數扣除新增 disk list count 的結果為 0 時回傳 0
     *
     * @return 取得Disk Table已使用空間 long
     */
    public long getUsedSize(int diskListCount) {
        // The returned list is not used; the call is kept for whatever loading it performs before
        // the count is read.
        getDiskList();
        int driveCount = getIntValue("On-LineSCSIDriveCount");
        long rc = 0;
        // A count of 0 or below gives 0 without reading the RAID level.
        if (driveCount > 0) {
            switch (getRaidLevel()) {
                // Size per data disk: with 4 online drives and diskListCount 1, a 300 size gives
                // 300 / 3 = 100.
                case RAID0:
                    // 若( Num of On-line Disk – Dlist Count )為0，會出錯
                    if ((driveCount - diskListCount) != 0) {
                        rc = getLogicalDriveSize() / (driveCount - diskListCount);
                    } else {
                        rc = 0;
                    }
                    break;
                case RAID1:
                    if ((driveCount - diskListCount) != 0) {
                        // Mirroring doubles the raw size: 4 drives, 0 new, size 100 gives 100 * 2
                        // / 4 = 50.
                        rc = getLogicalDriveSize() * 2 / (driveCount - diskListCount);
                    } else {
                        rc = 0;
                    }
                    break;
                case RAID3:
                case RAID5:
                    // One drive's worth holds parity, so it is taken off the divisor: 5 drives, 0
                    // new, size 400 gives 400 / 4 = 100.
                    if ((driveCount - 1 - diskListCount) != 0) {
                        rc = getLogicalDriveSize() / (driveCount - 1 - diskListCount);
                    } else {
                        rc = 0;
                    }
                    break;
                // Level 7 takes two drives off the divisor; RAID4, NON_RAID and any other level
                // fall through and give 0.
                case 7:
                    if ((driveCount - 2 - diskListCount) != 0) {
                        rc = getLogicalDriveSize() / (driveCount - 2 - diskListCount);
                    } else {
                        rc = 0;
                    }
                    break;
            }
        }
        return rc;
    }

    public abstract int getWritePolicy();

    public abstract void printAll();

    /**
     * 設定指派的控制器
     *
     * @param controller ASSIGN_PRIMARY:0"PRI"<br>
     *                   ASSIGN_SECONDARY:1 "SEC"
     * @throws AgentException
     * @throws EIException
     */
    public abstract void setAssignController(int controller) throws AgentException, EIException;

    public abstract void setLogicalDriveExpand(long expandSize, boolean bkup)
            throws AgentException, EIException;

    public abstract void setLogicalDriveExpandAbort()
            throws AgentException, EIException;

    public abstract void setLogicalDriveName(String LDName)
            throws AgentException, EIException;

    public abstract void setLogicalDriveRebuild()
            throws AgentException, EIException;

    public abstract void setLogicalDriveRebuildAbort()
            throws AgentException, EIException;

    public abstract void setPartition(ArrayList partList)
            throws AgentException, EIException;

    public abstract void setRebuildAddConti()
            throws AgentException, EIException;

    /**
     * Regenerate parity
     *
     * @throws AgentException
     * @throws EIException
     */
    public abstract void setRegenerateParity(int driveIndex)
            throws AgentException, EIException;

    public abstract void setWritePolicy(int policy) throws AgentException, EIException;

    public abstract int shutdownLogicalDrive() throws AgentException, EIException;

    public abstract String toString();
}
