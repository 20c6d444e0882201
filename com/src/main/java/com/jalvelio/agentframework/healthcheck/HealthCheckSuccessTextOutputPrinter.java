/*
 * Writes a HealthCheckSuccess as name/value pairs through a caller-supplied TextOutput, using the
 * keys from HealthCheckResults. print writes the start time, end time and duration, then the
 * memory, data, disk, speed, service-permission and write-access sections in that fixed order.
 * Each section writes real values when they are present. If values are absent but were requested,
 * it writes the localized not-available string under each key; otherwise it writes nothing. The
 * data and disk list sections number their keys per item.
 */
package com.jalvelio.agentframework.healthcheck;

import com.jalvelio.agentframework.locale.MessageBundle;
import com.jalvelio.agentframework.tasks.dto.ConnectionSpeedHealth;
import com.jalvelio.agentframework.tasks.dto.DataSelectedHealth;
import com.jalvelio.agentframework.tasks.dto.DiskUsageHealth;
import com.jalvelio.agentframework.tasks.dto.HealthCheckSuccess;
import com.jalvelio.agentframework.tasks.dto.MemoryHealth;
import com.jalvelio.agentframework.tasks.dto.ServicePermissionsHealth;
import com.jalvelio.agentframework.tasks.dto.ServiceWriteAccessHealth;
import com.jalvelio.agentframework.tasks.dto.SizeCalcSuccess;
import com.jalvelio.util.text.FormatUtils;

import java.io.IOException;

public class HealthCheckSuccessTextOutputPrinter {
    /**
     * Output sink. The string overload takes preformatted sizes, times and labels, and the long
     * overload takes raw counts.
     */
    public interface TextOutput {
        
        public void write(String name, String value) throws IOException;
        
        public void write(String name, long value) throws IOException;
    }
    
    private final MessageBundle messageBundle;
    private final TextOutput output;

    /**
     * Neither argument is checked here; both are used on every print call.
     */
    public HealthCheckSuccessTextOutputPrinter(MessageBundle messageBundle, TextOutput output) {
        this.messageBundle = messageBundle;
        this.output = output;
    }

    public void print(HealthCheckSuccess success) throws IOException {
        output.write(HealthCheckResults.HEALTH_CHECK_START_TIMESTAMP, success.getStartTime().toString());
        output.write(HealthCheckResults.HEALTH_CHECK_END_TIMESTAMP, success.getEndTime().toString());
        // The duration is the difference of the two getTime values and is divided by 1000 before
        // formatting. A span of 90500 gives 90.
        long duration = success.getEndTime().getTime() - success.getStartTime().getTime();
        output.write(HealthCheckResults.HEALTH_CHECK_DURATION, FormatUtils.formatElaspedTime((int)duration / 1000));
        printMemory(success);
        printDataSelected(success);
        printDisk(success);
        printSpeed(success);
        printServicePermissions(success);
        printServiceWriteAccess(success);
    }

    private void printMemory(HealthCheckSuccess success)
            throws IOException {
        // Memory figures go through the same size formatter used for disk and data sizes.
        if (success.getMemory() != null) {
            MemoryHealth memory = success.getMemory();
            output.write(HealthCheckResults.MEMORY_LAST_FREE, FormatUtils.formatDiskSize(memory.getLastFree()));
            output.write(HealthCheckResults.MEMORY_LAST_TOTAL, FormatUtils.formatDiskSize(memory.getLastTotal()));
            output.write(HealthCheckResults.MEMORY_LAST_MAX, FormatUtils.formatDiskSize(memory.getLastMax()));
            output.write(HealthCheckResults.MEMORY_MIN_FREE, FormatUtils.formatDiskSize(memory.getMinFree()));
            output.write(HealthCheckResults.MEMORY_MAX_TOTAL, FormatUtils.formatDiskSize(memory.getMaxTotal()));
            output.write(HealthCheckResults.MEMORY_MAX_MAX, FormatUtils.formatDiskSize(memory.getMaxMax()));
        } else {
            // If memory data is absent and was not requested, the section writes nothing.
            if (success.isMemoryRequested()) {
                String notAvailable = messageBundle.getString("H_C_R_Not_available_str"); //$NON-NLS-1$
                output.write(HealthCheckResults.MEMORY_LAST_FREE, notAvailable);
                output.write(HealthCheckResults.MEMORY_LAST_TOTAL, notAvailable);
                output.write(HealthCheckResults.MEMORY_LAST_MAX, notAvailable);
                output.write(HealthCheckResults.MEMORY_MIN_FREE, notAvailable);
                output.write(HealthCheckResults.MEMORY_MAX_TOTAL, notAvailable);
                output.write(HealthCheckResults.MEMORY_MAX_MAX, notAvailable);
            }
        }
    }

    private void printDataSelected(HealthCheckSuccess success)
            throws IOException {
        // Counts the sets as they are written. The first set uses the bare prefix, so it has the
        // same keys as the placeholder; three sets yield "data.", "data.2." and "data.3.".
        int selectedIndex = 0;
        for (DataSelectedHealth selected : success.getDataSelected()) {
            selectedIndex++;
            SizeCalcSuccess size = selected.getSize();
            String prefix = HealthCheckResults.DATA_PREFIX + (selectedIndex == 1 ? "" : selectedIndex + ".");
            output.write(prefix + HealthCheckResults.DATA_SET_NAME_SUFFIX, selected.getName());
			// Counts are written unformatted. Files come from the item count, directories from the
			// node count and links from the link count.
			output.write(prefix + HealthCheckResults.DATA_NUM_FILES_SUFFIX, size.getItemCount());
			output.write(prefix + HealthCheckResults.DATA_NUM_DIRS_SUFFIX, size.getNodeCount());
			output.write(prefix + HealthCheckResults.DATA_NUM_LINKS_SUFFIX, size.getLinkCount());
			output.write(prefix + HealthCheckResults.DATA_TOTAL_SIZE_SUFFIX, FormatUtils.formatDiskSize(size.getTotalSize()));
        }
        // Placeholders are written only when the list was empty and data selection was requested,
        // under the unindexed prefix.
        if (selectedIndex == 0 && success.isDataSelectedRequested()) {
            String prefix = HealthCheckResults.DATA_PREFIX;
			String notAvailable = messageBundle.getString("H_C_R_Not_available_str"); //$NON-NLS-1$
            output.write(prefix + HealthCheckResults.DATA_SET_NAME_SUFFIX, notAvailable);
			output.write(prefix + HealthCheckResults.DATA_NUM_FILES_SUFFIX, notAvailable);
			output.write(prefix + HealthCheckResults.DATA_NUM_DIRS_SUFFIX, notAvailable);
			output.write(prefix + HealthCheckResults.DATA_NUM_LINKS_SUFFIX, notAvailable);
			output.write(prefix + HealthCheckResults.DATA_TOTAL_SIZE_SUFFIX, notAvailable);
        }
    }

    private void printDisk(HealthCheckSuccess success) throws IOException {
        int diskIndex = 0;
        for (DiskUsageHealth disk : success.getDisk()) {
            diskIndex++;
            String prefix = HealthCheckResults.DISK_USAGE_PREFIX + (diskIndex == 1 ? "" : diskIndex + ".");
            // The disk name key uses a literal suffix. Free and total space are written as numbers
            // rather than through formatDiskSize.
            output.write(prefix + "name", disk.getName());
			output.write(prefix + HealthCheckResults.DISK_USAGE_FREE_SPACE_SUFFIX, disk.getFreeSpace());
            output.write(prefix + HealthCheckResults.DISK_USAGE_TOTAL_SPACE_SUFFIX, disk.getTotalSpace());
        }
        if (diskIndex == 0 && success.isDiskUsageRequested()) {
            String prefix = HealthCheckResults.DISK_USAGE_PREFIX;
            String notAvailable = messageBundle.getString("H_C_R_Not_available_str"); //$NON-NLS-1$
			output.write(prefix + "name", notAvailable);
			output.write(prefix + HealthCheckResults.DISK_USAGE_FREE_SPACE_SUFFIX, notAvailable);
			output.write(prefix + HealthCheckResults.DISK_USAGE_TOTAL_SPACE_SUFFIX, notAvailable);
        }
    }

    private void printSpeed(HealthCheckSuccess success) throws IOException {
        if (success.getConnection() != null && success.getConnection().getSpeed() != null) {
            ConnectionSpeedHealth speed = success.getConnection().getSpeed();
            // The block size gets a literal " bytes" suffix and the estimate a "/s" suffix.
            output.write(HealthCheckResults.SPEED_BLOCK_SIZE, speed.getBlockSize() + " bytes");
            // The total time is divided by 1000 in long arithmetic before the int cast, dropping
            // the remainder, so 4500 gives 4.
            output.write(HealthCheckResults.SPEED_TOTAL_TIME, FormatUtils.formatElaspedTime((int)(speed.getTotalTime() / 1000L)));
            output.write(HealthCheckResults.SPEED_BYTES_SENT, FormatUtils.formatDiskSize(speed.getBytesSent()));
            output.write(HealthCheckResults.SPEED_ESTIMATE_PER_SEC, FormatUtils.formatDiskSize(speed.getBytesPerSecond()) + "/s");
            
        } else {
            if (success.isLineSpeedRequested()) {
                String NotAvailable = messageBundle.getString("H_C_R_Not_available_str"); //$NON-NLS-1$
                output.write(HealthCheckResults.SPEED_BLOCK_SIZE, NotAvailable);
                output.write(HealthCheckResults.SPEED_TOTAL_TIME, NotAvailable);
                output.write(HealthCheckResults.SPEED_BYTES_SENT, NotAvailable);
                output.write(HealthCheckResults.SPEED_ESTIMATE_PER_SEC, NotAvailable);
            }
        }
    }

    private void printServicePermissions(HealthCheckSuccess success)
            throws IOException {
        // Both service sections use the same isServiceRightsRequested flag, but permissions and
        // write access can each be missing on their own.
        if (success.getServiceRights() != null && success.getServiceRights().getPermissions() != null) {
            ServicePermissionsHealth permissions = success.getServiceRights().getPermissions();
            output.write(HealthCheckResults.SERVICE_DISPLAY_NAME, permissions.getDisplayName());
            output.write(HealthCheckResults.SERVICE_SHORT_NAME, permissions.getShortName());
            output.write(HealthCheckResults.SERVICE_ACCOUNT_NAME, permissions.getAccountName());
            output.write(HealthCheckResults.SERVICE_INSTALL_PATH, permissions.getInstallPath());
        } else {
            if (success.isServiceRightsRequested()) {
                String notAvailable = messageBundle.getString("H_C_R_Not_available_str"); //$NON-NLS-1$
                output.write(HealthCheckResults.SERVICE_DISPLAY_NAME, notAvailable);
                output.write(HealthCheckResults.SERVICE_SHORT_NAME, notAvailable);
                output.write(HealthCheckResults.SERVICE_ACCOUNT_NAME, notAvailable);
                output.write(HealthCheckResults.SERVICE_INSTALL_PATH, notAvailable);
            }
        }
    }

    private void printServiceWriteAccess(HealthCheckSuccess success)
            throws IOException {
        if (success.getServiceRights() != null && success.getServiceRights().getWriteAccess() != null) {
            ServiceWriteAccessHealth access = success.getServiceRights().getWriteAccess();
            // Each write-access boolean is rendered as a localized accessible or inaccessible
            // string.
            String accessibleStr = messageBundle.getString("H_C_R_Accessible_str"); //$NON-NLS-1$
            String inaccessibleStr = messageBundle.getString("H_C_R_Inaccessible_str"); //$NON-NLS-1$
            output.write(HealthCheckResults.SERVICE_CACHE_ACCESS, access.isCache() ? accessibleStr : inaccessibleStr);
            output.write(HealthCheckResults.SERVICE_DB_ACCESS, access.isDatabase() ? accessibleStr : inaccessibleStr);
            output.write(HealthCheckResults.SERVICE_LOGS_ACCESS, access.isLogs() ? accessibleStr : inaccessibleStr);
            output.write(HealthCheckResults.SERVICE_TEMP_ACCESS, access.isTemp() ? accessibleStr : inaccessibleStr);
        } else {
            if (success.isServiceRightsRequested()) {
                String notAvailable = messageBundle.getString("H_C_R_Not_available_str"); //$NON-NLS-1$
                output.write(HealthCheckResults.SERVICE_CACHE_ACCESS, notAvailable);
                output.write(HealthCheckResults.SERVICE_DB_ACCESS, notAvailable);
                output.write(HealthCheckResults.SERVICE_LOGS_ACCESS, notAvailable);
                output.write(HealthCheckResults.SERVICE_TEMP_ACCESS, notAvailable);
            }
        }
    }
}
