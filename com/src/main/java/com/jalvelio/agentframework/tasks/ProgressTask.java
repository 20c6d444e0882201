/*
 * Compound task that also lets callers read and set its logger, supply Progress objects through
 * two setters and read an ErrorResponse.
 */
package com.jalvelio.agentframework.tasks;

import com.jalvelio.agentframework.logging.Logger;
import com.jalvelio.agentframework.spcomms.ErrorResponse;
import com.jalvelio.util.stream.Progress;

public interface ProgressTask extends CompoundTask {
	
	public abstract Logger getLogger();

	public abstract void setLogger ( Logger logger );
        public void setProgress(Progress p);
        public void setCurrentProgress(Progress p);
        public ErrorResponse getError();


}
