/*
 * ScheduleI implementation for running only on demand. It never yields a next or last date,
 * ignores the text given to parse, and streams an empty string. Its only state is the enabled flag
 * in ManualInfo.
 */
package com.jalvelio.agentframework.schedule;

import com.jalvelio.agentframework.core.Manager;
import com.jalvelio.agentframework.settings.UserSetting;
import com.jalvelio.agentframework.settings.UserSettings;

import java.util.Date;

public class ManualSchedule implements ScheduleI<ManualSchedule.ManualInfo>
{

    public boolean isEnabled(ManualInfo data)
    {
        return data.enabled;
    }

    public void setEnabled(ManualInfo data, boolean enabled)
    {
        data.enabled = enabled;
    }

    public Date getNextInstance(ManualInfo data, Date after)
    {
        return null;
    }

    public Date getLastScheduleBefore(ManualInfo data, Date before)
    {
        return null;
    }

    /**
     * Manual mode is enabled exactly when SCHEDULER_ACTIVE is off, the same setting that
     * DailySchedule reads as its own enabled flag.
     */
    public ManualInfo parseUserSettings()
    {

        UserSettings settings = Manager.getInstance().getCoreFactory().getUserSettings();

        ManualInfo result = new ManualInfo();
        result.enabled = !UserSetting.SCHEDULER_ACTIVE.getBoolean(settings);
        return result;
    }

    public ManualInfo parse(String text)
    {
        return new ManualInfo();
    }

    public String stream(ManualInfo data)
    {
        return "";
    }

    protected static class ManualInfo
    {
        protected boolean enabled = true;
    }

    @Override
    public String toString()
    {
        return "";
    }

}
