package org.bluray.storage;

/**
 * The size of a storage data area.
 */
public interface DataAreaInfo
{
	/**
	 * @return the total size of the data area in bytes
	 */
	public long getTotalSpace();

	/**
	 * @return the free size of the data area in bytes
	 */
	public long getFreeSpace();
}
