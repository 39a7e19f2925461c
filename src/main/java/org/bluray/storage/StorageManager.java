package org.bluray.storage;

import com.cl.bdj.helper.BDJVFSHelper;
import com.cl.bdj.helper.RegistryHelper;
import com.cl.bdj.util.BDJTrace;

public class StorageManager {
	
	private static Object InstanceLock = new Object();
	private static StorageManager s_instance = null;
	
	/**
	 * Creates the single instance lazily under InstanceLock, so concurrent first calls still
	 * create only one.
	 */
	public static StorageManager getInstance() {		
	        synchronized (InstanceLock) {
			if (s_instance == null) {
				s_instance = new StorageManager();
			}
		}		
	        return s_instance;
	}

	protected StorageManager() {
		m_vfsHelper = BDJVFSHelper.getInstance();
	}
	
	/**
	 * This method returns information of the binding unit data area.
	 * @return the free space of the available data area and the size of total available capacity.
	 */
	public DataAreaInfo getBindingunitDataAreaInfo() {
		return getDataAreaInfo(3);
	}
	
	/**
	 * This method returns information of the persistent data area.
	 * @return the free space of the available data area and the size of total available capacity.
	 */
	public DataAreaInfo getPersistentDataAreaInfo() {
		return getDataAreaInfo(2);
	}
	
	/**
	 * type selects the area: 3 for the binding unit area, 2 for the persistent area. Returns null
	 * when the helper gives no array; otherwise index 0 is total space and index 1 is free space.
	 */
	private DataAreaInfo getDataAreaInfo(int type) {
		long[] areainfo = m_vfsHelper.getDataAreaInfo(type);
		if (null == areainfo) {
			if (RegistryHelper.isTraceVFSManager()) {
				// The stack is traced so the log shows which caller asked for the area.
				StackTraceElement[] stacks = (new Exception()).getStackTrace();
				BDJTrace.printStack(stacks);
				BDJTrace.error("Can't get DataAreaInfo!");
			}
			return null;
		}else {
			if (RegistryHelper.isDebugLogEnabled()) {
				BDJTrace.info("Total Space = " + areainfo[0] + ", Free Space = " + areainfo[1]);
			}
			return new DataAreaInfoImp(areainfo[0], areainfo[1]);
		}
	}
	
	private BDJVFSHelper m_vfsHelper = null;
}
