/*
 * Stand-in for the outside library ru.medsoftpro.util.color (not to be had), written from the
 * project's callers: a sample table row with buttons that pick its text and background colours.
 */
package ru.medsoftpro.util.color;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Dialog;
import java.awt.GridLayout;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JColorChooser;
import javax.swing.JLabel;
import javax.swing.JPanel;

public class TableRowColor extends JPanel {

    private final JLabel sample = new JLabel();
    private Dialog parent;

    public TableRowColor() {
        super(new BorderLayout(6, 0));
        sample.setOpaque(true);
        sample.setForeground(Color.BLACK);
        sample.setBackground(Color.WHITE);
        sample.setBorder(BorderFactory.createCompoundBorder(
                BorderFactory.createLineBorder(Color.GRAY), BorderFactory.createEmptyBorder(2, 4, 2, 4)));
        JButton foregroundButton = new JButton("Цвет текста");
        JButton backgroundButton = new JButton("Цвет фона");
        foregroundButton.addActionListener(e -> choose(true));
        backgroundButton.addActionListener(e -> choose(false));
        JPanel buttons = new JPanel(new GridLayout(1, 2, 4, 0));
        buttons.add(foregroundButton);
        buttons.add(backgroundButton);
        add(sample, BorderLayout.CENTER);
        add(buttons, BorderLayout.EAST);
    }

    public void setText(String caption) {
        sample.setText(caption);
    }

    /** Owner of the colour chooser dialogs. */
    public void setParent(Dialog owner) {
        parent = owner;
    }

    public int getColorForeground() {
        return sample.getForeground().getRGB();
    }

    public int getColorBackground() {
        return sample.getBackground().getRGB();
    }

    /**
     * Background first: ColorLegendPanel.loadColors passes RowColors.getStoredColors(), which
     * returns (background, foreground).
     */
    public void setColor(int background, int foreground) {
        sample.setBackground(new Color(background));
        sample.setForeground(new Color(foreground));
    }

    private void choose(boolean foreground) {
        Component owner = parent != null ? parent : this;
        Color current = foreground ? sample.getForeground() : sample.getBackground();
        Color chosen = JColorChooser.showDialog(owner, foreground ? "Цвет текста" : "Цвет фона", current);
        if (chosen == null) {
            return;
        }
        if (foreground) {
            sample.setForeground(chosen);
        } else {
            sample.setBackground(chosen);
        }
    }
}
