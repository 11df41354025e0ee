/*
 * Reads one media extent record of a Section Allocation System (type 301, laid out by
 * dsSASMediaExtent.def) through EIObject's typed field getters, and keeps no state of its own.
 * SAS.containsPartition matches extents through getLdLvId and getPartitionIndex. These two split
 * the eight-byte LogicalMediaID into its first four bytes, the drive or volume id, and its next
 * four, the partition index.
 */
package jalterix.dataService;

import jalterix.Device;
import jalterix.data.EIObject;

import tool.Tool;

public class SASMediaExtent extends EIObject {
    public SASMediaExtent(byte[] source, Device device) {
        super(source, 301, "dsSASMediaExtent.def", device);
    }

    public int getDataAreaSectionSize() {
        return getIntValue("DataAreaSectionSize");
    }

    public int getInodeTableEntrySize() {
        return getIntValue("InodeTableEntrySize");
    }

    public int getLdLvId() {
        byte[] id = getByteValue("LogicalMediaID");
        // Reads the same bytes as getLogicalMediaID, but decodes them with Tool.getInt as a 4-byte
        // half instead of one long.
        return Tool.getInt(id, 0, 4);
    }

    public long getLogicalMediaID() {
        return getLongValue("LogicalMediaID");
    }

    public long getLogicalOffsetOfBaseOfMediaExtent() {
        return getLongValue("LogicalOffsetOfBaseOfMediaExtent");
    }

    public long getMediaExtendBaseOffset() {
        return getLongValue("MediaExtendBaseOffset");
    }

    public int getMediaExtentIndexInSAS() {
        return getIntValue("MediaExtentIndexInSAS");
    }

    public long getMediaExtentSize() {
        return getLongValue("MediaExtentSize");
    }

    public long getMediaExtentUniqueID() {
        return getLongValue("MediaExtentUniqueID");
    }

    public long getNumberOfDataAreaSectionsAlreadyAllocated() {
        return getLongValue("NumberOfDataAreaSectionsAlreadyAllocated");
    }

    public int getNumberOfInodesAlreadyAllocated() {
        return getIntValue("NumberOfInodesAlreadyAllocated");
    }

    public int getPartitionIndex() {
        byte[] id = getByteValue("LogicalMediaID");
        // Reads the second 4-byte half; together with getLdLvId it identifies one partition.
        return Tool.getInt(id, 4, 4);
    }

    public long getSectionAllocationSystemUniqueID() {
        return getLongValue("SectionAllocationSystemUniqueID");
    }

    public long getTotalNumberOfDataAreaSectionsInMediaExtent() {
        return getLongValue("TotalNumberOfDataAreaSectionsInMediaExtent");
    }

    public int getTotalNumberofInodesinMediaExtent() {
        return getIntValue("TotalNumberofInodesinMediaExtent");
    }
}
