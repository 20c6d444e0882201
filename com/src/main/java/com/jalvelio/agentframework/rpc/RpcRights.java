package com.jalvelio.agentframework.rpc;

/**
 * Holds RPC user/right/interface method constants 
 * 
 */
public class RpcRights {

	/**
	 * RPC user rights
	 */
	public static final String 
				RPC_BACKUP_RIGHT = "Backup",
				RPC_CANCELBACKUP_RIGHT = "CancelBackup",
				RPC_OPTIONS_RIGHT = "Options",
				RPC_LOGIN_RIGHT = "Login",
				RPC_RESTORE_RIGHT = "Restore",
				RPC_CANCELRESTORE_RIGHT = "CancelRestore",
				RPC_SELECTION_RIGHT = "Selection";
	
	/**
	 * RPC rights RPC protection header string constant
	 */
	public static final String SP_RIGHTS_HEADER_STR = "group.SE_";
	
	/**
	 * All rights array
	 */
	public static final String[] ALL_RIGHTS = {
			SP_RIGHTS_HEADER_STR + RPC_BACKUP_RIGHT, 
			SP_RIGHTS_HEADER_STR + RPC_CANCELBACKUP_RIGHT,
			SP_RIGHTS_HEADER_STR + RPC_RESTORE_RIGHT,
			SP_RIGHTS_HEADER_STR + RPC_CANCELRESTORE_RIGHT,
			SP_RIGHTS_HEADER_STR + RPC_OPTIONS_RIGHT,
			SP_RIGHTS_HEADER_STR + RPC_LOGIN_RIGHT,
			SP_RIGHTS_HEADER_STR + RPC_SELECTION_RIGHT
	};
}
