package unnamed;

import galretec.entity.Doctor;

import java.awt.Dialog;
import java.util.List;

import javax.swing.ListSelectionModel;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

import ru.medsoftpro.util.SUtil;

public class DoctorsPanel extends javax.swing.JPanel {

	/**
	 * Stays null until setOwner() is called. Add and edit dialogs are created with this owner.
	 */
	private java.awt.Dialog owner;  // родительский диалог
    
    /** Creates new form DoctorsPanel */
    public DoctorsPanel() {
        initComponents();
        // The widths match the headers by position: FIO 330, position 220, level 200.
        doctorTable.createTableModel(
            new String[] {"ФИО", "Должность", "Уровень"},  /*заголовки столбцов таблицы*/
            new Integer[] {330, 220, 200}   /*ширина столбцов таблицы*/
        );
        // Single selection, so edit and delete always act on exactly one Doctor.
        doctorTable.getTable().setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
        // Добавляем слушатель событий по выбору строки в таблице.
        // Запускается при изменении выделения.
        doctorTable.getTable().getSelectionModel().addListSelectionListener(new TableSelectionListener());
        // No row is selected yet, so edit and delete start disabled.
        updateButtons();
    }

    
    // Передаем родитель для диалогов
    public void setOwner(Dialog parent) {
    	owner = parent;
    }
    
    
	// Перечитать данные в таблицу
	public void reload() {
		doctorTable.updateTable(GalretecRepository.listDoctorRows());
	}

    
	// Включение/отключение кнопок в зависимости от выбора в таблице
	private void updateButtons() {
		// -1 means no row is selected.
		if (doctorTable.getSelectedRow() == -1) {
			editButton.setEnabled(false);
			deleteButton.setEnabled(false);
		} else {
			editButton.setEnabled(true);
			deleteButton.setEnabled(true);
		}
	}

	
    /*
     * Слушатель событий при выделении строки в таблице
     */
    class TableSelectionListener implements ListSelectionListener {
    	public void valueChanged(ListSelectionEvent e) {
    		// Called on every selection change, including when a row is removed.
    		updateButtons();
    	}
    }
    
    
    // <editor-fold defaultstate="collapsed" desc="Generated Code">//GEN-BEGIN:initComponents
    private void initComponents() {

        addButton = new javax.swing.JButton();
        editButton = new javax.swing.JButton();
        deleteButton = new javax.swing.JButton();
        doctorTable = new ru.medsoftpro.util.table.PanelWithTable();

        setMinimumSize(new java.awt.Dimension(780, 390));
        setPreferredSize(new java.awt.Dimension(780, 390));
        setLayout(new org.netbeans.lib.awtextra.AbsoluteLayout());

        addButton.setFont(new java.awt.Font("Tahoma", 0, 12));
        addButton.setIcon(new javax.swing.ImageIcon(getClass().getResource("/resources/images/add_22.png")));
        addButton.setMinimumSize(new java.awt.Dimension(140, 23));
        addButton.setName("BTN_NEW");
        addButton.setPreferredSize(new java.awt.Dimension(140, 23));
        addButton.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                onAddClicked(evt);
            }
        });
        add(addButton, new org.netbeans.lib.awtextra.AbsoluteConstraints(750, 0, 30, 30));

        editButton.setFont(new java.awt.Font("Tahoma", 0, 12));
        editButton.setIcon(new javax.swing.ImageIcon(getClass().getResource("/resources/images/edit_22.png")));
        editButton.setMinimumSize(new java.awt.Dimension(140, 23));
        editButton.setName("BTN_EDIT");
        editButton.setPreferredSize(new java.awt.Dimension(140, 23));
        editButton.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                onEditClicked(evt);
            }
        });
        add(editButton, new org.netbeans.lib.awtextra.AbsoluteConstraints(750, 30, 30, 30));

        deleteButton.setFont(new java.awt.Font("Tahoma", 0, 12));
        deleteButton.setIcon(new javax.swing.ImageIcon(getClass().getResource("/resources/images/delete22.png")));
        deleteButton.setMinimumSize(new java.awt.Dimension(140, 23));
        deleteButton.setName("BTN_DELETE");
        deleteButton.setPreferredSize(new java.awt.Dimension(140, 23));
        deleteButton.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                onDeleteClicked(evt);
            }
        });
        add(deleteButton, new org.netbeans.lib.awtextra.AbsoluteConstraints(750, 60, 30, 30));
        add(doctorTable, new org.netbeans.lib.awtextra.AbsoluteConstraints(0, 0, 750, 390));
    }// </editor-fold>//GEN-END:initComponents

  /**обработка события после нажатия на кнопку Добавить*/
    private void onAddClicked(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_onAddClicked
    	DoctorEditDialog dialog = new DoctorEditDialog(owner);
    	dialog.edit(null);
    	if (dialog.isSaved()) {
    		Doctor doctor = dialog.getDoctor();
    		// The client code is assigned here after the dialog returns and before the first save,
    		// so the dialog never sets it for a new doctor.
    		doctor.setClientCode(nextClientCode());
    		GalretecRepository.saveDoctor(doctor);
    		doctorTable.insertToTableAndSelectNewRec(doctor);
    	}
    }//GEN-LAST:event_onAddClicked

    
  /**обработка события после нажатия на кнопку Редактировать*/
    private void onEditClicked(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_onEditClicked
    	if (doctorTable.getSelectedTableRow() == null)
    		return;  // на всякий случай
    	DoctorEditDialog dialog = new DoctorEditDialog(owner);
		// The cast assumes every table row is a Doctor object.
		Doctor doctor = (Doctor) doctorTable.getSelectedTableRow();
    	dialog.edit(doctor);
    	// Проверяем, были ли сохранены данные
    	if (dialog.isSaved()) {
    		// Обновляем строку в таблице
    		doctor = dialog.getDoctor();
    		// The row is replaced with the object returned by the dialog. This is the same
    		// instance passed to edit().
    		doctorTable.changeRowInTable(doctor);
    	}
    }//GEN-LAST:event_onEditClicked

    
  /**обработка события после нажатия на кнопку Удалить*/
    private void onDeleteClicked(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_onDeleteClicked
    	if (doctorTable.getSelectedTableRow() == null)
    		return;  // на всякий случай
    	int ask = SUtil.Msgbox(owner, "Строка будет удалена. Продолжать?", "Внимание", 4,
    		new String[]{"ОК", "Отмена"});
    	// Only a return value of 1 counts as confirmation. Any other value leaves the row in
    	// place.
    	if (ask == 1) {
			Doctor doctor = (Doctor) doctorTable.getSelectedTableRow();
			// A doctor with galretec cards is only flagged as deleted, so the cards keep their
			// reference. Otherwise the record is removed.
			if (GalretecRepository.hasGalretecCards(doctor)) {
				// Если есть карты диспансера, привязанные к данному врачу, помечаем запись как удаленную
				doctor.setDeleted(true);
				GalretecRepository.saveDoctor(doctor);
			} else {
				// Если нет, удаляем запись
				GalretecRepository.deleteDoctor(doctor);
			}
			// The row leaves the table in both cases.
			doctorTable.deleteFromTable(doctor);
    	}
    }//GEN-LAST:event_onDeleteClicked

    
    // Следующий код клиента для нового медика
    private Integer nextClientCode() {
    	// The next code is the maximum over active doctors plus one. An empty list gives 1, and
    	// codes 3, null, 7 give 8.
    	Integer maxCode = 0;
    	List<Doctor> list = GalretecRepository.listActiveDoctors();
    	for (Doctor doctor : list) {
    		// Null codes are skipped, which avoids unboxing null in the comparison.
    		if (doctor.getClientCode() != null && doctor.getClientCode() > maxCode)
    			maxCode = doctor.getClientCode(); 
    	}
    	return ++maxCode;
    }
    

    // Variables declaration - do not modify//GEN-BEGIN:variables
    private javax.swing.JButton addButton;
    private javax.swing.JButton deleteButton;
    private ru.medsoftpro.util.table.PanelWithTable doctorTable;
    private javax.swing.JButton editButton;
    // End of variables declaration//GEN-END:variables

}
