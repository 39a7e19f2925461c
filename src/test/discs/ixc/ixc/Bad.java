package ixc;

import java.rmi.Remote;

/** not a remote interface for IXC: its method does not throw RemoteException */
public interface Bad extends Remote {
	/**
	 * Its method lacks RemoteException in its throws clause, so IXC refuses this interface.
	 */
	int f();
}
