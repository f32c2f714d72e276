/*
 * Modal dialog that lists a card's first-step examinations as printable rows and hands them to one
 * of two previews. showCard stores the card and fills the flags map with which step keys get a
 * direction blank, adding five more when the card has the covid mark. buildBlanks then sorts the
 * first steps by order number and keeps only included steps whose key is flagged true, and the
 * resulting rows are pushed into the table. Column 1 is an editable checkbox column drawn by
 * DirectionsCellRenderer. Both print buttons commit the pending checkbox edit and pass all rows to
 * a preview together with the card.
 */
package unnamed;

import galretec.entity.GalretecCard;
import galretec.entity.FirstStep;

import java.awt.Component;
import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.text.DateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.ListSelectionModel;
import javax.swing.border.EmptyBorder;
import javax.swing.table.TableCellRenderer;

import ru.medsoftpro.util.table.TableRow;

public class DirectionsDialog extends javax.swing.JDialog {

	/**
	 * Card being shown; set by showCard and read again by both print handlers, so those handlers
	 * rely on showCard having run first.
	 */
	private GalretecCard galretecCard;
	// Список активных полей для бланков
	private Map<String, Boolean> flags = new HashMap<String, Boolean>();
	/**
	 * Rows shown in the table, every one of them a PrintableRow, which is what lets the print
	 * handlers cast them back.
	 */
	private List<TableRow> blanks = new ArrayList<TableRow>();

	/**
	 * Creates new form DirectionsDialog
	 * 
	 * @param parent
	 */
	public DirectionsDialog(java.awt.Frame parent) {
		// Modal (second argument true), so setVisible(true) in showCard blocks until the dialog is
		// closed.
		super(parent, true);
		initComponents();
		setLocationRelativeTo(parent);
		// Registered for Object.class, so every column without a more specific renderer goes
		// through DirectionsCellRenderer.
		blankTable.getTable().setDefaultRenderer(Object.class, new DirectionsCellRenderer());
		blankTable.createTableModel(new String[] { "Направление", "Печать" }, new Integer[] { 550, 10 });
		blankTable.getTable().setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
		// Only column 1 accepts edits, through a CheckBoxCellEditor; both print handlers cast this
		// editor back to CheckBoxCellEditor, so they depend on it staying that type.
		blankTable.addEditableColumn(1);
		blankTable.getTable().getColumnModel().getColumn(1).setCellEditor(new CheckBoxCellEditor(blankTable));
		configureHeader(blankTable.getTable());
	}

	/**
	 * Configures column header to fit single or even double line
	 * 
	 * @param table
	 */
	private void configureHeader(JTable table) {
		// Keeps the header's current width and only raises its preferred height to 38 pixels, room
		// for a two-line caption; rows are set to 20 pixels.
		int width = table.getTableHeader().getWidth();
		table.getTableHeader().setPreferredSize(new Dimension(width, 38));
		table.setRowHeight(20);
	}

	/**
	 * The card must be stored before buildBlanks reads it, and the table is filled before
	 * setVisible, which blocks because the dialog is modal.
	 */
	public void showCard(GalretecCard card) {
		this.galretecCard = card;
		// A null covid value counts as false, so only an explicit true adds the extra blanks.
		addFlags(card.getCovid() != null && card.getCovid());
		buildBlanks();
		blankTable.updateTable(blanks);
		setVisible(true);
	}

	/**
	 * Builds one PrintableRow per first step that is included and flagged; ids start at 1 and
	 * count only added rows, e.g. steps with order numbers 1, 2, 3 where step 2 is unflagged yield
	 * ids 1 and 2.
	 */
	private void buildBlanks() {
		int id = 1;
		CardStepCatalog filler = CardStepCatalog.getInstance();
		// Сортируем map по order_number
		List<FirstStep> listFirstStep = new ArrayList<FirstStep>();
		// Copies the map values into a list because the map's iteration order need not follow the
		// order numbers.
		for (String key : galretecCard.getFirstStepMap().keySet()) {
			listFirstStep.add(galretecCard.getFirstStepMap().get(key));
		}
		// Ascending by order number: steps with order numbers 3, 1, 2 come out as 1, 2, 3.
		Collections.sort(listFirstStep, new Comparator() {
			public int compare(Object o1, Object o2) {
				FirstStep f1 = (FirstStep) o1;
				FirstStep f2 = (FirstStep) o2;
				return f1.getOrderNumber().compareTo(f2.getOrderNumber());
			}
		});
		for (FirstStep firstStep : listFirstStep) {
			// A null notIncluded counts as excluded; only an explicit false lets the step through.
			if (firstStep.getNotIncluded() != null && !firstStep.getNotIncluded()) {
				// Keys missing from flags or mapped to false produce no row, e.g. the survey step
				// is skipped while the cholesterol step is listed.
				if (flags.get(firstStep.getEntityKey()) != null && flags.get(firstStep.getEntityKey())) {
					PrintableRow blank;
					// Blocked steps get false as the last constructor argument, all others get
					// true.
					if (firstStep.getBlocked()) {
						blank = new PrintableRow(id, firstStep.getEntityKey(), filler.getFirstStepName(firstStep.getEntityKey()), false);
					} else {
						blank = new PrintableRow(id, firstStep.getEntityKey(), filler.getFirstStepName(firstStep.getEntityKey()), true);
					}
					blanks.add(blank);
					id++;
				}
			}
		}
	}

	/**
	 * Maps each step key to whether it has a direction blank; only keys set to true pass the check
	 * in buildBlanks, and keys not named here are treated the same as false.
	 */
	private void addFlags(boolean covid) {
		putFlag("Опрос", false);
		putFlag("Антропометрия", false);
		putFlag("АД", false);
		putFlag("Холестерин", true);
		putFlag("Глюкоза", true);
		putFlag("Относительный СС риск", false);
		putFlag("Абсолютный СС риск", false);
		putFlag("Флюорография", true);
		putFlag("ЭКГ", true);
		putFlag("Внутриглазное давление", false);
		putFlag("Осмотр акушеркой", false);
		putFlag("Мазок с шейки матки", true);
		putFlag("Маммография", true);
		putFlag("Кал", true);
		putFlag("ПСА", true);
		putFlag("ЭГДС", true);
		putFlag("ОАК", true);
		putFlag("Краткое консультирование", false);
		putFlag("Прием терапевта профосмотр", false);
		putFlag("Прием терапевта", false);
		// Для пациента был заведен Covid19, добавляем дополнительные бланки
		if (covid) {
			// Only with the covid mark set do these five keys enter the map, all with true, so
			// their steps can be listed.
			putFlag("Спирометрия 2", true);
			putFlag("Рентгенография 2", true);
			putFlag("ОАК 2", true);
			putFlag("Биохимия крови", true);
			putFlag("Уровень Д-димера", true);
		}
	}

	/**
	 * A repeated key overwrites its earlier value, as HashMap.put does.
	 */
	private void putFlag(String nameKey, Boolean hasBlank) {
		flags.put(nameKey, hasBlank);
	}

	/**
	 * Builds a fresh component for every cell: a text field for ordinary values and a
	 * CheckBoxPanel for column 1.
	 */
	class DirectionsCellRenderer implements TableCellRenderer {
		private final DateFormat dateFormat;

		public DirectionsCellRenderer() {
			dateFormat = DateFormat.getDateInstance();
		}

		/**
		 * Renders table cell.
		 */
		@Override
		public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected, boolean hasFocus, int row, int column) {
			// Text cell
			JTextField lbl = new JTextField();
			lbl.setBorder(new EmptyBorder(1, 2, 1, 2));
			// Null shows as empty text, Date values go through the default-locale date format,
			// anything else through toString.
			if (value == null) {
				lbl.setText("");
			} else if (value instanceof Date) {
				lbl.setText(dateFormat.format(value));
			} else {
				lbl.setText(value.toString());
			}
			// For column 1 the text field built above is dropped and a checkbox is returned
			// instead.
			if (column == 1) {
				// Checkboxes column
				CheckBoxPanel checkBox = new CheckBoxPanel();
				if (value != null) {
					// Boolean.parseBoolean is true only for the text true in any letter case, so
					// TRUE is checked while yes or 1 is not.
					Boolean val = Boolean.parseBoolean(value.toString());
					checkBox.setChecked(val);
				} else {
					checkBox.setChecked(false);
				}
				return checkBox;
			}
			// Any column other than the checkboxes one
			return lbl;
		}
	}

	/**
	 * This method is called from within the constructor to initialize the form.
	 */
	@SuppressWarnings("unchecked")
	// <editor-fold defaultstate="collapsed" desc="Generated Code">
	private void initComponents() {

		contentPanel = new javax.swing.JPanel();
		blankTable = new ru.medsoftpro.util.table.PanelWithTable();
		titleLabel = new javax.swing.JLabel();
		routeSheetButton = new javax.swing.JButton();
		hintLabel = new javax.swing.JLabel();
		printDirectionsButton = new javax.swing.JButton();

		setDefaultCloseOperation(javax.swing.WindowConstants.DISPOSE_ON_CLOSE);

		contentPanel.setLayout(new org.netbeans.lib.awtextra.AbsoluteLayout());
		// Absolute positions: the table sits at x 10, y 70 and takes 650 by 370 pixels, with the
		// two print buttons below it at y 450.
		contentPanel.add(blankTable, new org.netbeans.lib.awtextra.AbsoluteConstraints(10, 70, 650, 370));

		titleLabel.setFont(new java.awt.Font("Tahoma", 0, 16)); // NOI18N
		titleLabel.setText("Направления на исследования");
		contentPanel.add(titleLabel, new org.netbeans.lib.awtextra.AbsoluteConstraints(10, 10, 510, 20));

		routeSheetButton.setFont(new java.awt.Font("Tahoma", 0, 12)); // NOI18N
		routeSheetButton.setIcon(new javax.swing.ImageIcon(getClass().getResource("/resources/images/print_16.png"))); // NOI18N
		routeSheetButton.setText("Маршрутный лист");
		routeSheetButton.addActionListener(new java.awt.event.ActionListener() {
			public void actionPerformed(java.awt.event.ActionEvent evt) {
				printRouteSheet(evt);
			}
		});
		contentPanel.add(routeSheetButton, new org.netbeans.lib.awtextra.AbsoluteConstraints(320, 450, 170, 25));

		hintLabel.setFont(new java.awt.Font("Serif", 2, 14)); // NOI18N
		hintLabel.setText("Отметьте направления на исследования, которые необходимо распечатать");
		contentPanel.add(hintLabel, new org.netbeans.lib.awtextra.AbsoluteConstraints(10, 40, 490, 20));

		printDirectionsButton.setFont(new java.awt.Font("Tahoma", 0, 12)); // NOI18N
		printDirectionsButton.setIcon(new javax.swing.ImageIcon(getClass().getResource("/resources/images/print_16.png"))); // NOI18N
		printDirectionsButton.setText("Печать направлений");
		printDirectionsButton.addActionListener(new java.awt.event.ActionListener() {
			public void actionPerformed(java.awt.event.ActionEvent evt) {
				printDirections(evt);
			}
		});
		contentPanel.add(printDirectionsButton, new org.netbeans.lib.awtextra.AbsoluteConstraints(490, 450, 170, 25));

		javax.swing.GroupLayout layout = new javax.swing.GroupLayout(getContentPane());
		getContentPane().setLayout(layout);
		// The content panel is fixed at its preferred size of 669 by 484 pixels inside the dialog.
		layout.setHorizontalGroup(layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING).addComponent(contentPanel, javax.swing.GroupLayout.PREFERRED_SIZE, 669, javax.swing.GroupLayout.PREFERRED_SIZE));
		layout.setVerticalGroup(layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING).addComponent(contentPanel, javax.swing.GroupLayout.PREFERRED_SIZE, 484, javax.swing.GroupLayout.PREFERRED_SIZE));

		pack();
	}// </editor-fold>//GEN-END:initComponents

	/**
	 * Stops the checkbox editor first so a click still being edited reaches the table before the
	 * rows are read, then copies every row, checked or not, into a typed list for SpecPreview.
	 */
	private void printRouteSheet(ActionEvent evt) {
		((CheckBoxCellEditor) blankTable.getTable().getColumnModel().getColumn(1).getCellEditor()).fireEditingStopped();
		List<PrintableRow> listBlank = new ArrayList<PrintableRow>();
		for (TableRow row : blanks) {
			PrintableRow blank = (PrintableRow) row;
			listBlank.add(blank);
		}
		SpecPreview printer = new SpecPreview(this, galretecCard);
		printer.preview(listBlank);

	}

	/**
	 * Same flow as printRouteSheet, but the rows go to PreviewBuilder instead of SpecPreview.
	 */
	private void printDirections(ActionEvent evt) {
		((CheckBoxCellEditor) blankTable.getTable().getColumnModel().getColumn(1).getCellEditor()).fireEditingStopped();
		List<PrintableRow> listBlank = new ArrayList<PrintableRow>();
		for (TableRow row : blanks) {
			PrintableRow blank = (PrintableRow) row;
			listBlank.add(blank);
		}
		PreviewBuilder printer = new PreviewBuilder(this, galretecCard);
		printer.preview(listBlank);
	}

	// Variables declaration - do not modify//GEN-BEGIN:variables
	private ru.medsoftpro.util.table.PanelWithTable blankTable;
	private javax.swing.JPanel contentPanel;
	private javax.swing.JLabel hintLabel;
	private javax.swing.JButton printDirectionsButton;
	private javax.swing.JButton routeSheetButton;
	private javax.swing.JLabel titleLabel;
	// End of variables declaration//GEN-END:variables

}
