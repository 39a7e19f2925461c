package org.havi.ui;

import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Image;
import java.util.Hashtable;
import java.util.Map;

/**
 * HAVi Visible component implementation
 */
public class HVisible extends HComponent implements HState {
    private static final long serialVersionUID = 1156190474891787548L;

    /*
     * Values for Horizontal Alignment
     */
    public final static int HALIGN_LEFT = 0;
    public final static int HALIGN_CENTER = 1;
    public final static int HALIGN_RIGHT = 2;
    public final static int HALIGN_JUSTIFY = 3;

    /*
     * Values for Vertical Alignment
     */
    public final static int VALIGN_TOP = 0;
    public final static int VALIGN_CENTER = 4;
    public final static int VALIGN_BOTTOM = 8;
    public final static int VALIGN_JUSTIFY = 12;

    /*
     * Values for Background fill mode
     */
    public final static int BACKGROUND_FILL = 1;
    public final static int NO_BACKGROUND_FILL = 0;

    /*
     * HConstant for describing default width and/or height which are undefined
     */
    public final static int NO_DEFAULT_WIDTH = -1;
    public final static int NO_DEFAULT_HEIGHT = -1;
    public final static Dimension NO_DEFAULT_SIZE = new Dimension(NO_DEFAULT_WIDTH, NO_DEFAULT_HEIGHT);

    /*
     * Values indicating what resize mode is
     */
    public final static int RESIZE_NONE = 0;
    public final static int RESIZE_PRESERVE_ASPECT = 1;
    public final static int RESIZE_ARBITRARY = 2;

    /**
     * event types
     */
    public final static int TEXT_CONTENT_CHANGE = 0;
    public final static int GRAPHIC_CONTENT_CHANGE = 1;
    public final static int ANIMATE_CONTENT_CHANGE = 2;
    public final static int CONTENT_CHANGE = 3;
    public final static int STATE_CHANGE = 4;
    public final static int CARET_POSITION_CHANGE = 5;
    public final static int ECHO_CHAR_CHANGE = 6;
    public final static int EDIT_MODE_CHANGE = 7;
    public final static int MIN_MAX_CHANGE = 8;
    public final static int THUMB_OFFSETS_CHANGE = 9;
    public final static int ORIENTATION_CHANGE = 10;
    public final static int TEXT_VALUE_CHANGE = 11;
    public final static int ITEM_VALUE_CHANGE = 12;
    public final static int ADJUSTMENT_VALUE_CHANGE = 13;
    public final static int LIST_CONTENT_CHANGE = 14;
    public final static int LIST_ICONSIZE_CHANGE = 15;
    public final static int LIST_LABELSIZE_CHANGE = 16;
    public final static int LIST_MULTISELECTION_CHANGE = 17;
    public final static int LIST_SCROLLPOSITION_CHANGE = 18;
    public final static int SIZE_CHANGE = 19;
    public final static int BORDER_CHANGE = 20;
    public final static int REPEAT_COUNT_CHANGE = 21;
    public final static int ANIMATION_POSITION_CHANGE = 22;
    public final static int LIST_SELECTION_CHANGE = 23;

    public final static int UNKNOWN_CHANGE = 24;
    public final static int FIRST_CHANGE = TEXT_CONTENT_CHANGE;
    public final static int LAST_CHANGE = UNKNOWN_CHANGE;

    /**
     * the background mode for this component
     */
    private int m_backgroundMode = NO_BACKGROUND_FILL;

    /**
     * the flag to indicate whether to paint the borders
     */
    private boolean m_bordersEnabled = true;

    /**
     * the contents for this component
     */
    private Object[] m_content;

    /**
     * the default size for this component
     */
    private Dimension m_defaultSize = NO_DEFAULT_SIZE;

    /**
     * the horizontal alignment of this component
     */
    private int m_horizontalAlignment = HALIGN_CENTER;

    /**
     * the look for this component
     */
    private HLook m_look;

    /**
     * the data per the look for this component
     */
    private Map m_lookData;

    /**
     * the resize mode for this component
     */
    private int m_resizeMode = RESIZE_NONE;

    /**
     * the interaction state of this component
     */
    private int m_state = NORMAL_STATE;

    /**
     * the text layout manager of this component
     */
    private HTextLayoutManager m_textLayoutManager = null;

    /**
     * the vertical alignment of this component
     */
    private int m_verticalAlignment = VALIGN_CENTER;

    /**
     * Constructor. Create a default HVisible
     */
    public HVisible() {
        this(null);
    }

    /**
     * Constructor. Create an HVisible with a passed Look
     * 
     * @param look
     *            the look of this component
     */
    public HVisible(HLook look) {
        this(look, 0, 0, 0, 0);
    }

    /**
     * Constructor. Create an HVisible with a passed Look and bounds.
     * 
     * @param look
     *            the look of this component
     * @param xRatioBased
     *            component x value
     * @param yRatioBased
     *            component y value
     * @param wRatioBased
     *            component width
     * @param hRatioBased
     *            component height
     */
    public HVisible(HLook look, int xRatioBased, int yRatioBased, int wRatioBased, int hRatioBased) {
        super(xRatioBased, yRatioBased, wRatioBased, hRatioBased);
        m_look = look;

        // Default implementation is HDefaultTextLayoutManager
        m_textLayoutManager = new HDefaultTextLayoutManager();
        // There are eight slots, indexed as state - NORMAL_STATE, so every state accepted by
        // checkState must map below 8.
        m_content = new Object[8];

    }

    /**
     * Returns the Animate content for the state indicated.
     * 
     * @param state
     *            state.
     */
    public Image[] getAnimateContent(int state) {
        // The cast throws ClassCastException if this state's content was stored through another
        // setter, such as setContent with a non-array.
        return (Image[]) getContent(state);
    }

    /**
     * Returns background mode that indicate whether to draw background.
     * 
     */
    public int getBackgroundMode() {
        return m_backgroundMode;
    }

    public boolean getBordersEnabled() {
        return m_bordersEnabled;
    }

    public Object getContent(int state) {
        // ALL_STATES is rejected on read, although the content setters accept it.
        if (state == ALL_STATES)
            throw new IllegalArgumentException("ALL_STATES not supported when getting contents");

        checkState(state);

        // A state whose content was never set returns null.
        return m_content[state - NORMAL_STATE];
    }

    /**
     * Return the default size of this object.
     * 
     * @return the default size of this object.
     */
    public Dimension getDefaultSize() {
        return m_defaultSize;
    }

    public Image getGraphicContent(int state) {
        return (Image) getContent(state);
    }

    /**
     * Returns the horizontal alignment.
     */
    public int getHorizontalAlignment() {
        return m_horizontalAlignment;
    }

    /**
     * Returns the interaction state of this component.
     */
    public int getInteractionState() {
        return m_state;
    }

    public HLook getLook() {
        return m_look;
    }

    public Object getLookData(Object key) {
        if (m_lookData == null || !m_lookData.containsKey(key)) {
            return null;
        }

        return m_lookData.get(key);
    }

    /**
     * Returns the maximum size of this component.
     * 
     * @return the maximum size of this component.
     * 
     */
    public Dimension getMaximumSize() {
        // Without a look, the maximum, minimum and preferred sizes all fall back to the current
        // size.
        if (m_look == null) {
            return getSize();
        }

        return m_look.getMaximumSize(this);
    }

    /**
     * Returns the minimum size of this component.
     * 
     * @return the minimum size of this component.
     * 
     */
    public Dimension getMinimumSize() {
        if (m_look == null) {
            return getSize();
        }

        return m_look.getMinimumSize(this);
    }

    /**
     * Returns the preferred size of this component.
     * 
     * @return the preferred size of this component.
     * 
     */
    public Dimension getPreferredSize() {
        if (m_look == null) {
            return getSize();
        }

        return m_look.getPreferredSize(this);
    }

    /**
     * Returns the resize mode
     * 
     */
    public int getResizeMode() {
        return m_resizeMode;
    }

    /**
     * Returns the Text content for the state indicated.
     * 
     * @param state
     *            state
     * @return the text string for this widget
     */
    public String getTextContent(int state) {
        return (String) getContent(state);
    }

    public HTextLayoutManager getTextLayoutManager() {
        return m_textLayoutManager;
    }

    /**
     * Returns the vertical alignment.
     * 
     */
    public int getVerticalAlignment() {
        return m_verticalAlignment;
    }

    public boolean imageUpdate(Image img, int infoflags, int x, int y, int width, int height) {
        return super.imageUpdate(img, infoflags, x, y, width, height);
    }

    public boolean isFocusable() {
        // Only HNavigable components report themselves as focusable.
        if (this instanceof HNavigable)
            return true;

        return false;
    }

    public boolean isFocusTraversable() {
        // Focus traversal is allowed for HNavigable or HSelectionInputPreferred components, a
        // wider set than isFocusable.
        if (!(this instanceof HNavigable || this instanceof HSelectionInputPreferred))
            return false;

        return true;
    }

    public boolean isOpaque() {
        if (m_look != null)
            return m_look.isOpaque(this);

        return false;
    }

    public void paint(Graphics g) {
        // Without a look, nothing is painted.
        if (m_look != null)
            m_look.showLook(g, this, m_state);
    }

    public void requestFocus() {
        super.requestFocus();

        if (isFocusTraversable()) {
            // The focused bit is ORed into the current state, so the disabled and actioned bits
            // are kept.
            setInteractionState(m_state | FOCUSED_STATE_BIT);
        }
    }

    public void setAnimateContent(Image[] images, int state) {
        setContentInternal(images, state, ANIMATE_CONTENT_CHANGE);
    }

    public void setBackgroundMode(int backgroundMode) {
        if (backgroundMode != NO_BACKGROUND_FILL && backgroundMode != BACKGROUND_FILL) {
            throw new IllegalArgumentException("Wrong Background Fill Mode.");
        }

        m_backgroundMode = backgroundMode;
    }

    public void setBordersEnabled(boolean enabled) {
        // Setting the current value returns early, so no change is reported.
        if (enabled == m_bordersEnabled)
            return;

        // The flag only changes when the look is one of these three types. With any other look, or
        // none, the call leaves m_bordersEnabled as it was.
        if (m_look instanceof HAnimateLook || m_look instanceof HGraphicLook || m_look instanceof HTextLook) {
            // The previous value is captured before the assignment so that the look receives the
            // old setting.
            Boolean oldValuePtr = new Boolean(m_bordersEnabled);
            m_bordersEnabled = enabled;
            callWidgetChanged(BORDER_CHANGE, oldValuePtr);
        }
    }

    public void setContent(Object content, int state) {
        setContentInternal(content, state, CONTENT_CHANGE);
    }

    public void setDefaultSize(Dimension defaultSize) {
        m_defaultSize = defaultSize;
    }

    /**
     * Set enablement of the component and update the disabled bit of the
     * interaction state accordingly.
     * 
     * {@inheritDoc}
     */
    public void setEnabled(boolean enabled) {
        // The parent is updated first, then the disabled bit. setInteractionState returns early
        // when the bit is already in the requested position.
        super.setEnabled(enabled);

        if (enabled) {
            // if enabling, clear disable state
            setInteractionState(m_state & (~DISABLED_STATE_BIT));
        } else {
            // if disabling, set disable state
            setInteractionState(m_state | DISABLED_STATE_BIT);
        }

    }

    public void setGraphicContent(Image image, int state) {
        setContentInternal(image, state, GRAPHIC_CONTENT_CHANGE);
    }

    public void setHorizontalAlignment(int horizontalAlignment) {
        if (horizontalAlignment != HALIGN_LEFT && horizontalAlignment != HALIGN_CENTER
                && horizontalAlignment != HALIGN_RIGHT && horizontalAlignment != HALIGN_JUSTIFY) {
            throw new IllegalArgumentException("Wrong Background Fill Mode.");
        }
        m_horizontalAlignment = horizontalAlignment;

        // An alignment change is reported as UNKNOWN_CHANGE, with that same constant as its data
        // rather than the previous alignment.
        callWidgetChanged(UNKNOWN_CHANGE, new Integer(UNKNOWN_CHANGE));
    }

    public void setLook(HLook look) throws HInvalidLookException {
        // The look is stored as given, and the look is not told about the change.
        m_look = look;
    }

    public void setLookData(Object id, Object data) {
        if (m_lookData == null) {
            m_lookData = new Hashtable();
        }

        // id must not be null, since Hashtable throws NullPointerException for a null key. A null
        // data value removes the entry instead of being stored, because Hashtable rejects null
        // values.
        if (m_lookData.containsKey(id) || null == data) {
            m_lookData.remove(id);
        }

        if (null == data)
            return;

        m_lookData.put(id, data);
    }

    public void setResizeMode(int resizeMode) {
        // The early return comes before validation, so passing the current mode never throws.
        if (resizeMode == m_resizeMode) {
            return;
        }
        if (resizeMode != RESIZE_NONE && resizeMode != RESIZE_PRESERVE_ASPECT && resizeMode != RESIZE_ARBITRARY) {
            throw new IllegalArgumentException("Wrong Background Fill Mode.");
        }
        m_resizeMode = resizeMode;

        callWidgetChanged(UNKNOWN_CHANGE, new Integer(UNKNOWN_CHANGE));
    }

    public void setTextContent(String text, int state) {
        setContentInternal(text, state, TEXT_CONTENT_CHANGE);
    }

    public void setTextLayoutManager(HTextLayoutManager textLayoutManager) {
        m_textLayoutManager = textLayoutManager;
    }

    public void setVerticalAlignment(int verticalAlignment) {
        if (verticalAlignment != VALIGN_TOP && verticalAlignment != VALIGN_CENTER && verticalAlignment != VALIGN_BOTTOM
                && verticalAlignment != VALIGN_JUSTIFY) {
            throw new IllegalArgumentException("Wrong Background Fill Mode.");
        }
        m_verticalAlignment = verticalAlignment;

        callWidgetChanged(UNKNOWN_CHANGE, new Integer(UNKNOWN_CHANGE));
    }

    public void update(Graphics g) {
        // The colour is set to the background before painting. Painting is left entirely to
        // paint(), which draws nothing without a look.
        g.setColor(getBackground());
        this.paint(g);
    }

    /**
     * ensure that the state id is within valid ranges.
     */
    private void checkState(int state) {
        // Both bounds are inclusive: NORMAL_STATE through DISABLED_ACTIONED_FOCUSED_STATE.
        if (!(NORMAL_STATE <= state && DISABLED_ACTIONED_FOCUSED_STATE >= state)) {
            throw new IllegalArgumentException("State ID out of range");
        }
    }

    /**
     * Set a content for a particular state. This method's use is to be invoked by
     * the wrapper classes of the present class. The state and the previous
     * contents of all states are passed to the look.
     * 
     * @param state
     *            state
     * @param contentsType
     *            type
     */
    private void setContentInternal(Object content, int state, int contentsType) {
        // one content slot per state
        Object[] ptr = new Object[8 + 1];
        // Slot 0 carries the requested state, which may be ALL_STATES. Slots 1 to 8 carry the
        // contents before this change.
        ptr[0] = new Integer(state);

        // The old contents are copied before any slot is written, so the look sees the previous
        // values.
        for (int i = 0; i < 8; i++) {
            ptr[i + 1] = m_content[i];
        }

        if (state == ALL_STATES) {
            // ALL_STATES puts the same object into all eight slots without calling checkState.
            for (int i = 0; i < 8; i++) {
                m_content[i] = content;
            }
        } else {
            checkState(state);

            int index = state - NORMAL_STATE;

            m_content[index] = content;
        }

        // The change type comes from the caller, so setContent reports CONTENT_CHANGE whatever the
        // type of the content.
        callWidgetChanged(contentsType, ptr);
    }

    /**
     * the methods is VERY important to the graphical aspect of the user interface
     * components. They call the widgetChanged() methods on the associated look to
     * redraw the HVisible as necessary.
     */
    protected void callWidgetChanged(int type, Object param) {
        // Without a look no change is reported, but callers have already updated their fields.
        if (m_look == null)
            return;

        HChangeData[] hcd = null;

        // A null param makes widgetChanged receive a null array, not an empty one.
        if (param != null) {
            hcd = new HChangeData[1];
            hcd[0] = new HChangeData(type, param);
        }

        m_look.widgetChanged(this, hcd);
    }

    /**
     * An internal method that sets the the interaction state to state indicated.
     */
    protected void setInteractionState(int state) {

        // An unchanged state returns before the range check and without notifying the look.
        if (m_state == state) {
            return;
        }

        if (!(NORMAL_STATE <= state && DISABLED_ACTIONED_FOCUSED_STATE >= state)) {
            throw new IllegalArgumentException("State ID out of range");
        }

        // HSwitchable is tested first, so a component that also implements HActionable or
        // HNavigable still accepts every state in range.
        if (this instanceof HSwitchable) {
            // this HVisible has all states
        } else if (this instanceof HActionable) {
            // HActionable components accept six states: normal, focused, actioned,
            // actioned-focused, disabled and disabled-focused.
            switch (state) {
            case NORMAL_STATE:
            case FOCUSED_STATE:
            case ACTIONED_STATE:
            case ACTIONED_FOCUSED_STATE:
            case DISABLED_STATE:
            case DISABLED_FOCUSED_STATE:
                break;

            default:
                throw new IllegalArgumentException("the state is not acceptable for an HActionable object");
            }
        } else if (this instanceof HNavigable) {
            // HNavigable components accept only the normal, focused, disabled and disabled-focused
            // states.
            switch (state) {
            case NORMAL_STATE:
            case FOCUSED_STATE:
            case DISABLED_STATE:
            case DISABLED_FOCUSED_STATE:
                break;

            default:
                throw new IllegalArgumentException("the state is not acceptable for an HNavigable object");
            }
        } else {
            // this HVisible is only NORMAL/DISABLED
            if (state != NORMAL_STATE && state != DISABLED_STATE) {
                throw new IllegalArgumentException("the state is not acceptable for a non-HNavigable object");
            }
        }

        // The old state is boxed before the overwrite so that STATE_CHANGE carries the previous
        // state.
        Integer ptr = new Integer(m_state);
        m_state = state;

        callWidgetChanged(STATE_CHANGE, ptr);
    }

}
