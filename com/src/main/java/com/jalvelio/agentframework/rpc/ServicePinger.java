/*
 * Checks that the local main RPC service answers a round-trip test call, creating its client once
 * and reusing it afterwards.
 */
package com.jalvelio.agentframework.rpc;

import com.jalvelio.agentframework.localcomms.MainRpcServices;

import java.io.IOException;

/**
 * Executes pings on some (should be) available service rpc object
 *
 */
public class ServicePinger {
	
	private MainRpcServices serviceRPC;
	
	private MainRpcServices getServiceRPC() throws RpcException {
		if(serviceRPC == null) {		
			try {
				serviceRPC = 
					RpcFacade.getLocalInstance().getLocalClientFactory().
						getInstance(MainRpcServices.class);
			} catch(IOException e) {
				throw new RpcException(e);
			}
		}
		return serviceRPC;
	}
	
	/**
	 * Executes ping command (real network test); returns on success; throws exception on failure
	 * @throws RpcException On failure of IO or RPC communication, or Throwable instance 
	 */
	public void ping() throws RpcException {
		try {
			// Any failure, including a null or different reply, becomes an RpcException, so
			// callers handle a single checked type.
			if(!getServiceRPC().test("ping").equals("ping")) {
				throw new RpcException();
			}
		} catch(RpcException e) {
			throw e;
		} catch (Throwable e) {
			throw new RpcException(e);
		}
	}

}
