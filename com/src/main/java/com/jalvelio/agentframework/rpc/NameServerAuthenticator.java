/*
 * Decides which RPC calls a caller may make and records the outcome per thread for later checks.
 * getUserRights first asks XmlRpcUtils whether the credentials belong to the master admin or a
 * local client admin; if so it marks the thread as admin and returns an empty array. Otherwise,
 * when the SERVICE_RPC_SERVER_ALLOWSPACCESS setting is on, it takes rights from a one-entry cache
 * or fetches them with a GetRights call on a Group client. It stores them in a thread-local, then
 * requires the Login right. The static authenticate methods read those thread-locals, so
 * getUserRights must run on the same thread first. Every failure surfaces as SecurityException
 * "Access denied".
 */
package com.jalvelio.agentframework.rpc;

import com.jalvelio.agentframework.core.Manager;
import com.jalvelio.agentframework.defaultsettings.AppDefaultsI;
import com.jalvelio.agentframework.settings.UserSetting;
import com.jalvelio.agentframework.settings.UserSettings;
import com.jalvelio.agentframework.spcomms.Group;
import com.jalvelio.util.convert.HexConvert;
import com.google.common.base.Joiner;
import com.google.common.base.Preconditions;

import java.security.MessageDigest;
import java.util.Arrays;
import java.util.Collection;
import java.util.Map;
import java.util.Objects;
import java.util.concurrent.atomic.AtomicReference;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class NameServerAuthenticator implements RpcAuthenticator {
	private static final Logger LOGGER = LoggerFactory.getLogger(NameServerAuthenticator.class);
	
	/**
	 * Written by every getUserRights call; stays null on a thread that never called it, and
	 * authenticate treats null as not admin.
	 */
	private static ThreadLocal<Boolean> rpcAdmin = new ThreadLocal<Boolean>();
	/**
	 * Written only on the non-admin success path of getUserRights and read by
	 * authenticate(String).
	 */
	private static ThreadLocal<Collection<String>> rpcRights = new ThreadLocal<Collection<String>>();
	
	/**
	 * Immutable record of when rights were fetched, for which cache key, and what they were; null
	 * key or rights are rejected.
	 */
	private static class UserRightsSnapshot {
		private final long timestamp;
		private final String userId;
		private final Collection<String> rights;

		public UserRightsSnapshot(final long timestamp, final String userId, final Collection<String> rights) {
			Preconditions.checkNotNull(userId, "userId");
			Preconditions.checkNotNull(rights, "rights");
			
			this.timestamp = timestamp;
			this.userId = userId;
			this.rights = rights;
		}
	
		public long getTimestamp() {
			return timestamp;
		}
		
		public String getUserId() {
			return userId;
		}
		
		public Collection<String> getRights() {
			return rights;
		}
	}
	
	/**
	 * A single snapshot shared by every thread using this instance; a fetch for another user
	 * replaces it, so only the latest user is cached.
	 */
	private final AtomicReference<UserRightsSnapshot> cachedUserRights = new AtomicReference<UserRightsSnapshot>();
	
	/**
	 * An entry counts as stale only when its age is strictly greater than this: fetched at
	 * 1,000,000 ms it is still used at 1,300,000 but not at 1,300,001.
	 */
	private static final int CACHE_SHELF_LIFE_INT = 300000; // 5 minutes
	
	/**
	 * Gives debug logs a 32-character hex MD5 of the username salted with this instance's identity
	 * hash, so the log carries this value instead of the name and the same user hashes differently
	 * in another instance.
	 */
	private String debugUserNameHash(final String username) throws Exception {
		MessageDigest md = MessageDigest.getInstance("MD5");
	    char[] hash = new char[md.getDigestLength() * 2];
	    String saltedUsername = username+System.identityHashCode(this);
	    HexConvert.BinToHex(md.digest(saltedUsername.getBytes()), hash);
	    return new String(hash);
	}

	@Override
	public String[] getUserRights(String username, String password) throws SecurityException {
		try {
			// Check if username/password is from sp admin
			UserSettings settings = Manager.getInstance().getCoreFactory().getUserSettings();
			Collection<String> rights = null;
	        // The hash serves both admin checks and the cache key; the plain password is still
	        // what goes to the remote GetRights call.
	        String passwordHash = XmlRpcUtils.getPasswordHash(password);
	        boolean rpcAdmin = XmlRpcUtils.isMasterAdminUser(settings, username, passwordHash);
	        if(LOGGER.isDebugEnabled()) {
	        	LOGGER.debug("Get user rights for '"+debugUserNameHash(username)+"'");
	        	LOGGER.debug("Is rpc admin? "+rpcAdmin);
	        }
	        boolean localClientAdmin = false;
	        // The client admin check runs only when the master admin check failed.
	        if(!rpcAdmin) {
	        	localClientAdmin = XmlRpcUtils.isClientAdminUser(username, passwordHash);
	        }
	        if(LOGGER.isDebugEnabled()) {
	        	LOGGER.debug("Is local client admin? "+localClientAdmin);
	        }
	        // Admins get no listed rights, but the thread flag makes every later authenticate call
	        // on this thread pass.
	        if(rpcAdmin || localClientAdmin) {
	        	// admins are allowed every rpc call after this
	        	NameServerAuthenticator.rpcAdmin.set(Boolean.TRUE);
	        	return new String[0];
	        }
	        // Resetting to FALSE keeps an admin login from an earlier request on a reused thread
	        // from carrying over.
	        NameServerAuthenticator.rpcAdmin.set(Boolean.FALSE);
	        // For example "bob:" plus the hash; a changed password yields a different key, so the
	        // old snapshot no longer matches.
	        final String cacheId = getRightsUserId(username, passwordHash);
	        	        
	        boolean allowSpAccess = UserSetting.SERVICE_RPC_SERVER_ALLOWSPACCESS.getBoolean(settings);
	        if(LOGGER.isDebugEnabled()) 
	        	LOGGER.debug("Is sp access allowed? "+allowSpAccess);
	        
	        // With access disabled, rights stay null and the call is refused; clearing the cache
	        // makes a later re-enable fetch fresh rights.
	        if(!allowSpAccess) {
	        	rights = null;
	        	cachedUserRights.set(null);
	        } else {
	        	rights = getRightsFromCache(cacheId);
	        	// Null here means no snapshot, a different user, or an expired one.
	        	if (rights == null) {
	        		LOGGER.debug("Requesting rights from SP");
		        	rights = getRightsFromSP(username, password, passwordHash);
		        }
	        }
	        
	        // Null comes from disabled access or from an empty rights list returned by GetRights.
	        if (rights == null)
	        	throw XmlRpcUtils.createSecurityException("R_S_P_No_se_permission");
	        
	        rpcRights.set(rights);
	        
	        // The admin flag is FALSE at this point, so this passes only if the rights contain
	        // "group.SE_Login"; otherwise the thrown exception is wrapped below.
	        authenticate("Login");
	        
	        return rights.toArray(new String[rights.size()]);
		} catch (Exception e) {
			// Every exception, including the SecurityExceptions raised above, becomes "Access
			// denied" with the original as cause and its stack trace copied over.
			final SecurityException error = new SecurityException("Access denied", e);
			error.setStackTrace(e.getStackTrace());
			throw error;
		}		
	}
	
	private Collection<String> getRightsFromCache(final String userId) {
		// Reading the reference once makes all three checks apply to the same snapshot even if
		// another thread replaces it meanwhile.
		final UserRightsSnapshot cached = cachedUserRights.get();
		if (cached == null) {
			return null;
		}
		if (!Objects.equals(cached.getUserId(), userId)) {
			return null;
		}
		final long accessDate = cached.getTimestamp();
		if ((System.currentTimeMillis() - accessDate) > CACHE_SHELF_LIFE_INT) {
			return null;
		}
		
		return cached.getRights();
	}
	
	private String getRightsUserId(final String username, final String passwordHash) {
		return username + ':' + passwordHash;
	}

	/**
	 * Reads the server address, group name and group key from the defaults, calls GetRights with
	 * the caller's own credentials over a secure client, and turns the reply into a list; only a
	 * non-empty result is cached.
	 */
	private Collection<String> getRightsFromSP(String username, String password, String passwordHash) throws Exception {
    	AppDefaultsI defaults = Manager.getInstance().getCoreFactory().getDefaults();
    	if (defaults == null) {
    		throw new SecurityException("Could not read system properties");
    	}
        String ipport = defaults.getString("SSL_SERVER");
        String groupName = defaults.getString("GROUP_NAME");
        String groupPass = defaults.getString("CREATE_KEY");
        
        RpcClientFactory factory = RpcFacade.getClientInstance(ipport, username, password, true);        
        Group group = factory.getInstance(Group.class);
        
        Map<String, Object> result = group.GetRights(groupName, groupPass);
        Boolean allowAll = (Boolean)result.get("allowedall");
        String[] rightsArr;
        
        // A missing "allowedall" entry is treated as false.
        if (allowAll != null && allowAll) {
        	rightsArr = RpcRights.ALL_RIGHTS;
        } else {
	        Object r = result.get("rights");
	        // Collection elements are not type-checked; toArray into a String array throws
	        // ArrayStoreException if one is not a String.
	        if (r != null && r instanceof Collection) {
	        	@SuppressWarnings("unchecked")
				Collection<String> rightsRpc = (Collection<String>)r;
	        	rightsArr = new String[rightsRpc.size()]; 
	        	rightsRpc.toArray(rightsArr);
	        } else if (r instanceof String[]) {
	        	rightsArr = (String[])r;
	        } else if (r instanceof Object[]) {
	        	Object[] oa = (Object[])r;
	        	rightsArr = new String[oa.length];
	        	for(int i = 0; i<oa.length; ++i) {
	        		// A non-String element throws ClassCastException, which getUserRights turns
	        		// into "Access denied".
	        		rightsArr[i] = (String)oa[i];
	        	}
	        } else {
        		throw new IllegalArgumentException("Illegal type for rights field. Expected array of strings got "+(r == null ? "null" : r.getClass()));
        	}
        }
        
        // Returning null without writing a snapshot means the next call for this user asks
        // GetRights again.
        if (rightsArr.length == 0) {
        	LOGGER.debug("No user rights returned from SP");
        	return null;
        }
        
        if (LOGGER.isDebugEnabled()) {
        	LOGGER.debug(rightsArr.length+" user rights returned from SP: "+Joiner.on(", ").join(rightsArr));
        }
        
        // This fixed-size list is backed by rightsArr and is the same object stored in the cache
        // and in the thread-local.
        final Collection<String> rights = Arrays.asList(rightsArr); 
        
        // Update the cached snapshot.
        cachedUserRights.set(new UserRightsSnapshot(System.currentTimeMillis(), getRightsUserId(username, passwordHash), rights));
        
        return rights;		
	}

	/**
	 * Passes only if the last getUserRights on the current thread found an admin.
	 */
	public static boolean authenticate() throws SecurityException {
		Boolean isRpcAdmin = rpcAdmin.get();
		if (isRpcAdmin == null || !isRpcAdmin.booleanValue()) {
			throw XmlRpcUtils.createAuthenticationFailedException();
		}
		
		return true;
	}
	
	/**
	 * Admins pass outright; others need "group.SE_" plus the right name in this thread's rights,
	 * e.g. "Login" needs "group.SE_Login", and a miss throws a fresh authentication-failed
	 * exception.
	 */
	public static boolean authenticate(String requiredRight) throws SecurityException {
		try {
			authenticate();
		} catch(SecurityException e) {
			//check if the requiredRight is specified
			final Collection<String> rights = rpcRights.get();
			if(rights == null || false == rights.contains("group.SE_"+requiredRight)) {
				//if not, throw the original error.
				throw XmlRpcUtils.createAuthenticationFailedException();
			}
		}
		
		return true;
	}
}
