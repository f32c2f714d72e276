/*
 * Modal dialog that lists either the first or the second steps of a card as route-sheet rows with
 * a print checkbox, and passes them to SpecPreview. showFirstStep and showSecondStep each store
 * the card, build rows from the matching step map and fill the table before showing it. Rows are
 * kept only for steps that are not excluded and whose key resolves to a Location through
 * GalretecRepository, in ascending order number. Column 1 is an editable checkbox column; the
 * print button commits the pending edit and sends all rows with the card to the preview.
 */
package unnamed;

import galretec.entity.GalretecCard;
import galretec.entity.FirstStep;
import galretec.entity.Location;
import galretec.entity.SecondStep;

import java.awt.Component;
import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.text.DateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.List;

import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.ListSelectionModel;
import javax.swing.border.EmptyBorder;
import javax.swing.table.TableCellRenderer;

import ru.medsoftpro.util.table.TableRow;

public class RouteSheetDialog extends javax.swing.JDialog {

	/**
	 * Set by either show method and read later by the print handler.
	 */
	private GalretecCard galretecCard;
	/**
	 * Filled by whichever build method runs; every entry is a PrintableRow, which the print
	 * handler relies on when casting.
	 */
	private List<TableRow> blanks = new ArrayList<TableRow>();

	/**
	 * Creates new form RouteSheetDialog
	 * 
	 * @param parent
	 */
	public RouteSheetDialog(java.awt.Frame parent) {
		// Modal (second argument true), so setVisible(true) in the show methods blocks until the
		// dialog is closed.
		super(parent, true);
		initComponents();
		setLocationRelativeTo(parent);
		// Registered for Object.class, so every column without a more specific renderer goes
		// through RouteSheetCellRenderer.
		blankTable.getTable().setDefaultRenderer(Object.class, new RouteSheetCellRenderer());
		blankTable.createTableModel(new String[] { "Направление", "Печать" }, new Integer[] { 550, 10 });
		blankTable.getTable().setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
		// Only column 1 is editable; printRouteSheet casts this editor back to CheckBoxCellEditor,
		// so it depends on it staying that type.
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
		// Keeps the header's current width and only raises its preferred height to 38 pixels; rows
		// are set to 20 pixels.
		int width = table.getTableHeader().getWidth();
		table.getTableHeader().setPreferredSize(new Dimension(width, 38));
		table.setRowHeight(20);
	}

	/**
	 * Shows first step route sheet
	 * 
	 * @param card
	 */
	public void showFirstStep(GalretecCard card) {
		// The card is stored before the build reads it, and the table is filled before setVisible
		// blocks on the modal dialog.
		this.galretecCard = card;
		buildFirstStepBlanks();
		blankTable.updateTable(blanks);
		setVisible(true);
	}

	/**
	 * Same order of steps as showFirstStep, but rows come from the second-step map and names from
	 * getSecondStepName.
	 */
	public void showSecondStep(GalretecCard card) {
		this.galretecCard = card;
		buildSecondStepBlanks();
		blankTable.updateTable(blanks);
		setVisible(true);
	}

	/**
	 * Builds one PrintableRow per included first step that has a Location; ids start at 1 and grow
	 * only when a row is added.
	 */
	private void buildFirstStepBlanks() {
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
			// Steps flagged as not included are skipped.
			if (!firstStep.getNotIncluded()) {
				// A step whose key has no Location gives no row and no id, so ids stay
				// consecutive: order numbers 1, 2, 3 with no Location for 2 yield ids 1 and 2.
				Location location = GalretecRepository.findLocationByKey(firstStep.getEntityKey());
				if (location != null) {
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
	 * Mirror of buildFirstStepBlanks over the second-step map, with the same ordering, location
	 * filter and id numbering.
	 */
	private void buildSecondStepBlanks() {
		int id = 1;
		CardStepCatalog filler = CardStepCatalog.getInstance();
		List<SecondStep> listSecondStep = new ArrayList<SecondStep>();
		for (String key : galretecCard.getSecondStepMap().keySet()) {
			listSecondStep.add(galretecCard.getSecondStepMap().get(key));
		}
		Collections.sort(listSecondStep, new Comparator() {
			public int compare(Object o1, Object o2) {
				SecondStep f1 = (SecondStep) o1;
				SecondStep f2 = (SecondStep) o2;
				return f1.getOrderNumber().compareTo(f2.getOrderNumber());
			}
		});
		for (SecondStep secondStep : listSecondStep) {
			if (!secondStep.getNotIncluded()) {
				Location location = GalretecRepository.findLocationByKey(secondStep.getEntityKey());
				if (location != null) {
					PrintableRow blank;
					if (secondStep.getBlocked()) {
						blank = new PrintableRow(id, secondStep.getEntityKey(), filler.getSecondStepName(secondStep.getEntityKey()), false);
					} else {
						blank = new PrintableRow(id, secondStep.getEntityKey(), filler.getSecondStepName(secondStep.getEntityKey()), true);
					}
					blanks.add(blank);
					id++;
				}
			}
		}
	}

	/**
	 * Builds a fresh component for every cell: a text field for ordinary values and a
	 * CheckBoxPanel for column 1.
	 */
	class RouteSheetCellRenderer implements TableCellRenderer {
		private final DateFormat dateFormat;

		public RouteSheetCellRenderer() {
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
		printButton = new javax.swing.JButton();
		hintLabel = new javax.swing.JLabel();

		setDefaultCloseOperation(javax.swing.WindowConstants.DISPOSE_ON_CLOSE);

		contentPanel.setLayout(new org.netbeans.lib.awtextra.AbsoluteLayout());
		// Absolute positions: the table sits at x 10, y 70 and takes 650 by 370 pixels, with the
		// print button below it at y 450.
		contentPanel.add(blankTable, new org.netbeans.lib.awtextra.AbsoluteConstraints(10, 70, 650, 370));

		titleLabel.setFont(new java.awt.Font("Tahoma", 0, 16)); // NOI18N
		titleLabel.setText("Маршрутный лист");
		contentPanel.add(titleLabel, new org.netbeans.lib.awtextra.AbsoluteConstraints(10, 10, 510, 20));

		printButton.setFont(new java.awt.Font("Tahoma", 0, 12)); // NOI18N
		printButton.setIcon(new javax.swing.ImageIcon(getClass().getResource("/resources/images/print_16.png"))); // NOI18N
		printButton.setText("Печать");
		printButton.addActionListener(new java.awt.event.ActionListener() {
			public void actionPerformed(java.awt.event.ActionEvent evt) {
				printRouteSheet(evt);
			}
		});
		contentPanel.add(printButton, new org.netbeans.lib.awtextra.AbsoluteConstraints(490, 450, 170, 25));

		hintLabel.setFont(new java.awt.Font("Serif", 2, 14)); // NOI18N
		hintLabel.setText("Отметьте направления на исследования, которые необходимо включить");
		contentPanel.add(hintLabel, new org.netbeans.lib.awtextra.AbsoluteConstraints(10, 40, 490, 20));

		javax.swing.GroupLayout layout = new javax.swing.GroupLayout(getContentPane());
		getContentPane().setLayout(layout);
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

	// Variables declaration - do not modify//GEN-BEGIN:variables
	private ru.medsoftpro.util.table.PanelWithTable blankTable;
	private javax.swing.JPanel contentPanel;
	private javax.swing.JLabel hintLabel;
	private javax.swing.JButton printButton;
	private javax.swing.JLabel titleLabel;
	// End of variables declaration//GEN-END:variables

}
