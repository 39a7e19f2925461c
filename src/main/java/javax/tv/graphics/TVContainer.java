/*
 * Returns the default HAVi scene as an Xlet's root container; the context is only null-checked.
 */
package javax.tv.graphics;

import java.awt.Container;

import javax.tv.xlet.XletContext;

import org.havi.ui.HSceneFactory;

public class TVContainer {
   public static Container getRootContainer(XletContext context) {
      if (context == null) {
         throw new NullPointerException();
      }
      
      return HSceneFactory.getInstance().getDefaultHScene();
   }
   
   private TVContainer() {
   }
}
