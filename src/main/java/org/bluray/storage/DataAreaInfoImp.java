package org.bluray.storage;

/**
 * Holder for two values fixed at construction; they are stored and returned exactly as given, with
 * no unit conversion or range check.
 */
public class DataAreaInfoImp implements DataAreaInfo {

	/**
	 * Gets the size of total space.
	 * @return the size of total space
	 */
    public long getTotalSpace() {
    	return m_lTotalSpace;
    }
	
	/**
	 * Gets the size of free space.
	 * @return the size of free space
	 */
    public long getFreeSpace() {
    	return m_lFreeSpace;
    }
    
	/**
	 * Constructor.
	 * 
	 * @param lTotalBlocks the total space
	 * @param lFreeBlocks the free space
	 */
    public DataAreaInfoImp (long lTotalBlocks, long lFreeBlocks) {
        m_lTotalSpace = lTotalBlocks;
        m_lFreeSpace = lFreeBlocks;
    }
    
	//member fields
    private long m_lTotalSpace;
    private long m_lFreeSpace;
}
