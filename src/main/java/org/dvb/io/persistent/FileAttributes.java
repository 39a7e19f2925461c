package org.dvb.io.persistent;

import com.cl.bdj.appmanager.MainXletContext;
import com.cl.bdj.security.BDJSecurityManager;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.io.PrintWriter;
import java.util.Date;
import java.util.Iterator;
import java.util.LinkedList;

import org.dvb.application.AppID;

// This class handles attributes for APDA-based persistent storage.
//
public class FileAttributes
{
    /**
     * The priority is written into the attribute record as a single decimal character.
     */
    public static final int PRIORITY_HIGH = 3;
    public static final int PRIORITY_LOW = 1;
    public static final int PRIORITY_MEDIUM = 2;

    private Date m_expirationDate;
    private AppID m_ownerID;
    private FileAccessPermissions m_permissions;
    private int m_priority;

    /**
     * Reads the attributes from the APDA file attribute list file; if attributes do not
     * exist for the file, default attributes are created.
     *
     * @param thefile A 'File' to read the attributes from the file attribute list.
     *
     * @return A FileAttributes object
     *
     * @exception IOException if the file is outside the persistent root, does not exist, or in an I/O error.
     * @exception java.lang.SecurityException if the root directory is given, or the
     *            caller lacks read permission for a file it does not own
     */
    public static FileAttributes getFileAttributes(File thefile)
                        throws IOException
    {
        // 1. If thefile is the root separator  -> SecurityException
        // 2. If thefile's path does not start with the persistent root  -> IOException
        // 3. If thefile does not exist  -> IOException
        // 4. If thefile's attribute does not exist, create one with default values,
        //    its current execution AID and OID and no expiration date.
        // 5. If thefile's attribute OID or AID does not match with current execution
        //    AID and OID, the read permission is checked.
        // 6. Return the attributes.

        //
        // Step 1 & 2: normalizes path separators
        //
        String thefilename = thefile.getPath().replace('\\',File.separatorChar);
        // The bare separator is the filesystem root. It is refused with a SecurityException before
        // any other check.
        if(thefilename.equals(File.separator))
            throw new java.lang.SecurityException();
        else if(!thefilename.startsWith( System.getProperty("dvb.persistent.root")))
            throw new IOException();

        //
        // Step 3
        //
        try
        {
            // Both checks run in middleware mode. The finally block ends that mode even when an
            // IOException is thrown.
            BDJSecurityManager.getInstance().enterMiddleWare();
            // The prefix test above looks only at the raw string, so a path with ".." can pass it.
            // This check compares canonical paths instead.
            if(!isInsidePersistentRoot(new File(thefilename), System.getProperty("dvb.persistent.root")))
                throw new IOException();
            if(!thefile.exists())
                throw new IOException();
        }
        finally
        {
            BDJSecurityManager.getInstance().leaveMiddleWare();
        }

        //
        // Step 4 & 5 & 6
        //
        FileAttributes theattr = null;
        try
        {
            // Any IOException while reading, including a missing record, counts as no record, and
            // default attributes are written.
            theattr = getFileAttributes2(thefilename);
        }
        catch(IOException ioe)
        {
            theattr = null;
        }

        if(theattr == null)
        {
            // write default attributes
            MainXletContext xletcontext = MainXletContext.getCurrentContext();
            // Defaults: read and write for the owning application only, low priority, no
            // expiration, owned by the current xlet.
            FileAccessPermissions permissions = new FileAccessPermissions(false,false,false,false,true,true);
            theattr = new FileAttributes(new AppID(xletcontext.getXletOrgID(), xletcontext.getAID())
                                         , null, permissions, PRIORITY_LOW);
            setFileAttributes2( thefilename, theattr );
        }

        // return theattr if owners are identical,
        // otherwise after checking read permission
        MainXletContext xletcontext = MainXletContext.getCurrentContext();
        AppID currentApp = new AppID( xletcontext.getXletOrgID(), xletcontext.getAID() );

        // The owner reads with no further check. Any other caller must pass checkRead.
        if(theattr.getOwner().equals(currentApp))
            return theattr;
        else
        {
            BDJSecurityManager.getInstance().checkRead(thefilename);
            return theattr;
        }
    }


    private static boolean isInsidePersistentRoot(File thefile, String root) throws IOException
    {
        // Both sides are made canonical, so ".." segments and symbolic links are resolved before
        // comparing.
        String base = new File(root).getCanonicalPath();
        String path = thefile.getCanonicalPath();
        if(path.equals(base))
            return true;
        // The trailing separator stops a sibling from counting as inside. Example: base "/p" and
        // path "/p2/a" fail the "/p/" prefix.
        String prefix = base.endsWith(File.separator) ? base : base + File.separator;
        return path.startsWith(prefix);
    }

    // system only access method
    static FileAttributes getFileAttributes2(String thefilename) throws IOException
    {
        FileAttributes ret = null;

        // A name with no separator is rejected. Records are keyed by the exact path string that
        // setFileAttributes2 stored.
        if(thefilename.lastIndexOf(File.separatorChar) < 0)
            throw new IOException();
        else
        {
            // Step 1. Read current APDA's file attributes list along with the target file
            String buff = new StringBuffer().append(System.getProperty("dvb.persistent.root")).append(File.separator).toString();
            // One list file holds the records of the whole persistent area, one line per file.
            File tempfilesystem = new File( buff + File.separatorChar + "CLAPDA.attr");

            LinkedList theQueue = retriveFileAttributesFromAPDA(tempfilesystem);

            // Step 2. Search whether thefile exists or not.
            Iterator it = theQueue.iterator();
            String attrs = null;
            while(it.hasNext())
            {
                String line = (String) it.next();
                // Splits at the first tab: fixed-width fields to the left, path to the right. A
                // line with no tab compares as a whole against the path.
                int tab = line.indexOf("\t");
                String path = line.substring(tab+1);
                if(path.equals(thefilename))
                {
                    attrs = line.substring(0,tab);
                    break;
                }
            }

            // if not, throw IOException
            if(attrs == null)
                throw new IOException();
            else
            {
                // return this FileAttributes
                AppID tempAID = new AppID(  (int)Long.parseLong(attrs.substring(0,8),16), (int)Long.parseLong(attrs.substring(8,12),16) );
                FileAccessPermissions permissions = new FileAccessPermissions(false,false,false,false,true,true);
                permissions.setPermissionsString(attrs.substring(12,18));
                int priority = (int)Long.parseLong(attrs.substring(18,19));
                Date expiration = null;
                if(!attrs.substring(19).equals("null"))
                {
                    long temptime = Long.parseLong(attrs.substring(19));
                    // A stored time of zero or below is read as no expiration, the same as "null".
                    expiration = temptime > 0 ? new Date(temptime) : null;
                }

                ret = new FileAttributes( tempAID, expiration, permissions, priority );
                return ret;
            }
        }
    }

    /**
     * Write the attributes in the given <code>FileAttributes</code> to a file in APDA persistent area.
     * <P>
     * @param theattr The FileAttributes object to write to the APDA persistent area.
     * @param thepath The path of the storage area to write the FileAttributes to.
     *
     * @exception IOException if the path is not in the APDA area, or in an I/O error.
     * @exception SecurityException if the caller is not the owner of the file
     */
    public static void setFileAttributes(FileAttributes theattr, File thepath)
                        throws IOException
    {
        // 1. If thepath is not starting with /APDA(or \APDA) -> IOException
        // 2. If thepath's attribute OID or AID does not match with current
        //    execution AID and OID -> Security Exception.
        // 3. If theattr.getOwner() == null, then its OID and AID become current execution OID and AID.
        // 4. Set a new FileAttributes.

        //
        // Step 1.
        //
        if( !thepath.getPath().replace('\\',File.separatorChar).startsWith(System.getProperty("dvb.persistent.root")))
            throw new IOException();
        else
        {
            //
            // Step 2.
            // only the owner may change the attributes
            MainXletContext xletcontext = MainXletContext.getCurrentContext();
            // Reading the attributes first creates a default record if none exists. That record is
            // owned by the caller, so a first call always passes this check.
            if( !getFileAttributes(thepath).getOwner().equals(new AppID( xletcontext.getXletOrgID(), xletcontext.getAID())) )
                throw new SecurityException();
            else
            {
                // Step 3
                if( theattr.getOwner() == null )
                    theattr.setOwner(new AppID( xletcontext.getXletOrgID(), xletcontext.getAID()));

                // Step 4
                setFileAttributes2( thepath.getPath(), theattr );
            }
        }
    }

    /**
     * Rewrites the whole list file. It reads every record, drops the first one with the same path,
     * appends the new record and writes all back.
     */
    static void setFileAttributes2( String thefilename, FileAttributes theattr)
                                 throws IOException
    {
        // Record layout: 8 hex OID, 4 hex AID, 6 permission chars, priority, expiry millis or
        // "null", tab, path. Example: OID 0x1a, AID 5, defaults, no expiry give
        // "0000001a00050000111null".
        StringBuffer temptoWrite = new StringBuffer("");

        // revision the string to be written with the given argument's fields.
        { String temp1 = Integer.toHexString(theattr.getOwner().getOID());
          // Left-pads with zeros to 8 hex digits, the width getFileAttributes2 reads back.
          int length = temp1.length();
          for( int ii=0 ; ii<8-length ; ii++)
              temptoWrite.append('0');
          temptoWrite.append(temp1);
        }
        { String temp1 = Integer.toHexString(theattr.getOwner().getAID());
          // Left-pads with zeros to 4 hex digits, the width getFileAttributes2 reads back.
          int length = temp1.length();
          for( int ii=0 ; ii<4-length ; ii++)
              temptoWrite.append('0');
          temptoWrite.append(temp1);
        }
        temptoWrite.append(theattr.getPermissions().getPermissionsString());
        temptoWrite.append(Integer.toString(theattr.getPriority()));

        if(theattr.getExpirationDate() == null)
            temptoWrite.append("null");
        else
            temptoWrite.append(Long.toString(theattr.getExpirationDate().getTime()));

        // Step 1. Read current APDA's file attributes list
        if(thefilename.lastIndexOf(File.separatorChar) < 0)
            throw new IOException();
        else
        {
            String buff = new StringBuffer().append(System.getProperty("dvb.persistent.root")).append(File.separator).toString();
            // The tab separates the fixed fields from the path, and the path is the key for later
            // lookups.
            temptoWrite.append("\t");
            temptoWrite.append(thefilename);
            File tempfilesystem = new File(buff + File.separatorChar + "CLAPDA.attr");
            LinkedList theQueue = retriveFileAttributesFromAPDA(tempfilesystem);

            // Step 2. Search whether thefile exists or not, if exists, then delete
            for(Iterator it = theQueue.iterator(); it.hasNext();)
            {
                String line = (String) it.next();
                int tab = line.indexOf("\t");
                String path = line.substring(tab+1);
                if(path.equals(thefilename))
                {
                    // Only the first matching record is removed. This method never leaves two
                    // records for one path.
                    it.remove();
                    break;
                }
            }

            // Step 3. insert this instance and attributes
            theQueue.add(temptoWrite.toString());

            // Step 4. Write all attributes (APDA + this instance) back
            setFileAttributesToAPDA(new File(buff + File.separatorChar + "CLAPDA.attr"), theQueue);
        }
    }

    private static LinkedList retriveFileAttributesFromAPDA(File tempfilesystem)
        throws IOException
    {
        // Method: reads all attributes and return it to calling thread as a queue
        LinkedList theQueue = new LinkedList();

        // Middleware mode covers the whole read and ends in finally. A missing list file gives an
        // empty queue rather than an error.
        BDJSecurityManager.getInstance().enterMiddleWare();
        try
        {
            if(tempfilesystem.exists())
            {
                // read the attrFileList file to attrQueue
                BufferedReader tempFileReader = null;
                try
                {
                    tempFileReader = new BufferedReader( new FileReader(tempfilesystem) );
                    String temp1 = tempFileReader.readLine();
                    while(temp1 != null)
                    {
                        theQueue.add(temp1);
                        temp1 = tempFileReader.readLine();
                    }
                    tempFileReader.close();
                }
                catch(IOException ioe)
                {
                    throw new IOException();
                }
            }
        }
        finally
        {
            BDJSecurityManager.getInstance().leaveMiddleWare();
        }

        return theQueue;
    }

    private static void setFileAttributesToAPDA(File tempfilesystem, LinkedList attr)
                                                 throws IOException
    {
        int numitems = attr.size();

        // An empty list leaves the file untouched. setFileAttributes2 always passes at least its
        // new record.
        if( numitems == 0 ) return; // nothing to write

        BDJSecurityManager.getInstance().enterMiddleWare();

        try
        {
            // FileWriter truncates the file, so any record not in attr is lost.
            PrintWriter tempFileWriter = new PrintWriter( new FileWriter(tempfilesystem) );

            Iterator it = attr.iterator();
            while(it.hasNext())
            {
                String busyberrymuffin = (String) it.next();
                tempFileWriter.println(busyberrymuffin);
            }
            tempFileWriter.close();
        }
        catch(IOException ioe)
        {
            throw new IOException();
        }
        finally
        {
            BDJSecurityManager.getInstance().leaveMiddleWare();
        }
    }

    /**
     * This form also sets the owner. The public constructor leaves the owner null until
     * setFileAttributes assigns the calling application.
     */
    FileAttributes( AppID ownerID, Date expire, FileAccessPermissions permissions, int priority )
    {
        m_ownerID = ownerID;
        m_expirationDate = expire;
        m_permissions = permissions;
        m_priority = priority;
    }

    /**
     * Creates a new <code>FileAttributes</code> object with the given information.
     * @param expire          Future calendar date/time arranged for deletion.
     *                        when null is given, then it does not have expiration date.
     * @param permissions     Access permissions to a this file.
     * @param priority        Priority of this file.
     *
     */
    public FileAttributes(java.util.Date expire,
                           FileAccessPermissions permissions, int priority)
    {
        // The owner stays null here. setFileAttributes fills it with the current application
        // before the record is written.
        m_expirationDate = expire;
        m_permissions = permissions;
        m_priority = priority;
    }

    /**
     * Gets the expiration date of the file.
     *
     * @return A <code>Date</code> object,
     *         that specifies file associated with these file attributes.
     */
    public Date getExpirationDate()
    {
        return m_expirationDate;
    }

    /**
     * Gets the owner information which is the AppID.
     * <p>This method is used internally.
     * @return An <code>AppID</code> object that specifies which app owns the
     * files. AppID construct takes an organisation ID (OID) followed by an
     * Application ID (AID). (AppID(oid, aid))
     *
     */
    private AppID getOwner() // default is AID and OID of file's creating Application
    {
        return m_ownerID;
    }

    /**
     * Gets the access permissions information.
     *
     * @return A <code>FileAccessPermissions</code> object,
     *         that specifies access permissions for this file.
     */
    public FileAccessPermissions getPermissions() // default is private to the file
    {
        return m_permissions;
    }

    /**
     * Returns the level of priority.
     *
     * @return An integer that specifies the priority to be assigned to the
     * persistent storage, either `LOW,' `MEDIUM,' or `HIGH'.
     */
    public int getPriority() // default is 1
    {
        return m_priority;
    }

    /**
     * Sets the expiration date of the file.
     *
     * @param expire Future calendar date/time arranged for deletion.
     *
     */
    public void setExpirationDate(Date expire)
    {
        m_expirationDate = expire;
    }

    /**
     * Sets the owner information to the given <code>AppID</code>.
     *
     * @param ownerID An <code>AppID</code> object that figures to be the
     *                new value of <code>AppID</code>.
     *
     */
    private void setOwner(AppID ownerID) // default is AID and OID of file's creating Application
    {
        m_ownerID = ownerID;
    }

    /**
     * Sets the access permissions information.
     *
     * @param permissions A <code>FileAccessPermissions</code> object that figures
     *                    to be the new value of <code>FileAccessPermissions</code>.
     *
     */
    public void setPermissions(FileAccessPermissions permissions) // default is private to the file
    {
        m_permissions = permissions;
    }

    /**
     * Sets the level of priority to the given priority.
     *
     * @param priority An integer that figures to be the new value of level of priority.
     *
     */
    public void setPriority(int priority) // default is 1
    {
        m_priority = priority;
    }
}
