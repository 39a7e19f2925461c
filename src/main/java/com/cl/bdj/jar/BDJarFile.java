/*
 * Checks a Blu-ray Java (BD-J) jar's SIG-BDnn.SF / SIG-BDnn.RSA signature pairs against its
 * manifest and a caller-supplied root certificate, extracts non-class entries into a folder, and
 * returns the names not covered by a valid signature. A static initializer uses reflection to
 * reach non-public members: the Manifest(InputStream, String) constructor, JarFile's manRef and
 * manEntry fields, JarFile.getBytes(ZipEntry), and a META-INF listing method on JarFile's
 * superclass. extractJar drives the work: it parses and caches the manifest, calls Integration for
 * each SF/RSA pair found, and then extractJarImp writes whatever Integration left over. The
 * instance fields carry state between these steps, so extractJar must run before anything else
 * reads them.
 */
package com.cl.bdj.jar;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.math.BigInteger;
import java.security.AccessController;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.security.PrivilegedAction;
import java.security.Signature;
import java.security.cert.X509Certificate;
import java.util.Arrays;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.jar.Attributes;
import java.util.jar.JarEntry;
import java.util.jar.JarFile;
import java.util.jar.Manifest;
import java.util.zip.ZipEntry;

import java.util.Base64;
import sun.security.pkcs.ContentInfo;
import sun.security.pkcs.PKCS7;
import sun.security.pkcs.SignerInfo;
import sun.security.util.DerInputStream;
import sun.security.util.DerValue;
import sun.security.util.KnownOIDs;
import sun.security.x509.AlgorithmId;
import sun.security.x509.X500Name;

/**
 * JarFile that checks the BD-J signature files (SIG-BDxx.SF / SIG-BDxx.RSA)
 * and extracts the entries into a folder.
 */
class BDJarFile extends JarFile {

    /**
     * Reflective handle to JarFile.getBytes(ZipEntry), used wherever entry contents are read; it
     * stays null if the lookup failed.
     */
    private static Method		getBytes;
    /**
     * Returns a List of META-INF names; the method is declared on JarFile's superclass.
     */
    private static Method		getMetaInfEntryNames;
    /**
     * JarFile's manRef field; extractJar stores a SoftReference to its own parsed Manifest here so
     * later getManifest() calls return that object.
     */
    private static Field		man;
    /**
     * Private Manifest constructor, used to parse a .SF file, which has manifest syntax.
     */
    private static Constructor	manifest;
    /**
     * JarFile's manEntry field; extractJar sets it to the MANIFEST.MF entry.
     */
    private static Field		manLoaded;

    /**
     * Encodes SHA-1 digests so they can be compared with the Base64 strings in the SHA1-Digest and
     * SHA1-Digest-Manifest attributes.
     */
    private static Base64.Encoder	encoder	= Base64.getEncoder();
    /**
     * Shared by every instance and created once; it stays null if the algorithm is unavailable.
     */
    private static Signature		signatureVerifier;
    private static MessageDigest	md;

    /**
     * Entry names are appended to this prefix directly, so it needs to end with a separator.
     */
    private String			currentExtractFolder;
    /**
     * Becomes true once any SIG-BDnn pair verifies and is not reset afterwards.
     */
    private boolean			isSigned;

    /**
     * Holds the JarEntry objects that Integration did not write itself; extractJarImp extracts
     * them in signed mode.
     */
    private HashSet remainExtractMap;
    /**
     * Integration requires the chain to reach a certificate whose subject equals this
     * certificate's issuer.
     */
    private X509Certificate rootCert;
    /**
     * Names returned to the caller: entries without a matching digest, plus signature files that
     * did not verify.
     */
    private HashSet			unsignedFileSet;

    /**
     * Copy of the manifest's per-entry sections; Integration removes each name whose digest
     * matched, and the names left over are reported as unsigned.
     */
    private Map	unsignedFilesInManifestMap;

    /**
     * Filled lazily by the static initializer through classForName and reused by the later
     * lookups.
     */
    static Class inputStreamClass;
    static Class manifestClass;
    static Class jarFileClass;
    static Class zipEntryClass;

    static {
	// If either algorithm is missing, the stack trace is printed and the engine stays null.
	try {
	    md= MessageDigest.getInstance("SHA1");
	    signatureVerifier= Signature.getInstance("SHA1withRSA");
	} catch (NoSuchAlgorithmException e) {
	    e.printStackTrace();
	}
	// reflective access to non-public JarFile / Manifest internals
	manifest= (Constructor) AccessController.doPrivileged(
		new PrivilegedAction() {
		    public Object run() {
			Constructor manifest= null;
			try {
			    Class mc;
			    if (manifestClass==null)
				manifestClass=mc= classForName("java.util.jar.Manifest");
			    else
				mc= manifestClass;

			    Class ic;
			    if (inputStreamClass== null)
				inputStreamClass=ic= classForName("java.io.InputStream");
			    else
				ic= inputStreamClass;

			    // Failures are printed rather than thrown, so this handle can be null.
			    manifest= mc.getDeclaredConstructor(new Class[] { ic,
				    String.class });
			    manifest.setAccessible(true);
			} catch (SecurityException e) {
			    e.printStackTrace();
			} catch (NoSuchMethodException e) {
			    e.printStackTrace();
			}
			return manifest;
		    }
		});

	man= (Field) AccessController.doPrivileged(new PrivilegedAction() {
	    public Object run() {
		Field man= null;
		try {
		    Class jfc;
		    if (jarFileClass==null)
			jarFileClass=jfc= classForName("java.util.jar.JarFile");
		    else
			{
		    	jfc= jarFileClass;
			}
		    // manRef is JarFile's cached-manifest reference.
		    man= jfc.getDeclaredField("manRef");
		    man.setAccessible(true);
		} catch (SecurityException e) {
		    e.printStackTrace();
		} catch (NoSuchFieldException e) {
		    e.printStackTrace();
		}
		return man;
	    }
	});

	manLoaded= (Field) AccessController.doPrivileged(new PrivilegedAction() {
	    public Object run() {
		Field manLoaded= null;
		try {
		    Class jfc;
		    if (jarFileClass==null)
			jarFileClass=jfc= classForName("java.util.jar.JarFile");
		    else
			{
		    	jfc= jarFileClass;
			}

		    // manEntry holds the manifest's zip entry inside JarFile.
		    manLoaded= jfc.getDeclaredField("manEntry");
		    manLoaded.setAccessible(true);
		} catch (SecurityException e) {
		    e.printStackTrace();
		} catch (NoSuchFieldException e) {
		    e.printStackTrace();
		}
		return manLoaded;
	    }
	});

	getBytes= (Method) AccessController.doPrivileged(new PrivilegedAction() {
	    public Object run() {
		Method m= null;
		try {
		    Class jfc;
		    if (jarFileClass==null)
			jarFileClass=jfc= classForName("java.util.jar.JarFile");
		    else
			{
		    	jfc= jarFileClass;
			}

		    Class zec;
		    if (zipEntryClass== null)
		    	zipEntryClass=zec= classForName("java.util.zip.ZipEntry");
		    else
		    	zec= zipEntryClass;

		    // setAccessible is needed because getBytes is not public.
		    m= jfc.getDeclaredMethod("getBytes", new Class[] { zec });
		    m.setAccessible(true);
		} catch (SecurityException e) {
		    e.printStackTrace();
		} catch (NoSuchMethodException e) {
		    e.printStackTrace();
		}
		return m;
	    }
	});

	getMetaInfEntryNames= (Method) AccessController
		.doPrivileged(new PrivilegedAction() {
		    public Object run() {
			Method m= null;
			try {
			    Class jfc;
			    if (jarFileClass==null)
				jarFileClass=jfc= classForName("java.util.jar.JarFile");
			    else
				{
			    	jfc= jarFileClass;
				}
			    // This method is looked up on JarFile's superclass, not on JarFile itself.
			    m= jfc.getSuperclass().getDeclaredMethod("getManifestAndSignatureRelatedFiles",
				    new Class[] {});
			    m.setAccessible(true);
			} catch (SecurityException e) {
			    e.printStackTrace();
			} catch (NoSuchMethodException e) {
			    e.printStackTrace();
			}
			return m;
		    }
		});
    }

    public BDJarFile(File file) throws IOException {
	// Mode 1 is ZipFile.OPEN_READ.
	this(file, true, 1);
    }

    public BDJarFile(File file, boolean verify) throws IOException {
	this(file, verify, 1);
    }

    /**
     * unsignedFilesInManifestMap stays null until extractJar fills it.
     */
    public BDJarFile(File file, boolean verify, int mode) throws IOException {
	super(file, verify, mode);
	currentExtractFolder=null;
	isSigned=false;
	remainExtractMap = new HashSet();
	rootCert=null;
	unsignedFileSet= new HashSet();
    }

    public BDJarFile(String path) throws IOException {
	this(new File(path), true, 1);
    }

    public BDJarFile(String path, boolean verify) throws IOException {
	this(new File(path), verify, 1);
    }

    /**
     * Used when no pair verified; a name containing "META-INF/" anywhere is skipped, as are
     * directories.
     */
    private void addAllEntriesToUnsignedFileSet() {
	Enumeration e= entries();
	while (e.hasMoreElements()) {
	    ZipEntry zipEntry= (ZipEntry) e.nextElement();
	    String zipEntryName= zipEntry.getName();
	    if (zipEntryName.indexOf("META-INF/")==-1
		    && !zipEntryName.endsWith("/")) {
		unsignedFileSet.add(zipEntryName);
	    }
	}
    }

    /**
     * With unsignedJar true it walks every entry; otherwise it walks only remainExtractMap. .class
     * entries are never written, and directories get their entry time. The first exception stops
     * the remaining entries and is printed.
     */
    private final void extractJarImp(boolean unsignedJar, boolean verify) {
	Enumeration enumeration= entries();
	Object zipentry= null;
	String extractName= null;
	File exFile= null;
	FileOutputStream os= null;
	try {
	    if(unsignedJar) {
		while(enumeration.hasMoreElements()) {
		    JarEntry je= ((JarEntry)enumeration.nextElement());
		    extractName= je.getName();
		    if(je.isDirectory()) {
			exFile= new File(currentExtractFolder
				+ je.toString());
			exFile.mkdirs();
			exFile.setLastModified(je.getTime());
		    }
		    else if(!extractName.endsWith(".class")) {
			exFile= new File(currentExtractFolder
				+ extractName);
			// Entries whose canonical path leaves the folder, such as "../x", are skipped.
			if (!isInsideExtractFolder(exFile))
			    continue;
			exFile.getParentFile().mkdirs();
			os= new FileOutputStream(exFile);
			os.write((byte[]) BDJarFile.getBytes.invoke(this, new Object[] { je }));
			os.close();
			exFile.setLastModified(je.getTime());
		    }

		}
	    }
	    else {
	        // Signed mode writes only entries that Integration put aside.
	        Iterator i= remainExtractMap.iterator();
		while(i.hasNext()) {
		    zipentry= i.next();
		    JarEntry je= ((JarEntry)zipentry);
		    extractName= je.getName();
		    if(je.isDirectory()) {
			exFile= new File(currentExtractFolder
				+ je.toString());
			exFile.mkdirs();
			exFile.setLastModified(je.getTime());
		    }
		    else if(!extractName.endsWith(".class")) {
			exFile= new File(currentExtractFolder
				+ je.toString());
			if (!isInsideExtractFolder(exFile))
			    continue;
			exFile.getParentFile().mkdirs();
			os= new FileOutputStream(exFile);
			os.write((byte[]) BDJarFile.getBytes.invoke(this, new Object[] { je }));
			os.close();
			exFile.setLastModified(je.getTime());
		    }
		}
	    }
	}
	catch(Exception e) {
	    e.printStackTrace();
	}
    }

    /**
     * Verifies one SF/RSA pair and returns false at the first failed check or on any exception. On
     * success it writes the manifest, the SF and RSA files, and the digest-verified non-class
     * entries. flag adds .class entries to the digest check; main_class_jid must match the
     * organization name's suffix.
     */
    private boolean Integration(byte[] manifestBytes, String stringSF,
	    String stringRSA, boolean flag, int main_class_jid){

	try {
	    // Base64 of SHA-1 over the raw manifest bytes, compared with SHA1-Digest-Manifest in the
	    // SF main attributes.
	    String base64Manifest= encoder.encodeToString(md.digest(manifestBytes));
	    ZipEntry zipEntry= getEntry(stringSF);
	    byte[] sigFileBytes= (byte[]) BDJarFile.getBytes.invoke(this, new Object[] { zipEntry });
	    Manifest mf= (Manifest) BDJarFile.manifest.newInstance(new Object[] {
		    new ByteArrayInputStream(sigFileBytes),
		    getName() });
	    Attributes attr= mf.getMainAttributes();
	    if (!"1.0".equals(attr.getValue("BDJ-Signature-Version")))
		return false;
	    if (!base64Manifest.equals(attr.getValue("SHA1-Digest-Manifest")))
		return false;
	    ZipEntry zisg= getEntry(stringRSA);
	    byte[] signature= (byte[]) BDJarFile.getBytes.invoke(this, new Object[] { zisg });
	    DerInputStream dis= new DerInputStream(signature);
	    // Checks the first element's OID before full parsing; the reset lets PKCS7 read again from
	    // the start.
	    DerValue[] _ctv= dis.getSequence(0);
	    if (!_ctv[0].getOID().equals(ContentInfo.SIGNED_DATA_OID))
		return false;
	    dis.reset();
	    PKCS7 pkcs7= new PKCS7(dis);
	    // PKCS#7 versions 0 and 1 are accepted.
	    BigInteger piv= pkcs7.getVersion();
	    if (!piv.equals(BigInteger.ZERO)&&!piv.equals(BigInteger.ONE))
		return false;
	    if (!pkcs7.getContentInfo().getContentType().equals(
		    ContentInfo.DATA_OID))
		return false;
	    // Exactly one signer is allowed, and its SignerInfo version must be 1.
	    SignerInfo[] psi= pkcs7.getSignerInfos();
	    if (1!=psi.length)
		return false;
	    if (!psi[0].getVersion().equals(BigInteger.ONE))
		return false;
	    X500Name su= psi[0].getIssuerName();
	    X509Certificate subc= pkcs7.getCertificate(psi[0]
		    .getCertificateSerialNumber(), su);
	    String subname= "";
	    // The signer certificate's subject must have a non-empty common name, country and
	    // organization.
	    subname= subc.getSubjectX500Principal().getName();
	    X500Name subNames= new X500Name(subname);
	    if (subNames.getCommonName().length()==0)
		return false;
	    String sC= subNames.getCountry();
	    if (sC.length()==0)
		return false;
	    String orgName= subNames.getOrganization();
	    if (orgName.length()==0)
		return false;
	    // Exactly eight characters must follow the last dot; e.g. "X.0000000A" gives jid 10.
	    // Parsing as a long and casting maps "FFFFFFFF" to -1.
	    int ordinalIndex= orgName.lastIndexOf(".");
	    if (ordinalIndex==-1)
		return false;
	    String jidStr= orgName.substring(ordinalIndex+1);
	    if (jidStr.length()!=8)
		return false;
	    int jid=(int) Long.parseLong(jidStr, 16);
	    if (jid!=main_class_jid)
		return false;
	    // Only SHA-1 digest with RSA encryption is accepted.
	    if (!psi[0].getDigestAlgorithmId().equals(AlgorithmId.SHA_oid))
		return false;
	    if (!psi[0].getDigestEncryptionAlgorithmId().equals(
		    AlgorithmId.RSAEncryption_oid))
		return false;
	    boolean areSameRootCert= false;
	    List certList= psi[0].getCertificateChain(pkcs7);
	    X509Certificate[] certs= (X509Certificate[]) certList
		    .toArray(new X509Certificate[0]);
	    // Each certificate is verified with the next one's key and must use SHA1withRSA. The first
	    // certificate whose subject equals rootCert's issuer is verified with rootCert's key,
	    // which ends the loop. A failing verify throws, which returns false.
	    for (int i= 0; i<certs.length; i++) {
		if (i>0)
		    certs[i-1].verify(certs[i].getPublicKey());
		if (!certs[i].getSigAlgOID().equals(
			KnownOIDs.SHA1withRSA.value()))
		    return false;
		if (certs[i].getSubjectDN().equals(
			rootCert.getIssuerDN())) {
		    certs[i].verify(rootCert.getPublicKey());
		    areSameRootCert= true;
		    break;
		}
	    }
	    if (!areSameRootCert)
		return false;
	    // The RSA signature covers the whole SF file.
	    signatureVerifier.initVerify(psi[0].getCertificate(pkcs7));
	    signatureVerifier.update(sigFileBytes);
	    if (!signatureVerifier.verify(psi[0].getEncryptedDigest()))
		return false;
	    // The manifest and SF files take the SF entry's time; the RSA file takes its own entry's
	    // time.
	    File exManifest= new File(currentExtractFolder+"META-INF/MANIFEST.MF");
	    exManifest.getParentFile().mkdirs();
	    FileOutputStream outputStream= new FileOutputStream(exManifest);
	    outputStream.write(manifestBytes);
	    outputStream.close();
	    exManifest.setLastModified(zipEntry.getTime());
	    File exSigFile= new File(currentExtractFolder+stringSF);
	    FileOutputStream exSigFileOutputStream= new FileOutputStream(exSigFile);
	    exSigFileOutputStream.write(sigFileBytes);
	    exSigFileOutputStream.close();
	    exSigFile.setLastModified(zipEntry.getTime());
	    File exSigRSAFile= new File(currentExtractFolder+stringRSA);
	    FileOutputStream exSigRSAFileOutputStream= new FileOutputStream(exSigRSAFile);
	    exSigRSAFileOutputStream.write(signature);
	    exSigRSAFileOutputStream.close();
	    exSigRSAFile.setLastModified(zisg.getTime());
	    Enumeration je= null;
	    Map entriesInMf= getManifest().getEntries();
	    Map entriesInSF= mf.getEntries();
	    je= entries();
	    String name= null;
	    zipEntry= null;
	    // Entries listed in the SF, under META-INF, or (with flag) ending in .class are
	    // digest-checked here; all others go to remainExtractMap.
	    while(je.hasMoreElements()) {
		zipEntry= (ZipEntry)je.nextElement();
		name= zipEntry.getName();
		if(entriesInSF.containsKey(name)
			||-1!=name.indexOf("META-INF/")
			||(flag&&name.endsWith(".class")))
		{
		    // Not in the manifest: reported unsigned unless under META-INF, and never written.
		    if(!entriesInMf.containsKey(name)) {
			if(-1==name.indexOf("META-INF/")) {
			    unsignedFileSet.add(name);
			}
			continue;
		    }
		    Attributes at_sha1= (Attributes) entriesInMf.get(name);
		    String alg= at_sha1.getValue("SHA1-Digest");
		    byte content[]= null;
		    // Passes if the section has no SHA1-Digest (unless it is a .class checked under flag)
		    // or if the computed digest matches. Short-circuiting means content is read only when
		    // a digest is computed. E.g. with flag set, a .class without SHA1-Digest fails the
		    // comparison and becomes unsigned.
		    if((null==alg||"".equals(alg))&&(!flag||!name.endsWith(".class"))||
			encoder.encodeToString(md.digest(content= (byte[]) BDJarFile.getBytes.invoke(this, new Object[] { zipEntry }))).equals(alg)) {
			unsignedFilesInManifestMap.remove(name);
			if (null==content) {
			    content= (byte[]) BDJarFile.getBytes.invoke(this,
				    new Object[] { zipEntry });
			}
			// Class files are verified but never written to disk.
			if (!name.endsWith(".class")) {

			    exSigFile= new File(
				    currentExtractFolder+name);
			    if (!isInsideExtractFolder(exSigFile))
				continue;
			    exSigFile.getParentFile().mkdirs();
			    exSigFileOutputStream= new FileOutputStream(exSigFile);
			    exSigFileOutputStream.write(content);
			    exSigFileOutputStream.close();
			    exSigFile.setLastModified(zipEntry
				    .getTime());
			}
		    } else {
			unsignedFileSet.add(name);
		    }
		}
		else {
		    // Directories are not reported but are still queued, so extractJarImp creates them.
		    if(!entriesInMf.containsKey(name)&&!name.endsWith("/"))
			unsignedFileSet.add(name);
		    remainExtractMap.add(zipEntry);
		}

	    }
	} catch (Exception e) {
	    return false;
	}

	return true;
    }

    /**
     * flag[0] extracts everything without checks and returns an empty set; flag[1] goes to
     * Integration and extractJarImp. Returns null if the META-INF listing or the manifest cannot
     * be read.
     */
    HashSet extractJar(X509Certificate rootCert, String currentExFolder, boolean[] flag, int main_class_jid) {
	this.currentExtractFolder= currentExFolder;
	// E.g. "out/disc/" becomes "out/disc", index 3, giving "out/disc/disc.jar"; only its parent
	// directory is created.
	if(currentExFolder.endsWith("/")) {
	    currentExFolder= currentExFolder
		    .substring(0, currentExFolder.length()-1);
	}
	int index= currentExFolder.lastIndexOf('/');
	File jarFileName= new File(this.currentExtractFolder+currentExFolder
		.substring(index+1)+".jar");
	jarFileName.getParentFile().mkdirs();
	if (true==flag[0]) {
	    extractJarImp(true, false);
	    return new HashSet();
	}
	String[] metaNameFiles= null;
	try {
	    metaNameFiles= (String[]) ((List) BDJarFile.getMetaInfEntryNames.invoke(this,
		    new Object[] {})).toArray(new String[0]);
	} catch (Exception e) {
	    e.printStackTrace();
	}
	if (null==metaNameFiles) {
	    return null;
	}
	byte[] manifestBytes= null;
	ZipEntry zipEntry= null;
	try {
	    zipEntry= getEntry("META-INF/MANIFEST.MF");
	    manifestBytes= (byte[]) BDJarFile.getBytes.invoke(this,
		    new Object[] { zipEntry });
	    // Primes JarFile's cache so getManifest() returns this parse of the same bytes.
	    BDJarFile.man.set(this, new java.lang.ref.SoftReference(new Manifest(new ByteArrayInputStream(
		    manifestBytes))));
	    BDJarFile.manLoaded.set(this, zipEntry);
	    // Shallow copy, so removing names leaves the manifest untouched.
	    unsignedFilesInManifestMap= (Map)((HashMap)getManifest().
		    getEntries()).clone();
	} catch (Exception e) {
	    e.printStackTrace();
	    return null;
	}
	this.rootCert=rootCert;
	// Sorting is required for the binary searches below.
	Arrays.sort(metaNameFiles);
	String no= null;
	String stringSF= null;
	String stringRSA= null;
	// Tries SIG-BD00 to SIG-BD99; i = 7 gives "07".
	for (int i= 0; i<100; i++) {
	    no= (i<10?"0"+i:""+i);
	    stringSF= "META-INF/SIG-BD"+no+".SF";
	    stringRSA= "META-INF/SIG-BD"+no+".RSA";
	    boolean foundSF= (0<=Arrays.binarySearch(metaNameFiles, stringSF));
	    boolean foundRSA= (0<=Arrays.binarySearch(metaNameFiles, stringRSA));
	    // Every pair found is checked, even after one has verified.
	    if (foundSF&&foundRSA)
		if (Integration(manifestBytes, stringSF, stringRSA, flag[1], main_class_jid))
		    isSigned=true;
	    // Signature files are reported unsigned only while no pair has verified yet.
	    if(!isSigned) {
		if(foundSF) {
		    unsignedFileSet.add(stringSF);
		}
		if(foundRSA) {
		    unsignedFileSet.add(stringRSA);
		}
	    }
	}

	// With no verified pair, every non-META-INF file is unsigned; otherwise only manifest sections
	// whose digest never matched.
	if(!(isSigned)) {
	    addAllEntriesToUnsignedFileSet();
	} else if(!unsignedFilesInManifestMap.isEmpty()) {
	    String unsignedName= null;
	    Set keySet= unsignedFilesInManifestMap.keySet();
	    Iterator i= keySet.iterator();
	    while (i.hasNext()) {
		unsignedName= (String) i.next();
		unsignedFileSet.add(unsignedName);
	    }
	}
	// Sets the extracted manifest's time to its entry's time.
	File exManifestFile= new File(this.currentExtractFolder+"META-INF/MANIFEST.MF");
	exManifestFile.setLastModified(zipEntry.getTime());
	extractJarImp(!isSigned, flag[1]);
	return unsignedFileSet;
    }

    private boolean isInsideExtractFolder(File f) throws IOException {
	// The trailing separator stops "/out/disc2/x" from matching base "/out/disc".
	String base= new File(currentExtractFolder).getCanonicalPath()+File.separator;
	return f.getCanonicalPath().startsWith(base);
    }

    /**
     * Turns ClassNotFoundException into NoClassDefFoundError, so callers need no checked handling.
     */
    static Class classForName(String inClassname) {
	Class cls;

	try {
	    cls=  Class.forName(inClassname);
	}
	catch (ClassNotFoundException e) {
	    throw new NoClassDefFoundError(e.getMessage());
	}
	return cls;
    }
}
