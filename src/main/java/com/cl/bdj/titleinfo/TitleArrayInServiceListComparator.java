/*
 * Orders TitleImp objects by the part of their names after the first six characters, each run
 * through StringUtil.toZeroPadString with width 5.
 */
package com.cl.bdj.titleinfo;

import com.cl.bdj.util.StringUtil;

import java.util.Comparator;

class TitleArrayInServiceListComparator implements Comparator {

	public int compare(Object obj1, Object obj2) {

		TitleImp tltImp1 = (TitleImp) obj1;
		TitleImp tltImp2 = (TitleImp) obj2;

		// getName() returns "Title " plus the number, so substring(6) keeps just the digits, e.g.
		// "12" from "Title 12"; other argument types throw ClassCastException.
		return StringUtil.toZeroPadString(tltImp1.getName().substring(6), 5)
				.compareTo(
						StringUtil.toZeroPadString(
								tltImp2.getName().substring(6), 5));

	}

}
