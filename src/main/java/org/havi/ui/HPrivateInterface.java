/*
 * Groups static entry points into HAVi UI internals: disposing a scene factory, finding the xlet
 * context that owns a component through its enclosing HScene, and forcibly releasing a context's
 * hold on the default screen's background, graphics and video devices. The private constructor
 * prevents instances.
 */
package org.havi.ui;

import com.cl.bdj.appmanager.MainXletContext;

import java.awt.Component;

public final class HPrivateInterface
{

    public static void disposeHSceneFactory(HSceneFactory hscenefactory)
    {
        hscenefactory.dispose();
    }

    public static MainXletContext getComponentXletContext(Component component)
    {
        Component temp = component;
        // The component itself is tested first, then each parent in turn; a null component or one
        // with no HScene ancestor yields null.
        while(temp != null) 
        {
            if(temp instanceof HScene)
            {
                return getHSceneXletContext((HScene)temp);
            }
            temp = temp.getParent();
        }
        
        return null;
    }

    public static MainXletContext getHSceneXletContext(HScene hscene)
    {
        return hscene.getHSceneXletContext();
    }

    public static void releaseHDevices(MainXletContext xletcontext)
    {
        HScreen hscreen = HScreen.getDefaultHScreen();
        hscreen.getDefaultHBackgroundDevice().releaseDeviceForcely(xletcontext);
        hscreen.getDefaultHGraphicsDevice().releaseDeviceForcely(xletcontext);
        hscreen.getDefaultHVideoDevice().releaseDeviceForcely(xletcontext);
    }

    private HPrivateInterface()
    {
    }
}
