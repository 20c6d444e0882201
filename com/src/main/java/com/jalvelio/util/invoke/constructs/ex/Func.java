/*
 * Narrows ExTransform to a function over a positional argument list, which FuncInvocation invokes.
 */
package com.jalvelio.util.invoke.constructs.ex;

import java.util.List;

public interface Func <T> extends ExTransform<List<Object>, T> {
	 T transform(List<Object> arguments) throws Exception;
}
