/*
 * Wraps one Block Association System record (type 302, laid out by dsBAS.def) and matches it
 * against a logical drive or volume and partition. A BAS is built either from bytes already in
 * hand or by having the Device create a new record and return its bytes. Deleting it also goes
 * through the Device. The first constructor copies ids and counters into package fields, while
 * each getter reads the record again through EIObject on every call. The affiliated logical media
 * id holds the drive or volume id in its first four bytes and the partition index in the next
 * four.
 */
package jalterix.dataService;

import jalterix.AgentException;
import jalterix.Device;
import jalterix.EIException;
import jalterix.data.EIObject;

import java.util.ArrayList;

import tool.Tool;

public class BAS extends EIObject {
    String BASid = "";
    long SASFileUid;
    String SASid = "";
    long activeBATUid;
    /**
     * Starts as an empty list in both constructors; nothing in this class adds to it.
     */
    public ArrayList backups;
    int dataBlockSize;
    String logicalMediaId = "";
    long maxDataBlock;
    int maxNumOfBat;
    int numOfBat;
    /**
     * Holds the same record bytes given to EIObject; getPartitionIdx reads this array directly, so
     * it must be non-null before that call.
     */
    public byte[] source = null;
    /**
     * Neither constructor assigns this, so it stays null unless it is set from outside.
     */
    public SpaceThresholdDes spaceThres;
    long totalBATAlloc;

    /**
     * Constructor
     *
     * @param source
     * @param device
     */
    public BAS(byte[] source, Device device) {
        super(source, 302, "dsBAS.def", device);
        backups = new ArrayList();
        this.source = source;
        this.device = device;
        // Ids are cached as 16-character uppercase hex strings, and uids and counters as numbers,
        // all taken from the same bytes.
        SASid = getSASIdString();
        BASid = getBASIdString();
        SASFileUid = getSASFileUid();
        logicalMediaId = getAffLogicalMediaIdString();
        dataBlockSize = getDataBlockSize();
        activeBATUid = getCurrentlyActiveBATUid();
        maxNumOfBat = getMaximumNumOfBAT();
        maxDataBlock = getMaxDataBlockQuota();
        numOfBat = getActualNumOfBATs();
        totalBATAlloc = getTotalNumOfDataBlocksAllocated();
    }

    /**
     * construct new BAS
     *
     * @param SASUid
     * @param BASUid
     * @param SASFileUid
     * @param ldID
     * @param partIdx
     * @param dataBlkIndex
     * @param maxBat
     * @param device
     * @throws AgentException
     * @throws EIException
     */
    public BAS(long SASUid, long BASUid, long SASFileUid, int ldID, int partIdx, int dataBlkIndex, int maxBat, Device device) throws AgentException, EIException {
        // The record is created on the device and its bytes become source; the cached id fields
        // stay at their defaults.
        super(device.createAndGetBAS(SASUid, ldID, partIdx, dataBlkIndex, maxBat), 302, "dsBAS.def", device);
        backups = new ArrayList();
        // Takes the reference that EIObject holds, so getSource and getPartitionIdx see the bytes
        // the device created.
        this.source = super.source;
    }

    /**
     * 判定 BAS 是否屬於給定的 LdLvId 和 partIdx
     *
     * @param LdLvId
     * @param partIdx
     * @return
     */
    public boolean chkBASByLdLv(int LdLvId, int partIdx) {
        // Both the drive or volume id and the partition index must match. The partition index here
        // comes from offset 28 of source, while isSourcePartition reads it from the media id.
        boolean rc = false;
        if (getLdLvId() == LdLvId && getPartitionIdx() == partIdx) {
            rc = true;
        }
        return rc;
    }

    public void delMe() throws AgentException, EIException {
        device.deleteBAS(this);
    }

    public int getActualNumOfBATs() {
        return getIntValue("ActualNumberOfBATs");
    }

    /**
     * 已建立的邏輯磁碟的實體ID
     *
     * @return
     */
    public String getAffLogicalMediaIdString() {
        StringBuffer rc = new StringBuffer();
        byte[] id = getByteValue("AffiliatedLogicalMediaID");
        // Walks from byte 7 down to byte 0, so the last byte is printed first. Masking after int
        // promotion drops sign extension: a byte 0xFF at index 7 gives "ff", which becomes "FF" at
        // the front after toUpperCase.
        for (int i = 7; i >= 0; i--) {
            rc.append(Integer.toHexString((0xF0 & id[i]) >> 4));
            rc.append(Integer.toHexString((0xF & id[i])));
        }
        return rc.toString().toUpperCase();
    }

    public byte[] getAffiliatedLogicalMediaID() {
        return getByteValue("AffiliatedLogicalMediaID");
    }

    public long getBASId() {
        return getLongValue("BlockAssociationSystemUniqueID");
    }

    /**
     * BAS Entry的唯一識別號碼
     *
     * @return
     */
    public String getBASIdString() {
        StringBuffer rc = new StringBuffer();
        byte[] id = getByteValue("BlockAssociationSystemUniqueID");
        // Uses the same high-index-first hex layout as the media id, always 16 characters.
        for (int i = 7; i >= 0; i--) {
            rc.append(Integer.toHexString((0xF0 & id[i]) >> 4));
            rc.append(Integer.toHexString((0xF & id[i])));
        }
        return rc.toString().toUpperCase();
    }

    public long getCurrentlyActiveBATUid() {
        return getLongValue("CurrentlyActiveBlockAssociationTableUniqueID");
    }

    public int getDataBlockSize() {
        return getIntValue("DataBlockSize");
    }

    /**
     * 取得 Logical Drive or Logical Volumn id 放在 AffiliatedLogicalMediaID
     * 的前四個byte
     *
     * @return
     */
    public int getLdLvId() {
        byte[] id = getByteValue("AffiliatedLogicalMediaID");
        // The first four bytes of the affiliated media id, decoded by Tool.getInt.
        return Tool.getInt(id, 0, 4);
    }

    /**
     * Logical Drive or Logical Volumn id to String 放在 AffiliatedLogicalMediaID
     * 的前四個byte
     *
     * @return
     */
    public String getLdLvIdString() {
        // No zero padding is added: an id of 26 gives "1A".
        return Integer.toHexString(getLdLvId()).toUpperCase();
    }

    public long getMaxDataBlockQuota() {
        // Read as an int, then widened to long.
        return getIntValue("MaximumDataBlockQuotaForThisBAS");
    }

    public int getMaximumNumOfBAT() {
        return getIntValue("MaximumNumberOfBlockAssociationTables");
    }

    /**
     * 以 ldlvid 爲條件,取得 partition id, 放在 AffiliatedLogicalMediaID
     * 的第四到第八個byte<br/>
     * 未找到回傳 -1
     *
     * @param LdLvId
     * @return
     */
    public int getPartitionByLdLvId(int LdLvId) {
        // A result of -1 means the record belongs to another drive or volume.
        int idx = -1;
        if (getLdLvId() == LdLvId) {
            idx = getPartitionIdx();
        }
        return idx;
    }

    /**
     * 取得 Partition 的編號,和 LdLvId 共同會被放在 AffiliatedLogicalMediaID
     *
     * @return
     */
    public int getPartitionIdx() {
        // Read directly from offset 28 of the local source, not from the field.
        return Tool.getInt(source, 28, 4);
    }

    /**
     * Partition ID to String
     *
     * @return
     */
    public String getPartitionIdxString() {
        StringBuffer rc = new StringBuffer();
        byte[] id = getByteValue("AffiliatedLogicalMediaID");
        // Only bytes 7 down to 4 are printed, giving 8 hex characters in the same high-index-first
        // order.
        for (int i = 7; i >= 4; i--) {
            rc.append(Integer.toHexString((0xF0 & id[i]) >> 4));
            rc.append(Integer.toHexString((0xF & id[i])));
        }
        return rc.toString().toUpperCase();
    }

    public int getPartitionIndex() {
        byte[] id = getByteValue("AffiliatedLogicalMediaID");
        // Bytes 4 to 7 of the affiliated media id, which are the bytes that getPartitionIdxString
        // prints.
        return Tool.getInt(id, 4, 4);
    }

    public long getSASFileUid() {
        // Read as an int, then widened to long.
        return getIntValue("SASFileUniqueID");
    }

    public long getSASId() {
        return getLongValue("SectionAllocationSystemUniqueID");
    }

    public String getSASIdString() {
        StringBuffer rc = new StringBuffer();
        byte[] id = getByteValue("SectionAllocationSystemUniqueID");
        for (int i = 7; i >= 0; i--) {
            rc.append(Integer.toHexString((0xF0 & id[i]) >> 4));
            rc.append(Integer.toHexString((0xF & id[i])));
        }
        return rc.toString().toUpperCase();
    }

    public byte[] getSource() {
        // Returns the array itself, so a caller's changes reach this object's bytes.
        return source;
    }

    public long getTotalNumOfDataBlocksAllocated() {
        return getIntValue("TotalNumberOfDataBlocksAllocated");
    }

    public boolean isActive() {
        // Any nonzero active BAT uid counts as active; 0 means there is none.
        return getCurrentlyActiveBATUid() != 0L;
    }

    public boolean isSourcePartition(int ldlvid, int partIndex) {
        if (getLdLvId() == ldlvid) {
            // A partIndex of -1 acts as a wildcard and accepts any partition of the matching drive
            // or volume.
            if (partIndex == -1 || getPartitionIndex() == partIndex) {
                return true;
            }
        }
        return false;
    }
}
