/*
 * Two-way cursor over Service objects. It can jump to either end and check before each step.
 */
package javax.tv.service.navigation;

import javax.tv.service.Service;

public interface ServiceIterator {
    void toBeginning();

    void toEnd();

    Service nextService();

    Service previousService();

    boolean hasNext();

    boolean hasPrevious();
}
