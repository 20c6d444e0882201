package com.jalvelio.agentframework.core;

import java.io.IOException;
import java.util.jar.Attributes;

import org.apache.log4j.Logger;

/**
 * Global parameters that are likely to change depending on run parameters like run type, OS and program edition.
 *
 * To run code and the tests with different program editions without changing the source code, ensure that unit tests and
 * main code use either {@link AbstractRunContext} (common functionality only) or {@link RunContext} (behaviour per
 * edition). This enables the developer to run the tests against different editions without changing the main code.
 *
 */
public abstract class RunContext extends AbstractRunContext
{
    public static boolean SERVER_EDITION;

    /**
     * Runs once when the class loads. A unit-test value in AppGlobals bypasses the manifest. An
     * unreadable manifest or an unknown ClientType throws here and makes the class fail to
     * initialize.
     */
    static
    {
        if(AppGlobals.UNIT_TEST_SERVER_EDITION != null)
        {
            SERVER_EDITION = AppGlobals.UNIT_TEST_SERVER_EDITION;
        }
        else
        {
            try
            {
                AppJarManifest manifest = AppJarManifest.load(AppGlobals.FRAMEWORK_JAR);

                Attributes attrs = manifest.getAttributes("Version");

                String edition = attrs.getValue("ClientType");
                // A missing ClientType attribute gives null, and switching on a null string throws
                // NullPointerException.
                switch(edition)
                {
                case "SE":
                    SERVER_EDITION = true;
                    break;
                case "DL":
                    SERVER_EDITION = false;
                    break;
                default:
                    throw new IllegalClientTypeException("Unknown client type: " + edition);
                }
            }
            catch(IOException ex)
            {
                Logger.getRootLogger().error("Unable to load manifest.", ex);
                throw new IllegalClientTypeException("Unable to load manifest.", ex);
            }
        }
    }

    private RunContext(RunContextI.Type type)
    {
        super(type);
    }

    private static RunContextI instance;

    /**
     * Caches the first context built. Later calls return it even when a different type is passed.
     */
    public static RunContextI getInstance(RunContextI.Type type)
    {
        if(instance == null)
        {
            instance = AbstractRunContext.getInstance(type, SERVER_EDITION);
        }
        return instance;
    }
}
