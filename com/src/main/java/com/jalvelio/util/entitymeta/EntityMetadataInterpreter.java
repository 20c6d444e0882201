/*
 * Callback that EntityMetadata.interpret calls to turn loaded metadata into an object of type T.
 */
package com.jalvelio.util.entitymeta;

/**
 * Makes an object of type T out of entity metadata of the type(s) it knows.
 *
 * @see EntityMetadata#interpret(EntityMetadataInterpreter)
 */
public interface EntityMetadataInterpreter<T> {

    T interpretMetadata(EntityMetadata metaData);
}
