/*
 * Callback interface through which LbpEvent notifications reach statusEvent.
 */
package com.jalvelio.agentframework.spcomms;

public interface LbpEventListener {

    public void statusEvent(LbpEvent lbpe);
}
