package jalterix.dataService;

/**
 * Space threshold description of a SAS or BAS record.
 */
public class SpaceThresholdDes {
}
