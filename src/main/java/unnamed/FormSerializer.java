/*
 * Turns the named components of a Swing container into a String-to-String map of their texts,
 * stores that map as a string, and reverses the process. serializeComponents reads each
 * component's text through ComponentsManager, and serialize writes the map with Java object
 * serialization. The bytes are mapped one-to-one onto characters, so the result can be kept as
 * ordinary text. putField and getField decode such a string, then change or read one entry;
 * restoreComponents and deserializeMap decode it back. Decoding accepts only HashMap and String
 * classes.
 */
package unnamed;

import java.awt.Container;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InvalidClassException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.ObjectStreamClass;
import java.io.UnsupportedEncodingException;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.swing.JComponent;

import ru.medsoftpro.util.ComponentsManager;

public class FormSerializer {

    /**
     * Keys are the component names from getMapComponents and values are their current texts. The
     * result is null if serialization fails, because serialize logs the error and returns its
     * initial null.
     */
    public static String serializeComponents(Container panel) {
        ComponentsManager comps = new ComponentsManager(panel);
        Map<String, JComponent> mapComps = comps.getMapComponents();
        Map<String, String> mapVal = new HashMap<String, String>();
        Set<String> names = mapComps.keySet();
        for (String name : names) {
            mapVal.put(name, comps.getTextFromComponent(name));
        }
        return serialize(mapVal);
    }

    /**
     * For null or empty sumSt this returns "" and does not build a new one-entry map. Otherwise an
     * existing key's value is replaced, and the whole map is re-encoded.
     */
    public static String putField(String fieldName, String value, String sumSt) {
        if (sumSt == null || sumSt.isEmpty()) {
            return "";
        }
        Map<String, String> mapVal = (Map<String, String>) deserialize(sumSt);
        mapVal.put(fieldName, value);
        return serialize(mapVal);
    }

    /**
     * Returns "" for null or empty input, but returns null when the decoded map has no entry for
     * fieldName.
     */
    public static String getField(String fieldName, String st) {
        if (st == null || st.isEmpty()) {
            return "";
        }
        Map<String, String> mapVal = (Map<String, String>) deserialize(st);
        return mapVal.get(fieldName);
    }

    /**
     * Only names present in the stored map are written back, so components whose names are not in
     * the map keep their current text.
     */
    public static void restoreComponents(Container panel, String st) {
        ComponentsManager comps = new ComponentsManager(panel);
        Map<String, String> mapVal = (Map<String, String>) deserialize(st);
        Set<String> names = mapVal.keySet();
        for (String name : names) {
            comps.setTextToComponent(name, mapVal.get(name));
        }
    }

    public static Map<String, String> deserializeMap(String st) {
        return (Map<String, String>) deserialize(st);
    }

    private static String serialize(Object object) {
        String res = null;
        ObjectOutputStream output = null;
        try {
            ByteArrayOutputStream biteOut = new ByteArrayOutputStream();
            output = new ObjectOutputStream(biteOut);
            output.writeObject(object);
            res = new String(biteOut.toByteArray(), "ISO-8859-1");
            output.close();
        } catch (IOException ex) {
            Logger.getLogger(FormSerializer.class.getName()).log(Level.SEVERE, null, ex);
        } finally {
            try {
                output.close();
            } catch (IOException ex) {
                Logger.getLogger(FormSerializer.class.getName()).log(Level.SEVERE, null, ex);
            }
        }
        return res;
    }

    /**
     * Any encoding, I/O, class or filter error is logged and gives a null result, so callers
     * receive null instead of an exception.
     */
    private static Object deserialize(String st) {
        ByteArrayInputStream biteIn = null;
        Object result = null;
        try {
            biteIn = new ByteArrayInputStream(st.getBytes("ISO-8859-1"));
            ObjectInputStream in = new ObjectInputStream(biteIn) {
                @Override
                protected Class<?> resolveClass(ObjectStreamClass desc) throws IOException, ClassNotFoundException {
                    String name = desc.getName();
                    // Only HashMap and String are allowed to resolve. Any other class named in the
                    // stream throws InvalidClassException, which the IOException handler below
                    // logs. Maps written by serializeComponents are always HashMaps, so they pass
                    // this check.
                    if (!HashMap.class.getName().equals(name) && !String.class.getName().equals(name)) {
                        throw new InvalidClassException(name, "Unexpected class in form data");
                    }
                    return super.resolveClass(desc);
                }
            };
            result = in.readObject();
            in.close();
        } catch (UnsupportedEncodingException ex) {
            Logger.getLogger(FormSerializer.class.getName()).log(Level.SEVERE, null, ex);
        } catch (IOException ex) {
            Logger.getLogger(FormSerializer.class.getName()).log(Level.SEVERE, null, ex);
        } catch (ClassNotFoundException ex) {
            Logger.getLogger(FormSerializer.class.getName()).log(Level.SEVERE, null, ex);
        } finally {
            try {
                biteIn.close();
            } catch (IOException ex) {
                Logger.getLogger(FormSerializer.class.getName()).log(Level.SEVERE, null, ex);
            }
        }
        return result;
    }
}
