/*
 * Reorders the children of one AWT container by removing a component and re-adding it at a
 * computed index. Index 0 is the front of the stacking order, so pop and popToFront lower the
 * index, and push and pushToBack raise it. The two-argument methods place a component relative to
 * another. Positions come from an identity scan of the container's current children.
 */
package com.cl.bdj.ui.helper;

import com.cl.bdj.util.BDJAssert;

import java.awt.Component;
import java.awt.Container;

public class HComponentOrderingHelper{
    
    public HComponentOrderingHelper(Container container){
        m_container = container;
    }
    
    /**
     * Requires other to be a child; target need not be. Removing target first can shift other, so
     * its index is read again: for [A, T, B], addAfter(T, B) removes T to give [A, B], finds B at
     * 1 and inserts T at 2.
     */
    public Component addAfter(Component target, Component other){
        if (getComponentIndex(other) == -1)
            return null;
        if (target == other)
            return target;
        
        if (getComponentIndex(target) != -1)
            m_container.remove(target);
        
        int index = getComponentIndex(other);
        if (m_container.add(target, index + 1) == target &&
            m_container.getComponent(index + 1) == target)
        {
            return target;
        } else{
            // Reached when add did not leave target at the expected index; the assert is raised
            // and null is returned.
            BDJAssert.doAssert(false, "HContainer.addBefore() failed");
            return null;
        }
    }
    
    public Component addBefore(Component target, Component other){
        if (getComponentIndex(other) == -1)
            return null;
        if (target == other)
            return target;
        
        // Same removal and re-read of other's index as in addAfter, but target goes at other's
        // index, directly before it.
        if (getComponentIndex(target) != -1)
            m_container.remove(target);
        
        int index = getComponentIndex(other);
        if (m_container.add(target, index) == target &&
            m_container.getComponent(index) == target)
        {
            return target;
        } else{
            BDJAssert.doAssert(false, "HContainer.addBefore() failed");
            return null;
        }
    }
    
    /**
     * Moves target one step toward the front, so [A, B, T] becomes [A, T, B]. A target already at
     * the front returns true unchanged, and an absent one returns false.
     */
    public boolean pop(Component target){
        int index = getComponentIndex(target);
        if (index == -1)
            return false;
        if (index == 0)
            return true;
        
        m_container.remove(target);
        m_container.add(target, index - 1);
        return true;
    }
    
    public boolean popInFrontOf(Component target, Component other){
        if (getComponentIndex(target) == -1)
            return false;
        if (getComponentIndex(other) == -1)
            return false;
        if (target == other)
            return true;
        
        // After removal, other's index is read again, and target takes that slot, directly in
        // front of other.
        m_container.remove(target);
        int dest = getComponentIndex(other);
        m_container.add(target, dest);
        return true;
    }
    
    public boolean popToFront(Component target){
        int index = getComponentIndex(target);
        if (index == -1)
            return false;
        if (index == 0)
            return true;
        
        m_container.remove(target);
        m_container.add(target, 0);
        return true;
    }
    
    public boolean push(Component target){
        int index = getComponentIndex(target);
        if (index == -1)
            return false;
        // The target is already at the back, so there is nothing to move.
        if (index == m_container.getComponentCount() - 1)
            return true;
        
        m_container.remove(target);
        m_container.add(target, index + 1);
        return true;
    }
    
    public boolean pushBehind(Component target, Component other){
        if (getComponentIndex(target) == -1)
            return false;
        if (getComponentIndex(other) == -1)
            return false;
        if (target == other)
            return true;
        
        // Target goes right after other's post-removal index, directly behind it.
        m_container.remove(target);
        int dest = getComponentIndex(other) + 1;
        m_container.add(target, dest);
        return true;
    }
    
    public boolean pushToBack(Component target){
        int index = getComponentIndex(target);
        if (index == -1)
            return false;
        if (index == m_container.getComponentCount() - 1)
            return true;
        
        m_container.remove(target);
        // After removal, the count equals the next free index, so target is appended at the back.
        int dest = m_container.getComponentCount();
        m_container.add(target, dest);
        return true;
    }
    
    /**
     * Identity scan over a snapshot of the children, returning -1 when target is absent; the
     * public methods use this to reject absent components.
     */
    private int getComponentIndex(Component target){
        Component[] comps = m_container.getComponents();
        int len = comps.length;
        for (int i = 0; i < len; i++)
            if (comps[i] == target)
                return i;
        return -1;
    }
    private Container m_container;
}
