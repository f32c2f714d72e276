/*
 * Shows read-only HTML in a scrolled JTextPane. htmlText holds only the body markup. setContent
 * replaces it and appendContent adds to it, and both rebuild the whole document with the same
 * style header and then scroll back to the top.
 */
package unnamed;

import java.awt.Color;
import java.awt.Font;

import javax.swing.BorderFactory;
import javax.swing.GroupLayout;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextPane;
import javax.swing.SwingUtilities;

public class HtmlTextPanel extends JPanel {

    /**
     * Holds everything passed since the last setContent, without the head and style wrapper that
     * is added on each render.
     */
    private String htmlText = "";

    public HtmlTextPanel() {
        initComponents();
        // Set after initComponents creates textPane, so that later setText calls are parsed as
        // HTML rather than plain text.
        textPane.setContentType("text/html");
    }

    public void setContent(String txt) {
        htmlText = txt;
        // The full document is re-parsed on every call, so the work grows with the length of
        // htmlText.
        textPane.setText("<head><style type='text/css'> body {font: 12pt Tahoma;} </style></head><body>" + htmlText + "</body></html>");
        // Queued with invokeLater so the reset runs after events already pending from setText,
        // which could otherwise leave the view scrolled elsewhere.
        SwingUtilities.invokeLater(new Runnable() {

            @Override
            public void run() {
                scrollPane.getVerticalScrollBar().setValue(0);
            }
        });
    }

    public void appendContent(String txt) {
        htmlText += txt;
        // Like setContent, this scrolls to the top, not to the newly added text.
        textPane.setText("<head><style type='text/css'> body {font: 12pt Tahoma;} </style></head><body>" + htmlText + "</body></html>");
        SwingUtilities.invokeLater(new Runnable() {

            @Override
            public void run() {
                scrollPane.getVerticalScrollBar().setValue(0);
            }
        });
    }

    /**
     * This method is called from within the constructor to initialize the form.
     */
    private void initComponents() {

        scrollPane = new JScrollPane();
        textPane = new JTextPane();

        setBorder(BorderFactory.createLineBorder(new Color(204, 204, 204)));

        scrollPane.setBorder(null);

        textPane.setEditable(false);
        textPane.setBackground(new Color(254, 254, 254));
        textPane.setBorder(BorderFactory.createEmptyBorder(1, 2, 1, 2));
        textPane.setFont(new Font("Tahoma", 0, 12));
        scrollPane.setViewportView(textPane);

        GroupLayout layout = new GroupLayout(this);
        setLayout(layout);
        // Both dimensions start at the listed preferred size (566 by 198) and can stretch to
        // Short.MAX_VALUE.
        layout.setHorizontalGroup(
            layout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addComponent(scrollPane, GroupLayout.DEFAULT_SIZE, 566, Short.MAX_VALUE)
        );
        layout.setVerticalGroup(
            layout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addComponent(scrollPane, GroupLayout.DEFAULT_SIZE, 198, Short.MAX_VALUE)
        );
    }


    private JScrollPane scrollPane;
    private JTextPane textPane;
}
