package com.brilavik.common.network.data;

/**
 * A parser's result object, emptied by clear() before it is reused.
 */
public interface IParserData {
	void clear();
}
