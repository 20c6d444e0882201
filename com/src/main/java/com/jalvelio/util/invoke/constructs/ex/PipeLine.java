/*
 * Chains ExTransforms so that each one's output becomes the next one's input, and returns the last
 * output as the expression's result.
 */
package com.jalvelio.util.invoke.constructs.ex;

import java.util.Iterator;

public class PipeLine<T> implements ExExpression<T> {
	
	private Iterable<ExTransform<Object, Object>> line;
	
	public PipeLine(Iterable<ExTransform<Object, Object>> line) {
		this.line = line;
	}
	
	@SuppressWarnings("unchecked")
	public T invoke() throws Exception {
		Iterator<ExTransform<Object, Object>> it = line.iterator();
		if (it.hasNext()) {
			ExTransform<Object, Object> item = it.next();
			// The first transform receives null, so it must produce the starting value itself.
			Object res = item.transform(null);
			while(it.hasNext()) {
				item = it.next();
				res = item.transform(res);
			}
			return (T)res;
			
		}
		// An empty line yields null.
		return null;
	}
	
}
