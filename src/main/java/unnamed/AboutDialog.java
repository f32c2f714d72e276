/*
 * Shows a modeless about window: labels at fixed positions over a background image, a registration
 * button, two hyperlinks and an HTML info box. The constructor builds the widgets, centers the
 * window and wires the links. refreshStatus must then be called to set the registration state,
 * fill the info text and show the dialog. The registration button opens StartReport's registration
 * dialog and, on success, switches the dialog to the same registered look that refreshStatus sets.
 * The license link opens another StartReport dialog, and the instruction link opens a browser
 * through BrowserControl.
 */
package unnamed;

import java.awt.Color;
import java.awt.Frame;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.SwingConstants;

import report.main.StartReport;

import ru.medsoftpro.util.BrowserControl;
import ru.medsoftpro.util.InterformListener;
import ru.medsoftpro.util.JHyperlinkLabel;
import ru.medsoftpro.util.MsfLink;
import ru.medsoftpro.util.NJlabel;
import ru.medsoftpro.util.SUtil;

public class AboutDialog extends JDialog {
    /**
     * Display strings are looked up through StartReport.getString once per dialog instance; the
     * two version texts are swapped into registeredVersionLabel depending on the registration
     * state.
     */
    private final String reportedVersionText = StartReport.getString("ZV"); // зарегистрированная версия
    private final String networkVersionText = StartReport.getString("NZV");
    private final String contacts = StartReport.getString("RP");
    private final String registerButtonText = StartReport.getString("R"); // кнопка регистрации

    private JButton okButton;
    private JButton exitButton; // кнопка регистрации
    private JLabel backgroundLabel;
    private JLabel infoLabel;
    private NJlabel networkVersionLabel;
    private JLabel registeredVersionLabel;
    private JHyperlinkLabel licenseLink; // ссылка на лицензию
    private JHyperlinkLabel instructionLink; // ссылка на инструкцию
    private MsfLink siteLink; // ссылка на сайт
    private NJlabel descriptionLabel;
    private NJlabel orderLabel;

    /**
     * Uses JDialog(Frame), so the dialog is modeless and setVisible(true) does not block the
     * caller.
     */
    public AboutDialog(Frame parent) {
        super(parent);
        // initComponents must run first: every widget field is null until it creates them, and the
        // pack call inside it fixes the size that setCenter needs.
        initComponents();
        SUtil.setCenter(this);

        // Replaces the designer caption with the looked-up one; the click handler of this button
        // starts registration.
        exitButton.setText(registerButtonText);

        // установка видимости для сетевой версии
        if ((new ServerConfig().isServerEnabled())) {
            // The network edition label is shown only when ServerConfig reports that a server is
            // enabled.
            networkVersionLabel.setVisible(true);
        } else {
            networkVersionLabel.setVisible(false);
        }

        // prepareLabel gets the same address that initComponents set as the text. SiteLinkListener
        // turns what the link reports into a string and passes it to the browser.
        instructionLink.prepareLabel("https://vendor.example/galretec/instruction.html");
        instructionLink.setObserver(new SiteLinkListener());
        instructionLink.setForeground(Color.WHITE);
        
        licenseLink.prepareLabel("Сведения о лицензии");
        licenseLink.setObserver(new LicenseLinkListener());
    }

    // слушатель активации гиперссылки на лицензию
    class LicenseLinkListener implements InterformListener {
         @Override
        public void action(Object o) {
            // The about dialog is passed as the owner of the license dialog.
            StartReport.startDialog(AboutDialog.this);
        }
    }
    
    /**
     * обновляет информацию о статусе версии (зарегистрированная или нет)
     * и показывает диалог
     */
    public void refreshStatus() {
        // isReportAccording decides the state: when registered, the button is disabled and
        // reportedVersionText is shown; otherwise the button stays clickable and
        // networkVersionText is shown.
        if (StartReport.isReportAccording()) {
            exitButton.setEnabled(false);
            registeredVersionLabel.setText(reportedVersionText);
        } else {
            exitButton.setEnabled(true);
            registeredVersionLabel.setText(networkVersionText);
        }

        // The info text is rebuilt on every call, so a version saved since the last display shows
        // up. setVisible comes last so the window appears with its final text.
        updateInfoText();
        setVisible(true);
    }

    /**
     * устанавливает в поле данные о системе и Java
     */
    public void updateInfoText() {
        // HTML markup lets a single JLabel show bold captions and line breaks. A missing
        // UPDATE_KEY property is appended as the text null by StringBuilder.
        StringBuilder st = new StringBuilder();
        st.append("<html>");
        st.append("<b>Версия продукта: </b>");
        st.append(new ProgramOptionsStore().getProgrammProperties().getProperty("UPDATE_KEY"));
        st.append("<br>");
        st.append("<b>Контакты: </b>");
        st.append(contacts);
        st.append("<br>");
        st.append("<b>Система: </b>");
        st.append(SUtil.getSystemInfo());
        st.append("<br>");
        st.append("<b>Java: </b>");
        st.append(SUtil.getJavaInfo());
        st.append("<br>");
        st.append("<br>");
        st.append("</html>");

        infoLabel.setText(st.toString());
    }

    /**
     * This method is called from within the constructor to initialize the form.
     */
    @SuppressWarnings("unchecked")
    // <editor-fold defaultstate="collapsed" desc="Generated Code">//GEN-BEGIN:initComponents
    private void initComponents() {

        orderLabel = new NJlabel();
        siteLink = new MsfLink();
        instructionLink = new JHyperlinkLabel();
        descriptionLabel = new NJlabel();
        networkVersionLabel = new NJlabel();
        exitButton = new JButton();
        registeredVersionLabel = new JLabel();
        okButton = new JButton();
        infoLabel = new JLabel();
        backgroundLabel = new JLabel();
        licenseLink = new JHyperlinkLabel();

        // Closing the window disposes it, the same as the OK button does.
        setDefaultCloseOperation(javax.swing.WindowConstants.DISPOSE_ON_CLOSE);
        // The size is fixed at a minimum of 625 by 535 and cannot be resized, because every child
        // sits at absolute coordinates.
        setMinimumSize(new java.awt.Dimension(625, 535));
        setResizable(false);
        // AbsoluteConstraints take x, y, width and height; -1 means the component's preferred size
        // in that dimension.
        getContentPane().setLayout(new org.netbeans.lib.awtextra.AbsoluteLayout());

        orderLabel.setText("(Приказ 404н)");
        orderLabel.setFont(new java.awt.Font("Tahoma", 0, 16));
        getContentPane().add(orderLabel, new org.netbeans.lib.awtextra.AbsoluteConstraints(130, 161, 170, -1));

        siteLink.setFont(new java.awt.Font("Serif", 0, 58));
        getContentPane().add(siteLink, new org.netbeans.lib.awtextra.AbsoluteConstraints(20, 40, 410, -1));

        instructionLink.setHorizontalAlignment(SwingConstants.LEFT);
        instructionLink.setText("https://vendor.example/galretec/instruction.html");
        instructionLink.setFont(new java.awt.Font("Tahoma", 1, 12)); // NOI18N
        getContentPane().add(instructionLink, new org.netbeans.lib.awtextra.AbsoluteConstraints(280, 280, 320, -1));

        descriptionLabel.setText("<html>Диспансеризация определенных<br/>групп</html>");
        descriptionLabel.setFont(new java.awt.Font("Tahoma", 0, 22));
        getContentPane().add(descriptionLabel, new org.netbeans.lib.awtextra.AbsoluteConstraints(30, 130, 340, -1));

        networkVersionLabel.setForeground(new java.awt.Color(10, 10, 10));
        networkVersionLabel.setText("Сетевая версия");
        networkVersionLabel.setFont(new java.awt.Font("Tahoma", 0, 20));
        getContentPane().add(networkVersionLabel, new org.netbeans.lib.awtextra.AbsoluteConstraints(30, 200, 200, -1));

        exitButton.setFont(new java.awt.Font("Tahoma", 0, 12)); // NOI18N
        exitButton.setText("Выход");
        exitButton.setName("btnR"); // NOI18N
        exitButton.setPreferredSize(new java.awt.Dimension(150, 25));
        exitButton.addActionListener(new java.awt.event.ActionListener() {
            @Override
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                onRegisterClick(evt);
            }
        });
        getContentPane().add(exitButton, new org.netbeans.lib.awtextra.AbsoluteConstraints(20, 350, 200, -1));

        registeredVersionLabel.setFont(new java.awt.Font("Tahoma", 1, 14));
        registeredVersionLabel.setForeground(new java.awt.Color(0, 102, 102));
        registeredVersionLabel.setText("<html>Зарегистрированная версия</html>");
        registeredVersionLabel.setName("lblV");
        getContentPane().add(registeredVersionLabel, new org.netbeans.lib.awtextra.AbsoluteConstraints(20, 320, 370, -1));

        okButton.setFont(new java.awt.Font("Tahoma", 0, 12));
        okButton.setText("OK");
        okButton.setPreferredSize(new java.awt.Dimension(100, 25));
        okButton.addActionListener(new java.awt.event.ActionListener() {
            @Override
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                onOkClick(evt);
            }
        });
        getContentPane().add(okButton, new org.netbeans.lib.awtextra.AbsoluteConstraints(320, 470, 290, -1));

        infoLabel.setBackground(new java.awt.Color(255, 255, 255));
        infoLabel.setFont(new java.awt.Font("Tahoma", 0, 12)); // NOI18N
        infoLabel.setVerticalAlignment(SwingConstants.TOP);
        infoLabel.setBorder(BorderFactory.createCompoundBorder(BorderFactory.createLineBorder(new java.awt.Color(204, 204, 204)),
                BorderFactory.createEmptyBorder(1, 2, 1, 2)));
        infoLabel.setMinimumSize(new java.awt.Dimension(488, 66));
        infoLabel.setOpaque(true);
        infoLabel.setPreferredSize(new java.awt.Dimension(488, 66));
        // The width of 599 comes from the constraint, while the height of -1 falls back to the
        // preferred 66 pixels. Opaque must be set for the white background to be painted.
        getContentPane().add(infoLabel, new org.netbeans.lib.awtextra.AbsoluteConstraints(10, 390, 599, -1));

        backgroundLabel.setIcon(new javax.swing.ImageIcon(getClass().getResource("/resources/images/splash.jpg"))); // NOI18N
        backgroundLabel.setVerticalAlignment(SwingConstants.TOP);
        // Swing paints children added earlier on top of later ones, so this background, added
        // after the text labels, lies behind them. Its 600 by 300 box spans y 10 to 310, so
        // licenseLink at y 320 and the buttons below it do not overlap it.
        getContentPane().add(backgroundLabel, new org.netbeans.lib.awtextra.AbsoluteConstraints(10, 10, 600, 300));

        licenseLink.setText("Сведения о лицензии");
        licenseLink.setFont(new java.awt.Font("Tahoma", 0, 14)); // NOI18N
        getContentPane().add(licenseLink, new org.netbeans.lib.awtextra.AbsoluteConstraints(470, 320, 150, -1));

        pack();
    }// </editor-fold>//GEN-END:initComponents

    private void onRegisterClick(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_onRegisterClick

        // The success check runs after startRegDialog returns. On failure the dialog is left
        // unchanged and the button stays enabled.
        StartReport.startRegDialog(this); // регистрация
        // если она прошла успешно, нужно обновить состояние
        if (StartReport.isRightReg()) {
            exitButton.setEnabled(false);
            registeredVersionLabel.setText(reportedVersionText);
        }
    }//GEN-LAST:event_onRegisterClick

    private void onOkClick(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_onOkClick
        // Only releases this window; no state is saved.
        dispose();
    }//GEN-LAST:event_onOkClick

    // слушатель активации гиперссылки на сайт
    class SiteLinkListener implements InterformListener {
        @Override
        public void action(Object arg) {
            // arg is whatever object the hyperlink passes to its observer; its toString is handed
            // to BrowserControl as the address to open.
            BrowserControl.displayURL(arg.toString());
        }
    }

}
