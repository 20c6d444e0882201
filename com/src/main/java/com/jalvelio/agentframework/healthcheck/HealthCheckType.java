package com.jalvelio.agentframework.healthcheck;

/**
 * The Class HealthCheckType.
 */
public class HealthCheckType {
    /**
     * Health check type names; each value equals its constant's name.
     */
    public static final String MEMORY = "MEMORY"; //$NON-NLS-1$
    public static final String DATA = "DATA"; //$NON-NLS-1$
    public static final String DISK = "DISK"; //$NON-NLS-1$
    public static final String SPEED = "SPEED"; //$NON-NLS-1$
    public static final String RIGHTS = "RIGHTS"; //$NON-NLS-1$
}
