/*
 * Decides from a proxy's app binding whether it exits: condition 0 accepts binding 3 only, 1
 * accepts 3 or 1, 2 accepts any binding. isResourceWithDrawn always reports true.
 */
package com.cl.bdj.appmanager;

import com.cl.bdj.util.BDJAssert;

// 조건에 의해서 종료하는 클래스.
class ConditionExitChecker implements ExitChecker {
	private final int m_condition;
	
	public ConditionExitChecker(int condition) {
		this.m_condition = condition; 
	}
	
	public boolean check(BDJAppProxy proxy) {
		int binding = proxy.getAppBinding();

		if (m_condition == 0) {
			if (binding == 3) {
				return true;
			} else {
				return false;
			}
		}
		
		if (m_condition == 1) {
			if (binding == 3 || binding == 1) {
				return true;
			} else {
				return false;
			}
		}

		if (m_condition == 2) {
			return true;
		}

		// Reached only for other condition values, such as 3; if the assertion returns, the answer
		// is false.
		BDJAssert.doAssert(false, "unknown condition");

		return false;
	}
	
	public boolean isResourceWithDrawn() {
		return true;
	}
}
