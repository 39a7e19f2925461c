/*
 * Validates a disc's manifest file, checks application access to BUDA storage (under the
 * bluray.bindingunit.root property) and APDA storage (under dvb.persistent.root), and rewrites
 * file-system paths. BUMFFormatChecker stages the virtual-to-BUDA pairs of an accepted manifest in
 * RequestedFileCheckingMap. After requestReloadFileCheckingMap(true), initFileCheckingList moves
 * them into FileCheckingMap, and CheckFileIntegrity then consumes each entry when a matching path
 * is first used. The two permission checks normalise a path, allow disc-dependent and organisation
 * directories directly, and otherwise ask getFilePermFromPRF, which matches the path against the
 * current xlet context's credential grants through checkFiles and verifies the granting
 * credential's signature. translateToCredentialPath and getMappedPath map paths into
 * per-certificate-digest directories or the application cache, and all state lives in static
 * fields shared by every caller.
 */
package com.cl.bdj.security;

import com.cl.bdj.appmanager.BDJAppManager;
import com.cl.bdj.appmanager.MainXletContext;
import com.cl.bdj.helper.AppsDatabaseHelper;
import com.cl.bdj.helper.BDJTitleInfoHelper;
import com.cl.bdj.helper.BDJVFSHelper;
import com.cl.bdj.helper.CUtil;
import com.cl.bdj.helper.RegistryHelper;
import com.cl.bdj.util.BDJTrace;
import com.cl.bdj.util.StringUtil;
import com.cl.bdj.xml.AssetInfo;
import com.cl.bdj.xml.BDJXMLHandler;
import com.cl.bdj.xml.CredentialInfo;
import com.cl.bdj.xml.FileAccess;
import com.cl.bdj.xml.XMLInformation;
import com.cl.bdj.xml.XMLSaxParse;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.security.Signature;
import java.security.cert.CertificateException;
import java.security.cert.CertificateFactory;
import java.security.cert.X509Certificate;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.jar.JarEntry;
import java.util.jar.JarFile;

import org.dvb.application.AppID;

import java.util.Base64;
import sun.security.util.DerValue;
import sun.security.x509.CertificateIssuerName;

/**
 * Contains permission check methods for file system operations.
 */
public final class BDJSecurityUtil {

    /**
     * Storage-type selector for getFilePermFromPRF and findCredentialDigest: picks the BUDA
     * credential list and the bluray.bindingunit.root property.
     */
    public static final int BUDAPerm = 1;

    /**
     * Storage-type selector that picks the APDA credential list and the dvb.persistent.root
     * property; findCredentialDigest treats every value other than this one as BUDA.
     */
    public static final int APDAPerm = 2;

    private static final BDJVFSHelper VFSHelper = BDJVFSHelper.getInstance();

    /**
     * Path segment that marks access to another application's storage area; checkFiles,
     * translateToCredentialPath and getFilePermFromPRF strip it or insert it.
     */
    private static String OtherAppStorage = "OtherAppStorage";

    /**
     * Virtual-path-to-BUDA-file pairs staged by the last successful BUMFFormatChecker run; moved
     * into FileCheckingMap only by initFileCheckingList.
     */
    private static HashMap RequestedFileCheckingMap = new HashMap();

    /**
     * Pairs still waiting for their first-use integrity check; CheckFileIntegrity removes each
     * entry when it matches, so each file is checked at most once per load.
     */
    private static HashMap FileCheckingMap = new HashMap();

    /**
     * Gate for initFileCheckingList; initFileCheckingList never resets it, so it stays set until
     * requestReloadFileCheckingMap(false) is called.
     */
    private static boolean ReloadFileCheckingMap = false;

    /**
     * Accepts the manifest only when its root, namespace, orgID and discID are well formed, the
     * orgID matches the inserted disc, and every asset outside BDMV/STREAM/ is either named under
     * the manifest's own orgID or granted by a signature-verified credential. On success
     * RequestedFileCheckingMap holds the accepted non-stream assets; on any failure after the
     * header checks it is left empty.
     */
    public static boolean BUMFFormatChecker(String bumfPathName) {
        BDJXMLHandler bumf = new BDJXMLHandler();

        try {
            FileInputStream fis = new FileInputStream(bumfPathName);
            byte[] bytes = new byte[fis.available()];
            fis.read(bytes);
            fis.close();
            bumf.parseXMLFile(bytes, true);
        } catch (IOException ioe) {
            // An unreadable or missing manifest file is treated as an invalid manifest rather than
            // propagated as an error.
            return false;
        }

        if (RegistryHelper.isLogBDFeature()) {
            CUtil.outputDebugString("[LogBDFeature] The app has the Progressvie Playlist\n");
        }

        if ((null == bumf.getRoot()) || !(bumf.getRoot().endsWith("manifest"))) {
            return false;
        }

        if ((null == bumf.getNameSpace()) || !(bumf.getNameSpace().equalsIgnoreCase("urn:BDA:bdmv;manifest"))) {
            return false;
        }

        String bumfOrgID = bumf.getOrgID();
        // The orgID must be "0x" followed by exactly eight characters; for example "0x0000abcd"
        // has length 10 and passes, while "0xabcd" is rejected.
        if ((null == bumfOrgID) || !(bumfOrgID.startsWith("0x")) || (10 != bumfOrgID.length())) {
            return false;
        }

        // The org ID is reduced to eight lower-case characters so that it can be compared with the
        // disc info and used as a BUDA file prefix at the start of the asset checks.
        bumfOrgID = bumfOrgID.substring(2);
        bumfOrgID = bumfOrgID.toLowerCase();

        String[] discInfo = BDJVFSHelper.getInstance().getDiscInfo();
        if ((null == discInfo) || (discInfo.length < 1)) {
            return false;
        }
        // The comparison is plain text ignoring case, so the first disc-info element must hold the
        // same eight hex digits without the "0x" prefix; "0000abcd" matches "0x0000ABCD", but
        // "abcd" does not.
        String currOrgID = discInfo[0];
        if (!currOrgID.equalsIgnoreCase(bumfOrgID)) {
            if (RegistryHelper.isTraceVFSManager()) {
                BDJTrace.info("[BUMFFormatChecker]"
                        + "The value of <orgID> attribute (= " + Long.parseLong(bumfOrgID, 16) + ")"
                        + "does not equal to the orgid of the current inserted disc"
                        + "(= " + currOrgID + ").");
            }
            return false;
        }

        String bumfDiscID = bumf.getDiscID();
        // The discID must be "0x" followed by 32 characters, matching the 32-character disc ID
        // used for disc-dependent directories.
        if ((null == bumfDiscID) || !(bumfDiscID.startsWith("0x")) || (34 != bumfDiscID.length())) {
            return false;
        }

        // Entries from any earlier manifest are dropped so that the map reflects only this one.
        RequestedFileCheckingMap.clear();
        boolean result = true;

        ArrayList assetList = bumf.getAssetInfoList();

        ArrayList bumfCredentialList = bumf.getBUMFCredentialList();
        MainXletContext currentContext = MainXletContext.getCurrentContext();
        ArrayList credentialList = null;
        if (null != currentContext.getCredentialInfo()) {
            credentialList = currentContext.getCredentialInfo().getBUDACredentialList();
        }

        CredentialInfo credInfo = null;
        String grantorHash = null;
        AssetInfo assetInfo = null;

        for (int i = 0; i < assetList.size(); i++) {
            // Each asset starts as rejected and must earn acceptance through one of the three
            // branches below.
            result = false;
            assetInfo = (AssetInfo) assetList.get(i);

            // Stream files are accepted but never added to the map, so they are not checked for
            // integrity on first use.
            if (-1 != assetInfo.m_VPFilename.indexOf("BDMV/STREAM/")) {
                result = true;
            } else {
                // A BUDA file name that starts with the manifest's own orgID, compared in lower
                // case, belongs to this organisation and needs no credential.
                if (assetInfo.m_BUDAFile.toLowerCase().startsWith(bumfOrgID)) {
                    result = true;
                } else {
                    // A credential ID of -1 means no credential, so such an asset stays rejected
                    // and makes the whole manifest fail.
                    if (-1 != assetInfo.m_CredentialID) {
                        grantorHash = null;
                        // The grantor hash comes from the manifest credential with the same ID; if
                        // none matches, null is set on the credential before verification.
                        for (int j = 0; j < bumfCredentialList.size(); j++) {
                            CredentialInfo credInfoTmp = (CredentialInfo) bumfCredentialList.get(j);
                            if (credInfoTmp.m_credentialID == assetInfo.m_CredentialID) {
                                grantorHash = credInfoTmp.m_grantorHash;
                                break;
                            }
                        }
                        // Verify the signature of the credential that grants this file
                        if (null != credentialList) {
                            for (int j = 0; j < credentialList.size(); j++) {
                                credInfo = (CredentialInfo) credentialList.get(j);
                                // Only the first credential whose file list contains the BUDA file
                                // is verified. If verification throws, the search goes on to later
                                // credentials and result stays false unless one of them verifies.
                                if (credInfo.m_FileList.contains(assetInfo.m_BUDAFile)) {
                                    try {
                                        credInfo.setGrantorHash(grantorHash);
                                        credInfo.resetDigest();

                                        result = credInfo.verifySignature(
                                                currentContext.getXletOrgID(),
                                                currentContext.getAID(), currentContext);

                                        break;
                                    } catch (Exception e) {
                                        BDJTrace.printStack(e.getStackTrace());
                                    }
                                }
                            }
                        }
                    }
                }

                // The first rejected asset aborts the whole manifest and clears any pairs already
                // staged.
                if (!result) {
                    RequestedFileCheckingMap.clear();
                    return result;
                }

                RequestedFileCheckingMap.put(assetInfo.m_VPFilename, assetInfo.m_BUDAFile);
            }
        }

        // With an empty asset list the loop never runs and the manifest is accepted with nothing
        // staged.
        return result;
    }

    /**
     * Returns true when nothing is pending. Otherwise every pending entry whose virtual name or
     * BUDA name occurs anywhere in fullPath is removed and checked, and the results are ANDed
     * together. A single failure clears all pending checks and switches back to the disc package.
     */
    public static boolean CheckFileIntegrity(String fullPath) {

        if (0 == FileCheckingMap.size()) {
            return true;
        }
        boolean result = true;

        for (Iterator itor = FileCheckingMap.keySet().iterator(); itor.hasNext();) {

            String path1 = itor.next().toString();
            String path2 = FileCheckingMap.get(path1).toString();

            // The match is a substring test on either side of the pair, so one path can consume
            // several entries in one call.
            if ((-1 != fullPath.indexOf(path1)) || (-1 != fullPath.indexOf(path2))) {
                if (RegistryHelper.isTraceVFSManager()) {
                    BDJTrace.info("<" + fullPath + "> is used first time");
                }
                // The entry is removed before the check, so a failing file is not checked again on
                // its next use.
                itor.remove();
                // Check the file's integrity on first use.
                result &= VFSHelper.CheckIntegrity(fullPath);
            }
        }

        // result can only be false here if at least one integrity check failed.
        if (false == result) {
            if (RegistryHelper.isTraceVFSManager()) {
                BDJTrace.info("CheckIntergrity Fail:<" + fullPath + ">, returnToDiscPackage");
            }
            FileCheckingMap.clear();
            VFSHelper.returnToDiscPackage(true);
        }
        return result;
    }

    /**
     * Returns {grant exists, grant authorised} from getFilePermFromPRF for reads, or for creation
     * when toRead is false. The path is first made relative to the persistent root. A path no
     * longer than the root plus one character, or a call with both flags false, yields {false,
     * false}.
     */
    public static boolean[] checkFilePermissionInAPDA(AppID aid, String fullPathName, boolean toRead,
            boolean toCreate) {
        // Backslashes become '/' so that the following separator checks work on paths written with
        // either separator.
        String newPathName = fullPathName.replace('\\', '/');

        if (newPathName.startsWith(File.separator)) {
            newPathName = newPathName.substring(1);
        }

        if (newPathName.endsWith(File.separator)) {
            newPathName = newPathName.substring(0, newPathName.length() - 1);
        }

        String tmpPersistentRoot = System.getProperty("dvb.persistent.root");

        String[] strs = StringUtil.split(tmpPersistentRoot, File.separator);
        // the whole root, compared with the path that has lost its leading separator
        String persistentRoot = joinPath(strs);

        if (true == toRead) {
            // The relative part is taken by cutting the root and one separator; for root "a/b" and
            // path "a/b/x/y" the PRF lookup gets "x/y". The prefix itself is not compared here.
            if (newPathName.length() > persistentRoot.length() + 1) {
                return getFilePermFromPRF(APDAPerm, aid.getOID(), aid.getAID(),
                        newPathName.substring(persistentRoot.length() + 1), "read");
            }
        } else if (true == toCreate) {
            //
            // A check for creating the root directory of APDA.
            //
            if (newPathName.length() > persistentRoot.length() + 1) {
                return getFilePermFromPRF(APDAPerm, aid.getOID(), aid.getAID(),
                        newPathName.substring(persistentRoot.length() + 1), "write");
            }
        }

        return new boolean[] {false, false};
    }

    /**
     * Read access is allowed without credentials under any disc-dependent directory, under the
     * root/orgid directory, or for any ancestor of the root. Creation is allowed under the
     * disc-dependent or orgid directories, except for bumf.xml and bumf.sf. Every other path under
     * the root falls back to the authority flag from getFilePermFromPRF, and a call with neither
     * flag set returns false.
     */
    public static boolean checkFilePermissionInBUDA(AppID aid, String fullPathName, boolean toRead,
            boolean toCreate) {
        String newPathName = fullPathName.replace('\\', '/');

        if (newPathName.startsWith(File.separator)) {
            newPathName = newPathName.substring(1);
        }

        if (newPathName.endsWith(File.separator)) {
            newPathName = newPathName.substring(0, newPathName.length() - 1);
        }

        String tmpBindingUnitRoot = System.getProperty("bluray.bindingunit.root");

        String[] strs = StringUtil.split(tmpBindingUnitRoot, File.separator);
        // the whole root, compared with the path that has lost its leading separator
        String bindingUnitRoot = joinPath(strs);

        // /////////////////////////////////////////
        // get disc organization id
        String orgid = null;
        // get the first element from the orgidList.
        String[] orgidList = BDJVFSHelper.getInstance().getDiscInfo();
        // Without disc info there is no organisation directory to compare against, so access is
        // refused.
        if ((null == orgidList) || (orgidList.length < 1)) {
            return false;
        }
        orgid = orgidList[0];

        // /////////////////////////////////////////
        // get disc id
        String currentDiscID = BDJTitleInfoHelper.getCurrent32LengthDiscIDFromC();

        // Yields org/d1/d2/d3/d4 down to org/d1 for the four 8-character slices of the disc ID.
        String[] discDependentPaths = getDiscDependentDir(orgid, currentDiscID);

        if (true == toRead) {
            for (int i = 0; i < discDependentPaths.length; i++) {
                if (true == newPathName.startsWith(bindingUnitRoot + File.separator
                        + discDependentPaths[i])) {
                    return true;
                }
            }

            // allow the app have higher privilege to access the root of
            // his/her BUDA
            if (true == newPathName.startsWith(bindingUnitRoot + File.separator + orgid)) {
                return true;
            }

            // allow the app have higher privilege to get the authority of
            // his/her parent BUDA
            if (true == bindingUnitRoot.startsWith(newPathName)) {
                return true;
            }

            if (newPathName.length() > bindingUnitRoot.length() + 1) {
                return getFilePermFromPRF(BUDAPerm, aid.getOID(), aid.getAID(),
                        newPathName.substring(bindingUnitRoot.length() + 1), "read")[1];
            }
        } else if (true == toCreate) {
            // BigInteger re-hexing drops leading zeros and lowercases the disc ID, so
            // "000000000000000000000000000000AB" becomes "ab" and the protected directory is
            // org/ab/.
            String bumfPath = orgid + File.separator + (new java.math.BigInteger(currentDiscID, 16).toString(16)) + File.separator;

            //
            // The Application shall not be able to directly create or
            // overwrite bumf.xml and bumf.sf
            //
            if (newPathName.toLowerCase().endsWith(bumfPath + "bumf.xml")
                    || newPathName.toLowerCase().endsWith(bumfPath + "bumf.sf")) {
                throw new SecurityException("Application shall not be able to directly create or"
                        + " overwrite <" + bumfPath
                        + "bumf.xml and bumf.sf>!(Spec Part 3-1, Section 5.7)\n");
            }

            for (int i = 0; i < discDependentPaths.length; i++) {
                if (true == newPathName.startsWith(bindingUnitRoot + File.separator
                        + discDependentPaths[i])) {
                    return true;
                }
            }

            if (true == newPathName.startsWith(bindingUnitRoot + File.separator + orgid)) {
                return true;
            }

            if (newPathName.length() > bindingUnitRoot.length() + 1) {
                return getFilePermFromPRF(BUDAPerm, aid.getOID(), aid.getAID(),
                        newPathName.substring(bindingUnitRoot.length() + 1), "write")[1];
            }
        }

        return false;
    }

    /**
     * Drops the staged pairs without activating them, so a later initFileCheckingList installs an
     * empty set.
     */
    public static void clearRequestedFileCheckingMap() {
        RequestedFileCheckingMap.clear();
    }

    /**
     * Creates every directory named in the access list, including missing parents; failures from
     * mkdirs are ignored.
     */
    public static void createCredentialDir(List fileAccessList) {
        Iterator itr = fileAccessList.iterator();

        while (itr.hasNext()) {
            FileAccess fileAccess = (FileAccess) itr.next();
            String dir = fileAccess.m_szFilePath;
            File destDir = new File(dir);
            destDir.mkdirs();
        }
    }

    /**
     * Splits the 32-character disc ID into four 8-character hex slices, each reparsed so that
     * leading zeros vanish, and returns org/s1/s2/s3/s4, org/s1/s2/s3, org/s1/s2 and org/s1 in
     * that order. For slices "0000000a", "0000000b", "0000000c" and "0000000d" the first path is
     * org/a/b/c/d. An ID shorter than 32 characters throws StringIndexOutOfBoundsException; a
     * non-hex slice throws NumberFormatException.
     */
    public static String[] getDiscDependentDir(String s_org_id, String s_disc_id) {

        String[] sub_s_did = new String[4];
        String[] did_file_path = new String[4];

        for (int i = 0; i < 4; i++) {
            sub_s_did[i] = Long.toHexString(Long.parseLong(s_disc_id.substring(8 * i, 8 * (i + 1)), 16));
        }

        for (int i = 0; i < 4; i++) {
            did_file_path[i] = s_org_id;
            int levelToDisc = 4 - i;
            for (int j = 0; j < levelToDisc; j++) {
                did_file_path[i] = did_file_path[i] + File.separator + sub_s_did[j];
            }
        }
        return did_file_path;
    }

    /**
     * Looks up the current context's permission request credentials for filename and returns
     * {grant exists, grant authorised and signature verified}. It returns {false, false} when
     * there is no context, no credential info, no orgID, or the orgID differs from the xlet's.
     * When authorised, the parent of root/OtherAppStorage/filename is created.
     */
    public static boolean[] getFilePermFromPRF(int storageType, int orgid, int aid, String filename, String action) {
        if (RegistryHelper.isTraceVFSManager()) {
            BDJTrace.info("StorageType(" + storageType + ")" + ",OrgID(" + orgid + ")"
                    + ",AppID(" + aid + ")" + ",File(" + filename + ")" + ",Action(" + action + ")");
        }

        boolean[] diffPerm = {false, false};

        MainXletContext currentContext = MainXletContext.getCurrentContext();
        if (null == currentContext) {
            BDJTrace.info("Current Context is null");
            return diffPerm;
        }

        BDJXMLHandler theParsedCredInfo = currentContext.getCredentialInfo();

        if (null == theParsedCredInfo) {
            return diffPerm;
        }

        ArrayList<CredentialInfo> credentialInfoList = null;
        String storageRoot = null;

        // Only BUDAPerm and APDAPerm select a list and a root; any other type leaves both null.
        switch (storageType) {
        case BUDAPerm:
            credentialInfoList = theParsedCredInfo.getBUDACredentialList();
            storageRoot = System.getProperty("bluray.bindingunit.root");
            break;
        case APDAPerm:
            credentialInfoList = theParsedCredInfo.getAPDACredentialList();
            storageRoot = System.getProperty("dvb.persistent.root");
            break;
        default:
            break;
        }
        String theOrgID = theParsedCredInfo.getOrgID();

        if (null == theOrgID) {
            return diffPerm;
        }
        // hex digits of either case, perhaps padded with zeros
        theOrgID = theOrgID.substring(2).replaceFirst("^0+(?=.)", "").toLowerCase();

        if (!Integer.toHexString(currentContext.getXletOrgID()).equals(theOrgID)) {
            if (RegistryHelper.isTraceVFSManager()) {
                BDJTrace.info("The orgid within Permission Request File is not equal to the "
                        + "xlet organization id of current inserted disc");
            }
            return diffPerm;
        }

        CredentialInfo credInfo = null;
        ArrayList credInfoFileList = null;
        boolean exist = false;
        boolean authority = false;
        for (int i = 0; i < credentialInfoList.size(); i++) {
            credInfo = credentialInfoList.get(i);

            credInfoFileList = credInfo.m_FileList;
            for (int j = 0; j < credInfoFileList.size(); j++) {

                // The file, read and write lists are parallel: index j of m_FileList pairs with
                // index j of the permission lists.
                if (true == checkFiles(filename, (String) credInfoFileList.get(j))) {
                    exist = true;
                    if (action.equalsIgnoreCase("read")) {
                        if ("true".equalsIgnoreCase((String) credInfo.m_ReadPermList.get(j))) {
                            authority = true;
                        }
                    } else if (action.equalsIgnoreCase("write")) {
                        if ("true".equalsIgnoreCase((String) credInfo.m_WritePermList.get(j))) {
                            authority = true;
                        }
                    }
                }

                // Authority is confirmed only by a successful signature check of the credential
                // now being looked at, and an exception counts as refusal. The exist and authority
                // flags are not reset between entries.
                if (true == authority) {
                    try {
                        credInfo.resetDigest();

                        authority = credInfo.verifySignature(orgid, aid, currentContext);
                    } catch (Exception e) {
                        authority = false;
                        BDJTrace.printStack(e.getStackTrace());
                    }
                }

                // Stops scanning this credential's files at the first verified grant; later
                // credentials in the outer loop are still visited.
                if (exist && (true == authority)) {
                    break;
                }
            }
        }

        diffPerm[0] = exist;
        diffPerm[1] = authority;

        // The directory is made under the OtherAppStorage segment of the storage root, so a
        // granted path is ready before the application writes to it.
        String userDirPath = new StringBuffer().append(storageRoot).append(File.separator).append(
                OtherAppStorage).append(File.separator).append(filename).toString();

        File userDirFile = new File(userDirPath);
        File userDirParentFile = userDirFile.getParentFile();

        if ((true == authority) && (false == userDirParentFile.exists())) {
            userDirParentFile.mkdirs();
        }

        return diffPerm;
    }

    /**
     * Returns the lower-level hex text of the chosen digest over content, or null when content is
     * null or empty.
     */
    public static String getHexFormDigest(byte[] content, String algorithm) {
        String hexStr = null;

        if ((null != content) && (0 != content.length)) {
            MessageDigest digest = null;
            try {
                digest = MessageDigest.getInstance(algorithm);
            } catch (NoSuchAlgorithmException e) {
                BDJTrace.printStack(e.getStackTrace());
            }

            return StringUtil.BinaryToHexString(digest.digest(content));
        } else {
            return hexStr;
        }
    }

    /**
     * Paths under storage root 1 plus /BDMV/JAR are redirected into the application cache when a
     * cache entry's name occurs in the path and the ".jar" suffix agrees with whether the entry
     * type is "jar"; for example, root "R" and path "R/BDMV/JAR/00001.jar" map to the cache base
     * plus "00001.jar". Other paths are first tried as credential paths, absolute paths are kept,
     * and relative paths are resolved against the current context's base directory when one
     * exists.
     */
    public static String getMappedPath(String theFSPath) {
        String thePath = null;
        String tmpBUDAPath = BDJVFSHelper.getInstance().getStorageRoot(1) + "/BDMV/JAR";
        String[][] appCache = AppsDatabaseHelper.getAppCacheInfo();

        if (0 == theFSPath.indexOf(tmpBUDAPath)) {
            // jar cache information
            int size = appCache.length;
            for (int i = 0; i < size; i++) {
                if (((-1 != theFSPath.indexOf(tmpBUDAPath + File.separator + appCache[i][1])))
                        && theFSPath.toLowerCase().endsWith(".jar") == appCache[i][0].equals("jar")) {
                    thePath = AppsDatabaseHelper.getAppCacheBase()
                            + theFSPath.substring(tmpBUDAPath.length() + 1);
                    return thePath;
                }
            }
            // A JAR-area path with no matching cache entry is returned unchanged.
            thePath = theFSPath;
        } else {
            thePath = translateToCredentialPath(theFSPath);
            if (null != thePath) {
                return thePath;
            }

            File file1 = new File(theFSPath);
            if (file1.isAbsolute()) {
                return theFSPath;
            }

            String userDir = getBaseDir();
            if (null == userDir) {
                return theFSPath;
            }

            thePath = userDir + File.separator + theFSPath;
        }
        return thePath;
    }

    /**
     * Tells under which storage root a path lies.
     * 
     * @param path the path to check
     * @return 1, 2 or 3 for the matching storage root, otherwise 4
     */
    public static int getPathRootType(String path) {
        // The roots are tested in the order 1, 2, 3, so if roots are nested, the first matching
        // prefix decides.
        if (path.startsWith(VFSHelper.getStorageRoot(1))) {
            return 1;
        } else if (path.startsWith(VFSHelper.getStorageRoot(2))) {
            return 2;
        } else if (path.startsWith(VFSHelper.getStorageRoot(3))) {
            return 3;
        } else {
            return 4;
        }
    }

    /**
     * Returns null for absent or empty data. Otherwise parsing happens inside the XMLSaxParse
     * constructor, and its resulting information object is returned.
     */
    public static XMLInformation getPermReqFileData(byte[] data) {
        XMLSaxParse perReqParse = null;
        if ((null == data) || (0 == data.length)) {
            return null;
        }
        perReqParse = new XMLSaxParse(new ByteArrayInputStream(data));
        return perReqParse.m_oXMLInformation;
    }

    /**
     * Builds the cache base, then the app base directory, then one directory per package segment
     * of the xlet class name, and prefers "bluray.<Simple>.perm" over "dvb.<Simple>.perm". For
     * class "a.b.Main" the candidates end in "a/b/bluray.Main.perm" and "a/b/dvb.Main.perm"; null
     * is returned if neither exists.
     */
    public static String getPermReqFilePath(int orgid, int aid) {
        final String cache_base = AppsDatabaseHelper.getAppJarCacheBase(orgid, aid);
        String reqFilePath = AppsDatabaseHelper.getAppBaseDirectory(orgid, aid)
                + File.separatorChar;
        String appClassName = AppsDatabaseHelper.getAppClassname(orgid, aid);
        String[] classNamePart = StringUtil.split(appClassName, '.');
        for (int i = 0; i < classNamePart.length - 1; i++) {
            reqFilePath = reqFilePath + classNamePart[i] + File.separatorChar;
        }

        String reqFileFullPath = cache_base + reqFilePath;
        String blurayFileName = reqFileFullPath + "bluray." + classNamePart[classNamePart.length
                - 1] + ".perm";
        String dvbFileName = reqFileFullPath + "dvb." + classNamePart[classNamePart.length - 1]
                + ".perm";

        if (true == (new File(blurayFileName).exists())) {
            reqFilePath = blurayFileName;
        } else if (true == (new File(dvbFileName).exists())) {
            reqFilePath = dvbFileName;
        } else {
            reqFilePath = null;
        }
        return reqFilePath;
    }

    /**
     * Reads the certificate chain from META-INF/SIG-BD00.RSA of the application's JAR, named from
     * the first five characters of its base directory. It decodes charField as a DER issuer name
     * and follows the chain from that name through issuer links, then returns the SHA1 hex digest
     * of the last certificate reached. It returns null on I/O or certificate errors or when no
     * subject matches.
     */
    public static String getPermRootCertDigest(String credentialFilePath, String charField,
            MainXletContext currentContext) {
        String div = null;
        String cache_base = AppsDatabaseHelper.getAppCacheBase();
        String currentAppBase = AppsDatabaseHelper.getAppBaseDirectory(currentContext
                .getXletOrgID(), currentContext.getAID());
        String fileName = cache_base + currentAppBase.substring(0, 5) + ".jar";
        JarFile jarFile = null;
        try {
            jarFile = new JarFile(fileName);

            JarEntry signatureBlockEntry = (JarEntry) jarFile
                    .getEntry("META-INF/SIG-BD00.RSA");

            InputStream signatureBlockInputStream = jarFile
                    .getInputStream(signatureBlockEntry);
            CertificateFactory certificateFactory = CertificateFactory.getInstance("X509");
            X509Certificate[] signatureChain = certificateFactory
                    .generateCertificates(signatureBlockInputStream).toArray(new X509Certificate[0]);

            byte[] certFile = getCertChainField(charField);

            DerValue dvValue = new DerValue(certFile);
            // The inner data of the DER value is read as an issuer name, and its text form must
            // equal a certificate's subject text exactly to start the walk.
            CertificateIssuerName findCN = new CertificateIssuerName(dvValue.getData());
            String cn = findCN.toString();
            X509Certificate grantorCert = null;
            X509Certificate initialCert = null;

            // Each hit moves on to that certificate's issuer and restarts the scan; because
            // continue then increments i, the rescan resumes at index 1, not 0.
            checkPathValidity: for (int i = 0; i < signatureChain.length; i++) {
                if (cn.equals(signatureChain[i].getSubjectX500Principal().toString())) {
                    // guard against self-signed case
                    if (signatureChain[i].equals(initialCert)) {
                        break checkPathValidity;
                    }

                    cn = signatureChain[i].getIssuerX500Principal().toString();
                    initialCert = signatureChain[i];
                    i = 0;
                    continue;
                }
            }

            grantorCert = initialCert;
            if (null != grantorCert) {
                div = getHexFormDigest(grantorCert.getEncoded(), "SHA1");
            }
        } catch (IOException ioe) {
            BDJTrace.printStack(ioe.getStackTrace());
        } catch (CertificateException ce) {
            BDJTrace.printStack(ce.getStackTrace());
        }
        return div;
    }

    /**
     * Looks in META-INF of the application's first base-directory component under the JAR cache
     * and returns the first entry whose upper-cased name has 12 characters, starts with "SIG-BD"
     * and ends with ".RSA", as in SIG-BD00.RSA. The returned path is built from the upper-cased
     * name, not from the listed one, and null is returned when the directory cannot be listed or
     * nothing matches.
     */
    public static String getSignatureBlockFile(int orgid, int aid) {

        String cache_base = AppsDatabaseHelper.getAppJarCacheBase(orgid, aid);
        String app_base = AppsDatabaseHelper.getAppBaseDirectory(orgid, aid);
        String[] app_base_parts = StringUtil.split(app_base, File.separator);
        String app_dir = app_base_parts[0];
        String meta_inf = cache_base + app_dir + File.separator + "META-INF";
        File dir = new File(meta_inf);
        if ((null != dir) && (null != dir.list())) {

            String[] fileList = dir.list();
            String fileName = null;
            for (int i = 0; i < fileList.length; i++) {

                String upperCaseFileName = fileList[i].toUpperCase();
                if ((12 == upperCaseFileName.length()) && upperCaseFileName.startsWith("SIG-BD")
                        && upperCaseFileName.endsWith(".RSA")) {
                    fileName = meta_inf + File.separator + upperCaseFileName;
                    return fileName;
                }
            }
        }
        return null;
    }

    /**
     * Has an effect only while the reload flag is set: it then replaces the pending integrity
     * checks with the staged pairs and empties the staging map.
     */
    public static void initFileCheckingList() {
        if (!ReloadFileCheckingMap) {
            return;
        }
        FileCheckingMap.clear();
        FileCheckingMap.putAll(RequestedFileCheckingMap);
        RequestedFileCheckingMap.clear();
    }

    /**
     * IDs 0 to 16383 are unsigned and give false, 16384 to 32767 are signed and give true; any
     * other value, including negatives, throws SecurityException.
     */
    public static boolean isAppIDSignedRange(int appid) {

        if ((appid >= 0) && (appid <= 16383)) {
            return false;
        } else if ((appid >= 16384) && (appid <= 32767)) {
            return true;
        }

        throw new SecurityException();
    }

    public static void requestReloadFileCheckingMap(boolean toReload) {
        ReloadFileCheckingMap = toReload;
        return;
    }

    /**
     * For paths under storage root 2 or 3 it returns root/digest/rest, where digest is the grantor
     * certificate digest of a matching credential if findCredentialDigest finds one, otherwise the
     * current root certificate digest. It returns null for null paths, paths under neither root,
     * or when no root certificate digest is available.
     */
    public static String translateToCredentialPath(String theFSPath) {
        if (theFSPath == null) {
            return null;
        }

        String rootPath = null;
        int pathName = 1;
        String tmpAPDAPath = BDJVFSHelper.getInstance().getStorageRoot(2);
        String tmpLocalPath = BDJVFSHelper.getInstance().getStorageRoot(3);

        if (null != tmpAPDAPath) {
            if (theFSPath.startsWith(tmpAPDAPath)) {
                pathName = 2;
                rootPath = tmpAPDAPath;
            }
        }
        // Root 3 is tested after root 2, so if a path lies under both, root 3 wins.
        if (null != tmpLocalPath) {
            if (theFSPath.startsWith(tmpLocalPath)) {
                pathName = 3;
                rootPath = tmpLocalPath;
            }
        }

        if (rootPath == null) {
            return null;
        }

        String digest = BDJAppManager.getInstance().getCurrentHexRootCertDigest();
        if (null == digest) {
            return null;
        }

        String hexDigest = null;
        try {
            // A failure while looking for a credential digest is only printed, and the root
            // certificate digest is kept.
            hexDigest = findCredentialDigest(pathName, rootPath, theFSPath);
            if (null != hexDigest) {
                digest = hexDigest;
                if ((RegistryHelper.isLogBDFeature()) && (digest != hexDigest)) {
                    CUtil.outputDebugString("Use Other BDJ-Title's Application Data Area\n");
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        String subPath = null;
        try {
            // When the path names another application's area, everything up to and including the
            // OtherAppStorage segment is replaced by the digest directory. For root "/p", digest
            // "ab12" and path "/p/x/OtherAppStorage/f", the result is built from "/p", "ab12" and
            // "/f", then passed to makePathPretty.
            if (-1 == theFSPath.indexOf(OtherAppStorage)) {
                subPath = theFSPath.substring(rootPath.length());
            } else {
                subPath = theFSPath.substring(theFSPath.indexOf(OtherAppStorage)
                        + OtherAppStorage.length());
            }
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }

        return StringUtil.makePathPretty(rootPath + File.separator + digest + subPath);
    }

    /**
     * Verifies a SHA1withRSA signature over all of content with a public key built from the two
     * byte arrays as signed BigIntegers; any exception, including a null content array, yields
     * false.
     */
    public static boolean verifyWithBDAPublicKey(byte[] content, byte[] sig) {
        // placeholder for the BDA public key modulus
        byte[] MODULUS = {0x00};
        byte[] EXPONENT = {1, 0, 1,};

        RSAPublicKey modrsa = null;

        Signature sig_o = null;
        java.math.BigInteger modulus = new java.math.BigInteger(MODULUS);
        java.math.BigInteger exponent = new java.math.BigInteger(EXPONENT);

        try {
            sig_o = Signature.getInstance("SHA1withRSA");
            modrsa = new RSAPublicKey(modulus, exponent);
            sig_o.initVerify(modrsa);
            sig_o.update(content, 0, content.length);
            return sig_o.verify(sig);
        } catch (Exception e) {
            BDJTrace.printStack(e.getStackTrace());
        }
        return false;
    }

    private static boolean checkFiles(String expectedFileName, String grantedFileName) {

        if (grantedFileName.endsWith("/-")) {
            // Only the trailing "-" is cut, so grant "d/-" is tested as prefix "d/" and does not
            // match "d" itself.
            if (expectedFileName.startsWith(grantedFileName.substring(0, grantedFileName.length()
                    - 1))) {
                return true;
            }
        } else if (grantedFileName.endsWith("/*")) {
            String dir = grantedFileName.substring(0, grantedFileName.length() - 2);
            int index = -1;
            int index1 = -1;
            // Finds the last separator in the path, leaving its index in index1; with '/' as
            // separator, "d/f" gives 1 and "d/e/f" gives 3.
            do {
                index1 = index;
                index = expectedFileName.indexOf(File.separator, index1 + 1);
            } while (index >= 0);
            if ((index1 >= 0) && (expectedFileName.substring(0, index1).equalsIgnoreCase(dir))) {
                return true;
            }
        } else {
            if (expectedFileName.equalsIgnoreCase(grantedFileName)) {
                return true;
            }
        }

        int index = expectedFileName.indexOf(OtherAppStorage);
        if (-1 != index) {
            // Removes the segment and the one character after it, so "a/OtherAppStorage/b/c"
            // becomes "a/b/c"; the recursion ends because each level removes one occurrence of the
            // segment.
            String verifiedPath = expectedFileName.substring(0, index);

            if ((index + OtherAppStorage.length() + 1) < expectedFileName.length()) {
                verifiedPath = verifiedPath
                        + expectedFileName.substring(index + OtherAppStorage.length() + 1);
            }
            if (checkFiles(verifiedPath, grantedFileName)) {
                return true;
            }
            if (!verifiedPath.endsWith(File.separator)) {
                verifiedPath += File.separator;
            }

            // A grant below the requested directory, such as "a/b/c" for the path
            // "a/OtherAppStorage/b", lets the application reach the directory that leads to it.
            if (grantedFileName.startsWith(verifiedPath)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Returns the SHA1 hex digest of the grantor certificate of the first credential whose grant,
     * prefixed by the storage root and a separator, matches fullPath. It returns null with no
     * context, no credential info, no list or no match, and also when the first matching
     * credential has no grantor certificate, without trying later ones.
     */
    private static String findCredentialDigest(int storageType, String storageRoot, String fullPath)
            throws Exception {
        MainXletContext currentContext = MainXletContext.getCurrentContext();

        if (null == currentContext) {
            if (RegistryHelper.isTraceVFSManager()) {
                BDJTrace.info("context is null");
            }
            return null;
        }
        ArrayList credentialList = null;
        BDJXMLHandler theCredentialInfo = currentContext.getCredentialInfo();

        String digest = null;

        if (null == theCredentialInfo) {
            return null;
        }
        try {
            switch (storageType) {
            case APDAPerm:
                credentialList = theCredentialInfo.getAPDACredentialList();
                break;
            default:
                credentialList = theCredentialInfo.getBUDACredentialList();
                break;
            }
        } catch (Exception e) {
            BDJTrace.printStack(e.getStackTrace());
            return null;
        }
        CredentialInfo credInfo = null;
        String filename = null;
        String path = storageRoot;
        if (!path.endsWith(File.separator)) {
            path += File.separator;
        }

        if (null == credentialList) {
            return null;
        }
        for (int i = 0; i < credentialList.size(); i++) {
            credInfo = (CredentialInfo) credentialList.get(i);
            for (int j = 0; j < credInfo.m_FileList.size(); j++) {
                filename = path + credInfo.m_FileList.get(j);

                if (checkFiles(fullPath, filename)) {
                    X509Certificate grantorCert = null;
                    grantorCert = credInfo.getGrantorCertificate(currentContext);
                    if (null == grantorCert) {
                        return null;
                    }
                    // NoSuchAlgorithmException and CertificateEncodingException propagate to the
                    // caller through the throws clause.
                    digest = StringUtil.BinaryToHexString(MessageDigest.getInstance("SHA1").digest(
                            grantorCert.getEncoded()));
                    return digest;
                }
            }
        }
        return null;
    }

    /**
     * Returns the current context's base directory, or null when no context exists.
     */
    private static String getBaseDir() {
        String userDir = null;
        MainXletContext currentContext = MainXletContext.getCurrentContext();
        if (null != currentContext) {
            userDir = currentContext.getBaseDirectory();
        }
        return userDir;
    }

    /**
     * The MIME decoder ignores line breaks in the field; malformed input raises
     * IllegalArgumentException, which is unchecked and passes through the callers' IOException and
     * CertificateException handlers.
     */
    private static byte[] getCertChainField(String charField) throws IOException {
        Base64.Decoder b64decoder = null;
        b64decoder = Base64.getMimeDecoder();
        return b64decoder.decode(charField);
    }

    /**
     * Joins the parts with the platform separator: {"a", "b"} gives "a/b" on a '/' platform, and
     * an empty array gives "".
     */
    private static String joinPath(String[] strs) {
        StringBuffer path = new StringBuffer();
        for (int i = 0; i < strs.length; i++) {
            if (i > 0) {
                path.append(File.separator);
            }
            path.append(strs[i]);
        }
        return path.toString();
    }

    /**
     * The class has only static members and is never instantiated.
     */
    private BDJSecurityUtil() {

    }
}
