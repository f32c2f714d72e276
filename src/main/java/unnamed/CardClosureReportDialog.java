package unnamed;

import java.awt.Font;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JSeparator;
import javax.swing.SwingConstants;
import javax.swing.WindowConstants;

import org.netbeans.lib.awtextra.AbsoluteConstraints;
import org.netbeans.lib.awtextra.AbsoluteLayout;

/**
 * Modal report of the cards closed (end date set) in one month, opened from the card journal's
 * "открыть.." link. All counts come from the existing statistics queries.
 */
public class CardClosureReportDialog extends JDialog {

    // Row captions; the value label of row i is named KEYS[i].
    private static final String[] CAPTIONS = {
        "Всего карт закрыто:",
        "   диспансеризация:",
        "   профилактические осмотры:",
        "   из них завершены успешно:",
        "Группа здоровья I:",
        "Группа здоровья II:",
        "Группа здоровья IIIа:",
        "Группа здоровья IIIб:",
        "Направлено на II этап:",
        "Завершили II этап:"
    };

    private static final String[] KEYS = {
        "CLOSED_TOTAL", "CLOSED_DISP", "CLOSED_PROF", "CLOSED_SUCCESS",
        "GROUP_1", "GROUP_2", "GROUP_3A", "GROUP_3B",
        "DIRECT_SECOND_PHASE", "END_SECOND_PHASE"
    };

    public CardClosureReportDialog(JFrame parent) {
        // Modal, so showReport returns after the dialog is closed.
        super(parent, true);
        initComponents();
        setLocationRelativeTo(parent);
    }

    /**
     * Counts the month's closed cards and shows the dialog.
     *
     * @param year the year as text, e.g. "2024"
     * @param monthIndex zero-based month, as the journal's month combo gives it
     */
    public void showReport(String year, int monthIndex) {
        // Same interval as the card journal: 00:00 of the first day to 23:59 of the last day.
        Calendar cal = new GregorianCalendar(Integer.parseInt(year), monthIndex, 1, 0, 0, 0);
        Date begin = cal.getTime();
        cal.set(Calendar.DATE, cal.getActualMaximum(Calendar.DATE));
        cal.set(Calendar.HOUR_OF_DAY, 23);
        cal.set(Calendar.MINUTE, 59);
        Date end = cal.getTime();

        titleLabel.setText("Закрыто карт за " + GalretecUtils.getMonthNominative(monthIndex) + " " + year + " года");
        // Type code 104 puts no filter on the kind of card, so both dispensary and preventive
        // cards are counted where the query does not split them itself.
        int[] counts = {
            GalretecStatistics.countCardsByTypeAndCase(begin, end, 104, 200),
            GalretecStatistics.countScreenings(begin, end),
            GalretecStatistics.countProfilacScreenings(begin, end),
            GalretecReports.countByDistrictSuccessAndType(begin, end, null, true, 104),
            GalretecStatistics.countByHealthGroup(begin, end, 0),
            GalretecStatistics.countByHealthGroup(begin, end, 1),
            GalretecStatistics.countByHealthGroup(begin, end, 2),
            GalretecStatistics.countByHealthGroup(begin, end, 3),
            GalretecStatistics.countDirectToSecondPhase(begin, end),
            GalretecStatistics.countSecondPhaseCompleted(begin, end)
        };
        for (int i = 0; i < counts.length; i++) {
            valueLabels[i].setText(Integer.toString(counts[i]));
        }
        // Closes the session the queries above opened, as the journal does after its counters.
        GalretecRepository.closeSession();
        setVisible(true);
    }

    private void initComponents() {
        titleLabel = new JLabel();
        topSeparator = new JSeparator();
        bottomSeparator = new JSeparator();
        closeButton = new JButton();
        valueLabels = new JLabel[KEYS.length];

        setDefaultCloseOperation(WindowConstants.DISPOSE_ON_CLOSE);
        setTitle("Статистика закрытых карт");
        setResizable(false);
        getContentPane().setLayout(new AbsoluteLayout());

        titleLabel.setFont(new Font("Tahoma", 0, 14));
        titleLabel.setForeground(new java.awt.Color(0, 0, 102));
        getContentPane().add(titleLabel, new AbsoluteConstraints(10, 10, 360, 20));
        getContentPane().add(topSeparator, new AbsoluteConstraints(10, 40, 360, 10));

        // One caption and one right-aligned value per row, 25 pixels apart.
        for (int i = 0; i < KEYS.length; i++) {
            JLabel captionLabel = new JLabel(CAPTIONS[i]);
            captionLabel.setFont(new Font("Tahoma", 0, 12));
            getContentPane().add(captionLabel, new AbsoluteConstraints(10, 50 + 25 * i, 270, 20));

            valueLabels[i] = new JLabel("0");
            valueLabels[i].setFont(new Font("Tahoma", 1, 12));
            valueLabels[i].setHorizontalAlignment(SwingConstants.RIGHT);
            valueLabels[i].setName(KEYS[i]);
            getContentPane().add(valueLabels[i], new AbsoluteConstraints(290, 50 + 25 * i, 80, 20));
        }
        int bottom = 50 + 25 * KEYS.length;
        getContentPane().add(bottomSeparator, new AbsoluteConstraints(10, bottom, 360, 10));

        closeButton.setFont(new Font("Tahoma", 0, 12));
        closeButton.setText("Закрыть");
        closeButton.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent evt) {
                dispose();
            }
        });
        getContentPane().add(closeButton, new AbsoluteConstraints(220, bottom + 10, 150, -1));

        // AbsoluteLayout sizes the pane to the last component's edge; this leaves a margin.
        getContentPane().setPreferredSize(new java.awt.Dimension(380, bottom + 45));
        pack();
    }

    private JLabel titleLabel;
    private JSeparator topSeparator;
    private JSeparator bottomSeparator;
    private JButton closeButton;
    private JLabel[] valueLabels;
}
