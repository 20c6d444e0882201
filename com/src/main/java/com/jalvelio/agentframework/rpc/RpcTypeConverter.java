/*
 * Declares a two-way conversion between an original type and a type that can be sent over RPC.
 */
package com.jalvelio.agentframework.rpc;

/**
 * Type converter interface for RPC transferable types 
 *
 */
public interface RpcTypeConverter<T, S> {

    /**
     * Identity converter: both directions return their argument unchanged.
     */
    public static RpcTypeConverter DEFAULT_CONVERTER = new RpcTypeConverter<Object, Object>() {

        @Override
        public Object backConvert(Object target) {
            return target;
        }

        @Override
        public Object convert(Object source) {
            return source;
        }
    };

    /**
     * Converts from original type T into transferable type S
     */
    public S convert(T source);

    /**
     * Converts from transfer type into original type
     */
    public T backConvert(S target);

}
