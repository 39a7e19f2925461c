/*
 * Decides whether a running app has to exit when a new title is selected. The app may stay only if
 * its org/app ID key equals that of one of the acceptable IDs and its main class name equals the
 * class the apps database gives for that ID in the new title.
 */
package com.cl.bdj.appmanager;

import com.cl.bdj.helper.AppsDatabaseHelper;

import org.dvb.application.AppID;

class NewTitleExitChecker implements ExitChecker {
    private final AppID[] m_acceptableIDs;
    private final int     m_newTitle;

    public NewTitleExitChecker(AppID[] acceptableIDs, int newTitle) {
        m_acceptableIDs = acceptableIDs;
        m_newTitle = newTitle;
    }

    /**
     * Returns false, meaning keep the app, on the first ID that matches on both key and class
     * name. Otherwise it returns true, which includes the case of an empty acceptable-ID array.
     */
    public boolean check(BDJAppProxy app) {
        for (int i = 0; i < m_acceptableIDs.length; i++) {
            if (BDJAppUtil.convertKey(app.getXletOrgID(), app.getAID()) ==
                        BDJAppUtil.convertKey(m_acceptableIDs[i].getOID(),
                            m_acceptableIDs[i].getAID())) {
                if (app.getMainClassname().equals(AppsDatabaseHelper
                            .getAppClassnameFromTitle(m_acceptableIDs[i].getOID(),
                                m_acceptableIDs[i].getAID(), m_newTitle))) {
                    return false;
                }
            }
        }

        return true;
    }

    public boolean isResourceWithDrawn() {
        return false;
    }
}
