/*
 * Declares, as a Properties subclass, the key names under which health-check values are written.
 * HealthCheckSuccessTextOutputPrinter uses these constants for each pair it emits, and the class
 * adds no behaviour of its own. The keys are grouped by section: memory, timing, selected data,
 * disk usage, connection speed, service identity and service write access.
 */
package com.jalvelio.agentframework.healthcheck;

import java.util.Properties;

public class HealthCheckResults extends Properties {
    /**
     * Fixed serialization id, since Properties is Serializable.
     */
    private static final long serialVersionUID = -513742997054367026L;


    public static final String MEMORY_LAST_TOTAL = "memory.last.total"; //$NON-NLS-1$
    public static final String MEMORY_LAST_FREE = "memory.last.free"; //$NON-NLS-1$
    public static final String MEMORY_LAST_MAX = "memory.last.max"; //$NON-NLS-1$
    public static final String MEMORY_MAX_TOTAL = "memory.max.total"; //$NON-NLS-1$
    public static final String MEMORY_MIN_FREE = "memory.min.free"; //$NON-NLS-1$
    public static final String MEMORY_MAX_MAX = "memory.max.max"; //$NON-NLS-1$

    
    public static final String HEALTH_CHECK_START_TIMESTAMP = "health.check.start.timestamp"; //$NON-NLS-1$
    public static final String HEALTH_CHECK_END_TIMESTAMP = "health.check.end.timestamp"; //$NON-NLS-1$
    public static final String HEALTH_CHECK_TIMESTAMP_MASK = "health.check.timestamp.mask"; //$NON-NLS-1$
    public static final String HEALTH_CHECK_DURATION = "health.check.duration"; //$NON-NLS-1$

    
    /**
     * The data keys are built as the prefix, an optional set index and a suffix. The first set
     * gives "data.set.name", and the second gives "data.2.set.name".
     */
    public static final String DATA_PREFIX = "data."; //$NON-NLS-1$
    public static final String DATA_SET_NAME_SUFFIX = "set.name"; //$NON-NLS-1$
    public static final String DATA_TOTAL_SIZE_SUFFIX = "total.size";  //$NON-NLS-1$
    public static final String DATA_NUM_FILES_SUFFIX = "num.files"; //$NON-NLS-1$
    public static final String DATA_NUM_DIRS_SUFFIX = "num.dirs"; //$NON-NLS-1$
    public static final String DATA_NUM_LINKS_SUFFIX = "num.links"; //$NON-NLS-1$
    

    /**
     * Disk keys follow the same pattern: "disk.usage.free.space" for the first disk,
     * "disk.usage.2.free.space" for the second.
     */
    public static final String DISK_USAGE_PREFIX = "disk.usage."; //$NON-NLS-1$
    public static final String DISK_USAGE_FREE_SPACE_SUFFIX = "free.space"; //$NON-NLS-1$
    public static final String DISK_USAGE_TOTAL_SPACE_SUFFIX = "total.space"; //$NON-NLS-1$

    
    public static final String SPEED_ERROR = "speed.error"; //$NON-NLS-1$
    public static final String SPEED_BLOCK_SIZE = "speed.block.size"; //$NON-NLS-1$
    public static final String SPEED_BYTES_SENT = "speed.bytes.sent"; //$NON-NLS-1$
    public static final String SPEED_TOTAL_TIME = "speed.total.time"; //$NON-NLS-1$
    public static final String SPEED_ESTIMATE_PER_SEC = "speed.estimate.per.sec"; //$NON-NLS-1$

    
    public static final String SERVICE_DISPLAY_NAME = "service.display.name"; //$NON-NLS-1$
    public static final String SERVICE_SHORT_NAME = "service.short.name"; //$NON-NLS-1$
    public static final String SERVICE_ACCOUNT_NAME = "service.account.name"; //$NON-NLS-1$
    public static final String SERVICE_INSTALL_PATH = "service.install.path"; //$NON-NLS-1$

    
    public static final String SERVICE_CACHE_ACCESS = "service.cache.access"; //$NON-NLS-1$
    public static final String SERVICE_TEMP_ACCESS = "service.temp.access"; //$NON-NLS-1$
    public static final String SERVICE_LOGS_ACCESS = "service.logs.access"; //$NON-NLS-1$
    public static final String SERVICE_DB_ACCESS = "service.db.access"; //$NON-NLS-1$
}
