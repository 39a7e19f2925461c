/*
 * Defines named constants for program schedule changes; its one constant marks a change of the
 * current program.
 */
package javax.tv.service.guide;

import javax.tv.service.SIChangeType;

public class ProgramScheduleChangeType extends SIChangeType
{
   // THE CURRENT PROGRAM IS CHANGED
   public static final ProgramScheduleChangeType CURRENT_PROGRAM_EVENT = new ProgramScheduleChangeType("CURRENT_PROGRAM_EVENT") ;

   private String m_name = null ;

   protected ProgramScheduleChangeType(String name)
   {
      super(name) ;
      // The name is stored here so toString returns exactly the constructor's argument.
      m_name = name ;
   }

   public String toString() {
      return m_name ;
   }
}
