/*
 * Builds the main window, runs the login check and wires listeners through which the card table,
 * patient panel, patient journal and report form drive each other. Only one of these four panels
 * is shown at a time. status names it, setStatus swaps panels and updates the Save and Back
 * buttons and the menu, and a stack of left panels backs the Back command. Integer codes arriving
 * through the listeners choose the actions, such as opening a card, printing, exports, reports and
 * connection settings. The constructor runs before start, which shows the frame, configures the
 * report module and lets it start the server manager through a callback.
 */
package unnamed;

import galretec.admin.CurrentDoctor;
import galretec.entity.GalretecCard;
import galretec.entity.forTable.AllPersonForTable;
import galretec.entity.forTable.GalretecForTable;

import java.io.File;
import java.util.Date;
import java.util.Properties;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.swing.JPanel;

import report.main.StartReport;
import report.utilities.RepListener;

import ru.medsoftpro.updateProgs.ServerManager;
import ru.medsoftpro.util.InterformListener;
import ru.medsoftpro.util.SUtil;
import ru.medsoftpro.util.ToupleTwo;

public class MainController {
	private final MainFrame frame;
	private final GalretecPanel cardTable;
	private final PatientPanel patientPanel;
	private final ReportFormPanel totalPanel;
	private final PatientJournalPanel patientTable;

	/**
	 * Names the panel on screen; it is set in the constructor because setStatus first hides the
	 * current panel, and a switch on a null enum value throws.
	 */
	private PanelType status; 
	
	/**
	 * Back history: entering PATIENT pushes the panel being left, and entering any other panel
	 * type clears the stack.
	 */
	private final PanelStack unitQueue = new PanelStack();

	/**
	 * Assigned only when ServerStartListener.action runs; menu code 17 uses it.
	 */
	private ServerManager server;
	
	/**
	 * Passed to StartReport.start as its callback; it builds a ServerManager, fills it with the
	 * numbered values below, starts it and closes the repository session.
	 */
	class ServerStartListener implements RepListener{
		@Override
		public void action(Object o){
			Properties progProp = new ProgramOptionsStore().getProgrammProperties();
	
			server = new ServerManager(frame,new ProgramOptionsStore());
			server.putData(1206, GalretecRepository.getHospitalValue("REGION","")+", "+GalretecRepository.getHospitalValue("CORPORATE_NAME",""));

			server.putData(1201, getUserProperty("CODE"));
			// Both program properties must exist: a missing one makes toString throw before the
			// server starts.
			server.putData(1204, progProp.get("PROGRAMM_NAME").toString());
			server.putData(1200, progProp.get("UPDATE_KEY").toString());
			
			if (StartReport.isReportAccording())
				server.putData(1210, "1");
			else
				server.putData(1210, "0");
			server.putData(1212, StartReport.getRawReport());
	
			
			
			server.start();
			GalretecRepository.closeSession();
		}
	}
	
	/**
	 * Returns null, not the text "null", when the user properties lack the key, so a missing CODE
	 * reaches putData as null.
	 */
	private String getUserProperty(final String property) {
		Object res = new ProgramOptionsStore().getUserProperties().get(property);
		if (res == null)
			return null;
		return res.toString();
	}
	
	
	
	public MainController() {
		// The frame is created and installed first because the login dialogs use it as their
		// owner; the panels are read from it only after checkLogin returns.
		this.frame = new MainFrame(new MenuListener());
		MainFrameHolder.install(frame);
		
		checkLogin();
		
		DistrictCache.getInstance();
		
		this.cardTable = frame.getCardPanel();
		this.patientPanel = frame.getPatientPanel();
		this.patientTable = frame.getJournalPanel();
		this.totalPanel = frame.getProfilePanel();

		this.patientTable.init(new CardSelectListener());
		cardTable.initialize(new CardActionListener());
		patientPanel.initialize(new PatientStatusListener());

		totalPanel.attachTo(frame, new ReportMenuListener());

		this.status = PanelType.TABLE_GALRETEC_CARD;
	}
	
	/**
	 * Three cases open the user dialog. An admin user whose hospital value ADMIN_ALWAYS_PASS
	 * (default "FALSE") parses as true gets the dialog with the current user preset and skips the
	 * status checks. LOGIN_PASS opens it with no user preset, and LOGIN_AUTO opens it with the
	 * current user preset. Any other status opens no dialog. In each dialog case the chosen doctor
	 * is stored and saved, and a refused login ends the process.
	 */
	private void checkLogin() {
		CurrentDoctor current = CurrentDoctor.getInstance();
		
		if(current.isAdminUser() && Boolean.parseBoolean(GalretecRepository.getHospitalValue("ADMIN_ALWAYS_PASS", "FALSE"))) {
			UserDialog dialog = new UserDialog(frame, current.getUser());
			dialog.setVisible(true);
			
			if(dialog.isAuthorized()) {
				current.setUser(dialog.getSelectedDoctor());
				CurrentDoctor.saveCurrent();
			}else {
				System.exit(0);
			}
			
			return;
		}
		
		if(current.getLoginStatus().equals(CurrentDoctor.LOGIN_PASS)) {
			UserDialog dialog = new UserDialog(frame, null);
			dialog.setVisible(true);
			
			if(dialog.isAuthorized()) {
				current.setUser(dialog.getSelectedDoctor());
				CurrentDoctor.saveCurrent();
			}else {
				System.exit(0);
			}
		}else if(current.getLoginStatus().equals(CurrentDoctor.LOGIN_AUTO)){
			UserDialog dialog = new UserDialog(frame, current.getUser());
			dialog.setVisible(true);
			
			if(dialog.isAuthorized()) {
				current.setUser(dialog.getSelectedDoctor());
				CurrentDoctor.saveCurrent();
			}else {
				System.exit(0);
			}
		}
	}
	
	/**
	 * Reapplies the current user's restrictions to the frame; it is called at start and after each
	 * change of user.
	 */
	private void clearFrame() {
		frame.applyUserLevelRestrictions();
	}

	public void start(final SplashFrame showFrame) {
		showFrame.setVisible(false);
		clearFrame();
		frame.setVisible(true);
		
		// Status already equals TABLE_GALRETEC_CARD, so the card table is hidden and shown again
		// here.
		setStatus(PanelType.TABLE_GALRETEC_CARD);
		frame.getBackButton().setEnabled(false);

		// Servers gadgets
		frame.setVisibleVersion(false, "");
		// The network settings are shown only when the server configuration is enabled.
		ServerConfig serverConfig = new ServerConfig();
	
		if(serverConfig.isServerEnabled()) {
			frame.setNetworkSettingsVisible(true);
		}else {
			frame.setNetworkSettingsVisible(false);
		}
		
        if(serverConfig.isServerEnabled()) {
            frame.setNetworkSettingsVisible(true); 
        }else {
            frame.setNetworkSettingsVisible(false);
        }
		
		// Module report
		StartReport.setProgrammName("|RGlzcGFuc2VyMTIwNw==");
		StartReport.setRefAllSoftLicension("https://allsoft.ru/software/independent-vendors/1930653/dispanserizatsiya-vzroslogo-naseleniya/");
		// The same directory under APPDATA holds the lock file of SingleInstanceLock.
		StartReport.setUserDirectory(System.getenv("APPDATA") + File.separator + "JavaApplications" + File.separator + "Galretec1207");
		StartReport.setRefRegistration("|aHR0cHM6Ly9tZWRzb2Z0cHJvLnJ1L2Rpc3BhbnNlci1zdGFuZGFydC9yZWdpc3RyYXRpb24uaHRtbA==");
		StartReport.setKey("|U3lzdGVtNjRfZGhsMzEzNg==");
		StartReport.setData("|cmVnZGh5a3Nfc3lz");
		StartReport.setKeyStorePath("/galretec/res/report/");
		
		GalretecRepository.closeSession();
		StartReport startReport = new StartReport();
		startReport.start(frame, new ServerStartListener());
		Logger.getLogger("c").log(Level.INFO, "start executed");
	
	}

	/**
	 * hideCurrentPanel runs while status still names the old panel, and the PATIENT branch's
	 * queueCurrent pushes the panel being left for the same reason: status changes only after the
	 * switch. For example, opening a card from the card table pushes the card-table entry and
	 * enables Back.
	 */
	private void setStatus(final PanelType newStatus) {
		hideCurrentPanel();
		switch(newStatus) {
		case TABLE_GALRETEC_CARD:
			frame.getSaveButton().setVisible(false);
			cardTable.setVisible(true);
			frame.getBackButton().setEnabled(false);
			unitQueue.clear();
			break;
		case PATIENT:
			frame.getSaveButton().setVisible(true);
			frame.getSaveButton().setEnabled(false);
			frame.setAccountCardEnabled(true);
			patientPanel.setVisible(true);
			queueCurrent();
			break;
		case TABLE_PATIENT:
			frame.getSaveButton().setVisible(false);
			frame.getBackButton().setEnabled(false);
			unitQueue.clear();
			patientTable.setVisible(true);
			break;
		case TOTAL_FORM:
			frame.getSaveButton().setVisible(false);
			frame.getBackButton().setEnabled(false);
			frame.setAccountCardEnabled(false);
			totalPanel.setVisible(true);
			unitQueue.clear();
			break;
		}
		this.status = newStatus;
		// The menu is refreshed for the new status, along with the card table's selection state.
		frame.refreshMenuState(status, cardTable.getSelectedRow() != null, cardTable.isSelectedProfosmotr());
	}

	private void hideCurrentPanel() {
		JPanel panel = currentPanel();
		if(panel != null)
			panel.setVisible(false);

	}

	/**
	 * Maps status to its panel; hideCurrentPanel handles the null default.
	 */
	private JPanel currentPanel() {
		switch(status) {
		case TABLE_GALRETEC_CARD:
			return cardTable;
		case PATIENT:
			return patientPanel;
		case TABLE_PATIENT:
			return patientTable;
		case TOTAL_FORM:
			return totalPanel;
		default:
			return null;	
		}
	}

	/**
	 * Only the patient panel can refuse, through canClose; every other panel allows leaving.
	 * Callers check this before switching panels, going back or exiting.
	 */
	private boolean canLeavePanel() {
		boolean result = true;
		switch(status) {
		case PATIENT:
			result = patientPanel.canClose();
			break;
		default:
			break;
		}
		return result;
	}
	
	/**
	 * Only setStatus calls this, before status changes, so the entry holds the panel being left
	 * with its own type; the cast requires that panel to be a ContentPanel.
	 */
	private void queueCurrent() {
		unitQueue.push(new PanelEntry((ContentPanel) currentPanel(), status));
		frame.getBackButton().setEnabled(true);
	}
	
	/**
	 * The panel being left is taken before setStatus changes status; after that, currentPanel
	 * would return the restored one. Restoring a PATIENT entry goes through setStatus, which
	 * pushes the panel being left again, so that entry is dropped here.
	 */
	private void resumeQueued() {
		if (unitQueue.hasPanels() && canLeavePanel()) {
			PanelEntry unit = unitQueue.pop();
			JPanel panel = currentPanel();
			setStatus(unit.getStatus());
			if(unit.getStatus() == PanelType.PATIENT) {
				unitQueue.pop();
			}
			unit.display(panel);
			if(!unitQueue.hasPanels()) {
				frame.getBackButton().setEnabled(false);
			}
		}
	}

	private void showPatientTable() {
		if(canLeavePanel()) {
			setStatus(PanelType.TABLE_PATIENT);
			GalretecRepository.closeSession();
		}
	}

	private void showCardTable() {
		if(canLeavePanel()) {
			setStatus(PanelType.TABLE_GALRETEC_CARD);
			GalretecRepository.closeSession();
		}
	}

	/**
	 * showCard runs before setStatus, so the card is loaded when the panel appears; unlike the
	 * show methods, this one makes no canLeavePanel check.
	 */
	private void openPatient(final GalretecCard disp) {
		patientPanel.showCard(disp);
		setStatus(PanelType.PATIENT);
	}
	
	private void showTotalForm() {
		if(canLeavePanel()) {
			setStatus(PanelType.TOTAL_FORM);
		}
	}
	
	private void showForm() {
		SettingsDialog form = new SettingsDialog(frame);
		form.showDialog();
		GalretecRepository.closeSession();
		
	}

	/**
	 * Only the patient panel saves; an invalid card stays unsaved, and the message carries the
	 * panel's validation text.
	 */
	private void saveChanges() {
		switch(status) {
		case PATIENT:
			if(patientPanel.isCardValid()) {
				patientPanel.saveCard();
			}else {
				SUtil.Msgbox(frame, "Сохранить изменения невозможно: " + patientPanel.getValidationMessage());
			}
			break;
		default:
			break;
		}
	}
	
	
	
	/**
	 * The action object must be a ToupleTwo whose first value picks the report: 12, 22, 16, 18 or
	 * 25, each over the report form's begin and end dates. Other values do nothing. Only report 12
	 * receives the second value and the interval check.
	 */
	class ReportMenuListener implements InterformListener{
		@Override
		public void action(Object obj){
			ToupleTwo<Integer, String> val=(ToupleTwo<Integer, String>)obj;

			if(val.first==12){
				Date date1=totalPanel.getBeginDate();
				Date date2=totalPanel.getEndDate();
				
				// With no stored "131_COVID" value, the default "true" selects CvdReportExporter;
				// any stored text other than a case-insensitive "true" selects GalretecReport.
				if(Boolean.parseBoolean(GalretecRepository.getHospitalValue("131_COVID", "true"))) {
					CvdReportExporter report=new CvdReportExporter();
					report.generateReport(date1, date2, val.second,totalPanel.isIntervalValid());
				}else {
					GalretecReport report = new GalretecReport();
					report.generate(date1,date2,val.second,totalPanel.isIntervalValid());
				}
			}
			
			else if(val.first==22) {
				WeeklyReportBuilder weeklyReport = new WeeklyReportBuilder(frame);
				Date date1=totalPanel.getBeginDate();
				Date date2=totalPanel.getEndDate();
				weeklyReport.generate(date1, date2);
			}
			
			else if(val.first==16) {
				DistrictReportGenerator ewDistrict = new DistrictReportGenerator(frame);
				Date date1=totalPanel.getBeginDate();
				Date date2=totalPanel.getEndDate();
				ewDistrict.generate(date1, date2);
			}
			
			else if(val.first==18) {
				DayReportGenerator everyDay = new DayReportGenerator(frame);
				Date date1=totalPanel.getBeginDate();
				Date date2=totalPanel.getEndDate();
				everyDay.generate(date1, date2);
			}
			
			else if(val.first==25) {
				DoctorReportGenerator doctorReport = new DoctorReportGenerator(frame);
				Date date1=totalPanel.getBeginDate();
				Date date2=totalPanel.getEndDate();
				doctorReport.generate(date1, date2);
			}
			
			
		}

	}

	/**
	 * Code 25 first adds the new card to the card table, then opens it. Code 55 only opens it.
	 * Code 57 (user changed) reloads the card journal for the new user. Other codes are ignored.
	 */
	class CardSelectListener implements InterformListener{
		@Override
		public void action(Object obj){
			if(obj instanceof Integer){
				Integer arg= (Integer) obj;
				if(arg==57){
					clearFrame();
					// refreshUser sets the menu for the card journal, so the patient journal is
					// shown again to set it for the panel on screen.
					cardTable.refreshUser();
					showPatientTable();
				}
			}else if(obj instanceof ToupleTwo){
				ToupleTwo<Integer, GalretecCard> tt=(ToupleTwo<Integer, GalretecCard>)obj;
				if(tt.first==25){
					cardTable.onCardInserted(new GalretecForTable(tt.second));
					openPatient(tt.second);
				}
				if(tt.first==55){
					openPatient(tt.second);
				}
			}
		}
	}

	/**
	 * Code 55 opens the card selected in the table. Code 57 (user changed) refreshes the patient
	 * journal for the new user. Code 60 refreshes that card's person row in the patient journal.
	 */
	class CardActionListener implements InterformListener{
		@Override
		public void action(Object obj){
			if(obj instanceof Integer){
				Integer arg= (Integer) obj;
				if(arg==57){
					clearFrame();
					patientTable.refresh();
				}else if(arg==55){
					openPatient(cardTable.getSelectedCard());
				}
			}else if(obj instanceof ToupleTwo){
				ToupleTwo<Integer, GalretecCard> tt=(ToupleTwo<Integer, GalretecCard>)obj;
				// Unlike CardSelectListener, code 25 here opens the card without adding it to the
				// card table.
				if(tt.first==25){
					openPatient(tt.second);
				}else if(tt.first==60){
					patientTable.updateRow(new AllPersonForTable(tt.second.getPerson()));
				}
			}
		}
	}
	/**
	 * Handles codes from the patient panel. Null is ignored, and 100 enables Save. 101 copies the
	 * panel's card into the card table and its person into the patient journal, then disables
	 * Save. 102 updates only the card table, and other codes do nothing.
	 */
	class PatientStatusListener implements InterformListener{
		@Override
		public void action(Object arg){
			if(arg==null) {
				return;
			}
			int val = ((Integer) arg).intValue();
			if(val == 100) {
				frame.getSaveButton().setEnabled(true);
			}else if(val==101) {
				GalretecCard disp = patientPanel.getCard();
				cardTable.onCardChanged(new GalretecForTable(disp));
				patientTable.updateRow(new AllPersonForTable(disp.getPerson()));
				frame.getSaveButton().setEnabled(false);
			}else if(val==102) {
				GalretecCard disp = patientPanel.getCard();
				cardTable.onCardChanged(new GalretecForTable(disp));
			}
			
		}
	}
	
	/**
	 * Menu commands arrive as Integer codes, so any other type fails the cast; unlisted codes are
	 * ignored.
	 */
	class MenuListener implements InterformListener{
		@Override
		public void action(Object arg){
			int val = ((Integer) arg).intValue();
			switch(val){
			case 1:
				showCardTable();
				break;
			case 3:
				resumeQueued();
				break;
			case 5:
				showTotalForm();
				break;
			case 7:
				showForm();
				break;
			case 8:
				// Exit is refused while the patient panel declines to close.
				if(canLeavePanel())
					System.exit(0);
				break;
			case 9:
				AboutDialog about = new AboutDialog(frame);
				about.refreshStatus();
				break;
			
			case 17:
				server.startServerUpdate();
				break;
			case 19: // настройки соединения
                ServerSettingsDialog networkOptions = new ServerSettingsDialog();
                	networkOptions.setVisible(true);
				ServerConfig serverConfig = new ServerConfig();
				
				String url = serverConfig.getConnectionProperties().getProperty("hibernate.connection.url");
				// Loops until the stored URL connects. Answer 1 ends the process; any other answer
				// reopens the settings dialog, and reloadConnectionProperties makes the same
				// ServerConfig read the new values before the URL is taken again.
				while(!serverConfig.testConnection(url)) {
					int ans = SUtil.Msgbox("Не удалось установить соединение с базой данных", "Внимание", 1, new String[] {"Закончить работу","Настроить соединение"});
					if(ans==1) {
						System.exit(0);
					}
                    networkOptions.setVisible(true);
					serverConfig.reloadConnectionProperties();
					url = serverConfig.getConnectionProperties().getProperty("hibernate.connection.url");
				}
				
				break;
			case 21: // вход пользователя
				LoginSettingsDialog dialog = new LoginSettingsDialog(frame);
				dialog.setVisible(true);
				// Both tables are reloaded only when the user changed, but restrictions are
				// reapplied and the card table is shown in either case.
				if(dialog.isUserChanged()) {
					cardTable.refreshUser();
					patientTable.refresh();
				}
				clearFrame();
				showCardTable();
				
				break;
			case 23:
				saveChanges();
				break;
			case 29:
				if (status == PanelType.PATIENT)
					patientPanel.printCard();
				else if (status == PanelType.TABLE_GALRETEC_CARD) {
					// A null getCovid counts as false, so such a card prints with
					// GalretecCardReport; a card must be selected. On other panels nothing is
					// printed.
					if (cardTable.getSelectedCard().getCovid()!=null&&cardTable.getSelectedCard().getCovid()) {
						GalretecCardReport2 printCard=new GalretecCardReport2();
						printCard.printCard(cardTable.getSelectedCard());
					}else {
						GalretecCardReport printCard=new GalretecCardReport();
						printCard.openCard(cardTable.getSelectedCard());
					}
					GalretecRepository.closeSession();
				}
				break;
			case 33://выгрузка данных из талицы
				// The card table export passes the rows together with the table's sorter, and the
				// patient journal export reloads its rows; other panels export nothing.
				if (status == PanelType.TABLE_GALRETEC_CARD) {
					JournalExporter exporter = new JournalExporter(frame);
					exporter.exportJournal(cardTable.getTableRows(),cardTable.getRowSorter2());
				} else if (status == PanelType.TABLE_PATIENT) {
					PatientsJournalExporter exporterPatients = new PatientsJournalExporter(frame);
					exporterPatients.exportJournal(patientTable.loadRows());
				}
				
				break;
			
			case 37:
				DatabaseImportDialog importDialog = new DatabaseImportDialog(MainFrameHolder.getMainFrame());
				importDialog.open();
				break;
				
			case 40:
				showPatientTable();
				break;
			case 44:
				ImportDialog importPatientsDialog = new ImportDialog(frame);
				importPatientsDialog.setVisible(true);
				break;
			
			case 129:
				// Codes 129, 131 and 133 act on the patient panel's card or on the card selected
				// in the table. They close the repository session only in the table case and do
				// nothing on other panels.
				if (status == PanelType.PATIENT) {
					RouteSheetDialog pickedDialog=new RouteSheetDialog(MainFrameHolder.getMainFrame());
					pickedDialog.showFirstStep(patientPanel.getCard());
				}else if (status == PanelType.TABLE_GALRETEC_CARD) {
					RouteSheetDialog pickedDialog=new RouteSheetDialog(MainFrameHolder.getMainFrame());
					pickedDialog.showFirstStep(cardTable.getSelectedCard());
					GalretecRepository.closeSession();
				}
				
				break;
			case 131:
				if (status == PanelType.PATIENT) {
					RouteSheetDialog pickedDialog=new RouteSheetDialog(MainFrameHolder.getMainFrame());
					pickedDialog.showSecondStep(patientPanel.getCard());
				}else if (status == PanelType.TABLE_GALRETEC_CARD) {
					RouteSheetDialog pickedDialog=new RouteSheetDialog(MainFrameHolder.getMainFrame());
					pickedDialog.showSecondStep(cardTable.getSelectedCard());
					GalretecRepository.closeSession();
				}
				break;
			case 133:
				if (status == PanelType.PATIENT) {
					DirectionsDialog pickedDialog=new DirectionsDialog(MainFrameHolder.getMainFrame());
					pickedDialog.showCard(patientPanel.getCard());
				}else if (status == PanelType.TABLE_GALRETEC_CARD) {
					DirectionsDialog pickedDialog=new DirectionsDialog(MainFrameHolder.getMainFrame());
					pickedDialog.showCard(cardTable.getSelectedCard());
					GalretecRepository.closeSession();
				}
				break;
			}
		}
	}

}
