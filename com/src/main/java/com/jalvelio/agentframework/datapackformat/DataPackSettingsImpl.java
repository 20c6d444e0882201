/*
 * Reads each compression option from UserSettings on every call with nothing cached here;
 * getThreadCount also derives a count when the setting is zero or negative.
 */
package com.jalvelio.agentframework.datapackformat;

import com.jalvelio.agentframework.selection.filters.Filter;
import com.jalvelio.agentframework.selection.filters.FilterI;
import com.jalvelio.agentframework.settings.UserSetting;
import com.jalvelio.agentframework.settings.UserSettings;

public class DataPackSettingsImpl implements DataPackSettings
{
  private final UserSettings userSettings;

  public DataPackSettingsImpl(UserSettings userSettings){
    this.userSettings = userSettings;
  }

  @Override
  public int getCompressionLevel()
  {
    return UserSetting.BACKUP_COMPRESSION_LEVEL.getInt(userSettings);
  }

  public long getParallelCompressionThreshold(){
    return UserSetting.COMPRESSION_PARALLEL_SIZE_THRESHOLD.getInt(userSettings);
  }

  public int getMinimumFileSizeCompressionThreshold(){
    return UserSetting.BACKUP_COMPRESSION_MINFILESIZE.getInt(userSettings);
  }

  public int getThreadCount(){
    int inparallel = UserSetting.COMPRESSION_THREAD_COUNT.getInt(userSettings);
    // Zero means automatic: levels 0 and 1 get one thread, otherwise half the processors clamped
    // to 1..8, e.g. 16 processors give 8, 4 give 2, 1 gives 1.
    if(inparallel == 0) {
      int compressionLevel = getCompressionLevel();
      if(compressionLevel == 0 || compressionLevel == 1) return 1;
      return Math.min(8, Math.max(1,  Runtime.getRuntime().availableProcessors()/2));
    } else if (inparallel < 0){
      // A negative value leaves that many processors free but never goes below 2, e.g. -2 on 8
      // processors gives 6, -3 on 4 gives 2.
      return Math.max(Runtime.getRuntime().availableProcessors() - Math.abs(inparallel), 2);
    }
    return inparallel;
  }

  public boolean isParallelCompressionEnabled()
  {
    // Any count other than 1 enables parallel mode, so negative settings always do.
    return getThreadCount() != 1;
  }

  public FilterI getNoCompressionFilter(){
    String noCompFilterSpec = UserSetting.BACKUP_NOCOMPRESSION_FILTER.getString(userSettings, "*.zip;*.cab;*.gz;*.bz2;*.rpm;*.jpg");
    // When the filter is switched off or the spec is invalid, a filter with a null spec is
    // returned instead.
    if(UserSetting.BACKUP_NOCOMPRESSION_FILTER_ON.getBoolean(userSettings, true) && Filter.isValidFilterSpec(noCompFilterSpec)){
      return new Filter("nocomp", noCompFilterSpec, null);
    } else {
      return new Filter("nocomp", null, null);
    }
  }
}
