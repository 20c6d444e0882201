package com.jalvelio.agentframework.datapackformat.chunking;

import com.jalvelio.util.datablocks.DataBlock;
import com.jalvelio.util.datablocks.DataBlockTransform;

import java.io.IOException;
import java.util.Iterator;

/**
 * Special purpose DataBlock transform with optional size-hinting to efficiently allocate input/output buffers.
 */
public interface ChunkTransform extends DataBlockTransform<Integer>
{
    /**
     * Transform an input block into output blocks
     *
     * @param input  input block
     * @param option size hint for buffer allocations, or 0 if no hint
     * @return the transformed blocks
     * @throws java.io.IOException on error
     */
    Iterator<DataBlock> transform(DataBlock input, Integer option) throws IOException;
}
