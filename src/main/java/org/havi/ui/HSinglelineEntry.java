/*
 * A single-line text entry that holds at most m_maxChars characters and a caret. Key events switch
 * edit mode on and off; while editing, they insert characters, delete them or move the caret. Each
 * text change goes through setTextContentInternal, which truncates the text, stores it through the
 * superclass, notifies text listeners and then resets the caret through setCaretCharPosition.
 * Focus handling is delegated to HNavigableHelper, and focus results are turned into text events
 * that switch edit mode. Branches that test for HMultilineEntry add line-wise caret movement for
 * that subclass.
 */
package org.havi.ui;

import com.cl.bdj.appmanager.MainXletContext;
import com.cl.bdj.helper.RegistryHelper;
import com.cl.bdj.ui.helper.HNavigableHelper;
import com.cl.bdj.util.BDJAssert;
import com.cl.bdj.util.BDJTrace;

import java.awt.Color;
import java.awt.Font;

import org.havi.ui.event.HFocusEvent;
import org.havi.ui.event.HFocusListener;
import org.havi.ui.event.HKeyEvent;
import org.havi.ui.event.HKeyListener;
import org.havi.ui.event.HTextEvent;
import org.havi.ui.event.HTextListener;

public class HSinglelineEntry extends HVisible implements HTextValue {
	
	private static final long serialVersionUID = -2452214411104052945L;
	
	private HNavigableHelper m_navigableHelper;
	
	/**
	 * Zero means no echo character is set, which is what echoCharIsSet tests.
	 */
	private char m_echoChar = 0;
	/**
	 * Only setCaretCharPosition assigns this, and it clamps the value to 0..text length.
	 */
	private int m_caretPosition;
	/**
	 * Upper bound on the text length: setTextContentInternal truncates longer text, and insertChar
	 * refuses to grow the text past it.
	 */
	private int m_maxChars = 16;
	/**
	 * Bit flags that setType keeps within 0..15; the bit with value 8 decides what getValidInput
	 * returns.
	 */
	private int m_inputType = 4;
	private boolean m_edit;
	private char[] m_validInputChars;
	
	/**
	 * Both chains start null and are built and shrunk with HEventMulticaster.add and remove.
	 */
	transient HKeyListener m_keyListener;
	transient HTextListener m_textListener;

	/**
	 * Looks are stored per xlet context, so the result depends on the context that is current at
	 * call time.
	 */
	public static HSinglelineEntryLook getDefaultLook() {
		MainXletContext ctx = MainXletContext.getCurrentContext();
		return ctx.m_defaultLookStore.getHSinglelineEntryDefaultLook();
	}
	
	public static void setDefaultLook(HSinglelineEntryLook newDefaultLook) {
		MainXletContext ctx = MainXletContext.getCurrentContext();
		ctx.m_defaultLookStore.setHSinglelineEntryDefaultLook(newDefaultLook);
	}
	
	
	public HSinglelineEntry() {
		this(null, 0, 0, 0, 0, 16, null, null);
	}
	
	public HSinglelineEntry(int x, int y, int width, int height, int maxNoOfChars) {
		this(null, x, y, width, height, maxNoOfChars, null, null);
	}
	
	public HSinglelineEntry(int maxNoOfChars) {
		this(null,  0, 0, 0, 0, maxNoOfChars, null, null);
	}
	
	public HSinglelineEntry(String text, int maxNoOfChars, Font font, Color color) {
		this(text, 0, 0, 0, 0, maxNoOfChars, font, color);
	}
	
	/**
	 * maxChars is applied before the text so that the initial text is truncated to it, and
	 * setTextContent puts the caret at the end of that text.
	 */
	public HSinglelineEntry(String text, int x, int y, int width, int height,int maxNoOfChars, Font font, Color color) {
		super(getDefaultLook(), x, y, width, height);

		this.setMaxChars(maxNoOfChars);
		this.setTextContent(text, 7);
		this.setFont(font);
		this.setForeground(color);
		
		this.m_navigableHelper = new HNavigableHelper(this);
	}
	
	
	public void addHFocusListener(HFocusListener listener) {
		if (RegistryHelper.isTraceListener()) {
			BDJTrace.info("Listener = " + listener);
		}
		
		m_navigableHelper.addHFocusListener(listener);		
	}
	
	
	public void addHKeyListener(HKeyListener listener) {
		if (RegistryHelper.isTraceListener()) {
			BDJTrace.info("Listener = " + listener);
		}
		
		if(listener == null) return;
		
		m_keyListener = HEventMulticaster.add(m_keyListener, listener);
	}
	
	
	public void addHTextListener(HTextListener listener) {
		if (RegistryHelper.isTraceListener()) {
			BDJTrace.info("Listener = " + listener);
		}
		
		if(listener == null) return;
		
		m_textListener = HEventMulticaster.add(m_textListener, listener);
	}
	
	
	/**
	 * Both step methods rely on setCaretCharPosition clamping, so a step past either end of the
	 * text does nothing.
	 */
	public void caretNextCharacter() {
		setCaretCharPosition(this.m_caretPosition + 1);
	}
	
	
	public void caretPreviousCharacter() {
		setCaretCharPosition(this.m_caretPosition - 1);
	}
	
	
	/**
	 * Deletes the character just after the caret and leaves the caret in place; it returns false
	 * when the caret is at the end of the text.
	 */
	public boolean deleteNextChar() {
		return deleteCharAt(m_caretPosition);
	}
	
	
	/**
	 * Moves the caret back first and then deletes the character it stepped over, so "abc" with the
	 * caret at 2 becomes "ac" with the caret at 1. The caret is at least 1 and at most the length
	 * here, so the delete succeeds, which the assertion checks.
	 */
	public boolean deletePreviousChar() {
		if(m_caretPosition > 0) {
			int pos = getCaretCharPosition();
			setCaretCharPosition(pos - 1);
			boolean b = deleteCharAt(pos - 1);
			BDJAssert.doAssert(b);
			return true;
		}
		
		return false;
	}
	
	
	public boolean echoCharIsSet() {
		return m_echoChar != '\0';
	}
	

	public int getCaretCharPosition() {
		return m_caretPosition;
	}
	
	
	public char getEchoChar() {
		return this.m_echoChar;
	}
	
	
	public boolean getEditMode() {
		return m_edit;
	}

	
	public HSound getGainFocusSound() {
		return m_navigableHelper.getGainFocusSound();
	}

	
	public HSound getLoseFocusSound() {
		return m_navigableHelper.getLoseFocusSound();
	}
	
	
	public int getMaxChars() {
		return this.m_maxChars;
	}
	
	
	public HNavigable getMove(int key) {
		return m_navigableHelper.getMove(key);
	}
	
	
	public int[] getNavigationKeys() {
		return m_navigableHelper.getNavigationKeys();
	}
	
	/**
	 * The policy argument is ignored; the content for state 128 is returned in every case.
	 */
	public String getTextContent(int policy) {
		return super.getTextContent(128);
	}
	
	
	public int getType() {
		return this.m_inputType;
	}
	
	
	/**
	 * Returns null when the type's 8 bit is clear, an empty array when that bit is set but no
	 * characters were given, and otherwise the stored array.
	 */
	public char[] getValidInput() {
		if((m_inputType & 8) == 0) {
			return null;
		} else if(m_validInputChars == null) {
			return new char[0];
		} else {
			return m_validInputChars;
		}
	}
	
	
	/**
	 * Builds an array one longer than the text: the characters before the caret, then the new
	 * character, then the rest. For example, "ac" with the caret at 1 and 'b' gives "abc" with the
	 * caret at 2. When the text already has m_maxChars characters, nothing changes.
	 */
	public boolean insertChar(char ich) {
		String txt = getTextContent(128);
		char[] origIn = (txt == null) ? new char[0] : txt.toCharArray();
		if(origIn.length < m_maxChars) {
			char[] newCh = new char[origIn.length + 1];
			if(m_caretPosition > 0) System.arraycopy(origIn, 0, newCh, 0, m_caretPosition);
			newCh[m_caretPosition] = ich;
			if(m_caretPosition < origIn.length) System.arraycopy(origIn, m_caretPosition, newCh, m_caretPosition + 1, origIn.length - m_caretPosition);
			setTextContentInternal(new String(newCh), false);
			caretNextCharacter();
			return true;
		} else {
			return false;
		}
	}
	
	
	public boolean isSelected() {
		return m_navigableHelper.isSelected();
	}
	
	
	/**
	 * When bit value 1 is set in the helper's mode, event 2019 is processed, which turns edit mode
	 * on; otherwise event 2022 turns it off.
	 */
	public void processHFocusEvent(HFocusEvent e) {
		int mode = m_navigableHelper.processHFocusEventHelper(e);
		setInteractionState(mode);
	
		if((mode & 1) != 0) {
			processHTextEvent(new HTextEvent(this, 2019));
		} else {
			processHTextEvent(new HTextEvent(this, 2022));
		}
	}
	
	
	/**
	 * Key code 10 on event id 401 toggles edit mode. On an HMultilineEntry with shift held, it
	 * instead inserts a newline while editing. All other keys act only in edit mode.
	 */
	public void processHKeyEvent(HKeyEvent e) {
		if(!isEnabled())
            return;

		if(e.getID() == 401 && e.getKeyCode() == 10) {
			if(e.isShiftDown() && this instanceof HMultilineEntry) {
				if(getEditMode()) {
					insertChar('\n');
				}
				return;
			}
			
			setEditMode(!getEditMode());
			return;
		}
		
		if(!m_edit) return;
		
		// Id 400 carries a typed character; id 401 carries a key code that the switch below
		// handles.
		if(e.getID() == 400) {
			char ch = e.getKeyChar();
			// only printable Latin-1 characters, excluding backspace, newline and escape
			if(ch > 0 && ch <= 255) {
				if(ch != 8 && ch != 10 && ch != 27) 
					insertChar(ch);
			}
			
			return;
		} else if(e.getID() == 401) {
			switch(e.getKeyCode()) {
			case 37:
				setCaretCharPosition(getCaretCharPosition() - 1);
				return;

			case 39:
				setCaretCharPosition(getCaretCharPosition() + 1);
				return;

			case 40:
				if(this instanceof HMultilineEntry)
					((HMultilineEntry)this).caretNextLine();
				return;

			case 38:
				if(this instanceof HMultilineEntry)
					((HMultilineEntry)this).caretPreviousLine();
				return;

			case 36:
				setCaretCharPosition(0);
				return;

			// Passing m_maxChars relies on the clamp in setCaretCharPosition; the text never
			// exceeds m_maxChars, so the caret lands at the end of the text.
			case 35:
				setCaretCharPosition(m_maxChars);
				return;

			case 8:
				deletePreviousChar();

				return;

			case 127:
				deleteNextChar();

				return;

			default:
				return;
			}
		} 
	}
	
	
	/**
	 * Ids not listed below are passed to text listeners as a new event with this entry as source.
	 * The listed ids move the caret or switch edit mode instead; setEditMode and caret moves
	 * notify listeners themselves. Ids 2028 and 2027 move ten lines at a time, and 2021 and 2020
	 * are ignored.
	 */
	public void processHTextEvent(HTextEvent e) {
		checkContext();
		if(!isEnabled())
            return;
		int id = e.getID();
		switch(id) {
		default:
			if(m_textListener != null) {
				m_textListener.textChanged(new HTextEvent(this, e.getID()));
			}
			break;
		case 2024: 
			if(this instanceof HMultilineEntry) {
				((HMultilineEntry)this).caretNextLine();
			}
			break;

		case 2028: 
			if(this instanceof HMultilineEntry) {
				for(int i = 0; i < 10; i++) {
					((HMultilineEntry)this).caretPreviousLine();
				}
			}
			break;

		case 2027: 
			if(this instanceof HMultilineEntry) {
				for(int i = 0; i < 10; i++) {
					((HMultilineEntry)this).caretNextLine();
				}
			}
			break;

		case 2026: 
			if(this instanceof HMultilineEntry) {
				((HMultilineEntry)this).caretPreviousLine();
			}
			break;

		case 2023: 
			caretNextCharacter();
			break;

		case 2025: 
			caretPreviousCharacter();
			break;

		case 2019: 
			setEditMode(true);
			break;

		case 2022: 
			setEditMode(false);
			break;

		case 2021: 
			break;

		case 2020: 
			break;
		}
	}
	
	
	public void removeHFocusListener(HFocusListener listener) {
		if (RegistryHelper.isTraceListener()) {
			BDJTrace.info("Listener = " + listener);
		}		
		m_navigableHelper.removeHFocusListener(listener);

	}
	
	
	public void removeHKeyListener(HKeyListener listener) {
		if (RegistryHelper.isTraceListener()) {
			BDJTrace.info("Listener = " + listener);
		}
		if(listener == null) return;
		
		m_keyListener = HEventMulticaster.remove(m_keyListener, listener);

	}
	
	
	public void removeHTextListener(HTextListener listener) {
		if (RegistryHelper.isTraceListener()) {
			BDJTrace.info("Listener = " + listener);
		}
		if(listener == null) return;
		
		m_textListener = HEventMulticaster.remove(m_textListener, listener);

	}
	
	
	/**
	 * Clamps the request into 0..text length: with "abc", 9 gives 3 and -2 gives 0. Only an actual
	 * change reports the old position through callWidgetChanged and tells text listeners that the
	 * caret moved. The clamped position is returned.
	 */
	public int setCaretCharPosition(int caretPosition) {
		checkContext();
		int oldP = this.m_caretPosition;
		
		String tmp = getTextContent(128);
		int length;
		
		if(tmp == null) {
			 length = 0;
		} else {
			length = tmp.length();
		}
		
		if(caretPosition > length) {
			this.m_caretPosition = length;
		} else if(caretPosition < 0) {
			this.m_caretPosition = 0;
		} else {
			this.m_caretPosition = caretPosition;
		}
		
		if(oldP != this.m_caretPosition) {
			callWidgetChanged(5, new Integer(oldP));
			
			if(m_textListener != null) {
				m_textListener.caretMoved(new HTextEvent(this, 2021));
				
			}
		}
		
		return this.m_caretPosition;
	}
	
	
	/**
	 * Reports the previous echo character to the widget even when the value does not change.
	 */
	public void setEchoChar(char echoChar) {
		char old = this.m_echoChar;
		this.m_echoChar = echoChar;
		callWidgetChanged(6, new Character(old));

	}
	
	
	/**
	 * Returns early when the mode is unchanged, so listeners see only real switches; the widget
	 * change carries the previous mode.
	 */
	public void setEditMode(boolean edit) {
		checkContext();
		if(edit == this.m_edit) return;
		
		m_edit = edit;
		callWidgetChanged(7, new Boolean(!m_edit));
		if(m_textListener != null) {
			
			if(edit) 
				m_textListener.textChanged(new HTextEvent(this, 2019));
			else 
				m_textListener.textChanged(new HTextEvent(this, 2022));
		}
	}
	
	
	public void setFocusTraversal(HNavigable up, HNavigable down, HNavigable left, HNavigable right) {
		m_navigableHelper.setFocusTraversal(up, down, left, right);
	}
	
	
	public void setGainFocusSound(HSound sound) {
		m_navigableHelper.setGainFocusSound(sound);
	}
	
	
	/**
	 * Null is passed on to the superclass; any other look that is not an HSinglelineEntryLook is
	 * rejected.
	 */
	public void setLook(HLook newLook) throws HInvalidLookException {
		if(newLook != null && !(newLook instanceof HSinglelineEntryLook)) {
			throw new HInvalidLookException("invalid look for HSinglelineEntry.setLook()");
		} else {
			super.setLook(newLook);
			return;
		}
	}
	
	
	public void setLoseFocusSound(HSound sound) {
		m_navigableHelper.setLoseFocusSound(sound);
	}
	
	
	/**
	 * Re-applies the current text so that it is cut to the new limit, for example "hello" with 3
	 * becomes "hel"; the caret keeps its position but is clamped to the shorter text.
	 */
	public void setMaxChars(int maxChars) {
		if(maxChars < 0) {
			throw new IllegalArgumentException("maxChars < 0");
		} else {
			this.m_maxChars = maxChars;
			setTextContentInternal(getTextContent(128), false);
			return;
		}
	}
	
	
	public void setMove(int key, HNavigable navigable) {
		m_navigableHelper.setMove(key, navigable);
	}
	
	
	public void setTextContent(String text, int policy) {
		setTextContentInternal(text, true);
	}
	
	
	public void setType(int type) {
		if(type > 15 || type < 0) {
			throw new IllegalArgumentException("invalid type");
		} else {
			m_inputType = type;
			return;
		}
	}
	
	
	public void setValidInput(char[] inputChars) {
		m_validInputChars = inputChars;
	}
	
	
	/**
	 * Only logs when this component's xlet context is missing or differs from the calling context;
	 * the caller still proceeds.
	 */
	private void checkContext() {
		MainXletContext current = MainXletContext.getCurrentContext(); 
		MainXletContext thisContext = HPrivateInterface.getComponentXletContext(this);
		
		if(thisContext == null || thisContext != current) {
			BDJTrace.error("wrong component context: " + thisContext);
		}
	}
	
	
	/**
	 * Copies every character except the one at index. An index outside the text returns false and
	 * changes nothing. The caret is left to setTextContentInternal, which clamps it.
	 */
	private boolean deleteCharAt(int index) {
		String txt = getTextContent(128);
		char[] origIn = (txt == null) ? new char[0] : txt.toCharArray();
		if(origIn.length > 0 && index > -1 && index < origIn.length) {
			char newCh[] = new char[origIn.length - 1];
			for(int i = 0, j = 0; i < origIn.length; i++)
				if(index != i)
					newCh[j++] = origIn[i];

			setTextContentInternal(new String(newCh), false);
			return true;
		} 
		
		return false;
	}
	
	
	/**
	 * Truncates to m_maxChars, stores the text through the superclass and notifies text listeners,
	 * and only then sets the caret, so listeners see the new text before the caret event.
	 */
	private void setTextContentInternal(String text, boolean setCaretPositionAtEnd) {
		checkContext();
		String old = getTextContent(128);
		if(text != null && text.length() > m_maxChars) {
			text = text.substring(0, m_maxChars);
		}
		
		// Compares references, so a new String with the same characters still counts as a change
		// and is reported.
		if(old != text) {
			super.setTextContent(text, 7);
			
			if(m_textListener != null) {
				m_textListener.textChanged(new HTextEvent(this, 2020));
			}
		}
		
		// Null text puts the caret at 0, setTextContent puts it at the end, and internal edits
		// keep its position, which is re-clamped to the possibly shorter text.
		if(text == null) {
			setCaretCharPosition(0);
		} else if(setCaretPositionAtEnd) {
			setCaretCharPosition(text.length());
		} else {
			setCaretCharPosition(m_caretPosition);
		}
	}

}
