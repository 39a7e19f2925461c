package org.dvb.dsmcc;

import java.util.EventObject;

/**
 * Change event whose source is the changed DSMCCObject; the new version number is stored as given.
 */
public class ObjectChangeEvent extends EventObject {

    private static final long serialVersionUID = -5093861428747809023L;

    private int m_versionNumber;

    public ObjectChangeEvent(DSMCCObject source, int newVersionNumber) {
        super(source);
        m_versionNumber = newVersionNumber;
    }
    /**
     * Returns the new version number of the changed DSMCCObject.
     *
     * @return the changed version number
     */
    public int getNewVersionNumber() {
        return m_versionNumber;
    }

}
