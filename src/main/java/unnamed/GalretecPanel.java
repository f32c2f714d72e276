/*
 * Swing panel that lists cards for one month, picked with a month combo and a year combo, or for a
 * saved filter when the filter toggle is on. Every reload goes through refreshAll. computeInterval
 * turns the combo selection into the interval field, and reloadCards asks the repository for a
 * query and a count, scoped by the user's role. The gradual table then fills rows from that query
 * while updateStats fills the month, year and plan figures. The initializing flag holds back
 * database loads while initialize or the month arrows change several combos, so each action loads
 * only once. Adding, editing, deleting and changing the user report back through the
 * InterformListener given to initialize, which must be called after the constructor and before the
 * panel is used.
 */
package unnamed;

import galretec.admin.CurrentDoctor;
import galretec.entity.GalretecCard;
import galretec.entity.Doctor;
import galretec.entity.Person;
import galretec.entity.forTable.GalretecForTable;
import galretec.utilities.HibernateUtil;

import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.text.DateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.List;
import java.util.Map;

import javax.swing.DefaultComboBoxModel;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.JToggleButton;
import javax.swing.ListSelectionModel;
import javax.swing.RowSorter;
import javax.swing.SortOrder;
import javax.swing.SwingConstants;
import javax.swing.SwingUtilities;
import javax.swing.border.EmptyBorder;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;
import javax.swing.table.TableCellRenderer;
import javax.swing.table.TableRowSorter;

import org.hibernate.Session;

import ru.medsoftpro.util.HibernateSession;
import ru.medsoftpro.util.InterformListener;
import ru.medsoftpro.util.SUtil;
import ru.medsoftpro.util.ToupleTwo;
import ru.medsoftpro.util.table.ObjectTableModel;
import ru.medsoftpro.util.table.PanelGradualTable;
import ru.medsoftpro.util.table.TableRow;

/**
 * Implements ContentPanel so a host frame can show it; display only releases the repository
 * session.
 */
public class GalretecPanel extends javax.swing.JPanel implements ContentPanel {

	/**
	 * Start and end of the selected month, rebuilt by computeInterval on each refresh. It is null
	 * until initialize first calls refresh, and reloadCards returns early while it is null.
	 */
	private ToupleTwo<Date, Date> interval;
	/**
	 * Receiver of the panel's outgoing actions, set by initialize. addCard, onEdit, onDelete and
	 * ChangeUserListener call it, so initialize must run before any of these buttons or links is
	 * used.
	 */
	private InterformListener listener;
	/**
	 * While true, refreshAll only recomputes the interval and skips the database reload. It starts
	 * true so combo events fired during initialize do not load cards early.
	 */
	private boolean initializing = true;

	/**
	 * Builds only the components; columns, renderer, sorter, listeners and the first load are set
	 * up later by initialize.
	 */
	public GalretecPanel() {
		initComponents();
	}

	/**
	 * INITIALISATION
	 */
	public void initialize(InterformListener o) {
		// Call once after construction. Raising the flag first keeps the combo selections below
		// from triggering reloads; the single real load is the final refreshAll, after the flag is
		// lowered again.
		initializing = true;
		listener = o;
		// Registered for Object, so it paints columns that have no more specific renderer, and it
		// casts every row to GalretecForTable.
		table.getTable().setDefaultRenderer(Object.class, new CardCellRenderer());

		CurrentDoctor cu = CurrentDoctor.getInstance();
		Doctor u = cu.getUser();
		userField.setText(GalretecUtils.formatShortName(u.getDoctorSurname(), u.getDoctorName(), u.getDoctorPatronymic()));

		// The twelve headers and twelve widths are matched by position. CardCellRenderer relies on
		// this order: indexes 8 and 9 are the two stage columns, 10 is the completion column and
		// 11 is the analysis column.
		String[] headers = { "№", "Тип", "Начата", "Фамилия И.О.", "Дата рожд.", "Адрес", "Терапевт", "Участок",
				"I этап", "II этап", "Оконч.", "Анализ" };
		Integer[] widths = { 35, 80, 70, 120, 78, 215, 100, 150, 45, 45, 50, 50 };
		table.createTableModel(headers, widths);

		// Select the current month
		Calendar c = Calendar.getInstance();
		c.setTime(new Date());
		// The year is selected by its text, so the current year must be one of the combo's items;
		// a non-editable JComboBox ignores an unknown item and keeps its previous selection. The
		// month index equals Calendar.MONTH because the month combo lists the months from index 0.
		yearCombo.setSelectedItem(Integer.toString(c.get(Calendar.YEAR)));
		monthCombo.setSelectedIndex(c.get(Calendar.MONTH));

		// Fills interval before anything reads it; no cards are loaded here because refresh only
		// computes the interval.
		refresh();
		// Installs the row sorter that the cast below and CardCellRenderer's view-to-model row
		// conversion depend on; it must come before getRowSorter is cast.
		table.useDefaultSorter();
		table.getTable().setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
		table.getTable().getSelectionModel().addListSelectionListener(new SelectionListener());

		// Descending sort
		List<RowSorter.SortKey> listSort = new ArrayList<>();
		// Column 0 in descending order puts the highest row numbers first.
		listSort.add(new RowSorter.SortKey(0, SortOrder.DESCENDING));
		TableRowSorter sorter = (TableRowSorter) table.getTable().getRowSorter();
		sorter.setSortKeys(listSort);
		sorter.sort();

		// No row is selected yet, so edit and delete start disabled and the main frame menu is
		// told there is no selection.
		updateButtons();

		userLabel.setClickListener(new ChangeUserListener());
		openLink.setClickListener(new StatDialogListener());
		initializing = false;

		// First actual load: refresh recomputes interval and, with initializing now false,
		// reloadCards queries the cards and updates the statistics.
		refreshAll();
	}

	/**
	 * Opens the closure report for the year text and the month currently chosen in the combos; the
	 * month is passed as a zero-based index.
	 */
	class StatDialogListener implements InterformListener {
		@Override
		public void action(Object object) {
			CardClosureReportDialog statDialog = new CardClosureReportDialog(MainFrameHolder.getMainFrame());
			statDialog.showReport(yearCombo.getSelectedItem().toString(), monthCombo.getSelectedIndex());
		}
	}

	/**
	 * Lets the user switch the current doctor. Only an authorized result replaces and persists the
	 * user, updates the name field, buttons and table, and notifies the listener with code 57. The
	 * repository session is closed whether or not the dialog succeeded.
	 */
	class ChangeUserListener implements InterformListener {

		@Override
		public void action(Object object) {
			CurrentDoctor cd = CurrentDoctor.getInstance();
			UserDialog dlgLogin = new UserDialog(MainFrameHolder.getMainFrame(), cd.getUser());
			dlgLogin.setVisible(true);
			if (dlgLogin.isAuthorized()) {
				cd.setUser(dlgLogin.getSelectedDoctor());
				CurrentDoctor.saveCurrent();
				refreshUser();
				listener.action(57);
			}
			GalretecRepository.closeSession();
		}
	}

	/**
	 * Keeps the edit and delete buttons and the main frame menu in step with the table selection.
	 */
	class SelectionListener implements ListSelectionListener {

		@Override
		public void valueChanged(ListSelectionEvent lse) {
			updateButtons();
			// The session is released only while the panel is visible; selection changes on a
			// hidden panel leave it open.
			if (isVisible())
				GalretecRepository.closeSession();
		}

	}

	/**
	 * If user changed after autorization
	 */
	public void refreshUser() {
		// Repeats the user part of initialize after a login change. It then reloads the cards, so
		// the role check in reloadCards applies to the new user.
		CurrentDoctor cd = CurrentDoctor.getInstance();
		Doctor u = cd.getUser();
		userField.setText(GalretecUtils.formatShortName(u.getDoctorSurname(), u.getDoctorName(), u.getDoctorPatronymic()));
		updateButtons();
		refreshAll();
	}

	/**
	 * Month, year, filter and refresh actions all end here. The interval is always recomputed, but
	 * the reload is skipped while initializing is true; this lets onPrevMonth and onNextMonth
	 * change both combos and load only once.
	 */
	private void refreshAll() {
		refresh();
		if (!initializing) {
			reloadCards(getInterval());
		}
	}

	/**
	 * Main filler
	 * 
	 * @param interv period of the cards
	 */
	private void reloadCards(ToupleTwo<Date, Date> interv) {
		// Guards against a call before refresh has ever filled the interval.
		if (interv == null) {
			return;
		}

		// Cleared first so the previous figure is not left showing while the new query and count
		// run.
		monthTotalLabel.setText("");
		CurrentDoctor cd = CurrentDoctor.getInstance();

		String sql;
		int count = 0;
		// In filter mode the saved filter values replace the month interval entirely. In both
		// modes the head and admin roles pass null in place of a doctor, and other roles pass
		// their own Doctor. The query string and the total count are built by separate calls from
		// the same arguments, so they must stay consistent.
		if (filterToggle.isSelected()) {
			Map<String, String> values = FilterDialog.loadFilterValues();
			if (cd.getUser().getLevel().equals(UserRoles.HEAD_CODE) || cd.getUser().getLevel().equals(UserRoles.ADMIN_CODE)) {
				sql = GalretecRepository.listFilteredCardRows(values, null);
				count = GalretecRepository.countFilteredCards(values, null);
			} else {
				sql = GalretecRepository.listFilteredCardRows(values, cd.getUser());
				count = GalretecRepository.countFilteredCards(values, cd.getUser());
			}
		} else {
			if (cd.getUser().getLevel().equals(UserRoles.HEAD_CODE) || cd.getUser().getLevel().equals(UserRoles.ADMIN_CODE)) {
				sql = GalretecRepository.listCardRows(interv.first, interv.second, null);
				count = GalretecRepository.countCards(interv.first, interv.second, null);
			} else {
				sql = GalretecRepository.listCardRows(interv.first, interv.second, cd.getUser());
				count = GalretecRepository.countCards(interv.first, interv.second, cd.getUser());
			}
		}

		// Any fill still running from the previous query is stopped before the new one starts with
		// the new query.
		table.stopFiller();
		monthTotalLabel.setText(Integer.toString(count));
		// The table loads rows from sql gradually, with count as the expected total and
		// SessionProvider to open and close its own session.
		table.updateFillerGradual(new SessionProvider(), sql, count);
		// Statistics are recomputed after each reload from the current interval and the year
		// combo.
		updateStats();
	}

	/**
	 * Adapts HibernateUtil to the HibernateSession interface that the gradual table filler takes.
	 */
	class SessionProvider implements HibernateSession {

		@Override
		public Session openSession() {
			return HibernateUtil.openSession();
		}

		@Override
		public void closeSession() {
			HibernateUtil.closeSession();
		}

	}

	/**
	 * Refreshes the row count after a local insert or delete. The work is posted with invokeLater,
	 * so it runs on the event dispatch thread after the events already queued. It uses the size of
	 * the model list rather than a new database count.
	 */
	private void updateCountLater() {

		SwingUtilities.invokeLater(new Runnable() {

			@Override
			public void run() { // Update on EDT

				// Counts rows in the model list, so it reflects local inserts and deletes that no
				// query has seen yet.
				int rowCount = table.getTable().getObjectTableModel().getList().size();
				// In filter mode the count is shown in the other label
				if (!filterToggle.isSelected()) {
					monthTotalLabel.setText(Integer.toString(rowCount));
				} else {
					// In filter mode updateStats retitles completedLabel, so this number reads as
					// the table total.
					completedYearLabel.setText(Integer.toString(rowCount));
				}

			}
		});
	}

	/**
	 * Shows either the full set of month, year and plan figures or, in filter mode, only the table
	 * total. It reads interval, so refresh must have run first, and every call closes the
	 * repository session at the end.
	 */
	private void updateStats() {

		String year = yearCombo.getSelectedItem().toString();
		if (!filterToggle.isSelected()) { // If no filter mode
			openLink.setVisible(true);
			completedLabel.setVisible(true);
			completedYearLabel.setVisible(true);
			closedYearLabel.setVisible(true);
			yearTotalLabel.setVisible(true);
			planLabel.setVisible(true);
			planPercentLabel.setVisible(true);
			totalMonthLabel.setVisible(true);
			monthTotalLabel.setVisible(true);

			// These label texts are rebuilt on each call because they embed the selected year.
			closedYearLabel.setText("За " + year + " год карт закрыто:");
			planLabel.setText("Выполнение плана за " + year + " год:");
			totalMonthLabel.setText("Всего карт за месяц:");
			completedLabel.setText("  из них завершено:");

			// The monthly completed count uses interval; the same two numeric arguments are passed
			// as they stand to both statistics calls.
			completedYearLabel.setText(Integer.toString(
					GalretecStatistics.countCardsByCreatedPeriodAndCase(interval.first, interval.second, 104, 200)));
			// The year span runs from the first to the last day of the combo's year text,
			// regardless of the selected month.
			Date dateBegin = SUtil.stringToDate("01.01." + year);
			Date dateEnd = SUtil.stringToDate("31.12." + year);
			int totalYear = GalretecStatistics.countCardsByTypeAndCase(dateBegin, dateEnd, 104, 200);
			yearTotalLabel.setText(Integer.toString(totalYear));
			// The plan is looked up by the first day of the year.
			Integer yearPlan = GalretecUtils.getPlanTotal(dateBegin);
			// With no plan or a zero plan the division is never made and the label shows "-".
			if (yearPlan != null && yearPlan > 0) {
				// Set ready percent
				String proc = Double.toString(Math.round(((double) totalYear / yearPlan) * 1000) / 10D);
				planPercentLabel.setText(proc);
			} else {
				planPercentLabel.setText("-");
			}
		} else {
			// Filter mode hides every month and year figure and the report link. Only
			// completedLabel stays, retitled as the header for the table total that
			// updateCountLater writes into completedYearLabel.
			completedLabel.setVisible(true);
			completedYearLabel.setVisible(true);
			closedYearLabel.setVisible(false);
			yearTotalLabel.setVisible(false);
			planLabel.setVisible(false);
			planPercentLabel.setVisible(false);
			totalMonthLabel.setVisible(false);
			monthTotalLabel.setVisible(false);
			openLink.setVisible(false);
			completedLabel.setText("Всего карт в таблице:");
		}

		GalretecRepository.closeSession();
	}

	/**
	 * Return list GalretecForTable
	 * 
	 * @return List<GalretecForTable>
	 */
	public List<TableRow> getTableRows() {
		// Rows come back in model order; the view order set by the sorter is not applied.
		return table.getTable().getObjectTableModel().getList();
	}

	/**
	 * Exposes the table's sorter so callers can map between view rows and model rows.
	 */
	public RowSorter getRowSorter2() {
		return table.getTable().getRowSorter();
	}

	/**
	 * Set enable buttons
	 */
	private void updateButtons() {
		// The refresh button is enabled only for the head and admin roles, the same roles for
		// which reloadCards passes no doctor.
		CurrentDoctor cd = CurrentDoctor.getInstance();
		if (cd.getUser().getLevel().equals(UserRoles.HEAD_CODE) || cd.getUser().getLevel().equals(UserRoles.ADMIN_CODE)) {
			refreshButton.setEnabled(true);
		} else {
			refreshButton.setEnabled(false);
		}
		((MainFrame) MainFrameHolder.getMainFrame()).refreshMenuState(PanelType.TABLE_GALRETEC_CARD, table.getSelectedTableRow() != null,
				isSelectedProfosmotr());

		// The main frame menu state above follows both the selection and the profosmotr flag; the
		// two edit buttons below follow only the selection.
		if (table.getSelectedTableRow() != null) {
			setEditButtons(true);
		} else {
			setEditButtons(false);
		}
	}

	/**
	 * Edit and delete are always enabled or disabled together.
	 */
	private void setEditButtons(boolean val) {
		editButton.setEnabled(val);
		deleteButton.setEnabled(val);
	}

	/**
	 * Event called if GalretecCard was deleted
	 * 
	 * @param disp
	 */
	public void onCardDeleted(GalretecForTable disp) {
		// Removes the row from the table only; onDelete saves the deletion itself. The statistics
		// are reread, then the count is updated on the event dispatch thread after the removal.
		table.deleteFromTable(disp);
		updateStats();
		updateCountLater();
	}

	/**
	 * Event called if GalretecCard was inserted
	 * 
	 * @param disp
	 */
	public void onCardInserted(GalretecForTable disp) {
		// Inserts and selects the new row, then refreshes the statistics and the count the same
		// way as a deletion.
		table.insertToTableAndSelectNewRec(disp);
		updateStats();
		updateCountLater();
	}

	/**
	 * Event called if GalretecCard was changed
	 * 
	 * @param disp
	 */
	public void onCardChanged(GalretecForTable disp) {
		// Only the row is replaced; statistics and counts are not recomputed when a card changes.
		table.changeRowInTable(disp);
	}

	/**
	 * @return selected GalretecCard or null
	 */
	public GalretecCard getSelectedCard() {
		// Reloads the full card from the repository by the row's id on every call, rather than
		// converting the table row.
		TableRow dispForTable = table.getSelectedTableRow();
		if (dispForTable != null) {
			return GalretecRepository.getCardById(dispForTable.getId());
		}
		return null;
	}

	public ToupleTwo<Date, Date> getInterval() {
		return interval;
	}

	/* Interface realisation */
	@Override
	public void display(Object o) {
		// The argument is ignored; showing the panel only releases the repository session.
		GalretecRepository.closeSession();
	}

	public TableRow getSelectedRow() {
		return table.getSelectedTableRow();
	}

	public boolean isSelectedProfosmotr() {
		if (getSelectedRow() == null)
			return false;
		// The renderer makes the same cast; every row here is expected to be a GalretecForTable.
		GalretecForTable dispForTable = (GalretecForTable) getSelectedRow();
		return dispForTable.isProfosmotr();
	}

	/**
	 * Creates a card for a patient chosen in the examination dialog. Every exit closes the
	 * repository session: a cancelled dialog, a patient who already has a card, and a completed
	 * save.
	 */
	private void addCard() {
		ExaminationDialog dlgExam = new ExaminationDialog(MainFrameHolder.getMainFrame());
		dlgExam.showDialog();
		if (!dlgExam.isConfirmed()) {
			GalretecRepository.closeSession();
			return;
		}
		Person person = dlgExam.getPerson();
		// The duplicate check uses the start of the selected month, not today, so its result
		// depends on which month is shown.
		if (GalretecUtils.hasCardOnDate(person, getInterval().first)) {
			SUtil.Msgbox(MainFrameHolder.getMainFrame(), "Данному пациенту в этом году уже заведена 'карта учета диспансеризации'");
			GalretecRepository.closeSession();
			return;
		}
		GalretecCard disp = new GalretecCard();
		disp.setPerson(person);
		CurrentDoctor cd = CurrentDoctor.getInstance();
		disp.setDoctor(cd.getUser());
		// The creation date and the age both use the current time, while the duplicate check above
		// used the selected month.
		disp.setDateCreate(new Date());

		int age = GalretecUtils.getAgeYears(person.getDateBirth(), new Date());
		disp.setAge(age);

		// Set profilaktika
		if (GalretecUtils.isTargetAge(age)) { // Profilaktika in this age
			disp.setProfilac(true);
		} else {
			disp.setProfilac(false);
		}
		CardStepCatalog filler = CardStepCatalog.getInstance();
		// Preloads the first-stage steps before the two rule passes below adjust the step flags.
		filler.fillFirstStages(disp);
		// Stored with the step flags of its rules, in the order the editor applies them.
		new CellFactory().applyCardRules(disp);
		new CellFactory().applySexRules(disp);

		// A null or empty district name leaves the card's default in place; the district code is
		// copied as returned, with no check.
		String districtName = person.getDistrictName();
		if (districtName != null && !districtName.equals("")) {
			disp.setDistrictName(districtName);
		}
		disp.setDistrictCode(person.getDistrictCode());

		// Saved before the table row is built and the listener is told, so both carry the card as
		// stored.
		GalretecRepository.saveCard(disp);
		onCardInserted(new GalretecForTable(disp));

		// The listener receives code 25 paired with the new card.
		ToupleTwo<Integer, GalretecCard> tt = new ToupleTwo<Integer, GalretecCard>(25, disp);
		listener.action(tt);
		GalretecRepository.closeSession();
	}

	/**
	 * This method is called from within the constructor to initialize the form. WARNING: Do NOT modify this code. The content of this method is always
	 * regenerated by the Form Editor.
	 */
	@SuppressWarnings("unchecked")
	// <editor-fold defaultstate="collapsed" desc="Generated Code">//GEN-BEGIN:initComponents
	private void initComponents() {

		monthPanel = new JPanel();
		prevMonthButton = new JButton();
		monthCombo = new JComboBox<>();
		yearCombo = new JComboBox<>();
		nextMonthButton = new JButton();
		buttonPanel = new JPanel();
		editButton = new JButton();
		addButton = new JButton();
		deleteButton = new JButton();
		refreshButton = new JButton();
		editFilterButton = new JButton();
		filterToggle = new JToggleButton();
		titleLabel = new JLabel();
		hintLabel = new JLabel();
		table = new ru.medsoftpro.util.table.PanelGradualTable();
		statsPanel = new JPanel();
		closedYearLabel = new JLabel();
		yearTotalLabel = new JLabel();
		planPercentLabel = new JLabel();
		planLabel = new JLabel();
		totalMonthLabel = new JLabel();
		monthTotalLabel = new JLabel();
		completedYearLabel = new JLabel();
		completedLabel = new JLabel();
		openLink = new LinkLabel();
		userPanel = new JPanel();
		userField = new JTextField();
		userLabel = new LinkLabel();

		// Fixed minimum and preferred size; the table's grid cell has weight 1 on both axes, so it
		// takes any extra space.
		setMinimumSize(new Dimension(1005, 680));
		setPreferredSize(new Dimension(1005, 680));
		setLayout(new GridBagLayout());

		monthPanel.setMinimumSize(new Dimension(270, 25));
		monthPanel.setPreferredSize(new Dimension(270, 25));
		monthPanel.setLayout(new GridBagLayout());

		prevMonthButton.setIcon(new ImageIcon(getClass().getResource("/resources/images/left-arrow.png"))); // NOI18N
		prevMonthButton.setToolTipText("Предыдущий месяц"); // NOI18N
		prevMonthButton.setMinimumSize(new Dimension(60, 22));
		prevMonthButton.setPreferredSize(new Dimension(60, 22));
		prevMonthButton.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent evt) {
				onPrevMonth(evt);
			}
		});
		GridBagConstraints gridBagConstraints = new GridBagConstraints();
		gridBagConstraints.gridx = 0;
		gridBagConstraints.gridy = 0;
		gridBagConstraints.ipady = 2;
		gridBagConstraints.anchor = GridBagConstraints.WEST;
		gridBagConstraints.insets = new Insets(0, 0, 0, 1);
		monthPanel.add(prevMonthButton, gridBagConstraints);

		monthCombo.setFont(new Font("Tahoma", 1, 13)); // NOI18N
		// Months are listed in calendar order, so a selected index equals Calendar.MONTH, and
		// computeInterval adds one to get the month number.
		monthCombo.setModel(new DefaultComboBoxModel<>(new String[] { "январь", "февраль", "март", "апрель", "май", "июнь", "июль", "август",
				"сентябрь", "октябрь", "ноябрь", "декабрь" }));
		monthCombo.setName("CMB_YEAR"); // NOI18N
		// A month change calls onYearChanged, which, like onYearSelected, just calls refreshAll.
		monthCombo.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent evt) {
				onYearChanged(evt);
			}
		});
		gridBagConstraints = new GridBagConstraints();
		gridBagConstraints.gridx = 1;
		gridBagConstraints.gridy = 0;
		gridBagConstraints.anchor = GridBagConstraints.NORTHWEST;
		gridBagConstraints.insets = new Insets(1, 0, 0, 2);
		monthPanel.add(monthCombo, gridBagConstraints);

		yearCombo.setFont(new Font("Tahoma", 1, 13)); // NOI18N
		// Years are stored as text, so initialize selects the year by its text and computeInterval
		// and updateStats use that text directly.
		yearCombo.setModel(new DefaultComboBoxModel<>(new String[] { "2016", "2017", "2018", "2019", "2020", "2021", "2022", "2023", "2024", "2025" }));
		yearCombo.setName("CMB_YEAR"); // NOI18N
		yearCombo.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent evt) {
				onYearSelected(evt);
			}
		});
		gridBagConstraints = new GridBagConstraints();
		gridBagConstraints.gridx = 2;
		gridBagConstraints.gridy = 0;
		gridBagConstraints.anchor = GridBagConstraints.NORTHWEST;
		gridBagConstraints.insets = new Insets(1, 0, 0, 1);
		monthPanel.add(yearCombo, gridBagConstraints);

		nextMonthButton.setIcon(new ImageIcon(getClass().getResource("/resources/images/right-arrow.png"))); // NOI18N
		nextMonthButton.setToolTipText("Следующий месяц"); // NOI18N
		nextMonthButton.setMinimumSize(new Dimension(60, 22));
		nextMonthButton.setPreferredSize(new Dimension(60, 22));
		nextMonthButton.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent evt) {
				onNextMonth(evt);
			}
		});
		gridBagConstraints = new GridBagConstraints();
		gridBagConstraints.gridx = 3;
		gridBagConstraints.gridy = 0;
		gridBagConstraints.ipady = 2;
		gridBagConstraints.anchor = GridBagConstraints.NORTHWEST;
		monthPanel.add(nextMonthButton, gridBagConstraints);

		gridBagConstraints = new GridBagConstraints();
		gridBagConstraints.gridx = 0;
		gridBagConstraints.gridy = 2;
		gridBagConstraints.gridwidth = 6;
		gridBagConstraints.gridheight = 3;
		gridBagConstraints.anchor = GridBagConstraints.LAST_LINE_START;
		gridBagConstraints.insets = new Insets(10, 0, 0, 0);
		add(monthPanel, gridBagConstraints);

		buttonPanel.setMinimumSize(new Dimension(340, 41));
		buttonPanel.setPreferredSize(new Dimension(340, 41));
		buttonPanel.setLayout(new GridBagLayout());

		editButton.setFont(new Font("Tahoma", 0, 12)); // NOI18N
		editButton.setIcon(new ImageIcon(getClass().getResource("/resources/images/blank_edit.png"))); // NOI18N
		editButton.setToolTipText("Редактировать карту"); // NOI18N
		editButton.setMaximumSize(new Dimension(50, 40));
		editButton.setMinimumSize(new Dimension(50, 40));
		editButton.setName("BTN_OPEN"); // NOI18N
		editButton.setPreferredSize(new Dimension(50, 40));
		editButton.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent evt) {
				onEdit(evt);
			}
		});
		gridBagConstraints = new GridBagConstraints();
		gridBagConstraints.gridx = 1;
		gridBagConstraints.gridy = 0;
		gridBagConstraints.anchor = GridBagConstraints.NORTHWEST;
		buttonPanel.add(editButton, gridBagConstraints);

		addButton.setFont(new Font("Tahoma", 0, 12)); // NOI18N
		addButton.setIcon(new ImageIcon(getClass().getResource("/resources/images/blank_add.png"))); // NOI18N
		addButton.setToolTipText("Новая карта"); // NOI18N
		addButton.setMaximumSize(new Dimension(50, 40));
		addButton.setMinimumSize(new Dimension(50, 40));
		addButton.setName("BTN_NEW"); // NOI18N
		addButton.setPreferredSize(new Dimension(50, 40));
		addButton.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent evt) {
				onAdd(evt);
			}
		});
		gridBagConstraints = new GridBagConstraints();
		gridBagConstraints.gridx = 0;
		gridBagConstraints.gridy = 0;
		gridBagConstraints.anchor = GridBagConstraints.NORTHWEST;
		buttonPanel.add(addButton, gridBagConstraints);

		deleteButton.setFont(new Font("Tahoma", 0, 12)); // NOI18N
		deleteButton.setIcon(new ImageIcon(getClass().getResource("/resources/images/blank_del.png")));
		deleteButton.setToolTipText("Удалить карту"); // NOI18N
		deleteButton.setMaximumSize(new Dimension(50, 40));
		deleteButton.setMinimumSize(new Dimension(50, 40));
		deleteButton.setName("BTN_DELETE"); // NOI18N
		deleteButton.setPreferredSize(new Dimension(50, 40));
		deleteButton.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent evt) {
				onDelete(evt);
			}
		});
		gridBagConstraints = new GridBagConstraints();
		gridBagConstraints.gridx = 2;
		gridBagConstraints.gridy = 0;
		gridBagConstraints.anchor = GridBagConstraints.NORTHWEST;
		buttonPanel.add(deleteButton, gridBagConstraints);

		refreshButton.setFont(new Font("Tahoma", 0, 12)); // NOI18N
		refreshButton.setIcon(new ImageIcon(getClass().getResource("/resources/images/refresh_32.png"))); // NOI18N
		refreshButton.setToolTipText("Обновить таблицу"); // NOI18N
		refreshButton.setMaximumSize(new Dimension(50, 40));
		refreshButton.setMinimumSize(new Dimension(50, 40));
		refreshButton.setName("BTN_REFRESH"); // NOI18N
		refreshButton.setPreferredSize(new Dimension(50, 40));
		refreshButton.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent evt) {
				onRefresh(evt);
			}
		});
		gridBagConstraints = new GridBagConstraints();
		gridBagConstraints.gridx = 3;
		gridBagConstraints.gridy = 0;
		gridBagConstraints.anchor = GridBagConstraints.NORTHWEST;
		gridBagConstraints.insets = new Insets(0, 20, 0, 0);
		buttonPanel.add(refreshButton, gridBagConstraints);

		editFilterButton.setFont(new Font("Tahoma", 0, 12)); // NOI18N
		editFilterButton.setIcon(new ImageIcon(getClass().getResource("/resources/images/filter_edi.png"))); // NOI18N
		editFilterButton.setToolTipText("Изменить фильтр"); // NOI18N
		editFilterButton.setMaximumSize(new Dimension(50, 40));
		editFilterButton.setMinimumSize(new Dimension(50, 40));
		editFilterButton.setName("BTN_DELETE"); // NOI18N
		editFilterButton.setPreferredSize(new Dimension(50, 40));
		editFilterButton.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent evt) {
				onFilter(evt);
			}
		});
		gridBagConstraints = new GridBagConstraints();
		gridBagConstraints.gridx = 4;
		gridBagConstraints.gridy = 0;
		gridBagConstraints.anchor = GridBagConstraints.NORTHWEST;
		gridBagConstraints.insets = new Insets(0, 20, 0, 0);
		buttonPanel.add(editFilterButton, gridBagConstraints);

		filterToggle.setIcon(new ImageIcon(getClass().getResource("/resources/images/filter.png"))); // NOI18N
		filterToggle.setToolTipText("Применить фильтр");
		filterToggle.setMaximumSize(new Dimension(50, 40));
		filterToggle.setMinimumSize(new Dimension(50, 40));
		filterToggle.setPreferredSize(new Dimension(50, 40));
		// The toggle's selected state is the filter-mode flag read by reloadCards, updateStats and
		// updateCountLater.
		filterToggle.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent evt) {
				onFilterToggle(evt);
			}
		});
		gridBagConstraints = new GridBagConstraints();
		gridBagConstraints.gridx = 5;
		gridBagConstraints.gridy = 0;
		gridBagConstraints.anchor = GridBagConstraints.NORTHWEST;
		buttonPanel.add(filterToggle, gridBagConstraints);

		gridBagConstraints = new GridBagConstraints();
		gridBagConstraints.gridx = 0;
		gridBagConstraints.gridy = 5;
		gridBagConstraints.gridwidth = 8;
		gridBagConstraints.anchor = GridBagConstraints.LAST_LINE_START;
		add(buttonPanel, gridBagConstraints);

		titleLabel.setFont(new Font("Tahoma", 1, 16)); // NOI18N
		titleLabel.setForeground(new Color(0, 51, 102));
		titleLabel.setText("Карты учета диспансеризации"); // NOI18N
		titleLabel.setMinimumSize(new Dimension(300, 20));
		titleLabel.setPreferredSize(new Dimension(300, 20));
		gridBagConstraints = new GridBagConstraints();
		gridBagConstraints.gridx = 0;
		gridBagConstraints.gridy = 0;
		gridBagConstraints.gridwidth = 6;
		gridBagConstraints.ipadx = 40;
		gridBagConstraints.ipady = 5;
		gridBagConstraints.anchor = GridBagConstraints.NORTHWEST;
		gridBagConstraints.insets = new Insets(0, 5, 10, 0);
		add(titleLabel, gridBagConstraints);

		hintLabel.setForeground(new Color(153, 0, 51));
		hintLabel.setVerticalAlignment(SwingConstants.BOTTOM);
		hintLabel.setMinimumSize(new Dimension(100, 68));
		hintLabel.setPreferredSize(new Dimension(100, 68));
		gridBagConstraints = new GridBagConstraints();
		gridBagConstraints.gridx = 6;
		gridBagConstraints.gridy = 1;
		gridBagConstraints.gridwidth = 4;
		gridBagConstraints.gridheight = 5;
		gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
		gridBagConstraints.ipadx = 270;
		gridBagConstraints.anchor = GridBagConstraints.SOUTHWEST;
		gridBagConstraints.weightx = 1.0;
		gridBagConstraints.insets = new Insets(3, 10, 2, 10);
		add(hintLabel, gridBagConstraints);

		gridBagConstraints = new GridBagConstraints();
		gridBagConstraints.gridx = 0;
		gridBagConstraints.gridy = 6;
		gridBagConstraints.gridwidth = 13;
		gridBagConstraints.fill = GridBagConstraints.BOTH;
		gridBagConstraints.ipadx = 980;
		gridBagConstraints.ipady = 500;
		gridBagConstraints.weightx = 1.0;
		gridBagConstraints.weighty = 1.0;
		// The table cell spans the full width and takes all extra width and height through its
		// weights.
		add(table, gridBagConstraints);

		// The stats panel asks for a 1 by 1 size; its grid cell's padding and fill give it its
		// actual size.
		statsPanel.setMinimumSize(new Dimension(1, 1));
		statsPanel.setPreferredSize(new Dimension(1, 1));
		statsPanel.setLayout(new GridBagLayout());

		closedYearLabel.setFont(new Font("Tahoma", 0, 12)); // NOI18N
		closedYearLabel.setHorizontalAlignment(SwingConstants.LEFT);
		closedYearLabel.setText("За 2019 год карт закрыто:"); // NOI18N
		closedYearLabel.setMinimumSize(new Dimension(170, 15));
		closedYearLabel.setName("LBL_MONTH"); // NOI18N
		closedYearLabel.setPreferredSize(new Dimension(170, 15));
		gridBagConstraints = new GridBagConstraints();
		gridBagConstraints.gridx = 0;
		gridBagConstraints.gridy = 0;
		gridBagConstraints.ipady = 6;
		gridBagConstraints.anchor = GridBagConstraints.WEST;
		gridBagConstraints.insets = new Insets(0, 0, 0, 5);
		statsPanel.add(closedYearLabel, gridBagConstraints);

		yearTotalLabel.setFont(new Font("Tahoma", 1, 12)); // NOI18N
		yearTotalLabel.setForeground(new Color(0, 0, 102));
		yearTotalLabel.setText("-"); // NOI18N
		yearTotalLabel.setName("LBL_TOTAL"); // NOI18N
		gridBagConstraints = new GridBagConstraints();
		gridBagConstraints.gridx = 1;
		gridBagConstraints.gridy = 0;
		gridBagConstraints.ipadx = 10;
		gridBagConstraints.ipady = 6;
		gridBagConstraints.anchor = GridBagConstraints.NORTHEAST;
		statsPanel.add(yearTotalLabel, gridBagConstraints);

		planPercentLabel.setFont(new Font("Tahoma", 1, 12)); // NOI18N
		planPercentLabel.setForeground(new Color(0, 0, 102));
		planPercentLabel.setText("-"); // NOI18N
		planPercentLabel.setName("LBL_TOTAL"); // NOI18N
		gridBagConstraints = new GridBagConstraints();
		gridBagConstraints.gridx = 1;
		gridBagConstraints.gridy = 1;
		gridBagConstraints.ipadx = 10;
		gridBagConstraints.ipady = 6;
		gridBagConstraints.anchor = GridBagConstraints.NORTHEAST;
		statsPanel.add(planPercentLabel, gridBagConstraints);

		planLabel.setFont(new Font("Tahoma", 0, 12)); // NOI18N
		planLabel.setHorizontalAlignment(SwingConstants.LEFT);
		planLabel.setText("Выполнение плана за 2019 год:"); // NOI18N
		planLabel.setMinimumSize(new Dimension(200, 15));
		planLabel.setName("LBL_MONTH"); // NOI18N
		planLabel.setPreferredSize(new Dimension(200, 15));
		gridBagConstraints = new GridBagConstraints();
		gridBagConstraints.gridx = 0;
		gridBagConstraints.gridy = 1;
		gridBagConstraints.ipady = 6;
		gridBagConstraints.anchor = GridBagConstraints.WEST;
		gridBagConstraints.insets = new Insets(0, 0, 0, 15);
		statsPanel.add(planLabel, gridBagConstraints);

		totalMonthLabel.setFont(new Font("Tahoma", 0, 12)); // NOI18N
		totalMonthLabel.setHorizontalAlignment(SwingConstants.LEFT);
		totalMonthLabel.setText("Всего карт за месяц:"); // NOI18N
		totalMonthLabel.setMinimumSize(new Dimension(150, 15));
		totalMonthLabel.setName("LBL_MONTH"); // NOI18N
		totalMonthLabel.setPreferredSize(new Dimension(150, 15));
		gridBagConstraints = new GridBagConstraints();
		gridBagConstraints.gridx = 0;
		gridBagConstraints.gridy = 2;
		gridBagConstraints.ipady = 6;
		gridBagConstraints.anchor = GridBagConstraints.WEST;
		gridBagConstraints.insets = new Insets(0, 0, 0, 5);
		statsPanel.add(totalMonthLabel, gridBagConstraints);

		monthTotalLabel.setFont(new Font("Tahoma", 1, 12)); // NOI18N
		monthTotalLabel.setForeground(new Color(0, 0, 102));
		monthTotalLabel.setText("-"); // NOI18N
		monthTotalLabel.setName("LBL_TOTAL"); // NOI18N
		gridBagConstraints = new GridBagConstraints();
		gridBagConstraints.gridx = 1;
		gridBagConstraints.gridy = 2;
		gridBagConstraints.ipadx = 10;
		gridBagConstraints.ipady = 6;
		gridBagConstraints.anchor = GridBagConstraints.NORTHEAST;
		statsPanel.add(monthTotalLabel, gridBagConstraints);

		completedYearLabel.setFont(new Font("Tahoma", 1, 12)); // NOI18N
		completedYearLabel.setForeground(new Color(0, 0, 102));
		completedYearLabel.setText("-"); // NOI18N
		completedYearLabel.setName("LBL_TOTAL"); // NOI18N
		gridBagConstraints = new GridBagConstraints();
		gridBagConstraints.gridx = 1;
		gridBagConstraints.gridy = 3;
		gridBagConstraints.ipadx = 10;
		gridBagConstraints.ipady = 6;
		gridBagConstraints.anchor = GridBagConstraints.NORTHEAST;
		statsPanel.add(completedYearLabel, gridBagConstraints);

		completedLabel.setFont(new Font("Tahoma", 0, 12)); // NOI18N
		completedLabel.setHorizontalAlignment(SwingConstants.LEFT);
		completedLabel.setText("из них завершено:"); // NOI18N
		completedLabel.setMinimumSize(new Dimension(130, 15));
		completedLabel.setName("LBL_MONTH"); // NOI18N
		completedLabel.setPreferredSize(new Dimension(130, 15));
		gridBagConstraints = new GridBagConstraints();
		gridBagConstraints.gridx = 0;
		gridBagConstraints.gridy = 3;
		gridBagConstraints.ipady = 6;
		gridBagConstraints.anchor = GridBagConstraints.WEST;
		gridBagConstraints.insets = new Insets(0, 0, 0, 5);
		statsPanel.add(completedLabel, gridBagConstraints);

		// The click action that opens the report is attached in initialize as StatDialogListener.
		openLink.setText("открыть..");
		openLink.setFont(new Font("Tahoma", 0, 12));
		gridBagConstraints = new GridBagConstraints();
		gridBagConstraints.gridx = 2;
		gridBagConstraints.gridy = 3;
		gridBagConstraints.gridwidth = 2;
		gridBagConstraints.anchor = GridBagConstraints.LINE_END;
		gridBagConstraints.insets = new Insets(0, 10, 0, 5);
		statsPanel.add(openLink, gridBagConstraints);

		gridBagConstraints = new GridBagConstraints();
		gridBagConstraints.gridx = 10;
		gridBagConstraints.gridy = 1;
		gridBagConstraints.gridwidth = 3;
		gridBagConstraints.gridheight = 5;
		gridBagConstraints.fill = GridBagConstraints.BOTH;
		gridBagConstraints.ipadx = 320;
		gridBagConstraints.ipady = 92;
		gridBagConstraints.anchor = GridBagConstraints.LAST_LINE_END;
		gridBagConstraints.insets = new Insets(10, 0, 0, 0);
		add(statsPanel, gridBagConstraints);

		userPanel.setLayout(new GridBagLayout());

		// Read-only display of the current doctor's short name; the user is changed through the
		// userLabel link.
		userField.setEditable(false);
		userField.setFont(new Font("Tahoma", 0, 13)); // NOI18N
		gridBagConstraints = new GridBagConstraints();
		gridBagConstraints.gridx = 1;
		gridBagConstraints.gridy = 0;
		gridBagConstraints.ipadx = 250;
		gridBagConstraints.anchor = GridBagConstraints.NORTHWEST;
		userPanel.add(userField, gridBagConstraints);

		userLabel.setText("Пользователь");
		userLabel.setFont(new Font("Tahoma", 1, 12));
		gridBagConstraints = new GridBagConstraints();
		gridBagConstraints.gridx = 0;
		gridBagConstraints.gridy = 0;
		gridBagConstraints.ipadx = 11;
		gridBagConstraints.ipady = 5;
		gridBagConstraints.anchor = GridBagConstraints.NORTHWEST;
		userPanel.add(userLabel, gridBagConstraints);

		gridBagConstraints = new GridBagConstraints();
		gridBagConstraints.gridx = 6;
		gridBagConstraints.gridy = 0;
		gridBagConstraints.gridwidth = 7;
		gridBagConstraints.anchor = GridBagConstraints.FIRST_LINE_END;
		gridBagConstraints.insets = new Insets(0, 0, 0, 5);
		add(userPanel, gridBagConstraints);
	}// </editor-fold>//GEN-END:initComponents

	/**
	 * Public entry point that only recomputes interval and never reloads cards.
	 */
	public final void refresh() {
		computeInterval();
	}

	/**
	 * Builds interval from the combos, from the first day of the month at 00:00 to the last day at
	 * 23:59. The month number is padded to two digits, so index 0 becomes "01" and index 10
	 * becomes "11".
	 */
	public void computeInterval() {
		String year = yearCombo.getSelectedItem().toString();
		String month = Integer.toString(monthCombo.getSelectedIndex() + 1);
		if (month.length() == 1)
			month = "0" + month;
		Date date = SUtil.stringToDate("01." + month + "." + year);

		Calendar cal = new GregorianCalendar();
		cal.setTime(date);
		// getActualMaximum gives the month's real length, for example 30 for month 04 and 29 for
		// month 02 in a leap year.
		String lastDayMonth = Integer.toString(cal.getActualMaximum(Calendar.DATE));

		Date begin = SUtil.stringToDate("01." + month + "." + year);
		Date end = SUtil.stringToDate(lastDayMonth + "." + month + "." + year);
		Calendar dateBegin = Calendar.getInstance();
		dateBegin.setTime(begin);
		Calendar dateEnd = Calendar.getInstance();
		dateEnd.setTime(end);
		// Calendar.set with five fields leaves the seconds and milliseconds as they came from the
		// parsed dates.
		dateBegin.set(dateBegin.get(Calendar.YEAR), dateBegin.get(Calendar.MONTH), dateBegin.get(Calendar.DATE), 0, 0);
		dateEnd.set(dateEnd.get(Calendar.YEAR), dateEnd.get(Calendar.MONTH), dateEnd.get(Calendar.DATE), 23, 59);

		interval = new ToupleTwo<>(dateBegin.getTime(), dateEnd.getTime());
	}

	/**
	 * Buttons events
	 * 
	 * @param evt
	 */
	private void onAdd(ActionEvent evt) {
		addCard();
	}

	/**
	 * Editing is handed to the listener with code 55; the panel only checks that a row is
	 * selected.
	 */
	private void onEdit(ActionEvent evt) {
		if (table.getSelectedTableRow() != null) {
			listener.action(55);
		}
	}

	/**
	 * Deletion is soft: the card is reloaded, flagged as deleted and saved again. The table row is
	 * removed first, then the listener receives code 60 with the card. Only a dialog result of 1
	 * deletes, and once a row was selected the session is closed either way.
	 */
	private void onDelete(ActionEvent evt) {
		GalretecForTable dispForTable = (GalretecForTable) table.getSelectedTableRow();
		if (dispForTable != null) {
			int ask = SUtil.Msgbox(MainFrameHolder.getMainFrame(),
					"Карта будет удалена без возможности восстановления. Продолжать?", "Внимание", 4, new String[] { "ОК", "Отмена" });
			if (ask == 1) {
				onCardDeleted(dispForTable);
				GalretecCard disp = GalretecRepository.getCardById(dispForTable.getId());
				disp.setDeleted(true);
				GalretecRepository.saveCard(disp);
				listener.action(new ToupleTwo<>(60, disp));
			}
			GalretecRepository.closeSession();
		}
	}

	/**
	 * An accepted filter reloads the table only when filter mode is on and the new filter has a
	 * non-empty description; otherwise nothing is reloaded.
	 */
	private void onFilter(ActionEvent evt) {
		FilterDialog dialog = new FilterDialog();
		dialog.openFilter();
		if (!dialog.isAccepted()) {
			GalretecRepository.closeSession();
			return;
		}
		if (filterToggle.isSelected()) {
			hintLabel.setText(FilterDialog.describeFilter());
			if (!FilterDialog.describeFilter().isEmpty())
				refreshAll();
		}
		GalretecRepository.closeSession();
	}

	/**
	 * Turning the filter on with an empty description is undone at once, so the toggle cannot stay
	 * on without a filter. Turning it off clears the hint and reloads the month.
	 */
	private void onFilterToggle(ActionEvent evt) {
		if (filterToggle.isSelected()) {
			if (FilterDialog.describeFilter().isEmpty()) {
				filterToggle.setSelected(false);
			} else {
				refreshAll();
				hintLabel.setText(FilterDialog.describeFilter());
			}
			GalretecRepository.closeSession();
		} else {
			hintLabel.setText("");
			refreshAll();
		}
	}

	private void onRefresh(ActionEvent evt) {
		refreshAll();
	}

	private void onYearChanged(ActionEvent evt) {
		refreshAll();
	}

	/**
	 * The flag suppresses the reloads each combo's action listener would start, so a change to
	 * both month and year loads only once, in the final refreshAll. From the first month the year
	 * steps back and the month wraps to index 11. At the first year and first month the selection
	 * stays the same, but the table is still reloaded.
	 */
	private void onPrevMonth(ActionEvent evt) {
		initializing = true;
		int monthIndex = monthCombo.getSelectedIndex();
		if (monthIndex > 0) {
			monthIndex--;
		} else {
			int yearIndex = yearCombo.getSelectedIndex();
			if (yearIndex > 0) {
				yearIndex--;
				monthIndex = 11;
			}
			yearCombo.setSelectedIndex(yearIndex);
		}
		monthCombo.setSelectedIndex(monthIndex);
		initializing = false;
		refreshAll();
	}

	/**
	 * Mirrors onPrevMonth: after index 11 the month wraps to 0 in the next year. At the last
	 * year's last month the selection stays the same, and the table is reloaded anyway.
	 */
	private void onNextMonth(ActionEvent evt) {
		initializing = true;
		int monthIndex = monthCombo.getSelectedIndex();
		if (monthIndex < 11) {
			monthIndex++;
		} else {
			int yearIndex = yearCombo.getSelectedIndex();
			if (yearIndex < yearCombo.getModel().getSize() - 1) {
				yearIndex++;
				monthIndex = 0;
			}
			yearCombo.setSelectedIndex(yearIndex);
		}
		monthCombo.setSelectedIndex(monthIndex);
		initializing = false;
		refreshAll();
	}

	private void onYearSelected(ActionEvent evt) {
		refreshAll();
	}

	/**
	 * Turns the cell value into a centred check box. Only text equal to "true", ignoring case,
	 * ticks it. It is opaque so that the background colour applied later is painted.
	 */
	private JCheckBox createCheckBox(Object value) {
		JCheckBox cb = new JCheckBox();
		Boolean val = Boolean.parseBoolean(value.toString());
		cb.setOpaque(true);
		cb.setSelected(val);
		cb.setHorizontalAlignment(SwingConstants.CENTER);
		return cb;
	}

	/**
	 * Picks one of four base colour codes from the profosmotr and complete flags, then applies the
	 * selection code on top, so a selected row's colours win.
	 */
	private void styleCheckBox(JCheckBox checkBox, boolean isSelected, boolean isProfosmotr, boolean isComplete) {
		if (isProfosmotr) {
			if (isComplete) {
				RowColors.applyToCheckBox(checkBox, 100);
			} else {
				RowColors.applyToCheckBox(checkBox, 102);
			}
		} else {
			if (isComplete) {
				RowColors.applyToCheckBox(checkBox, 105);
			} else {
				RowColors.applyToCheckBox(checkBox, 110);
			}
		}
		if (isSelected) {
			RowColors.applyToCheckBox(checkBox, 115);
		}
	}

	/**
	 * Same colour choice as styleCheckBox, applied to the text field used for ordinary cells.
	 */
	private void styleTextField(JTextField lbl, boolean isSelected, boolean isProfosmotr, boolean isComplete) {
		if (isProfosmotr) {
			if (isComplete) {
				RowColors.applyToField(lbl, 100);
			} else {
				RowColors.applyToField(lbl, 102);
			}
		} else {
			if (isComplete) {
				RowColors.applyToField(lbl, 105);
			} else {
				RowColors.applyToField(lbl, 110);
			}
		}
		if (isSelected) {
			RowColors.applyToField(lbl, 115);
		}
	}

	/**
	 * Builds a new component for every cell it paints. It returns a text field with an empty
	 * border for text, and a check box for the completion column and, on non-profosmotr rows, for
	 * the two stage columns.
	 */
	class CardCellRenderer implements TableCellRenderer {

		@Override
		public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected, boolean hasFocus, int row, int column) {
			JTextField lbl = new JTextField();
			lbl.setBorder(new EmptyBorder(1, 2, 1, 2));
			DateFormat dateFormat = DateFormat.getDateInstance();
			int rowNum = 0;
			// The view row is converted to a model row because the sorter reorders the view while
			// the model list keeps its own order; without this, a sorted table would style cells
			// by the wrong card.
			RowSorter rowSorter = table.getRowSorter();
			if (rowSorter != null) {
				rowNum = rowSorter.convertRowIndexToModel(row);
			} else {
				rowNum = row;
			}
			GalretecForTable disp = (GalretecForTable) ((ObjectTableModel) table.getModel()).getList().get(rowNum);
			if (value == null) {
				lbl.setText("");
			} else {
				if (value instanceof Date) {
					// Dates use the default locale's medium date format.
					lbl.setText(dateFormat.format(value));
				} else {
					lbl.setText(value.toString());
				}
			}
			// Stage columns 8 and 9 become check boxes only on non-profosmotr rows; on profosmotr
			// rows they fall through and show as blank text.
			if ((column == 8 || column == 9) && !disp.isProfosmotr()) {
				JCheckBox cb = createCheckBox(value);
				styleCheckBox(cb, isSelected, disp.isProfosmotr(), disp.isComplete());
				return cb;
			} else {
				if ((column == 8 || column == 9) && disp.isProfosmotr()) {
					lbl.setText("");
				}
				// Column 10 is always a check box, whatever the row type.
				if (column == 10) {
					JCheckBox cb = createCheckBox(value);
					styleCheckBox(cb, isSelected, disp.isProfosmotr(), disp.isComplete());
					return cb;
				} else {
					styleTextField(lbl, isSelected, disp.isProfosmotr(), disp.isComplete());
					// Two specific values in column 11 get their own text colour, applied after
					// the row styling.
					if (column == 11 && value != null) {
						if (value.toString().equals("ошибка")) {
							lbl.setForeground(new Color(0xcc0000));
						} else if (value.toString().equals("???")) {
							lbl.setForeground(new Color(0x000066));
						}
					}
				}
				return lbl;
			}
		}
	}

	// Variables declaration - do not modify//GEN-BEGIN:variables
	private JButton nextMonthButton;
	private JButton editFilterButton;
	private LinkLabel userLabel;
	private JButton deleteButton;
	private JButton editButton;
	private JButton addButton;
	private JButton prevMonthButton;
	private JButton refreshButton;
	private JComboBox monthCombo;
	private JComboBox yearCombo;
	private JLabel titleLabel;
	private JLabel hintLabel;
	private JLabel planLabel;
	private JLabel completedLabel;
	private JLabel closedYearLabel;
	private JLabel totalMonthLabel;
	private JLabel planPercentLabel;
	private JLabel completedYearLabel;
	private JLabel yearTotalLabel;
	private JLabel monthTotalLabel;
	private LinkLabel openLink;
	/**
	 * Gradual-fill table whose inner JTable holds the ObjectTableModel that the panel reads for
	 * rows, counts and the current selection.
	 */
	private PanelGradualTable table;
	private JPanel buttonPanel;
	private JPanel statsPanel;
	private JPanel userPanel;
	private JPanel monthPanel;
	private JToggleButton filterToggle;
	private JTextField userField;
	// End of variables declaration//GEN-END:variables
}
