package com.jalvelio.agentframework.gui.backupselectiontree;

import com.jalvelio.agentframework.selection.FolderAccessor;
import com.jalvelio.agentframework.settings.UserSetting;
import com.jalvelio.agentframework.util.Shortcuts;

import java.rmi.NotBoundException;
import java.rmi.RemoteException;
import java.rmi.registry.LocateRegistry;
import java.rmi.registry.Registry;

/**
 * The {@link FolderAccessor} remote object runs locally on the same computer
 * in the agent and is reached through RMI on the port given by {@link UserSetting#SERVICE_RMI_PORT}.
 */
public class FolderAccessorConnector {

	/**
	 * 
	 * @return The {@link FolderAccessor} or an exception
	 * if the interface was not able to connect to the object on the local machine
	 * @throws RemoteException
	 * @throws NotBoundException
	 */
	public static FolderAccessor connect() throws RemoteException, NotBoundException{
		String localhost = "127.0.0.1";
		// Sets a process-wide system property on every call.
		System.setProperty("java.rmi.client.hostname", localhost);			//set client host name to localhost
		FolderAccessor remoteObject = null;
		//look up the remote object
		
		
		Registry rmi_registry = LocateRegistry.getRegistry(localhost, Shortcuts.$UI(UserSetting.SERVICE_RMI_PORT));
		// Throws NotBoundException when nothing is bound under this name.
		remoteObject = (FolderAccessor)rmi_registry.lookup("FolderAccessor");

		return remoteObject;
	}
}
