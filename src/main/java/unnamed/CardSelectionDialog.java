/*
 * Shows a modal list of a patient's cards that are not flagged deleted and lets the user pick one.
 * showCards fills the table from the Person, resets the accepted flag and blocks in setVisible
 * until the dialog is disposed. The OK handler fetches the chosen card through GalretecRepository
 * by the row's id, sets accepted and disposes the dialog. Callers read isAccepted and then
 * getSelectedCard after showCards returns, while a selection listener keeps the OK button enabled
 * only while a row is selected.
 */
package unnamed;

import galretec.entity.GalretecCard;
import galretec.entity.Person;
import galretec.entity.forTable.CardForTableSearch;

import java.awt.Dimension;
import java.awt.Window;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.ListSelectionModel;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

import org.netbeans.lib.awtextra.AbsoluteLayout;

import ru.medsoftpro.util.table.PanelWithTable;
import ru.medsoftpro.util.table.TableRow;

public class CardSelectionDialog extends JDialog
{
    /**
     * False after each showCards call and set to true only by onOkClicked; closing the window with
     * its frame button leaves it false.
     */
    private boolean accepted;
    /**
     * Not reset by showCards, so after a cancelled later showing it can still hold the card picked
     * earlier; read it only when isAccepted is true.
     */
    private GalretecCard selectedCard;
    private JButton okButton;
    private JLabel titleLabel;
    private PanelWithTable cardTable;

    public CardSelectionDialog(Window parent) 
    {
        // Application-modal, so the setVisible(true) call in showCards does not return until the
        // dialog is disposed.
        super(parent, ModalityType.APPLICATION_MODAL);
        initComponents();
        setLocationRelativeTo(parent);
        cardTable.createTableModel(new String[] {"Дата начала", "Тип", "Терапевт", "Первый этап", "Второй этап", "Завершение"},
                new Integer[] {100, 200, 200, 120, 120, 100});
        cardTable.getTable().setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
        cardTable.getTable().getSelectionModel().addListSelectionListener(new TableSelectionListener());
    }

    class TableSelectionListener implements ListSelectionListener
    {
        @Override
        public void valueChanged(ListSelectionEvent e)
        {
            updateButtonState();
        }
    }
    
    /**
     * Called on every selection change and after each table refill, so OK is clickable exactly
     * when a row is selected.
     */
    private void updateButtonState()
    {
        if(cardTable.getSelectedTableRow() == null)
        {
            okButton.setEnabled(false);
        }
        else
        {
            okButton.setEnabled(true);
        }
    }
    
    public void showCards(Person person)
    {
        accepted = false;
        cardTable.updateTable(buildRows(person));
        updateButtonState();
        setVisible(true);
    }
    
    private List<TableRow> buildRows(Person person)
    {
        List<TableRow> list = new ArrayList<TableRow>();
        
        for(GalretecCard dCard :person.getListGalretecCard())
        {
            // A null deleted flag counts as not deleted; only Boolean.TRUE skips the card.
            if(dCard.getDeleted() != null && dCard.getDeleted()) continue;
            list.add(new CardForTableSearch(dCard));
        }
        
        return list;
    }

    public GalretecCard getSelectedCard() 
    {
        return selectedCard;
    }

    public boolean isAccepted() 
    {
        return accepted;
    }


    private void initComponents()
    {

        okButton = new JButton();
        titleLabel = new JLabel();
        cardTable = new PanelWithTable();

        setDefaultCloseOperation(DISPOSE_ON_CLOSE);
        setPreferredSize(new Dimension(635, 410));
        getContentPane().setLayout(new AbsoluteLayout());

        okButton.setFont(new java.awt.Font("Tahoma", 0, 12));
        okButton.setText("Готово");
        okButton.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                onOkClicked(evt);
            }
        });
        getContentPane().add(okButton, new org.netbeans.lib.awtextra.AbsoluteConstraints(400, 340, 210, -1));

        titleLabel.setFont(new java.awt.Font("Tahoma", 0, 14));
        titleLabel.setText("Карты учета диспансеризации пациента");
        getContentPane().add(titleLabel, new org.netbeans.lib.awtextra.AbsoluteConstraints(10, 0, 300, 24));
        getContentPane().add(cardTable, new org.netbeans.lib.awtextra.AbsoluteConstraints(10, 40, 600, 290));

        pack();
    }

    private void onOkClicked(java.awt.event.ActionEvent evt)
    {
        // With no row selected the click does nothing and accepted stays false.
        if(cardTable.getSelectedTableRow() == null) return;

        // The row supplies only an id, and the card itself is loaded again through the repository.
        selectedCard = GalretecRepository.getCardById( cardTable.getSelectedTableRow().getId());
        // Set before dispose so that it is already true when the blocked showCards call returns.
        accepted = true;
        dispose();
    }

}
