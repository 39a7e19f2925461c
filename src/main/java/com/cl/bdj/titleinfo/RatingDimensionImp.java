package com.cl.bdj.titleinfo;

import javax.tv.service.RatingDimension;

/**
 * The rating dimension of the BD-ROM parental lock.
 */
public class RatingDimensionImp implements RatingDimension {

	private final String m_name;

	public RatingDimensionImp(String name) {
		m_name = name;
	}
}
