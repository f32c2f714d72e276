/*
 * Builds the program's main window: a toolbar with back and save buttons, a hidden session button
 * with a status label, four content panels in one GridBagLayout, and a menu bar. Most toolbar and
 * menu actions only forward a fixed integer code to the InterformListener given to the
 * constructor, which decides what each code does. Window-close requests are forwarded the same
 * way. Callers control which menu items are usable through refreshMenuState, which re-enables the
 * controlled set and then disables items by the current user's level and by the active panel type.
 * The update item is handled here by filling a ServerManager from stored user and program
 * properties, and getters expose the panels and buttons so outside code can show, hide and fill
 * them.
 */
package unnamed;

import galretec.admin.CurrentDoctor;
import galretec.utilities.HibernateUtil;

import java.awt.Dimension;
import java.awt.Font;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Image;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

import javax.imageio.ImageIO;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;
import javax.swing.JPopupMenu;
import javax.swing.JToolBar;

import ru.medsoftpro.updateProgs.FrameVersion;
import ru.medsoftpro.updateProgs.ServerManager;
import ru.medsoftpro.util.ClipboardScreen;
import ru.medsoftpro.util.InterformListener;
import ru.medsoftpro.util.SUtil;

/**
 * FrameVersion is satisfied by getJFrame, which returns this frame itself.
 */
public class MainFrame extends JFrame implements FrameVersion {

    /**
     * creates new instance of MainFrame
     */
    public MainFrame(final InterformListener observer) {
        // Must run first: every component field is null until initComponents assigns it, so the
        // visibility calls below would throw NullPointerException if it ran later.
        initComponents();
        SUtil.setCenter(this);
        // Only the click handlers and the close listener read this field, and none of them can
        // fire while the constructor is still running, so assigning it after initComponents is
        // enough.
        this.listener = observer;
        Image im = null;
        try {
            // getResource returns null when the image is not on the classpath, and ImageIO.read
            // then throws IllegalArgumentException; that or an IOException is caught here, so im
            // stays null and is passed to setIconImage as is.
            im = ImageIO.read(this.getClass().getResource("/resources/images/dispIcon.png"));
        } catch (Exception e) {
            e.printStackTrace();
        }
        this.setIconImage(im);
        // Needed because initComponents sets DO_NOTHING_ON_CLOSE. The close box does nothing by
        // itself, so only this listener reacts, and it sends the same code 8 as the Exit menu
        // item.
        this.addWindowListener(new WindowCloseListener());
        // The session button and all four panels start hidden. GridBagLayout leaves invisible
        // components out of the layout, so a new frame shows only the toolbar and the menu until a
        // caller makes a panel visible through the getters.
        this.sessionButton.setVisible(false);
        this.patientPanel.setVisible(false);
        this.journalPanel.setVisible(false);
        this.cardPanel.setVisible(false);
        this.profilePanel.setVisible(false);
        // Started last, once the frame is fully built and configured.
        new ClipboardScreen(this).start();
    }

    /**
     * These getters and the two button getters return the live components, not copies, so
     * visibility or content changes made by callers apply directly to this frame.
     */
    public GalretecPanel getCardPanel() {
        return cardPanel;
    }

    public PatientPanel getPatientPanel() {
        return patientPanel;
    }

    public PatientJournalPanel getJournalPanel() {
        return journalPanel;
    }

    public ReportFormPanel getProfilePanel() {
        return profilePanel;
    }

    /**
     * exitItem, aboutItem and updateItem are not in this list, so refreshMenuState never changes
     * their enabled state. authItem is, because the card view and report forms disable it.
     */
    private void setItemsEnabled(final boolean val) {
        // All thirteen controlled items get the same state; versionItem is also left out.
        // refreshMenuState calls this with true so each pass starts from a fully enabled set and
        // no item disabled on an earlier pass stays disabled.
        this.authItem.setEnabled(val);
        this.cardJournalItem.setEnabled(val);
        this.patientJournalItem.setEnabled(val);
        this.reportFormsItem.setEnabled(val);
        this.exportJournalItem.setEnabled(val);
        this.importPatientsItem.setEnabled(val);
        this.importDatabaseItem.setEnabled(val);
        this.accountCardItem.setEnabled(val);
        this.settingsItem.setEnabled(val);
        this.networkSettingsItem.setEnabled(val);
        this.routeListOneItem.setEnabled(val);
        this.routeListTwoItem.setEnabled(val);
        this.researchDirectionsItem.setEnabled(val);
    }

    /**
     * Only ever disables, so its result depends on what came before; refreshMenuState runs it
     * right after enabling everything. Each role in the chain loses more than the one before it:
     * HEAD loses network settings and database import, THERAPIST also loses patient import, and
     * OPERATOR also loses report forms and settings. A level that matches none of the three codes
     * disables nothing.
     */
    public void applyUserLevelRestrictions() {
        final CurrentDoctor current = CurrentDoctor.getInstance();
        final Integer level = current.getUser().getLevel();
        // equals compares the boxed values, so a level matches its code even when the two Integer
        // objects are different instances.
        if (level.equals(UserRoles.HEAD_CODE)) {
            this.networkSettingsItem.setEnabled(false);
            this.importDatabaseItem.setEnabled(false);
        } else if (level.equals(UserRoles.THERAPIST_CODE)) {
            this.networkSettingsItem.setEnabled(false);
            this.importDatabaseItem.setEnabled(false);
            this.importPatientsItem.setEnabled(false);
        } else if (level.equals(UserRoles.OPERATOR_CODE)) {
            this.reportFormsItem.setEnabled(false);
            this.networkSettingsItem.setEnabled(false);
            this.settingsItem.setEnabled(false);
            this.importDatabaseItem.setEnabled(false);
            this.importPatientsItem.setEnabled(false);
        }
    }

    /**
     * The order matters. Step one enables all controlled items, and the two later steps only
     * disable, so an item ends enabled only if neither the role rules nor the panel rules turn it
     * off. Example: an operator on TOTAL_FORM loses settings and network settings by role and
     * eight more items by panel, which leaves cardJournalItem and patientJournalItem as the only
     * controlled items still enabled.
     */
    public void refreshMenuState(final PanelType status, final boolean selectedRow, final boolean isProfilac) {
        this.setItemsEnabled(true);
        this.applyUserLevelRestrictions();
        this.applyStatusRestrictions(status, selectedRow, isProfilac);
    }

    /**
     * selectedRow and isProfilac matter only in the card-table and patient cases. TABLE_PATIENT
     * and TOTAL_FORM ignore both flags.
     */
    private void applyStatusRestrictions(final PanelType status, final boolean selectedRow, final boolean isProfilac) {
        switch (status) {
            // Without a selected row all four print items are disabled. With a row selected and
            // isProfilac true, the account card, first route list and research directions stay
            // enabled and only the second route list is disabled. The card journal item is
            // disabled in every case.
            case TABLE_GALRETEC_CARD:
                if (!selectedRow) {
                    this.accountCardItem.setEnabled(false);
                    this.routeListOneItem.setEnabled(false);
                    this.routeListTwoItem.setEnabled(false);
                    this.researchDirectionsItem.setEnabled(false);
                }
                if (isProfilac) {
                    this.routeListTwoItem.setEnabled(false);
                }
                this.cardJournalItem.setEnabled(false);
                break;
            // Disables database import, authorization and journal export. The print items stay
            // enabled here, except the second route list when isProfilac is true.
            case PATIENT:
                this.importDatabaseItem.setEnabled(false);
                this.authItem.setEnabled(false);
                this.exportJournalItem.setEnabled(false);
                if (isProfilac) {
                    this.routeListTwoItem.setEnabled(false);
                }
                break;
            // Disables the patient journal item and all four print items.
            case TABLE_PATIENT:
                this.patientJournalItem.setEnabled(false);
                this.accountCardItem.setEnabled(false);
                this.routeListOneItem.setEnabled(false);
                this.routeListTwoItem.setEnabled(false);
                this.researchDirectionsItem.setEnabled(false);
                break;
            // Disables the most items of any case. Among the controlled items only
            // cardJournalItem, patientJournalItem, settingsItem and networkSettingsItem are left
            // for the role rules to decide.
            case TOTAL_FORM:
                this.importDatabaseItem.setEnabled(false);
                this.authItem.setEnabled(false);
                this.reportFormsItem.setEnabled(false);
                this.accountCardItem.setEnabled(false);
                this.routeListOneItem.setEnabled(false);
                this.routeListTwoItem.setEnabled(false);
                this.researchDirectionsItem.setEnabled(false);
                this.exportJournalItem.setEnabled(false);
                this.importPatientsItem.setEnabled(false);
                break;
            // Any other PanelType value adds no limits, so only the role restrictions apply.
            default:
                break;
        }
    }

    @Override
    public JFrame getJFrame() {
        return this;
    }

    /**
     * A non-static inner class, so it can reach the enclosing frame's listener through
     * MainFrame.this.
     */
    class WindowCloseListener extends WindowAdapter {

        @Override
        public void windowClosing(final WindowEvent e) {
            // Sends the same code as onExitClicked, so the close box and the Exit item reach the
            // listener the same way.
            MainFrame.this.listener.action(8);
        }
    }

    /**
     * Shows or hides the whole update menu and replaces the version item's label set in
     * initComponents; clicking that item sends code 17.
     */
    public void setVisibleVersion(final Boolean val, final String itemText) {
        this.updateMenu.setVisible(val);
        this.versionItem.setText(itemText);
    }

    /**
     * Sets only the account card item. The next refreshMenuState recomputes it by the normal
     * rules, so a value set here lasts only until the next refresh.
     */
    public void setAccountCardEnabled(final boolean val) {
        this.accountCardItem.setEnabled(val);
    }

    /**
     * The separator sits directly below the network settings item in the Service menu. Hiding both
     * leaves Settings followed directly by Authorization with no stray separator between them.
     * This changes visibility only, apart from the enabled state that refreshMenuState controls.
     */
    public void setNetworkSettingsVisible(final Boolean val) {
        this.networkSettingsItem.setVisible(val);
        this.serviceSeparator.setVisible(val);
    }

    public JButton getBackButton() {
        return backButton;
    }

    public JButton getSaveButton() {
        return saveButton;
    }

    /**
     * Builds a new ProgramOptionsStore on each call and reads the user property map. A missing key
     * returns null, and any other value is returned through its toString.
     */
    private String getUserProperty(final String property) {
        final Object res = new ProgramOptionsStore().getUserProperties().get(property);
        if (res == null)
            return null;
        return res.toString();
    }

    /**
     * Works the same way as getUserProperty but reads the program property map, again from a new
     * store on each call.
     */
    private String getProgrammProperty(final String property) {
        final Object res = new ProgramOptionsStore().getProgrammProperties().get(property);
        if (res == null)
            return null;
        return res.toString();
    }

    /**
     * Creates every component, configures it, places it in the content pane or menu bar and
     * registers its click handler, then packs the frame. The constructor depends on all fields
     * being assigned here.
     */
    private void initComponents() {//GEN-BEGIN:initComponents
        toolBar = new JToolBar();
        backButton = new JButton();
        saveButton = new JButton();
        sessionButton = new JButton();
        sessionStatusLabel = new JLabel();
        cardPanel = new GalretecPanel();
        journalPanel = new PatientJournalPanel();
        patientPanel = new PatientPanel();
        profilePanel = new ReportFormPanel();
        menuBar = new JMenuBar();
        fileMenu = new JMenu();
        cardJournalItem = new JMenuItem();
        patientJournalItem = new JMenuItem();
        fileSeparatorOne = new JPopupMenu.Separator();
        reportFormsItem = new JMenuItem();
        fileSeparatorTwo = new JPopupMenu.Separator();
        exitItem = new JMenuItem();
        importExportMenu = new JMenu();
        exportJournalItem = new JMenuItem();
        importPatientsItem = new JMenuItem();
        importSeparator = new JPopupMenu.Separator();
        importDatabaseItem = new JMenuItem();
        printMenu = new JMenu();
        accountCardItem = new JMenuItem();
        printSeparator = new JPopupMenu.Separator();
        researchDirectionsItem = new JMenuItem();
        routeListOneItem = new JMenuItem();
        routeListTwoItem = new JMenuItem();
        serviceMenu = new JMenu();
        settingsItem = new JMenuItem();
        networkSettingsItem = new JMenuItem();
        serviceSeparator = new JPopupMenu.Separator();
        authItem = new JMenuItem();
        helpMenu = new JMenu();
        aboutItem = new JMenuItem();
        helpSeparator = new JPopupMenu.Separator();
        updateItem = new JMenuItem();
        updateMenu = new JMenu();
        versionItem = new JMenuItem();

        // The frame ignores the close box by itself; WindowCloseListener, added in the
        // constructor, is what turns a close request into a listener call.
        setDefaultCloseOperation(javax.swing.WindowConstants.DO_NOTHING_ON_CLOSE);
        // The minimum size matches the card panel's own minimum of 700 by 600; the preferred 1024
        // by 740 is what pack() uses for the first size.
        setMinimumSize(new Dimension(700, 600));
        setPreferredSize(new Dimension(1024, 740));
        getContentPane().setLayout(new GridBagLayout());

        // A non-floatable toolbar cannot be dragged out of its grid cell.
        toolBar.setFloatable(false);
        toolBar.setRollover(true);

        backButton.setIcon(new ImageIcon(this.getClass().getResource("/resources/images/btn_back.png")));
        backButton.setFocusable(false);
        // 0 and 3 are SwingConstants.CENTER and BOTTOM, which place any button text centred below
        // the icon.
        backButton.setHorizontalTextPosition(0);
        backButton.setVerticalTextPosition(3);
        backButton.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                onBackClicked(evt);
            }
        });
        toolBar.add(backButton);

        saveButton.setIcon(new ImageIcon(this.getClass().getResource("/resources/images/save.png")));
        saveButton.setFocusable(false);
        saveButton.setHorizontalTextPosition(0);
        // Gives the save button a component name that other code can read through getName().
        saveButton.setName("BTN_SAVE");
        saveButton.setVerticalTextPosition(3);
        saveButton.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                onSaveClicked(evt);
            }
        });
        toolBar.add(saveButton);

        // The toolbar keeps zero weights, so it stays at its natural size in the top-left cell
        // while the panels take the extra space.
        GridBagConstraints gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 0;
        gridBagConstraints.anchor = GridBagConstraints.NORTHWEST;
        getContentPane().add(toolBar, gridBagConstraints);

        sessionButton.setText("Сессия");
        sessionButton.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                onSessionClicked(evt);
            }
        });
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 1;
        gridBagConstraints.gridy = 0;
        gridBagConstraints.ipady = -3;
        gridBagConstraints.anchor = GridBagConstraints.NORTHWEST;
        // The 536-pixel left inset pushes the session button to the right along row 0, and the
        // negative ipady makes it 3 pixels shorter than its preferred height.
        gridBagConstraints.insets = new Insets(0, 536, 0, 0);
        getContentPane().add(sessionButton, gridBagConstraints);

        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 2;
        gridBagConstraints.gridy = 0;
        // Internal padding gives the status label a width of 290 pixels and a height of 20 pixels
        // even while its text is empty, so later status text has room in row 0.
        gridBagConstraints.ipadx = 290;
        gridBagConstraints.ipady = 20;
        gridBagConstraints.anchor = GridBagConstraints.NORTHWEST;
        gridBagConstraints.insets = new Insets(0, 13, 0, 0);
        getContentPane().add(sessionStatusLabel, gridBagConstraints);

        cardPanel.setMinimumSize(new Dimension(700, 600));
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 2;
        // Spans four columns and fills both directions with full weights, so the panel takes all
        // spare width and height in row 2.
        gridBagConstraints.gridwidth = 4;
        gridBagConstraints.fill = GridBagConstraints.BOTH;
        gridBagConstraints.anchor = GridBagConstraints.NORTHWEST;
        gridBagConstraints.weightx = 1.0;
        gridBagConstraints.weighty = 1.0;
        gridBagConstraints.insets = new Insets(0, 3, 3, 3);
        // cardPanel, patientPanel and profilePanel all share cell (0,2) with identical
        // constraints, so any of them that are visible overlap in the same area.
        getContentPane().add(cardPanel, gridBagConstraints);

        // The journal panel is the only panel in row 1, above the shared row 2. With weighty 1.0
        // here and in row 2, any spare height is divided between the two rows when both hold
        // visible panels.
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 1;
        gridBagConstraints.gridwidth = 4;
        gridBagConstraints.fill = GridBagConstraints.BOTH;
        gridBagConstraints.anchor = GridBagConstraints.NORTHWEST;
        gridBagConstraints.weightx = 1.0;
        gridBagConstraints.weighty = 1.0;
        gridBagConstraints.insets = new Insets(0, 3, 3, 3);
        getContentPane().add(journalPanel, gridBagConstraints);

        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 2;
        gridBagConstraints.gridwidth = 4;
        gridBagConstraints.fill = GridBagConstraints.BOTH;
        gridBagConstraints.anchor = GridBagConstraints.NORTHWEST;
        gridBagConstraints.weightx = 1.0;
        gridBagConstraints.weighty = 1.0;
        gridBagConstraints.insets = new Insets(0, 3, 3, 3);
        getContentPane().add(patientPanel, gridBagConstraints);

        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 2;
        gridBagConstraints.gridwidth = 4;
        gridBagConstraints.fill = GridBagConstraints.BOTH;
        gridBagConstraints.anchor = GridBagConstraints.NORTHWEST;
        gridBagConstraints.weightx = 1.0;
        gridBagConstraints.weighty = 1.0;
        gridBagConstraints.insets = new Insets(0, 3, 3, 3);
        getContentPane().add(profilePanel, gridBagConstraints);

        fileMenu.setText("Файл");
        // Style 0 is Font.PLAIN; every menu and item below uses the same 12-point sans-serif font.
        fileMenu.setFont(new Font("SansSerif", 0, 12));

        cardJournalItem.setFont(new Font("SansSerif", 0, 12));
        cardJournalItem.setText("Журнал карт");
        cardJournalItem.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                onCardJournalClicked(evt);
            }
        });
        fileMenu.add(cardJournalItem);

        patientJournalItem.setFont(new Font("SansSerif", 0, 12));
        patientJournalItem.setText("Журнал пациентов");
        patientJournalItem.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                onPatientJournalClicked(evt);
            }
        });
        fileMenu.add(patientJournalItem);

        fileMenu.add(fileSeparatorOne);

        reportFormsItem.setFont(new Font("SansSerif", 0, 12));
        reportFormsItem.setText("Отчетные формы");
        reportFormsItem.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                onReportFormsClicked(evt);
            }
        });
        fileMenu.add(reportFormsItem);

        fileMenu.add(fileSeparatorTwo);

        exitItem.setFont(new Font("SansSerif", 0, 12));
        exitItem.setText("Выход");
        exitItem.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                onExitClicked(evt);
            }
        });
        fileMenu.add(exitItem);

        menuBar.add(fileMenu);

        importExportMenu.setText("Экспорт-импорт");
        importExportMenu.setFont(new Font("SansSerif", 0, 12));

        exportJournalItem.setFont(new Font("SansSerif", 0, 12));
        exportJournalItem.setText("Экспорт журнала в excel...");
        exportJournalItem.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                onExportJournalClicked(evt);
            }
        });
        importExportMenu.add(exportJournalItem);

        importPatientsItem.setFont(new Font("SansSerif", 0, 12));
        importPatientsItem.setText("Импорт пациентов из excel...");
        importPatientsItem.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                onImportPatientsClicked(evt);
            }
        });
        importExportMenu.add(importPatientsItem);

        importExportMenu.add(importSeparator);

        importDatabaseItem.setFont(new Font("SansSerif", 0, 12));
        importDatabaseItem.setText("Импорт базы данных версии 5.0.\u0445");
        importDatabaseItem.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                onImportDatabaseClicked(evt);
            }
        });
        importExportMenu.add(importDatabaseItem);

        menuBar.add(importExportMenu);

        printMenu.setText("Печать");
        printMenu.setFont(new Font("SansSerif", 0, 12));

        accountCardItem.setFont(new Font("SansSerif", 0, 12));
        // The four print items share one print icon loaded through getResource.
        accountCardItem.setIcon(new ImageIcon(this.getClass().getResource("/resources/images/print_16.png")));
        accountCardItem.setText("Карта учета");
        accountCardItem.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                onAccountCardClicked(evt);
            }
        });
        printMenu.add(accountCardItem);

        printMenu.add(printSeparator);

        researchDirectionsItem.setFont(new Font("SansSerif", 0, 12));
        researchDirectionsItem.setIcon(new ImageIcon(this.getClass().getResource("/resources/images/print_16.png")));
        researchDirectionsItem.setText("Направления на исследования");
        researchDirectionsItem.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                onResearchDirectionsClicked(evt);
            }
        });
        printMenu.add(researchDirectionsItem);

        routeListOneItem.setFont(new Font("SansSerif", 0, 12));
        routeListOneItem.setIcon(new ImageIcon(this.getClass().getResource("/resources/images/print_16.png")));
        routeListOneItem.setText("Маршрутный лист I этап");
        routeListOneItem.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                onRouteListOneClicked(evt);
            }
        });
        printMenu.add(routeListOneItem);

        routeListTwoItem.setFont(new Font("SansSerif", 0, 12));
        routeListTwoItem.setIcon(new ImageIcon(this.getClass().getResource("/resources/images/print_16.png")));
        routeListTwoItem.setText("Маршрутный лист II этап");
        routeListTwoItem.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                onRouteListTwoClicked(evt);
            }
        });
        printMenu.add(routeListTwoItem);

        menuBar.add(printMenu);

        serviceMenu.setText("Сервис");
        serviceMenu.setFont(new Font("SansSerif", 0, 12));

        settingsItem.setFont(new Font("SansSerif", 0, 12));
        settingsItem.setText("Настройки");
        settingsItem.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                onSettingsClicked(evt);
            }
        });
        serviceMenu.add(settingsItem);

        networkSettingsItem.setFont(new Font("SansSerif", 0, 12));
        networkSettingsItem.setText("Сетевые настройки...");
        networkSettingsItem.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                onNetworkSettingsClicked(evt);
            }
        });
        serviceMenu.add(networkSettingsItem);

        serviceMenu.add(serviceSeparator);

        authItem.setFont(new Font("SansSerif", 0, 12));
        authItem.setText("Авторизация...");
        authItem.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                onAuthClicked(evt);
            }
        });
        serviceMenu.add(authItem);

        menuBar.add(serviceMenu);

        helpMenu.setText("Справка");
        helpMenu.setFont(new Font("SansSerif", 0, 12));

        aboutItem.setFont(new Font("SansSerif", 0, 12));
        aboutItem.setText("О программе...");
        aboutItem.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                onAboutClicked(evt);
            }
        });
        helpMenu.add(aboutItem);

        helpMenu.add(helpSeparator);

        updateItem.setFont(new Font("SansSerif", 0, 12));
        updateItem.setText("Обновить программу");
        updateItem.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                onUpdateClicked(evt);
            }
        });
        helpMenu.add(updateItem);

        menuBar.add(helpMenu);

        updateMenu.setText("Обновление!");
        updateMenu.setFont(new Font("SansSerif", 0, 12));

        versionItem.setFont(new Font("SansSerif", 0, 12));
        // This is only the initial label; setVisibleVersion replaces it, and the whole update menu
        // is also shown or hidden there.
        versionItem.setText("Версия 1.4.41");
        versionItem.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                onVersionClicked(evt);
            }
        });
        updateMenu.add(versionItem);

        menuBar.add(updateMenu);

        // The menu bar is installed before pack() so its height counts in the packed frame size.
        setJMenuBar(menuBar);

        // pack() sizes the frame from the preferred size set above.
        pack();
    }//GEN-END:initComponents

    private void onCardJournalClicked(final ActionEvent evt) {//GEN-FIRST:event_onCardJournalClicked
        // Like most handlers below, this forwards a fixed code to the listener and does nothing
        // else, so the listener must be set before any click can arrive.
        this.listener.action(1);
    }//GEN-LAST:event_onCardJournalClicked

    private void onBackClicked(final ActionEvent evt) {//GEN-FIRST:event_onBackClicked
        // Toolbar back button.
        this.listener.action(3);
    }//GEN-LAST:event_onBackClicked

    private void onReportFormsClicked(final ActionEvent evt) {//GEN-FIRST:event_onReportFormsClicked
        this.listener.action(5);
    }//GEN-LAST:event_onReportFormsClicked

    private void onSettingsClicked(final ActionEvent evt) {//GEN-FIRST:event_onSettingsClicked
        this.listener.action(7);
    }//GEN-LAST:event_onSettingsClicked

    private void onExitClicked(final ActionEvent evt) {//GEN-FIRST:event_onExitClicked
        // Same code as WindowCloseListener, so Exit and the close box behave identically for the
        // listener.
        this.listener.action(8);
    }//GEN-LAST:event_onExitClicked

    private void onAboutClicked(final ActionEvent evt) {//GEN-FIRST:event_onAboutClicked
        this.listener.action(9);
    }//GEN-LAST:event_onAboutClicked

    private void onVersionClicked(final ActionEvent evt) {//GEN-FIRST:event_onVersionClicked
        // Reachable only while setVisibleVersion has made the update menu visible.
        this.listener.action(17);
    }//GEN-LAST:event_onVersionClicked

    private void onNetworkSettingsClicked(final ActionEvent evt) {//GEN-FIRST:event_onNetworkSettingsClicked
        this.listener.action(19);
    }//GEN-LAST:event_onNetworkSettingsClicked

    private void onAuthClicked(final ActionEvent evt) {//GEN-FIRST:event_onAuthClicked
        this.listener.action(21);
    }//GEN-LAST:event_onAuthClicked

    private void onSaveClicked(final ActionEvent evt) {//GEN-FIRST:event_onSaveClicked
        // Toolbar save button; its handler is reachable through getSaveButton as well as by
        // clicking.
        this.listener.action(23);
    }//GEN-LAST:event_onSaveClicked

    private void onAccountCardClicked(final ActionEvent evt) {//GEN-FIRST:event_onAccountCardClicked
        this.listener.action(29);
    }//GEN-LAST:event_onAccountCardClicked

    private void onExportJournalClicked(final ActionEvent evt) {//GEN-FIRST:event_onExportJournalClicked
        this.listener.action(33);
    }//GEN-LAST:event_onExportJournalClicked

    private void onImportDatabaseClicked(final ActionEvent evt) {//GEN-FIRST:event_onImportDatabaseClicked
        this.listener.action(37);
    }//GEN-LAST:event_onImportDatabaseClicked

    private void onUpdateClicked(final ActionEvent evt) {//GEN-FIRST:event_onUpdateClicked
        // The one menu action handled here instead of being forwarded. It fills a ServerManager
        // with four keyed values read from the stored user and program properties, then starts a
        // forced update with this frame as the dialog parent.
        final ProgramOptionsStore options = new ProgramOptionsStore();
        final ServerManager serverUpdateManager = new ServerManager(null, options);
        serverUpdateManager.setFrameParent(this);
        // The two properties are joined by string concatenation, so a missing one appears as the
        // text "null"; for example, no REGION gives "null, " followed by the corporate name.
        serverUpdateManager.putData(1206, this.getUserProperty("REGION") +
                ", " + this.getUserProperty("CORPORATE_NAME"));
        serverUpdateManager.putData(1201, this.getUserProperty("CODE"));
        serverUpdateManager.putData(1204, this.getProgrammProperty("PROGRAMM_NAME"));
        serverUpdateManager.putData(1200, this.getProgrammProperty("UPDATE_KEY"));
        // Runs after all four putData calls, so the update starts with every value already set.
        serverUpdateManager.startServerForceUpdate();
    }//GEN-LAST:event_onUpdateClicked

    private void onPatientJournalClicked(final ActionEvent evt) {//GEN-FIRST:event_onPatientJournalClicked
        this.listener.action(40);
    }//GEN-LAST:event_onPatientJournalClicked

    private void onImportPatientsClicked(final ActionEvent evt) {//GEN-FIRST:event_onImportPatientsClicked
        this.listener.action(44);
    }//GEN-LAST:event_onImportPatientsClicked

    private void onSessionClicked(final ActionEvent evt) {//GEN-FIRST:event_onSessionClicked
        // Does not go through the listener; it writes the current HibernateUtil session status
        // straight into the label next to the button.
        this.sessionStatusLabel.setText(HibernateUtil.getSessionStatus());
    }//GEN-LAST:event_onSessionClicked

    private void onResearchDirectionsClicked(final ActionEvent evt) {//GEN-FIRST:event_onResearchDirectionsClicked
        // The three print handlers send codes 133, 129 and 131; whether they are clickable depends
        // on applyStatusRestrictions.
        this.listener.action(133);
    }//GEN-LAST:event_onResearchDirectionsClicked

    private void onRouteListOneClicked(final ActionEvent evt) {//GEN-FIRST:event_onRouteListOneClicked
        this.listener.action(129);
    }//GEN-LAST:event_onRouteListOneClicked

    private void onRouteListTwoClicked(final ActionEvent evt) {//GEN-FIRST:event_onRouteListTwoClicked
        this.listener.action(131);
    }//GEN-LAST:event_onRouteListTwoClicked
    /**
     * Set once in the constructor; every forwarded click and close request goes through this
     * single listener.
     */
    private InterformListener listener;
    private JButton backButton;
    private JButton saveButton;
    private JButton sessionButton;
    /**
     * The four panels are created in initComponents, hidden in the constructor and shown by
     * outside code through the getters.
     */
    private GalretecPanel cardPanel;
    private JMenuItem aboutItem;
    private JMenuItem researchDirectionsItem;
    private JMenuItem exitItem;
    private JMenuItem exportJournalItem;
    private JMenuItem importDatabaseItem;
    private JMenuItem importPatientsItem;
    private JMenuItem cardJournalItem;
    /**
     * Unlike the other two Service items, authItem is in the controlled set and is disabled by the
     * PATIENT and TOTAL_FORM cases.
     */
    private JMenuItem authItem;
    private JMenuItem networkSettingsItem;
    private JMenuItem settingsItem;
    private JMenuItem accountCardItem;
    private JMenuItem routeListOneItem;
    private JMenuItem routeListTwoItem;
    private JMenuItem patientJournalItem;
    private JMenuItem reportFormsItem;
    private JMenuItem updateItem;
    private JMenuItem versionItem;
    private JMenuBar menuBar;
    private JPopupMenu.Separator printSeparator;
    private JPopupMenu.Separator fileSeparatorOne;
    private JPopupMenu.Separator fileSeparatorTwo;
    private JPopupMenu.Separator importSeparator;
    private JPopupMenu.Separator helpSeparator;
    private JToolBar toolBar;
    private JLabel sessionStatusLabel;
    private JMenu helpMenu;
    private JMenu importExportMenu;
    private JMenu fileMenu;
    private JMenu printMenu;
    private JMenu serviceMenu;
    private JMenu updateMenu;
    private PatientPanel patientPanel;
    private PatientJournalPanel journalPanel;
    /**
     * Hidden and shown together with networkSettingsItem by setNetworkSettingsVisible.
     */
    private JPopupMenu.Separator serviceSeparator;
    private ReportFormPanel profilePanel;
    // End of variables declaration//GEN-END:variables
}
