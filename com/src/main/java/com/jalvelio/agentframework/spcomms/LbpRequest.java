/*
 * Base type for requests sent to the SP. Each subclass reports its kind through getRequestGroupID,
 * using the constants below. The base class also holds an optional password requestor and an
 * optional set of user info properties.
 */
package com.jalvelio.agentframework.spcomms;

import java.util.Properties;

public abstract class LbpRequest {
    public static final int BACKUP_REQUEST = 0;
    public static final int RESTORE_REQUEST = 1;
    public static final int VERIFY_REQUEST = 2;
    public static final int BRIEFCASE_REQUEST = 3;
    public static final int SEARCH_REQUEST = 6;
    public static final int USER_REQUEST = 5;
    public static final int PUSH_RESTORE_REQUEST = 10;
    public static final int SPEED_TEST_REQUEST = 11;
    public static final byte GET_NONSECURE_SERVER = 12;
    private Properties userInfoProperties;
    
    protected PasswordRequestor passwordRequestor;
    
    public LbpRequest(PasswordRequestor passwordRequestor) {
        this.passwordRequestor = passwordRequestor;
    }
    
    /**
     * Leaves passwordRequestor null; subclasses that need a password use the other constructor.
     */
    public LbpRequest() {
    }
    
    public PasswordRequestor getPasswordRequestor() {
        return passwordRequestor;
    }
    
    public abstract int getRequestGroupID();

    public void setUserInfoProperties(Properties props) {
        userInfoProperties = props;
    }
    
    public Properties getUserInfoProperties() {
        // When nothing has been set, a new empty Properties is returned on each call, so callers
        // never get null, but entries added to it are not kept.
        if (userInfoProperties == null)
            return new Properties();
        return userInfoProperties;
    }

}
