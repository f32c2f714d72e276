/*
 * A modal Swing dialog that creates or edits one DistrictTable record: a name, three yearly plan
 * numbers and a code. The caller invokes edit(), which loads an existing record into the fields or
 * makes a new entity, then blocks until the dialog closes. On OK, the form is checked by
 * DistrictValidator. Only if it passes are the field values copied into the entity and stored
 * through GalretecRepository, with the saved flag raised. Afterwards the caller reads isSaved()
 * and getDistrict(). Fields are matched to entity data and error messages through their component
 * names, such as DISTRICT_NAME.
 */
package unnamed;

import galretec.entity.DistrictTable;

import javax.swing.text.AbstractDocument;

import ru.medsoftpro.util.ComponentsManager;
import ru.medsoftpro.util.SUtil;

/**
 * Форма редактирования данных участка для диспансеризации
 */
public class DistrictDialog extends javax.swing.JDialog {

	// true, если пользователь нажал Ok
	private boolean saved;

	// Редактируемая сущность
	private DistrictTable district; 
	
	// Менеджер формы
	private final ComponentsManager components;
	
	
    /** Creates new form DistrictDialog */
    public DistrictDialog(java.awt.Dialog parent) {
        // The true argument makes the dialog modal, which is what lets setVisible in edit() block
        // until dispose() is called.
        super(parent, true);
        initComponents();
        setLocationRelativeTo(parent);
        // The manager is queried by the component names set in initComponents, so it is built
        // after that call. Renaming a field there would break the lookups in validation and in the
        // fill methods.
        components = new ComponentsManager(this);
        // фильтры для ввода числовых полей
        ((AbstractDocument)planField.getDocument()).setDocumentFilter(new DigitsFilter());
        ((AbstractDocument)codeField.getDocument()).setDocumentFilter(new DigitsFilter());
    }

    
    /**
     * Работа с диалогом.
     * Может применяться 2 способа использования диалога:
     * - когда показываем существующий участок. В этом случае в параметр передается ссылка на участок,
     * который будет отредактирован.
     * - когда создаем новый участок. В этом случае в параметр передается null.
     *
     * Для определения, когда данные были сохранены, следует использовать isSaved().
     *
     * @param dist
     */
    public void edit(DistrictTable dist) {
		// For an existing record this is the caller's own object; fillEntityFromFields writes into
		// it only on a successful OK, so closing the window leaves it unchanged.
		district = dist;  // отредактированный участок можно получить через getDistrict()
		// Reset on every call, so a dialog that is shown again starts as not saved until OK
		// succeeds.
		saved = false;    // true, если пользователь нажал OK
		// При создании новой записи создаём объект участка. При редактировании - заполняем данными объекта.
		if (null == dist) {
			// A new entity is filled only in onOkClicked; the fields keep whatever text they
			// already hold.
			district = new DistrictTable();
		} else {
			components.fillFieldsFromEntity(dist);
		}
		// Returns only after dispose() or a window close, so isSaved() is meaningful right after
		// edit().
		setVisible(true); // диалог в режиме модальности. При setVisible() управление возвращается
		                  // только после утраты видимости
    }

    
    /**
     * Проверка введенных данных в форме
     */
	public String validateForm() {
		// Clears highlights left by a previous failed attempt before the new check marks fields
		// again.
		DistrictValidator.resetBorders(this);
		// The constructor runs every check at once, so the validator is ready to be queried
		// immediately.
		DistrictValidator validator = new DistrictValidator(components);
		if (validator.hasBasicErrors()) {
			validator.highlightBasicErrors(this);
			// Non-null means the form is invalid; onOkClicked relies on null meaning no errors.
			return validator.getAllErrors();
		} else {
		    return null;
		}
	}
    
    
    /**
     * A non-static inner class, so the checks can read the dialog's district, nameField and
     * codeField directly.
     */
    class DistrictValidator extends FormValidator {

		private final ComponentsManager components;
		
		public DistrictValidator(ComponentsManager comps) {
			super(comps);
			components = comps;
			validateFields();
		}

        private void validateFields() {
           // Проверяем название участка
			if (isBlank(components.getTextFromComponent("DISTRICT_NAME"))) {
				addBasicError("DISTRICT_NAME", "не введено название участка");
            } else if (GalretecRepository.isDistrictNameTaken(district, nameField.getText().trim())) {
                addBasicError("DISTRICT_NAME", "такое название участка уже есть");
            }
            // план ДОГВН
			if (isBlank(components.getTextFromComponent("DISTRICT_PLAN"))) {
				addBasicError("DISTRICT_PLAN", "не введен план диспансеризации для участка");
            }
            // план ПМО
			if (isBlank(components.getTextFromComponent("DISTRICT_PLAN_PMO"))) {
				addBasicError("DISTRICT_PLAN_PMO", "не введен план профосмотров для участка");
            }
            // план углубленных
			if (isBlank(components.getTextFromComponent("DISTRICT_PLAN_DEEP"))) {
				addBasicError("DISTRICT_PLAN_DEEP", "не введен план углубленных профосмотров для участка");
            }
			// код участка
            if (isBlank(components.getTextFromComponent("DISTRICT_CODE"))) {
				addBasicError("DISTRICT_CODE", "не введен уникальный код участка");
			} else {
				try {
					// The code field has a DigitsFilter, but the value can still overflow int. For
					// example, "12345678901" is above 2147483647, so parseInt throws and the catch
					// below reports the code as invalid.
					if (GalretecRepository.isDistrictCodeTaken(district, Integer.valueOf(Integer.parseInt(codeField.getText())))) {
						addBasicError("DISTRICT_CODE", "такой код уже есть");
					}
				} catch (NumberFormatException e) {
					// Reached only for a non-blank code that parseInt rejects.
					addBasicError("DISTRICT_CODE", "некорректный код участка");
				}
			}
		}   
    }

    
    // true, если пользователь нажал OK
    public boolean isSaved() {
    	// Stays false if the window was closed or if saving threw before the flag was set.
    	return saved;
    }
    
    // Получить отредактированный или только что созданный объект
    public DistrictTable getDistrict() {
    	// After a create this is the new entity, filled and saved only if isSaved() is true.
    	return district;
    }
    

    // <editor-fold defaultstate="collapsed" desc="Generated Code">//GEN-BEGIN:initComponents
    private void initComponents() {
        titleLabel = new javax.swing.JLabel();
        okButton = new javax.swing.JButton();
        topSeparator = new javax.swing.JSeparator();
        bottomSeparator = new javax.swing.JSeparator();
        nameField = new javax.swing.JTextField();
        nameLabel = new javax.swing.JLabel();
        planLabel = new javax.swing.JLabel();
        planField = new javax.swing.JTextField();
        codeField = new javax.swing.JTextField();
        codeLabel = new javax.swing.JLabel();
        pmoPlanField = new javax.swing.JTextField();
        pmoPlanLabel = new javax.swing.JLabel();
        deepPlanLabel = new javax.swing.JLabel();
        deepPlanField = new javax.swing.JTextField();

        // Closing with the window button disposes the dialog without validating or saving, so
        // saved stays false.
        setDefaultCloseOperation(javax.swing.WindowConstants.DISPOSE_ON_CLOSE);
        setMinimumSize(new java.awt.Dimension(525, 300));
        setPreferredSize(new java.awt.Dimension(525, 300));
        // Absolute coordinates; each field below is placed by x, y, width and height inside the
        // fixed 525 by 300 size.
        getContentPane().setLayout(new org.netbeans.lib.awtextra.AbsoluteLayout());

        titleLabel.setFont(new java.awt.Font("Tahoma", 0, 14));
        titleLabel.setText("Редактирование данных");
        getContentPane().add(titleLabel, new org.netbeans.lib.awtextra.AbsoluteConstraints(10, 10, 160, 20));

        okButton.setFont(new java.awt.Font("Tahoma", 0, 12));
        okButton.setText("ОК");
        okButton.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                onOkClicked(evt);
            }
        });
        // Sits just under the separator at y 220, below the code field at y 180.
        getContentPane().add(okButton, new org.netbeans.lib.awtextra.AbsoluteConstraints(300, 230, 200, -1));
        getContentPane().add(topSeparator, new org.netbeans.lib.awtextra.AbsoluteConstraints(10, 220, 490, 10));
        getContentPane().add(bottomSeparator, new org.netbeans.lib.awtextra.AbsoluteConstraints(10, 40, 490, 10));

        nameField.setFont(new java.awt.Font("Tahoma", 0, 12));
        nameField.setMinimumSize(new java.awt.Dimension(150, 21));
        // The name is the key used by ComponentsManager and by addBasicError for this field; the
        // other fields follow the same scheme.
        nameField.setName("DISTRICT_NAME"); // NOI18N
        nameField.setPreferredSize(new java.awt.Dimension(150, 21));
        getContentPane().add(nameField, new org.netbeans.lib.awtextra.AbsoluteConstraints(140, 60, 360, -1));

        nameLabel.setFont(new java.awt.Font("Tahoma", 0, 12));
        nameLabel.setText("Название участка");
        getContentPane().add(nameLabel, new org.netbeans.lib.awtextra.AbsoluteConstraints(10, 60, 110, 20));

        planLabel.setFont(new java.awt.Font("Tahoma", 0, 12));
        planLabel.setText("План ДОГВН на год");
        getContentPane().add(planLabel, new org.netbeans.lib.awtextra.AbsoluteConstraints(10, 90, 120, 20));

        planField.setFont(new java.awt.Font("Tahoma", 0, 12));
        planField.setMinimumSize(new java.awt.Dimension(150, 21));
        planField.setName("DISTRICT_PLAN"); // NOI18N
        planField.setPreferredSize(new java.awt.Dimension(150, 21));
        getContentPane().add(planField, new org.netbeans.lib.awtextra.AbsoluteConstraints(140, 90, 140, -1));

        codeField.setFont(new java.awt.Font("Tahoma", 0, 12));
        codeField.setMinimumSize(new java.awt.Dimension(150, 21));
        codeField.setName("DISTRICT_CODE");
        codeField.setPreferredSize(new java.awt.Dimension(150, 21));
        getContentPane().add(codeField, new org.netbeans.lib.awtextra.AbsoluteConstraints(140, 180, 140, -1));

        codeLabel.setFont(new java.awt.Font("Tahoma", 0, 12));
        codeLabel.setText("Код участка");
        getContentPane().add(codeLabel, new org.netbeans.lib.awtextra.AbsoluteConstraints(10, 180, 100, 20));

        pmoPlanField.setFont(new java.awt.Font("Tahoma", 0, 12));
        pmoPlanField.setMinimumSize(new java.awt.Dimension(150, 21));
        pmoPlanField.setName("DISTRICT_PLAN_PMO"); // NOI18N
        pmoPlanField.setPreferredSize(new java.awt.Dimension(150, 21));
        getContentPane().add(pmoPlanField, new org.netbeans.lib.awtextra.AbsoluteConstraints(140, 120, 140, -1));

        pmoPlanLabel.setFont(new java.awt.Font("Tahoma", 0, 12));
        pmoPlanLabel.setText("План ПМО на год");
        getContentPane().add(pmoPlanLabel, new org.netbeans.lib.awtextra.AbsoluteConstraints(10, 120, 100, 20));

        deepPlanLabel.setFont(new java.awt.Font("Tahoma", 0, 12));
        deepPlanLabel.setText("План углубл. на год");
        getContentPane().add(deepPlanLabel, new org.netbeans.lib.awtextra.AbsoluteConstraints(10, 150, 120, 20));

        deepPlanField.setFont(new java.awt.Font("Tahoma", 0, 12));
        deepPlanField.setMinimumSize(new java.awt.Dimension(150, 21));
        deepPlanField.setName("DISTRICT_PLAN_DEEP"); // NOI18N
        deepPlanField.setPreferredSize(new java.awt.Dimension(150, 21));
        getContentPane().add(deepPlanField, new org.netbeans.lib.awtextra.AbsoluteConstraints(140, 150, 140, -1));

        // Packs to the preferred size of 525 by 300 set above.
        pack();
    }// </editor-fold>//GEN-END:initComponents

	/**
	 * Нажатие на кнопку OK
	 */
    private void onOkClicked(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_onOkClicked
		// On any error, a message box shows all messages and the dialog stays open for correction.
		String checkRes = validateForm();
		if (checkRes != null) {
			SUtil.Msgbox(this, "Ошибка при внесении данных: "+checkRes);
			return;
		}
		// Must come before saveDistrict, or the repository would store the entity without the
		// values just entered.
		components.fillEntityFromFields(district);
		GalretecRepository.saveDistrict(district);
		// Set only after saveDistrict returns normally, so an exception there leaves saved false
		// and the dialog open.
		saved = true;
		// Ends the modal wait in edit(), returning control to its caller.
		dispose();
    }//GEN-LAST:event_onOkClicked

    // Variables declaration - do not modify//GEN-BEGIN:variables
    private javax.swing.JSeparator bottomSeparator;
    /**
     * Gets a DigitsFilter in the constructor; its text is parsed as an int during validation.
     */
    private javax.swing.JTextField codeField;
    private javax.swing.JLabel codeLabel;
    private javax.swing.JTextField deepPlanField;
    private javax.swing.JLabel deepPlanLabel;
    private javax.swing.JButton okButton;
    private javax.swing.JTextField nameField;
    private javax.swing.JLabel nameLabel;
    /**
     * Also filtered to digits; the PMO and deep plan fields get no filter in the constructor.
     */
    private javax.swing.JTextField planField;
    private javax.swing.JLabel planLabel;
    private javax.swing.JTextField pmoPlanField;
    private javax.swing.JLabel pmoPlanLabel;
    private javax.swing.JSeparator topSeparator;
    private javax.swing.JLabel titleLabel;
    // End of variables declaration//GEN-END:variables

}
