/*
 * Lets callers list an object's controls or look one up by type name.
 */
package javax.media.protocol;

public interface Controls {
    Object[] getControls();

    Object getControl(String controlType);
}
