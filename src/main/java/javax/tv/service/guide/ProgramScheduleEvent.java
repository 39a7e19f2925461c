/*
 * Carries a program schedule change notice. The schedule is the event source and the new program
 * event is the changed element, and both objects are also kept in typed fields for the getters.
 */
package javax.tv.service.guide;

import javax.tv.service.SIChangeEvent;
import javax.tv.service.SIChangeType;

public class ProgramScheduleEvent extends SIChangeEvent
{
   private static final long serialVersionUID = -7822972994474468616L ;

   private ProgramEvent m_programEvent ;
   private ProgramSchedule m_programSchedule ;

   public ProgramScheduleEvent(
         ProgramSchedule programSchedule,
         SIChangeType changeType,
         ProgramEvent newProgramEvent)
   {
      // The same two objects also go into the fields below, so the getters return them typed as
      // ProgramEvent and ProgramSchedule.
      super(programSchedule, changeType, newProgramEvent) ;
      m_programEvent = newProgramEvent ;  // PROGRAM EVENT
      m_programSchedule = programSchedule ; // PROGRAM SCHEDULE
   }

   public ProgramEvent getProgramEvent()
   {
      return m_programEvent ;
   }

   public ProgramSchedule getProgramSchedule()
   {
      return m_programSchedule ;
   }
}
