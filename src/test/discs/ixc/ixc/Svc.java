/*
 * Remote interface the Exporter binds over IXC; each method throws RemoteException.
 */
package ixc;

import java.rmi.Remote;
import java.rmi.RemoteException;

public interface Svc extends Remote {
	int add(int a, int b) throws RemoteException;

	void quit() throws RemoteException;
}
