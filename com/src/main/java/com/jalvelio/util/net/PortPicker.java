/*
 * Assigns ports to a fixed set of property keys: a key keeps its value if that parses to a nonzero
 * number, otherwise it gets a port the OS reports free. Every value is written back as a string,
 * the store is saved once and reread, and results follow key order with a flag for new ports.
 */
package com.jalvelio.util.net;

import com.jalvelio.util.setting.PropertyStore;
import com.google.common.base.Preconditions;

import java.io.IOException;
import java.net.ServerSocket;
import java.util.ArrayList;
import java.util.List;
import java.util.Properties;

public class PortPicker {

    private String[] keys;

    public static class PickResult{
        public final String propertyKey;
        public final long propertyValue;
        public final boolean isNewValue;

        public PickResult(String propertyKey,long propertyValue,boolean isNewValue){
            this.propertyKey = propertyKey;
            this.propertyValue = propertyValue;
            this.isNewValue = isNewValue;
        }
    }

    public PortPicker(String... keys){
        // A null key list becomes empty, so the store is still saved and checked.
        this.keys = keys!=null?keys:new String[0];
    }

    public List<PickResult> updatePropertiesFile(PropertyStore propertyStore) throws IOException {

        Properties props = propertyStore.getProperties();
        
        List<PickResult> result = new ArrayList<PickResult>(keys.length);

        for(String key:keys){
            Object prop = props.get(key);

            long definedPort = 0;

            if(prop!=null){
                try{
                    // Long.valueOf does not trim, so " 8080" fails, stays 0 and gets a new port,
                    // while "8080" is kept.
                    definedPort = Long.valueOf(prop.toString());
                }catch(NumberFormatException e){}
            }

            if(definedPort==0){
                long p = getRandomUnusedPort();
                props.put(key, String.valueOf(p));
                result.add( new PickResult(key,p,true) );
            }else{
                props.put(key, String.valueOf(definedPort));
                result.add(new PickResult(key, definedPort, false));
            }

        }

        propertyStore.setProperties(props);
        Properties properties = propertyStore.getProperties();

        // Throws IllegalStateException with this message if the reread properties differ.
        Preconditions.checkState(properties.equals(props), "Ports failed to be committed to disk");
        
        return result;
    }

    public static long getRandomUnusedPort() throws IOException {

        ServerSocket s = null;
        try {
            // Port 0 makes the OS choose a free ephemeral port.
            s = new ServerSocket(0);
            return s.getLocalPort();
        } finally {
            if(s!=null)
                s.close();
        }
    }

}
