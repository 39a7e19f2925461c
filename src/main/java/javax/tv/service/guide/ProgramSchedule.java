/*
 * Program schedule type; it declares no methods here.
 */
package javax.tv.service.guide;

public interface ProgramSchedule {
}
