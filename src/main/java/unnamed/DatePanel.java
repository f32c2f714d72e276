/*
 * Date entry control made of a formatted text field and a calendar button, used by the date cell
 * editor and in forms. Dates go in as text formatted for the default locale. They come out by
 * parsing the field's value with SUtil.stringToDate. A successful calendar pick is passed to the
 * registered listener together with the field's date value, so a listener must be set for the pick
 * to be reported.
 */
package unnamed;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.text.DateFormat;
import java.text.ParseException;
import java.util.Date;

import javax.swing.BorderFactory;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JPanel;
import javax.swing.UIManager;

import org.netbeans.lib.awtextra.AbsoluteConstraints;
import org.netbeans.lib.awtextra.AbsoluteLayout;

import ru.medsoftpro.util.InterformListener;
import ru.medsoftpro.util.SDataTextField;
import ru.medsoftpro.util.SOptionPane;
import ru.medsoftpro.util.SUtil;

public class DatePanel extends JPanel {
  private InterformListener listener;
  private Window parentWindow;
  private JButton calendarButton;
  private SDataTextField dateField;


  public DatePanel() {
    initComponents();
  }


  public void setParentWindow(Window parent) {
    parentWindow = parent;
  }


  public void setListener(InterformListener observer) {
    listener = observer;
  }


  @Override
  public void setEnabled(boolean val) {
    // Only the two child controls change state; the panel's own enabled flag is not touched.
    dateField.setEnabled(val);
    calendarButton.setEnabled(val);
  }


  public void setGrayed(boolean val) {
    dateField.setForeground(val ? Color.GRAY : UIManager.getColor("TextField.foreground"));
    calendarButton.setForeground(val ? Color.GRAY : UIManager.getColor("Button.foreground"));
  }


  public void setDateText(String value) {
    dateField.setValue(value);
  }


  public void setDate(Date value) {
    // Uses the default-locale medium date style, so the text placed in the field depends on the
    // running locale.
    DateFormat df = DateFormat.getDateInstance();
    dateField.setValue(df.format(value));
  }


  public String getDateText() {
    return dateField.getText();
  }


  public void commitDate() throws ParseException {
    // Passes on the field's ParseException, so callers can treat unparseable text as an empty
    // date.
    dateField.commitEdit();
  }


  public Date getSelectedDate() {
    // A null or empty value gives null instead of a parse attempt.
    if (dateField != null && dateField.getValue() != null && !dateField.getValue().toString().isEmpty()) {
      return SUtil.stringToDate(dateField.getValue().toString());
    }
    return null;
  }


  private void initComponents() {
    dateField = new SDataTextField();
    calendarButton = new JButton();

    setBackground(new Color(255, 255, 255));
    setPreferredSize(new Dimension(140, 25));
    setLayout(new AbsoluteLayout());
    dateField.setBorder(BorderFactory.createEmptyBorder(1, 2, 1, 2));
    dateField.setFont(new Font("Tahoma", 0, 12));
    dateField.setMinimumSize(new Dimension(70, 21));
    add(dateField, new AbsoluteConstraints(0, -1, 70, 21));

    calendarButton.setIcon(new ImageIcon(getClass().getResource("/resources/images/calendar_14.png")));
    calendarButton.setMaximumSize(new Dimension(23, 23));
    calendarButton.setMinimumSize(new Dimension(23, 23));
    calendarButton.setPreferredSize(new Dimension(23, 23));
    calendarButton.addActionListener(new ActionListener() {
      @Override
      public void actionPerformed(ActionEvent evt) {
        onCalendarClicked(evt);
      }
    });
    // The button sits directly after the 70-pixel-wide text field.
    add(calendarButton, new AbsoluteConstraints(70, 0, -1, 19));
  }


  private void onCalendarClicked(ActionEvent evt) {
    // The listener is notified only when the calendar call returns true and a listener is set.
    if (SOptionPane.setDateFromCalendarInField(parentWindow, dateField)) {
      if (listener != null) {
        listener.action(dateField.getDateValue());
      }
    }
  }
}
