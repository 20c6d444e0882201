package com.jalvelio.util.gui;

import java.awt.event.FocusAdapter;
import java.awt.event.FocusEvent;
import java.awt.event.KeyEvent;
import java.text.ParsePosition;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Vector;

import javax.swing.JTextField;

/**
 * This is a text field specifically configured to work with dates.
 * It will allow only "date-sensible" input such as digits for the
 * month and day.  An invalid date string is replaced with the current
 * date when the field loses focus.
 */
public class DateTextField extends JTextField {
  /**
   * Values accepted by setDefaultType. Any value other than BLANKS, UNDERSCORES or YEAR is treated
   * as CURRENT_DATE.
   */
  public static final int CURRENT_DATE = 0;
  public static final int BLANKS = 1;
  public static final int UNDERSCORES = 2;
  public static final int YEAR = 3;

  /**
   * Characters delivered for backspace, delete, Ctrl+V and Ctrl+X. These are compared against
   * getKeyChar(), not against key codes.
   */
  private static final int BACKSPACE = 0x08;
  private static final int DELETE = 0x7F;
  private static final int PASTE = 0x16;
  private static final int CUT = 0x18;
  private int defaultType = CURRENT_DATE;

  /**
   * Creates a date text field with the current date in MM/DD/YYYY format
   */
  public DateTextField() {
    // CURRENT_DATE (0) lands in the columns argument, so the preferred width comes from the text.
    // The placeholder date is overwritten with today below.
    this(1, 1, 1999, CURRENT_DATE);
    Calendar rightNow = Calendar.getInstance();

    // The constructors use the parent class's setText method,
    // bypassing the parsing in setText(String).
    super.setText(createDateString(rightNow.get(Calendar.MONTH) + 1,
      rightNow.get(Calendar.DATE), rightNow.get(Calendar.YEAR)));
  }

  public DateTextField(int month, int date, int year) {
    this(month, date, year, CURRENT_DATE);
  }

  public DateTextField(int columns) {
    this(1, 1, 1998, columns);
    Calendar rightNow = Calendar.getInstance();

    super.setText(createDateString(rightNow.get(Calendar.MONTH) + 1,
      rightNow.get(Calendar.DATE), rightNow.get(Calendar.YEAR)));
  }

  /**
   * All constructors end here. The text is always built in full MM/DD/YYYY form because
   * defaultType is still CURRENT_DATE at this point.
   */
  public DateTextField(int month, int date, int year, int columns) {
    super("", columns);
    super.setText(createDateString(month, date, year));

    addFocusListener(new FocusAdapter() {
      @Override
      public void focusLost(FocusEvent e) {
        if (!e.isTemporary()) {  // if the focus loss is temporary,
                                 // it's still OK to put in an unacceptable date
          validateDateString(e);
        }
      }
    });
  }

  /**
   * Resets the text to the placeholder for the type. Blank and underscore placeholders fail
   * getDate, so a permanent focus loss before they are filled in replaces them with today.
   */
  public void setDefaultType(int newDefaultType) {
    if (newDefaultType == BLANKS) {
      defaultType = BLANKS;
      super.setText("  /  /    ");
    } else if (newDefaultType == UNDERSCORES) {
      defaultType = UNDERSCORES;
      super.setText("__/__/____");
    }  else if (newDefaultType == YEAR) {
      defaultType = YEAR;
      super.setText("0000");
    } else {
      defaultType = CURRENT_DATE;
      Calendar rightNow = Calendar.getInstance();
      super.setText(createDateString(rightNow.get(Calendar.MONTH) + 1,
        rightNow.get(Calendar.DATE), rightNow.get(Calendar.YEAR)));
    }
  }

  public int getDefaultType() {
    return defaultType;
  }

  /**
   * Calendar months are zero-based, hence the +1.
   */
  public void setDate(Date aDate) {
    Calendar aCalendar = Calendar.getInstance();
    aCalendar.setTime(aDate);
    super.setText(createDateString(aCalendar.get(Calendar.MONTH) + 1,
      aCalendar.get(Calendar.DATE), aCalendar.get(Calendar.YEAR)));
  }

  /**
   * An alias for the setDate method.
   *
   * @param aDate
   */
  public void setText(Date aDate) {
    setDate(aDate);
  }

  /**
   * SimpleDateFormat is lenient by default, so "13/01/2000" rolls over to January 2001. With a
   * ParsePosition, a failed parse returns null instead of throwing, and trailing text is ignored.
   * Null or unparseable input becomes today.
   */
  public void setText(String aString) {
    Date testDate = null;

    if (aString != null) {
      ParsePosition position = new ParsePosition(0);   // parse the string from the beginning
      if (defaultType == YEAR) {
        SimpleDateFormat yearFormatter = new SimpleDateFormat("yyyy");
        testDate = yearFormatter.parse(aString, position);
      } else {
        SimpleDateFormat fullDateFormatter = new SimpleDateFormat("MM/dd/yyyy");
        testDate = fullDateFormatter.parse(aString, position);
      }
    }

    if (testDate == null) {
      Calendar aCalendar = Calendar.getInstance();
      testDate = aCalendar.getTime();  // the current date
    }

    setDate(testDate);   // this eventually leads to the Swing setText method being called
  }

  /**
   * Reads fixed positions: chars 0-1 are the month, 3-4 the day, 6 onward the year; the slashes
   * are not checked. The time is always noon. Any malformed text, including text that is too
   * short, ends as a NumberFormatException.
   */
  public Date getDate() throws NumberFormatException {
    Calendar aCalendar = Calendar.getInstance();
    int year = 1980, month = 0, date = 1;
    int[] tempArray = {1,3,5,7,8,10,12};
    Vector<Integer> monthsWith31Days = new Vector<Integer>(7);
    for (int i = 0; i < tempArray.length; i++) {
      monthsWith31Days.addElement(new Integer(tempArray[i]));
    }
    aCalendar.set(year,month,date,12,00,00);

    try {
      String dateString = getText();
      NumberFormatException nfException = new NumberFormatException
        (new String("Invalid Date String: " + dateString));

      // In YEAR mode the whole text is the year and the date is 1 January.
      if (defaultType == YEAR) {
        year = Integer.parseInt(dateString);
        aCalendar.set(year,0,1,12,00,00);
        return aCalendar.getTime();
      }

      month = Integer.parseInt(dateString.substring(0,2).trim());
      date = Integer.parseInt(dateString.substring(3,5).trim());
      year = Integer.parseInt(dateString.substring(6).trim());

      if ((month < 1) || (month > 12)) {
        throw nfException;
      }
      if ((date < 1) || (date > 31)) {
        throw nfException;
      }
      // A 31st is accepted only in the months listed in monthsWith31Days.
      if ((date == 31) && (!monthsWith31Days.contains(new Integer(month)))) {
        throw nfException;
      }
      if ((date == 30) && (month == 2)) {
        throw nfException;
      }
      // Gregorian leap rule. 29/02/1900 is rejected, while 29/02/2000 and 29/02/2024 pass.
      if ((date == 29) && (month == 2)) {
        if (year%100 == 0) {
          if (year%400 != 0) {
            throw nfException;
          }
        } else {
          if (year%4 != 0) {
            throw nfException;
          }
        }
      }
    }
    catch (IndexOutOfBoundsException ioobe) {
      // A text shorter than six characters makes substring throw; this is rethrown as
      // NumberFormatException so callers handle a single type.
      NumberFormatException nfException = new NumberFormatException
        (new String("Invalid Date String: " + getText()));
      throw nfException;
    }
    catch (NumberFormatException nfe) {
      NumberFormatException nfException = new NumberFormatException
        (new String("Invalid Date String: " + getText()));
      throw nfException;
    }
    aCalendar.set(year,month - 1,date,12,00,00); // Use noon in order to get through
      // any daylight savings time issues.
    return aCalendar.getTime();
  }

  /**
   * Handles key input, allowing only date characters.
   *
   * @param e
   */
  public void processKeyEvent(KeyEvent e) {
    String currentString = "";
    String testString = "";
    char newChar = e.getKeyChar();
    int currentLength = 0;
    int currentCaretPosition = 0;
    int selectionStart = 0;
    int selectionEnd = 0;
    int modifierPosition = 0;
    int modifierDirection = 1;  // could be -1 if we are processing a backspace
    boolean backspace = false;
    boolean delete = false;
    boolean paste = false;
    boolean cut = false;
    boolean keyPressed = false;

    backspace = (newChar == BACKSPACE);
    delete = (newChar == DELETE);
    paste = (newChar == PASTE);
    cut = (newChar == CUT);
    keyPressed = e.paramString().startsWith("KEY_PRESSED");

    // KEY_TYPED events carry VK_UNDEFINED. Other key events pass through untouched unless they
    // carry one of the control characters.
    if ((e.getKeyCode() == KeyEvent.VK_UNDEFINED) || backspace || delete || paste || cut) {
      if (isValidCharacter(newChar)) {
        if (isPrintableCharacter(newChar) || backspace || delete) {
          if (!backspace && !delete || keyPressed) {
              // Modify the text string for typed characters; backspace and
              // delete are only handled on key pressed.

            currentString = getText();
            currentLength = currentString.length();
            // The buffer has the same length as the text, which is why input can only replace
            // characters and never insert them.
            char[] tempText = new char[currentLength];
            currentCaretPosition = getCaretPosition();  // this returns an int from 0
              // through the length of the string representation of the date
              // so if there are no characters, it returns 0
            selectionStart = getSelectionStart();
            selectionEnd = getSelectionEnd();

            if (selectionStart != selectionEnd) {
              // If there is a set of characters highlighted, collapse that selection
              // to the left-most position and position the caret there.
              selectionEnd = selectionStart;
              setSelectionEnd(selectionEnd);
              currentCaretPosition = selectionStart;
              setCaretPosition(currentCaretPosition);
            }

            if ((currentCaretPosition <= currentLength) &&
                (!((currentCaretPosition == 0) && backspace)) &&
                (!((currentCaretPosition == currentLength) && (!backspace)))) {
                // skip a backspace at the beginning of the string and any
                // other key at the end of the string

              modifierPosition = currentCaretPosition;
              if (backspace) {
                modifierDirection = -1;
                modifierPosition = modifierPosition + modifierDirection;  // if backspace,
                  // the slot we need to modify is to the left
              }

              char modifierCharacter;
              if (defaultType != YEAR) {
                // A cleared slot becomes '_' in UNDERSCORES mode, a space in the other date modes,
                // and '0' in YEAR mode.
                modifierCharacter = (delete || backspace) ? ((defaultType == UNDERSCORES) ? '_' : ' ' ) : newChar;
              } else {
                modifierCharacter = (delete || backspace) ? '0' : newChar;
              }
              // With "01/05/2000" and the caret at 2, typing '3' writes index 3, giving
              // "01/35/2000" with the caret at 4. A backspace at 3 clears index 1.
              if (currentString.charAt(modifierPosition) == '/') {
                modifierPosition = modifierPosition + modifierDirection;
                  // Moving the caret into position where a forward slash is should
                  // modify the current month or day fragment rather than the slash.
              }
              for (int i = 0; i < currentLength; i++) {
                if (i == modifierPosition) {
                  tempText[i] = modifierCharacter;
                } else {
                  tempText[i] = currentString.charAt(i);
                }
              }
              testString = new String(tempText);

              if (isValidString(testString)) {
                super.setText(testString);  // the parent's setText bypasses
                  // the date parsing in setText(String)

                if (backspace || delete) {  // we call setCaretPosition, instead of
                  // incrementing the old cursor position, because super.setText
                  // may have moved the caret itself
                  setCaretPosition(modifierPosition);
                } else  {
                  setCaretPosition(modifierPosition + 1);
                }
              }
            }
          }
          // Consuming stops the text component's own insertion. super.processKeyEvent still runs,
          // so key listeners still see the event.
          e.consume();
        } else {
          if (cut || paste) {
            e.consume();  // cut and paste are not supported
          }
        }
      } else {
        // Characters that cannot form a date are dropped.
        e.consume();
      }
    }
    super.processKeyEvent(e);
  }

  /**
   * Check to see if the character passed to the
   * method could possibly be someone forming a date
   * string.
   *
   * @param aChar
   * @return
   */
  private boolean isValidCharacter(char aChar) {
    // Rejects every printable ASCII character except digits and space, so '/' cannot be typed.
    // Control characters and anything above '~' pass.
    if (((aChar >= '!') && (aChar <= '/')) ||
       ((aChar >= ':') && (aChar <= '~'))) {
      return false;
    }
    return true;
  }

  // a printable key is any character key that should put
  // something visible on the screen
  /**
   * This tests whether the character passed to the
   * method is something that should have ended up on the
   * screen.
   *
   * @param inputChar
   * @return
   */
  private boolean isPrintableCharacter(char inputChar) {
    // Printable ASCII, 0x20 to 0x7E.
    if ((inputChar >= 0x20) && (inputChar <= 0x7E)) {
      return true;
    }
    return false;
  }

  /**
   * This method checks that the month, day and year
   * are each within their allowed ranges.
   *
   * @param month
   * @param date
   * @param year
   * @return
   */
  private boolean isValidDate(int month, int date, int year) {
    // Only checks ranges: 02/31 passes here. The per-month checks live in getDate.
    if ((month < 1) || (month > 12)) {
      return false;
    } else if ((date < 1) || (date > 31)) {
      return false;
    } else if ((year < 0) || (year > 9999)) {
      return false;
    }
    return true;
  }

  /**
   * Every string is currently accepted.
   *
   * @param aString
   * @return
   */
  private boolean isValidString(String aString) {
    return true;
  }

  /**
   * This creates the proper string representation
   * for the date.
   *
   * @param month
   * @param date
   * @param year
   * @return
   */
  private String createDateString(int month, int date, int year) {
    String dateString = "";
    if (isValidDate(month, date, year)) {
      if (defaultType != YEAR) {
        if (month < 10) {
          dateString = "0";
        }
        dateString = dateString + String.valueOf(month);
        dateString = dateString + "/";
        if (date < 10) {
          dateString = dateString + "0";
        }
        dateString = dateString + String.valueOf(date);
        dateString = dateString + "/";
      }

      if (year < 1000) {
        dateString = dateString + "0";
        if (year < 100) {
          dateString = dateString + "0";
          if (year < 10) {
            dateString = dateString + "0";
          }
        }
      }
      dateString = dateString + String.valueOf(year);
    } else if (defaultType == YEAR) {
      dateString = "2000";
    } else {
      dateString = "01/01/2000";
    }
    return dateString;
  }

  /**
   * Replaces an invalid date string with the current date.
   *
   * @param e
   */
  private void validateDateString(FocusEvent e) {

    try {
      getDate();
    } catch (NumberFormatException nfe) {
      setDate(new Date());
    }

  }

}
