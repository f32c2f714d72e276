/*
 * Stand-in for the outside library ru.medsoftpro.util (not to be had), written from the
 * project's callers: binds the named components of a container to the fields of an entity whose
 * @javax.persistence.Column(name) equals the component name.
 */
package ru.medsoftpro.util;

import java.awt.Component;
import java.awt.Container;
import java.lang.reflect.Field;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.Map;

import javax.persistence.Column;
import javax.swing.DefaultComboBoxModel;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JFormattedTextField;
import javax.swing.JTextField;
import javax.swing.JToggleButton;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;
import javax.swing.text.JTextComponent;

import org.hibernate.proxy.HibernateProxy;

public class ComponentsManager {

    private final Map<String, JComponent> components = new LinkedHashMap<>();

    /** Collects every named JComponent below root (the first one wins for a repeated name). */
    public ComponentsManager(Container root) {
        collect(root);
    }

    private void collect(Container container) {
        for (Component child : container.getComponents()) {
            if (child instanceof JComponent) {
                String name = child.getName();
                if (name != null && !name.isEmpty()) {
                    components.putIfAbsent(name, (JComponent) child);
                }
            }
            // The children of a combo box are its look-and-feel parts, not form fields.
            if (child instanceof Container && !(child instanceof JComboBox)) {
                collect((Container) child);
            }
        }
    }

    public Map<String, JComponent> getMapComponents() {
        return components;
    }

    public JComponent getComponent(String name) {
        return components.get(name);
    }

    /** The named text field, or null when there is none. */
    public JTextField getTextField(String name) {
        JComponent c = components.get(name);
        return (c instanceof JTextField) ? (JTextField) c : null;
    }

    /** The named combo box, or null when there is none. */
    public JComboBox<?> getComboBox(String name) {
        JComponent c = components.get(name);
        return (c instanceof JComboBox) ? (JComboBox<?>) c : null;
    }

    /**
     * Text of an input component, never null: the committed value of a date/time field ("" when
     * only the mask is shown), the text of other text components, the selected item of a combo
     * box ("" when none), "true"/"false" for check boxes and radio buttons, "" for anything else.
     */
    public String getTextFromComponent(String name) {
        JComponent c = components.get(name);
        if (c instanceof SDataTextField || c instanceof STimeTextField) {
            return maskedValue((JFormattedTextField) c);
        }
        if (c instanceof JTextComponent) {
            String text = ((JTextComponent) c).getText();
            return text == null ? "" : text;
        }
        if (c instanceof JComboBox) {
            Object item = ((JComboBox<?>) c).getSelectedItem();
            return item == null ? "" : item.toString();
        }
        if (c instanceof JToggleButton) {
            return Boolean.toString(((JToggleButton) c).isSelected());
        }
        return "";
    }

    /** The inverse of getTextFromComponent; an unknown name or a non-input component is ignored. */
    public void setTextToComponent(String name, String text) {
        JComponent c = components.get(name);
        String value = text == null ? "" : text;
        if (c instanceof SDataTextField || c instanceof STimeTextField) {
            ((JFormattedTextField) c).setValue(value);
        } else if (c instanceof JTextComponent) {
            ((JTextComponent) c).setText(value);
        } else if (c instanceof JComboBox) {
            selectByText((JComboBox<?>) c, value);
        } else if (c instanceof JToggleButton) {
            ((JToggleButton) c).setSelected(Boolean.parseBoolean(value));
        }
    }

    /**
     * Shows the entity's column values in the components of the same name. An Integer in a combo
     * box is the selected index, a Boolean drives a check box, a Date is shown as dd.MM.yyyy.
     */
    public void fillFieldsFromEntity(Object entity) {
        Object target = unwrap(entity);
        if (target == null) {
            return;
        }
        boundFields(target).forEach((field, c) -> showValue(c, readField(field, target)));
    }

    /**
     * Writes the components' values into the entity's fields of the same column name, converted
     * to the field type; blank text gives null for Integer, Date and Boolean fields.
     */
    public void fillEntityFromFields(Object entity) {
        Object target = unwrap(entity);
        if (target == null) {
            return;
        }
        for (Map.Entry<Field, JComponent> bound : boundFields(target).entrySet()) {
            Field field = bound.getKey();
            JComponent c = bound.getValue();
            Class<?> type = field.getType();
            Object value;
            if (c instanceof JComboBox && (type == Integer.class || type == int.class)) {
                int index = ((JComboBox<?>) c).getSelectedIndex();
                value = index < 0 ? null : index;
            } else if (c instanceof JToggleButton && (type == Boolean.class || type == boolean.class)) {
                value = ((JToggleButton) c).isSelected();
            } else {
                String text = getTextFromComponent(c.getName());
                try {
                    value = convert(text, type);
                } catch (IllegalArgumentException e) {
                    continue; // text that does not fit the field type leaves the field as it is
                }
            }
            if (value == null && type.isPrimitive()) {
                continue;
            }
            writeField(field, target, value);
        }
    }

    /** Gives each named combo box that has a list in lists a new model with those items. */
    @SuppressWarnings("unchecked")
    public void fillComboBoxModel(FillerListModel lists) {
        for (JComponent c : components.values()) {
            if (c instanceof JComboBox) {
                String[] items = lists.getItems(c.getName());
                if (items != null) {
                    ((JComboBox<Object>) c).setModel(new DefaultComboBoxModel<Object>(items));
                }
            }
        }
    }

    /** Calls listener.action(component) on every change of a named input component. */
    public void fillListeners(InterformListener listener) {
        for (JComponent c : components.values()) {
            if (c instanceof JTextComponent) {
                ((JTextComponent) c).getDocument().addDocumentListener(new DocumentListener() {
                    @Override
                    public void insertUpdate(DocumentEvent e) {
                        listener.action(c);
                    }

                    @Override
                    public void removeUpdate(DocumentEvent e) {
                        listener.action(c);
                    }

                    @Override
                    public void changedUpdate(DocumentEvent e) {
                        listener.action(c);
                    }
                });
            } else if (c instanceof JComboBox) {
                // On the combo itself, so the listener survives later model changes.
                ((JComboBox<?>) c).addActionListener(e -> listener.action(c));
            } else if (c instanceof JToggleButton) {
                ((JToggleButton) c).addItemListener(e -> listener.action(c));
            }
        }
    }

    // ---------------------------------------------------------------- helpers

    /** The entity's fields (superclasses too) with the component of their column name. */
    private Map<Field, JComponent> boundFields(Object target) {
        Map<Field, JComponent> bound = new LinkedHashMap<>();
        for (Class<?> cls = target.getClass(); cls != null && cls != Object.class; cls = cls.getSuperclass()) {
            for (Field field : cls.getDeclaredFields()) {
                JComponent c = componentFor(field);
                if (c != null) {
                    bound.put(field, c);
                }
            }
        }
        return bound;
    }

    private JComponent componentFor(Field field) {
        Column column = field.getAnnotation(Column.class);
        if (column == null || column.name().isEmpty()) {
            return null;
        }
        return components.get(column.name());
    }

    /** A lazy Hibernate proxy keeps its data in the real object behind it. */
    private static Object unwrap(Object entity) {
        if (entity instanceof HibernateProxy) {
            return ((HibernateProxy) entity).getHibernateLazyInitializer().getImplementation();
        }
        return entity;
    }

    private void showValue(JComponent c, Object value) {
        if (c instanceof JComboBox) {
            JComboBox<?> combo = (JComboBox<?>) c;
            if (value instanceof Integer) {
                int index = (Integer) value;
                combo.setSelectedIndex(index >= 0 && index < combo.getItemCount() ? index : -1);
            } else if (value == null) {
                combo.setSelectedIndex(-1);
            } else {
                selectByText(combo, value.toString());
            }
        } else if (c instanceof JToggleButton) {
            ((JToggleButton) c).setSelected(Boolean.TRUE.equals(value));
        } else if (value instanceof Date) {
            setTextToComponent(c.getName(), new SimpleDateFormat(SUtil.DATE_PATTERN).format((Date) value));
        } else {
            setTextToComponent(c.getName(), value == null ? "" : value.toString());
        }
    }

    /** Selects the item whose text is text; otherwise clears the selection (or sets an editable combo's text). */
    private static void selectByText(JComboBox<?> combo, String text) {
        for (int i = 0; i < combo.getItemCount(); i++) {
            Object item = combo.getItemAt(i);
            if (item != null && item.toString().equals(text)) {
                combo.setSelectedIndex(i);
                return;
            }
        }
        if (combo.isEditable() && !text.isEmpty()) {
            combo.setSelectedItem(text);
        } else {
            combo.setSelectedIndex(-1);
        }
    }

    /** Value of a masked date/time field, or "" while only the mask (no digit) is shown. */
    private static String maskedValue(JFormattedTextField field) {
        Object value = field.getValue();
        if (value == null || !field.getText().matches(".*\\d.*")) {
            return "";
        }
        return value.toString();
    }

    private static Object convert(String text, Class<?> type) {
        boolean blank = text.trim().isEmpty();
        if (type == String.class) {
            return text;
        }
        if (type == Integer.class || type == int.class) {
            return blank ? null : Integer.valueOf(text.trim());
        }
        if (type == Boolean.class || type == boolean.class) {
            return blank ? null : Boolean.valueOf(text.trim());
        }
        if (type == Date.class) {
            if (blank) {
                return null;
            }
            Date date = SUtil.stringToDate(text);
            if (date == null) {
                throw new IllegalArgumentException("not a date: " + text);
            }
            return date;
        }
        throw new IllegalArgumentException("unsupported field type " + type.getName());
    }

    private static Object readField(Field field, Object target) {
        try {
            field.setAccessible(true);
            return field.get(target);
        } catch (IllegalAccessException e) {
            throw new IllegalStateException(e);
        }
    }

    private static void writeField(Field field, Object target, Object value) {
        try {
            field.setAccessible(true);
            field.set(target, value);
        } catch (IllegalAccessException e) {
            throw new IllegalStateException(e);
        }
    }
}
