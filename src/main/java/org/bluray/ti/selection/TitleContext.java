package org.bluray.ti.selection;

import javax.tv.service.selection.ServiceContext;

import org.bluray.ti.Title;

/**
 * The service context that presents the titles of a disc.
 */
public interface TitleContext extends ServiceContext
{
	/**
	 * Starts the presentation of a title.
	 * @param title the title
	 * @param restart true to restart the title if it is already presented
	 * @throws SecurityException if the caller may not select titles
	 */
	public void start(Title title, boolean restart) throws SecurityException;
}
