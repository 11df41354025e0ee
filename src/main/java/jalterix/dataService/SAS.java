package jalterix.dataService;

import jalterix.AgentException;
import jalterix.Device;
import jalterix.EIException;
import jalterix.data.EIObject;

import java.util.ArrayList;
import java.util.Iterator;

/**
 * Section Allocation System 資料
 */
public class SAS extends EIObject {
    public int DASAllocCount;
    public int DASCount;
    public long DASSize;
    public int InodeAllocCount;
    public int InodeCount;
    public long InodeTableSize;
    public int MECount; // total MediaExtent
    public String SASId = "";
    public int maxMECount = -1; // max MediaExtent
    public ArrayList mediaExtents;
    public byte[] source;
    public SpaceThresholdDes spaceThres;

    /**
     * 建構子
     *
     * @param source
     * @param device
     * @throws AgentException
     * @throws EIException
     */
    public SAS(byte[] source, Device device) throws AgentException, EIException {
        // Every count starts at -1 and is then overwritten with the value read from the record.
        super(source, 300, "dsSAS.def", device);
        MECount = -1;
        DASSize = -1L;
        InodeTableSize = -1L;
        DASCount = -1;
        InodeAllocCount = -1;
        InodeCount = -1;
        DASAllocCount = -1;
        mediaExtents = new ArrayList();
        this.source = source;
        this.device = device;
        SASId = getSASIdString();
        maxMECount = getMaxMECount();
        MECount = getActualMECount();
        DASSize = getDASsize();
        InodeTableSize = getInodeTableSize();
        DASCount = getDataAreaSectionsCountMECombined();
        InodeCount = getInodesCountMECombined();
        InodeAllocCount = getInodesCountAllocated();
        DASAllocCount = getDataAreaSectionsCountAllocated();
    }

    /**
     * 產生新的SAS
     *
     * @param SASUid
     * @param SASMEUid
     * @param ldID
     * @param partIdx
     * @param MEOffset
     * @param MESize
     * @param device
     * @throws AgentException
     * @throws EIException
     */
    public SAS(long SASUid, long SASMEUid, int ldID, int partIdx, long MEOffset, long MESize, Device device) throws AgentException, EIException {
        // The record is created on the device; the counts stay -1 and source stays null until the
        // object is built again from bytes.
        super(device.createAndGetSAS(SASUid, ldID, partIdx, MEOffset, MESize), 300, "dsSAS.def", device);
        MECount = -1;
        DASSize = -1L;
        InodeTableSize = -1L;
        DASCount = -1;
        InodeAllocCount = -1;
        InodeCount = -1;
        DASAllocCount = -1;
        source = null;
        mediaExtents = new ArrayList();
    }

    /**
     * 判斷此 SAS 是否以此 ldlv 和 partIndex 為其資源
     *
     * @param ldlvid
     * @param partIndex
     * @return true / false
     */
    public boolean containsPartition(int ldlvid, int partIndex) {
        // 傳入的 partIndex 若是 -1，則只比對 ldlvid，不論屬於哪個 partition
        boolean rc = false;
        SASMediaExtent ext;
        // Only extents already added to mediaExtents are checked; an empty list always gives
        // false.
        for (Iterator i = mediaExtents.iterator(); i.hasNext(); ) {
            ext = (SASMediaExtent) i.next();
            if (ext.getLdLvId() == ldlvid) {
                if (partIndex == -1 || ext.getPartitionIndex() == partIndex) {
                    rc = true;
                    break;
                }
            }
        }

        return rc;
    }

    /**
     * 刪除此物件
     *
     * @throws AgentException
     * @throws EIException
     */
    public void delMe() throws AgentException, EIException {
        device.deleteSAS(this);
    }

    /**
     * 實際存入的 MediaExtent 個數
     *
     * @return
     */
    public int getActualMECount() {
        return getIntValue("ActualMediaExtentCount");
    }

    /**
     * DAS 大小, 為 2 的 (n-1) 次方
     *
     * @return
     */
    public long getDASsize() {
        // Stored n gives 2^(n-1): n = 4 gives 8. The cast to int means a large n is cut off at
        // Integer.MAX_VALUE.
        return (int) Math.pow(2.0D, getDataAreaSectionSize() - 1);
    }

    /**
     * DAS以 2 的n次方計算, 資料庫存的為 n
     *
     * @return
     */
    public int getDataAreaSectionSize() {
        return getIntValue("DataAreaSectionSize");
    }

    /**
     * 已配置 DAS 數目
     *
     * @return
     */
    public int getDataAreaSectionsCountAllocated() {
        return getIntValue("NumberOfDataAreaSectionsAlreadyAllocated");
    }

    /**
     * DAS 總數
     *
     * @return
     */
    public int getDataAreaSectionsCountMECombined() {
        return getIntValue("TotalNumberOfDataAreaSections");
    }

    /**
     * Inode size 以 2 的n次方計算, 資料庫存的為 n
     *
     * @return
     */
    public int getInodeTableEntrySize() {
        return getIntValue("InodeTableEntrySize");
    }

    /**
     * Inode Size,以 2 的n次方計算, 資料庫存的為 n
     *
     * @return
     */
    public long getInodeTableSize() {
        // Here the exponent is n, not n-1: n = 7 gives 128.
        return (int) Math.pow(2.0D, getInodeTableEntrySize());
    }

    /**
     * 已配置 Inode 數目
     *
     * @return
     */
    public int getInodesCountAllocated() {
        return getIntValue("NumberOfInodesAlreadyAllocated");
    }

    /**
     * Inode 總數
     *
     * @return
     */
    public int getInodesCountMECombined() {
        return getIntValue("TotalNumberOfInodes");
    }

    /**
     * 最大 MediaExtent 個數
     *
     * @return
     */
    public int getMaxMECount() {
        return getIntValue("MaximumMediaExtentCount");
    }

    /**
     * SAS Entry的唯一識別號碼
     *
     * @return
     */
    public long getSASId() {
        return getLongValue("SectionAllocationSystemUniqueID");
    }

    /**
     * SAS Entry的唯一識別號碼
     *
     * @return SASId
     */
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
        return source;
    }
}
