package org.dvb.io.persistent;

/**
 * This class handles access permissions for APDA-based persistent storage.
 * <P>
 * The permissions are set by a Xlet for a file before being written to its storage.
 *
 */
public class FileAccessPermissions
{
    /**
     * Six flags: read and write for world, organisation and application. This order is the
     * character order of the permissions string.
     */
    private boolean m_readWorldAccessRight;
    private boolean m_writeWorldAccessRight;
    private boolean m_readOrganisationAccessRight;
    private boolean m_writeOrganisationAccessRight;
    private boolean m_readApplicationAccessRight;
    private boolean m_writeApplicationAccessRight;

    /**
     * Creates a new <code>FileAccessPermissions</code> instance.
     * <P>
     * This constructor creates a new FileAccessPermissions object according to the given
     * values.
     *
     * @param apdaReadWorldAccess           Permission to read by worldwide.
     * @param apdaWriteWorldAccess          Permission to write by worldwide.
     * @param apdaReadOrganisationAccess    Permission to read by organisation.
     * @param apdaWriteOrganisationAccess   Permission to write by organisation.
     * @param apdaReadApplicationAccess     Permission to read by application.
     * @param apdaWriteApplicationAccess    Permission to write by application.
     */
    public FileAccessPermissions(  boolean apdaReadWorldAccess          // default is false
                                 , boolean apdaWriteWorldAccess         // default is false
                                 , boolean apdaReadOrganisationAccess   // default is false
                                 , boolean apdaWriteOrganisationAccess  // default is false
                                 , boolean apdaReadApplicationAccess    // default is true
                                 , boolean apdaWriteApplicationAccess   // default is true
                                )
    {
        m_readWorldAccessRight = apdaReadWorldAccess;
        m_writeWorldAccessRight = apdaWriteWorldAccess;
        m_readOrganisationAccessRight = apdaReadOrganisationAccess;
        m_writeOrganisationAccessRight = apdaWriteOrganisationAccess;
        m_readApplicationAccessRight = apdaReadApplicationAccess;
        m_writeApplicationAccessRight = apdaWriteApplicationAccess;
    }
    
        // Conversion Methods between string-based and boolean-based permissions
        String getPermissionsString()
        {
            // Always gives exactly six characters of '0' or '1', in field order. Example: the
            // defaults (false,false,false,false,true,true) give "000011".
            StringBuffer temp = new StringBuffer("");
            
            if( m_readWorldAccessRight == true)
                temp.append('1');
            else
                temp.append('0');
                
            if( m_writeWorldAccessRight == true )
                temp.append('1');
            else
                temp.append('0');

            if( m_readOrganisationAccessRight == true )
                temp.append('1');
            else
                temp.append('0');
                
            if( m_writeOrganisationAccessRight == true )
                temp.append('1');
            else
                temp.append('0');

            if( m_readApplicationAccessRight == true )
                temp.append('1');
            else
                temp.append('0');
                
            if( m_writeApplicationAccessRight == true )
                temp.append('1');
            else
                temp.append('0');                        
                
            return temp.toString();
        }

    /**
     * Gets the read permission to an application.
     * <P>
     * @return A boolean value: 'true' for permission; 'false' for failure.
     */
    public boolean hasReadApplicationAccessRight()
    {
        return m_readApplicationAccessRight;
    }

    /**
     * Gets the read permission to an organisation.
     * <P>
     * @return A boolean value: 'true' for permission; 'false' for failure.

     */
    public boolean hasReadOrganisationAccessRight()
    {
        return m_readOrganisationAccessRight;
    }

    /**
     * Gets the read permission to a worldwide.
     * <P>
     * @return A boolean value: 'true' for permission; 'false' for failure.
     */
    public boolean hasReadWorldAccessRight()
    {
        return m_readWorldAccessRight;
    }

    /**
     * Gets the write permission to an application.
     * <P>
     * @return A boolean value: 'true' for permission; 'false' for failure.
     */
    public boolean hasWriteApplicationAccessRight()
    {
        return m_writeApplicationAccessRight;
    }

    /**
     * Gets the write permission to an organisation.
     * <P>
     * @return A boolean value: 'true' for permission; 'false' for failure.
     */
    public boolean hasWriteOrganisationAccessRight()
    {
        return m_writeOrganisationAccessRight;
    }

    /**
     * Gets the write permission to the world.
     * <P>
     * @return A boolean value: 'true' for permission; 'false' for failure.
     */
    public boolean hasWriteWorldAccessRight()
    {
        return m_writeWorldAccessRight;
    }

    /**
     * Sets the access permissions for a file.
     * <P>
     * @param apdaReadWorldAccess           Permission to read by worldwide.
     * @param apdaWriteWorldAccess          Permission to write by worldwide.
     * @param apdaReadOrganisationAccess    Permission to read by organisation.
     * @param apdaWriteOrganisationAccess   Permission to write by organisation.
     * @param apdaReadApplicationAccess     Permission to read by application.
     * @param apdaWriteApplicationAccess    Permission to write by application.
     */
    public void setPermissions( boolean apdaReadWorldAccess                 // default is false
                                 , boolean apdaWriteWorldAccess            // default is false
                                 , boolean apdaReadOrganisationAccess      // default is false
                                 , boolean apdaWriteOrganisationAccess     // default is false
                                 , boolean apdaReadApplicationAccess       // default is true
                                 , boolean apdaWriteApplicationAccess      // default is true
            )
    {
        // Replaces all six flags at once; none keeps its old value.
        m_readWorldAccessRight = apdaReadWorldAccess;
        m_writeWorldAccessRight = apdaWriteWorldAccess;
        m_readOrganisationAccessRight = apdaReadOrganisationAccess;
        m_writeOrganisationAccessRight = apdaWriteOrganisationAccess;
        m_readApplicationAccessRight = apdaReadApplicationAccess;
        m_writeApplicationAccessRight = apdaWriteApplicationAccess;
    }

        // Conversion Methods between string-based and boolean-based permissions
        void setPermissionsString(String permissions)
        {
            // A string of any length other than six is ignored, and the current flags stay
            // unchanged.
            if( permissions.length() != 6 ) return;

            // Only '1' grants a right and any other character clears it. For example, "00001x"
            // grants read application only.
            if( permissions.charAt(0) == '1' )
                m_readWorldAccessRight = true;
            else
                m_readWorldAccessRight = false;

            if( permissions.charAt(1) == '1' )
                m_writeWorldAccessRight = true;
            else
                m_writeWorldAccessRight = false;

            if( permissions.charAt(2) == '1' )
                m_readOrganisationAccessRight = true;
            else
                m_readOrganisationAccessRight = false;

            if( permissions.charAt(3) == '1' )
                m_writeOrganisationAccessRight = true;
            else
                m_writeOrganisationAccessRight = false;

            if( permissions.charAt(4) == '1' )
                m_readApplicationAccessRight = true;
            else
                m_readApplicationAccessRight = false;

            if( permissions.charAt(5) == '1' )
                m_writeApplicationAccessRight = true;
            else
                m_writeApplicationAccessRight = false;
        }
}
