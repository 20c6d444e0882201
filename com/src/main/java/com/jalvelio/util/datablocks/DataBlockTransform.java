/*
 * Turns one data block, plus a context, into an iterator of resulting data blocks.
 */
package com.jalvelio.util.datablocks;

import com.jalvelio.util.invoke.constructs.ex.ContextAwareTransform;

import java.util.Iterator;

public interface DataBlockTransform<C> extends ContextAwareTransform<DataBlock, C, Iterator<DataBlock>>{
	@Override
	public Iterator<DataBlock> transform(DataBlock input, C context) throws Exception;
}
