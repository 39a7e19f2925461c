package com.cl.bdj.jar;

import com.cl.bdj.appmanager.BDJAppManager;
import com.cl.bdj.helper.RegistryHelper;
import com.cl.bdj.security.BDJSecurityManager;
import com.cl.bdj.util.BDJTrace;
import com.cl.bdj.util.FileUtil;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.math.BigInteger;
import java.security.cert.CertificateException;
import java.security.cert.CertificateFactory;
import java.security.cert.X509Certificate;
import java.util.HashMap;
import java.util.HashSet;

import sun.net.www.protocol.jar.JarURLConnection;
import sun.security.pkcs.ContentInfo;
import sun.security.pkcs.PKCS7;
import sun.security.pkcs.SignerInfo;
import sun.security.x509.AlgorithmId;

/**
 * Static helpers that extract a JAR into a per-application directory and share it through a
 * reference count, plus structural checks on PKCS7 signature blocks.
 */
public final class JarAuthenication
{

    /** HashMap of extracted JARs */
    private static HashMap jarFileRefCount = new HashMap();

    /**
     * Translates a certificate in the form of an array of bytes into an
     * <code>X509Certificate</code>.
     * 
     * @param rootCert
     *            a <code>byte[]</code> containing the root certificate
     * @return an <code>X509Certificate</code> object.
     */
    public static X509Certificate byteArrayToX509Cert(byte rootCert[])
    {

        // Returns null both for an empty array and when parsing fails. Only the first certificate
        // in the bytes is read.
        X509Certificate cert = null;

        // If the array is empty, do nothing.
        if (rootCert.length == 0)
        {
            return null;
        }

        // Get an instance of the <code>X509</code> certificate factory.
        ByteArrayInputStream bis = new ByteArrayInputStream(rootCert);

        // Read an X.509 certificate from a <code>ByteArrayInputStream</code>
        // and cast it to an <code>X509Certificate</code>.
        try
        {
            CertificateFactory cf = CertificateFactory.getInstance("X509");
            cert = (X509Certificate) cf.generateCertificate(bis);
        }
        // Print the stack trace.
        catch (CertificateException e)
        {
            e.printStackTrace();
        }

        // Return the certificate.
        return cert;
    }

    // The appIndex is part of the key for the cache directory.
    public static synchronized void deleteExtracted(String dirName, int appIndex)
    {

        // Get the reference count.
        String keyName = CombinedKey(dirName, appIndex);
        // Drops one reference. The entry is removed and the directory deleted only when the count
        // goes from 1 to 0. An unknown key or a zero count only logs a warning.
        JarFileReference JarFileRef = (JarFileReference) jarFileRefCount
                .get(keyName);
        Integer jarCount = JarFileRef == null ? null : JarFileRef.getRefCount();

        if (jarCount == null || jarCount.intValue() == 0)
        {
            BDJTrace.warning("warning : m_jarReferenceCount.get( " + keyName
                    + " ) returned null");
        } else
        {
            if (jarCount.intValue() == 1)
            {
                // Remove the directory being referenced from the map of
                // extracted directories
                // Do we worry about multiple file locks?
                jarFileRefCount.remove(keyName);
                // The map entry is removed before the delete, so a later extractJar for this key
                // extracts again rather than reusing a deleted directory.
                FileUtil.deleteDirectory(dirName);
                // flush the sun.net.www.protocol.jar.JarURLConnection's cache
                JarURLConnection.setDefaultUseCaches("jar", false);
            } else
            {

                ((JarFileReference) jarFileRefCount.get(keyName))
                        .setRefCount(jarCount.intValue() - 1);
            }
        }

    }

    // The appIndex is part of the key for the cache directory.
    public static synchronized HashSet extractJar(JarPath jarPath,
            String dirName, boolean jarFilehasCertSigs, int appIndex)
    {
        // Switch to middleware mode; left again in the finally block

       	BDJSecurityManager.getInstance().enterMiddleWare();

        HashSet fileSet = null;
        try
        {
            BDJarFile file = null;
            // releaseJarRefCount sets the map to null, so it is re-created here. Extraction keeps
            // working after a release.
            if (jarFileRefCount == null)
            {
                jarFileRefCount = new HashMap();
            }
            // Check to see if this particular directory has already been
            // extracted.

            String keyName = CombinedKey(dirName, appIndex);
            JarFileReference JarFileRef = (JarFileReference) jarFileRefCount
                    .get(keyName);
            Integer jarCount = JarFileRef == null ? null : JarFileRef
                    .getRefCount();
            // Only the first reference extracts. Later callers for the same key just raise the
            // count and share the first call's file set. The key includes appIndex, so the same
            // directory used by two apps is extracted once for each.
            if (jarCount == null || jarCount.intValue() == 0)
            {
                // Get the absolute path to the JAR being opened
                String absJarFilePath = jarPath.getBasePath()
                        + jarPath.getJarID() + ".jar";

                // Open the JAR file.
                file = new BDJarFile(absJarFilePath, false);

                // Pass root certificates and flag to disable enforced security
                fileSet = file
                        .extractJar(BDJAppManager.getInstance()
                                .getCurrentRootCert(), dirName
                                + File.separatorChar, new boolean[] {
                                RegistryHelper.isIgnoreSecurity(),
                                jarFilehasCertSigs }, appIndex);

                // If extraction throws, nothing is put in the map. The next call for this key then
                // tries to extract again.
                file.close();
                jarFileRefCount.put(keyName, new JarFileReference(fileSet,
                        new Integer(1)));
            } else
            {
                ((JarFileReference) jarFileRefCount.get(keyName))
                        .setRefCount(jarCount.intValue() + 1);
            }
        } catch (Exception e)
        {
            e.printStackTrace();
            // On any exception the caller gets null and the count stays unchanged.
            return null;
        } finally
        {
            // Always runs, including after the early return, so every enterMiddleWare is paired
            // with a leave.
            BDJSecurityManager.getInstance().leaveMiddleWare();
        }

        // Returns the set stored in the map, the same instance for every caller of this key.
        return ((JarFileReference) jarFileRefCount.get(CombinedKey(dirName,
                appIndex))).getFileSet();
    }

    /**
     * Checks if the given PKCS7 structure conforms to something that makes
     * sense. The definition of "sense" is arbitrary as defined by the
     * implementation class.
     * 
     * @param pkcs
     *            the PKCS7 structure to be verified.
     * @return true iff the PKCS7 structure conforms to what makes "sense" for
     *         this implementation class.
     */
    public static boolean goodPKCS(PKCS7 pkcs)
    {

        // The version must either be 0 or 1.
        BigInteger version = pkcs.getVersion();
        // Only structure fields are checked, and the signature itself is not verified here. The
        // first failed rule returns false.
        if (!version.equals(BigInteger.ZERO) && !version.equals(BigInteger.ONE))
        {
            return false;
        }

        // There must be only one signer in the array.
        SignerInfo[] signerInfo = pkcs.getSignerInfos();
        // Zero signers is rejected as well as several.
        if (signerInfo.length != 1)
        {
            return false;
        }

        // The signer info must also have a version of 1.
        if (!signerInfo[0].getVersion().equals(BigInteger.ONE))
        {
            return false;
        }

        // The digest algorithm ID must be SHA.
        if (!signerInfo[0].getDigestAlgorithmId().equals(AlgorithmId.SHA_oid))
        {

            return false;
        }

        // The digest encryption algorithm ID must be RSA encyption.
        if (!signerInfo[0].getDigestEncryptionAlgorithmId().equals(
                AlgorithmId.RSAEncryption_oid))
        {
            return false;
        }

        // The content type must be DATA.
        if (!pkcs.getContentInfo().getContentType()
                .equals(ContentInfo.DATA_OID))
        {
            return false;
        }

        // Passed the test.
        return true;
    }

    /**
     * Checks if the given JAR entry looks like a PKCS7 signature file. 
     * This is not a very good test but should be "good enough".
     * 
     * @param entryName name of the JAR entry
     * @return true iff this looks like a pkcs signature file.
     */
    public static boolean isPKCSFilename(String entryName)
    {

        //
        // This is a slightly flaky method.
        // Perhaps we need to change this method to specifically exclude
        // "META-INF/MANIFEST.MF" and "META-INF/SIG-BDJ.SF"
        return entryName.startsWith("META-INF/SIG-BD") && entryName.endsWith(
                ".RSA");
    }

    // method to release JarFileRefCount
    public static synchronized void releaseJarRefCount()
    {
        // Forgets all counts. Directories extracted earlier are no longer tracked, and the next
        // extractJar for them extracts again.
        jarFileRefCount = null;
    }

    private static String CombinedKey(String dirName, int appIndex)
    {

        // For example, dirName "/cache/00001" with appIndex 2 gives "/cache/00001-2".
        return dirName + "-" + appIndex;
    }

    // Don't instantiate this except in your dreams.
    private JarAuthenication()
    {
    }

}
