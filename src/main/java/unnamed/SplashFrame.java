/*
 * Shows an undecorated splash window: text labels at absolute positions over a background image,
 * plus a network edition marker that appears only when ServerConfig reports that a server is
 * enabled. The version label starts empty and is filled only when refreshVersion is called, which
 * reads the UPDATE_KEY property from ProgramOptionsStore. Closing the frame through the window
 * system exits the application.
 */
package unnamed;

import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.SwingConstants;

import ru.medsoftpro.util.NJlabel;
import ru.medsoftpro.util.SUtil;

public class SplashFrame extends JFrame {

   
    private JLabel backgroundLabel;
    private NJlabel networkVersionLabel;
     private NJlabel siteLogoLabel;
    private NJlabel versionLabel;
    private NJlabel siteUrlLabel;
    private NJlabel emailLabel;
    
    private NJlabel descriptionLabel;
    private NJlabel orderLabel;

    public SplashFrame() {
        initComponents();
        SUtil.setCenter(this);
        // Clears the sample version text set in initComponents, so no stale number shows before
        // refreshVersion runs.
        versionLabel.setText("");

        // установка видимости для сетевой версии
        if ((new ServerConfig().isServerEnabled())) {
            // Same rule as in the about dialog: the network edition label is visible only when a
            // server is enabled.
            networkVersionLabel.setVisible(true);
        } else {
            networkVersionLabel.setVisible(false);
        }
    }

    /**
     * устанавливает текущую версию ПО в соответствующее окно
     */
    public void refreshVersion() {
        // The property is reread on each call; if UPDATE_KEY is absent, string concatenation makes
        // the label read ver. null.
        versionLabel.setText("ver. " + new ProgramOptionsStore().getProgrammProperties().getProperty("UPDATE_KEY"));
    }

    /**
     * This method is called from within the constructor to initialize the form.
     */
    @SuppressWarnings("unchecked")
    // <editor-fold defaultstate="collapsed" desc="Generated Code">//GEN-BEGIN:initComponents
    private void initComponents() {

        orderLabel = new NJlabel();
        siteLogoLabel = new NJlabel();;
        networkVersionLabel = new NJlabel();
        versionLabel = new NJlabel();
        siteUrlLabel = new NJlabel();
        emailLabel = new NJlabel();
        descriptionLabel = new NJlabel();
        backgroundLabel = new JLabel();

        // EXIT_ON_CLOSE acts on the window-closing event only, so closing the frame ends the JVM,
        // while dispose or setVisible(false) do not.
        setDefaultCloseOperation(javax.swing.WindowConstants.EXIT_ON_CLOSE);
        // No title bar or border; setUndecorated has to be called before the frame becomes
        // displayable, which pack below does.
        setUndecorated(true);
        getContentPane().setLayout(new org.netbeans.lib.awtextra.AbsoluteLayout());

        orderLabel.setText("(Приказ 404н)");
        orderLabel.setFont(new java.awt.Font("Tahoma", 0, 16));
        getContentPane().add(orderLabel, new org.netbeans.lib.awtextra.AbsoluteConstraints(130, 161, 190, -1));

        
        siteLogoLabel.setText("<html><p  style=\" text-shadow: 2px 2px;\"><strong><em>"
                + "<span style=\"color: #0000cd;\">v</span><span style=\"color: #000000;\">en</span>"
                + "<span style=\"color: #0000cd;\">d</span><span style=\"color: #000000;\">or</span>"
                + "<span style=\"color: #ff0000;\">.</span><span style=\"color: #000000;\">example</span>"
                + "</em></span></strong></span></p><hnml>");
        
        // Font style 2 is Font.ITALIC; the colors come from the inline spans in the HTML text.
        siteLogoLabel.setFont(new java.awt.Font("Serif", 2, 58));
        getContentPane().add(siteLogoLabel, new org.netbeans.lib.awtextra.AbsoluteConstraints(20, 35, 410, -1));

        networkVersionLabel.setForeground(new java.awt.Color(10, 10, 10));
        networkVersionLabel.setText("Сетевая версия");
        networkVersionLabel.setFont(new java.awt.Font("Tahoma", 0, 20));
        getContentPane().add(networkVersionLabel, new org.netbeans.lib.awtextra.AbsoluteConstraints(30, 200, 200, -1));

        versionLabel.setForeground(new java.awt.Color(2, 2, 118));
        versionLabel.setHorizontalAlignment(SwingConstants.RIGHT);
        versionLabel.setText("ver. 1.0.29");
        versionLabel.setFont(new java.awt.Font("Tahoma", 0, 24));
        // The box is fixed at 230 by 30 and the text is right-aligned, so longer version strings
        // grow leftward from the right edge at x 560.
        getContentPane().add(versionLabel, new org.netbeans.lib.awtextra.AbsoluteConstraints(330, 153, 230, 30));

        siteUrlLabel.setForeground(new java.awt.Color(245, 245, 245));
        siteUrlLabel.setHorizontalAlignment(SwingConstants.RIGHT);
        siteUrlLabel.setText("https://vendor.example/");
        siteUrlLabel.setFont(new java.awt.Font("Tahoma", 0, 18));
        getContentPane().add(siteUrlLabel, new org.netbeans.lib.awtextra.AbsoluteConstraints(350, 300, 220, -1));

        emailLabel.setForeground(new java.awt.Color(245, 245, 245));
        emailLabel.setHorizontalAlignment(SwingConstants.RIGHT);
        emailLabel.setText("admin@vendor.example");
        emailLabel.setFont(new java.awt.Font("Tahoma", 0, 18));
        getContentPane().add(emailLabel, new org.netbeans.lib.awtextra.AbsoluteConstraints(310, 330, 260, -1));

        descriptionLabel.setText("<html>Диспансеризация определенных<br/>групп</html>");
        descriptionLabel.setFont(new java.awt.Font("Tahoma", 0, 22));
        getContentPane().add(descriptionLabel, new org.netbeans.lib.awtextra.AbsoluteConstraints(30, 130, 340, -1));
        
        
        backgroundLabel.setIcon(new javax.swing.ImageIcon(getClass().getResource("/resources/images/splash.jpg"))); // NOI18N
        // Added last, so Swing paints it below every label. A width and height of -1 take the
        // image's own size, and pack then sizes the frame to the content.
        getContentPane().add(backgroundLabel, new org.netbeans.lib.awtextra.AbsoluteConstraints(0, 0, -1, -1));

        pack();
    }// </editor-fold>//GEN-END:initComponents

}
