package com.cl.bdj.media.protocol.bd;

import com.cl.bdj.media.BasicDataSource;

/**
 * Data source of bd:// locators (playlists, sounds, files in the disc's JARs).
 */
public class DataSource extends BasicDataSource {

	protected String getSourceProtocol() {
		return SourceProtocol_BD;
	}
}
