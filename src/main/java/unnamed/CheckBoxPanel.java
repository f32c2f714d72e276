/*
 * Wraps a single white-backed checkbox in a 140x30 panel, used as a table cell editor or as a form
 * control. Only user clicks reach the registered listener, which is called with null. Setting the
 * state through setChecked does not fire the checkbox's action event, so changes made from code
 * stay silent.
 */
package unnamed;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;

import javax.swing.JCheckBox;
import javax.swing.JPanel;
import javax.swing.UIManager;

import org.netbeans.lib.awtextra.AbsoluteConstraints;
import org.netbeans.lib.awtextra.AbsoluteLayout;

import ru.medsoftpro.util.InterformListener;

public class CheckBoxPanel extends JPanel {
  private InterformListener listener;
  private JCheckBox checkBox;


  public CheckBoxPanel() {
    initComponents();
  }


  public void setListener(InterformListener observer) {
    listener = observer;
  }


  public void setChecked(boolean val) {
    checkBox.setSelected(val);
  }


  public boolean isChecked() {
    return checkBox.isSelected();
  }


  @Override
  public void setEnabled(boolean enabled) {
    super.setEnabled(enabled);
    // Passes the state on to the checkbox, since disabling the panel alone would leave the box
    // clickable.
    checkBox.setEnabled(enabled);
  }


  public void setGrayed(boolean val) {
    // Only the text colour changes; the box stays enabled and clickable.
    checkBox.setForeground(val ? Color.GRAY : UIManager.getColor("CheckBox.foreground"));
  }


  private void initComponents() {
    checkBox = new JCheckBox();

    setBackground(new Color(255, 255, 255));
    setMinimumSize(new Dimension(140, 30));
    setPreferredSize(new Dimension(140, 30));
    setLayout(new AbsoluteLayout());

    checkBox.setBackground(new Color(255, 255, 255));
    checkBox.addItemListener(new ItemListener() {
      @Override
      public void itemStateChanged(ItemEvent evt) {
        onItemStateChanged(evt);
      }
    });
    checkBox.addActionListener(new ActionListener() {
      @Override
      public void actionPerformed(ActionEvent evt) {
        onActionPerformed(evt);
      }
    });
    // Placed 15 pixels from the panel's left edge.
    add(checkBox, new AbsoluteConstraints(15, -1, -1, -1));
  }


  private void onItemStateChanged(ItemEvent evt) {
  }


  private void onActionPerformed(ActionEvent evt) {
    // Clicks made before a listener is set are ignored.
    if (listener != null) {
      listener.action(null);
    }
  }
}
