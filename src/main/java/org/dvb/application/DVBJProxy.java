package org.dvb.application;

/**
 * The control of the life cycle of a DVB-J (BD-J) application.
 */
public interface DVBJProxy extends AppProxy
{
	public void load();

	public void init();
}
