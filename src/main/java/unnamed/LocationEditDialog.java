/*
 * Modal Swing dialog for editing a Location's name and place. edit stores the entity and, when it
 * is not null, fills the form and a step title from it; it then blocks in setVisible until the
 * dialog closes, after which isSaved and getLocationEntity give the result. On OK, getErrorMessage
 * checks the two fields. If both are filled, the form is copied into the entity (one is created
 * for a null location), the entity is saved through GalretecRepository, and the dialog is
 * disposed.
 */
package unnamed;

import galretec.entity.Location;

import java.awt.Dialog;
import java.awt.Font;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.GroupLayout;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JSeparator;
import javax.swing.JTextField;

import org.netbeans.lib.awtextra.AbsoluteConstraints;
import org.netbeans.lib.awtextra.AbsoluteLayout;

import ru.medsoftpro.util.ComponentsManager;
import ru.medsoftpro.util.SUtil;

public class LocationEditDialog extends JDialog {

    private Location location;
    /**
     * Set to true only after a successful save; each call to edit resets it.
     */
    private boolean saved = false;
    private final ComponentsManager componentsManager;

    public LocationEditDialog(Dialog parentDialog) {
        super(parentDialog, true);
        initComponents();
        setLocationRelativeTo(parentDialog);
        componentsManager = new ComponentsManager(this);
    }

    /**
     * setVisible blocks because the dialog is modal. For null the form is left as it is, and no
     * Location exists until OK succeeds.
     */
    public void edit(Location location) {
        this.location = location;
        saved = false;
        if (location != null) {
            fillFields();
        }
        setVisible(true);
    }

    /**
     * The title comes from CardStepCatalog by the entity key, and getFirstStep chooses between the
     * first and the second step name. The html prefix makes the label render its text as HTML,
     * like the br tag in its initial text.
     */
    private void fillFields() {
        CardStepCatalog filler = CardStepCatalog.getInstance();
        System.out.println(location.getEntityKey());
        if (location.getFirstStep()) {
            titleLabel.setText("<html>" + filler.getFirstStepName(location.getEntityKey()) + "<html>");
        } else {
            titleLabel.setText("<html>" + filler.getSecondStepName(location.getEntityKey()) + "<html>");
        }
        // The name and place fields are matched by their LOCATION_NAME and LOCATION_PLACE
        // component names.
        componentsManager.fillFieldsFromEntity(location);
    }

    /**
     * Returns only the first problem found, checking the name before the place; an empty string
     * means both fields are filled. Example: with both fields blank, only the name message is
     * returned.
     */
    private String getErrorMessage() {
        if (GalretecUtils.isBlankText(nameField.getText())) {
            return "не введено название кабинета";
        } else if (GalretecUtils.isBlankText(placeField.getText())) {
            return "не введено расположение кабинета";
        }
        return "";
    }


    public boolean isSaved() {
        return saved;
    }

    public Location getLocationEntity() {
        return location;
    }

    /** This method is called from within the constructor to
     * initialize the form.
     */
    private void initComponents() {

        panel = new JPanel();
        nameField = new JTextField();
        titleLabel = new JLabel();
        placeLabel = new JLabel();
        placeField = new JTextField();
        separator1 = new JSeparator();
        nameLabel = new JLabel();
        separator2 = new JSeparator();
        okButton = new JButton();

        setDefaultCloseOperation(JDialog.DISPOSE_ON_CLOSE);

        panel.setLayout(new AbsoluteLayout());

        nameField.setFont(new Font("Tahoma", 0, 12));
        // fillFieldsFromEntity and fillEntityFromFields find this field by this name.
        nameField.setName("LOCATION_NAME");
        panel.add(nameField, new AbsoluteConstraints(130, 70, 340, -1));

        titleLabel.setFont(new Font("Tahoma", 0, 14));
        titleLabel.setText("<html>Кабинет<br/>кабинет<html>");
        panel.add(titleLabel, new AbsoluteConstraints(10, 10, 460, 40));

        placeLabel.setFont(new Font("Tahoma", 0, 12));
        placeLabel.setText("Расположение");
        panel.add(placeLabel, new AbsoluteConstraints(10, 100, 120, 20));

        placeField.setFont(new Font("Tahoma", 0, 12));
        placeField.setName("LOCATION_PLACE");
        panel.add(placeField, new AbsoluteConstraints(130, 100, 340, -1));
        panel.add(separator1, new AbsoluteConstraints(10, 130, 460, 10));

        nameLabel.setFont(new Font("Tahoma", 0, 12));
        nameLabel.setText("Название кабинета");
        panel.add(nameLabel, new AbsoluteConstraints(10, 70, 120, 20));
        panel.add(separator2, new AbsoluteConstraints(10, 60, 460, 10));

        okButton.setText("ОК");
        okButton.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent evt) {
                onOkClicked(evt);
            }
        });
        panel.add(okButton, new AbsoluteConstraints(300, 140, 170, -1));

        // Holds the absolutely laid out panel at a fixed 482 by 173 size in the content pane.
        GroupLayout layout = new GroupLayout(getContentPane());
        getContentPane().setLayout(layout);
        layout.setHorizontalGroup(
            layout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addComponent(panel, GroupLayout.PREFERRED_SIZE, 482, GroupLayout.PREFERRED_SIZE)
        );
        layout.setVerticalGroup(
            layout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addComponent(panel, GroupLayout.PREFERRED_SIZE, 173, GroupLayout.PREFERRED_SIZE)
        );

        pack();
    }

    private void onOkClicked(ActionEvent evt) {
        if (getErrorMessage().equals("")) {
            // A new Location is created only here, for a dialog opened with edit(null).
            if (location == null) {
                location = new Location();
            } 
            componentsManager.fillEntityFromFields(location);
            GalretecRepository.saveLocation(location);
            // saved is set before dispose ends the modal wait in edit, so the caller sees true.
            this.saved = true;
            this.dispose();
        } else {
            // getErrorMessage is called again to build the message, so the text reflects the field
            // values at that moment.
            SUtil.Msgbox(this, "Ошибка при заполнении полей: " + getErrorMessage() + ".");
        }
    }

    private JButton okButton;
    private JLabel placeLabel;
    private JLabel nameLabel;
    private JPanel panel;
    private JSeparator separator1;
    private JSeparator separator2;
    private JLabel titleLabel;
    private JTextField nameField;
    private JTextField placeField;

}
