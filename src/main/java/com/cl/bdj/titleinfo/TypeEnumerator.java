package com.cl.bdj.titleinfo;

/**
 * Walks the stream types of STNComponentType, from PRIMARY_VIDEO on.
 */
class TypeEnumerator {
	int current_Type = STNComponentType.PRIMARY_VIDEO;
}
