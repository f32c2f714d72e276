/*
 * Collects per-component error messages in two maps, basic and alternative, keyed by component
 * name, and marks the matching Swing components with a red border. Highlighting walks the
 * components that a ComponentsManager finds on a given container and borders only those whose name
 * is an error key; resetBorders undoes this, and the getters join the messages into one
 * comma-separated string. Emptiness checks depend on the validation mode set in the constructor:
 * one mode reads the values map, the other reads the live components through the stored
 * ComponentsManager.
 */
package unnamed;

import java.awt.Color;
import java.awt.Container;
import java.util.HashMap;
import java.util.Map;

import javax.swing.BorderFactory;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JScrollPane;
import javax.swing.JTextField;
import javax.swing.border.Border;
import javax.swing.border.CompoundBorder;

import ru.medsoftpro.util.ComponentsManager;
import ru.medsoftpro.util.table.PanelWithTable;

/**
 * Класс для обобщения общих методов проверки форм.
 *
 */
public abstract class FormValidator {
	
	/**
	 * Field values by component name; isFieldEmpty reads them only in ACCESS_NEW_LIST_ELEMENT
	 * mode.
	 */
	private final Map<String, Object> values = new HashMap<String, Object>();
	/**
	 * One message per component name; adding an error under a name that is already present
	 * replaces its earlier message.
	 */
	private final Map<String, String> basicErrors = new HashMap<String, String>();
	private final Map<String, String> altErrors = new HashMap<String, String>();
	private ComponentsManager comps;
	private int validationMode;


	private static final int ACCESS_NEW_LIST_ELEMENT = 10;
	private static final int ACCESS_UPDATE_PROTOCOL = 12;
	final public static Color errorColor = Color.RED;
	final public static Color lightBorderColor = new Color(204, 204, 204);
	final public static Color darkBorderColor = new Color(140, 140, 140);
	
	/**
	 * Starts in ACCESS_UPDATE_PROTOCOL mode, so isFieldEmpty reads the components held by comps
	 * rather than the values map.
	 */
	protected FormValidator(ComponentsManager comps){
		this.comps = comps;
		validationMode = ACCESS_UPDATE_PROTOCOL;
	}
	
	/**
	 * Подсветка ошибок
	 * 
	 * @param panel
	 */
	public void highlightBasicErrors(Container panel){		
		ComponentsManager containerPanel = new ComponentsManager(panel);
		Map<String, JComponent> compsOnPanel = containerPanel.getMapComponents();	
		
		// Components on the panel without an error entry keep their current border, and error
		// names that match no component on the panel are ignored.
		for (String compName: compsOnPanel.keySet()) {			
			if (basicErrors.containsKey(compName)) {
				setErrorBorder(compsOnPanel.get(compName));
			}
		}
	}
	
	/**
	 * Подсветка альтернативных ошибок
	 * 
	 * @param panel
	 */
	public void highlightAltErrors(Container panel){
		ComponentsManager containerPanel = new ComponentsManager(panel);
		Map<String, JComponent> compsOnPanel = containerPanel.getMapComponents();
		
		for (String compName: compsOnPanel.keySet()) {			
			if (altErrors.containsKey(compName)) {
				System.out.println(compName);
				setErrorBorder(compsOnPanel.get(compName));
			}
		}
	}	
	
	public static void setErrorBorder(JComponent component) {
		Border border = BorderFactory.createLineBorder(errorColor);
		// A scroll pane gets a bare red line border. Combo boxes, table panels and HTML panels get
		// a compound border with zero inset, and any other component gets one with a 2-pixel
		// inset. resetBorders later uses the compound border to recognise marked components.
		if (component instanceof JScrollPane) {
			component.setBorder(BorderFactory.createLineBorder(errorColor));
		} else if (component instanceof JComboBox || 
				component instanceof PanelWithTable || 
				component instanceof HtmlTextPanel ) {				
			Border emptyBorder = BorderFactory.createEmptyBorder(0, 0, 0, 0);
			component.setBorder(BorderFactory.createCompoundBorder(border, emptyBorder));
		} else {
			Border emptyBorder = BorderFactory.createEmptyBorder(2, 2, 2, 2);
			component.setBorder(BorderFactory.createCompoundBorder(border, emptyBorder));
		}
	}
	
	/**
	 * Подсветка всех ошибок
	 * 
	 * @param panel
	 */
	public void highlightAllErrors(Container panel){
		highlightAltErrors(panel);
		highlightBasicErrors(panel);
	}
	
	public static void resetBorders(Container panel){
		
		// A fresh text field supplies the look-and-feel default border that marked components get
		// back.
		JTextField txtTemp = new JTextField();
		Border border = txtTemp.getBorder();
		
		ComponentsManager containerPanel = new ComponentsManager(panel);
		Map<String, JComponent> compsOnPanel = containerPanel.getMapComponents();	
		
		for (String compName: compsOnPanel.keySet()) {			
			if (compsOnPanel.get(compName) instanceof JScrollPane) {
				compsOnPanel.get(compName).setBorder(BorderFactory.createLineBorder(darkBorderColor));
			} else {
				// Only compound borders are restored, so components that setErrorBorder never
				// marked keep their own borders; scroll panes are reset to the dark line whether
				// or not they were marked.
				if (compsOnPanel.get(compName).getBorder() instanceof CompoundBorder) {
					if (compsOnPanel.get(compName) instanceof PanelWithTable) {
						compsOnPanel.get(compName).setBorder(null);
					}
					else if (compsOnPanel.get(compName) instanceof HtmlTextPanel) {
						compsOnPanel.get(compName).setBorder(BorderFactory.createLineBorder(lightBorderColor));
					} else {
						compsOnPanel.get(compName).setBorder(border);
					}
				}
			}
		}	
	}
	
	
	/**
	 * Добавление ошибки
	 * 
	 * @param name Имя компонента, в котором найдена ошибка
	 */
	public void addBasicError(String name, String wrongLine){
		basicErrors.put(name, wrongLine);
	}
	
	/**
	 * Добавление альтернативной ошибки
	 * 
	 * @param name Имя компонента, в котором найдена ошибка
	 */
	public void addAltError(String name, String wrongLine){
		altErrors.put(name, wrongLine);
	}
	
	
	/**
	 * Получение строки основных ошибок
	 * 
	 * @return
	 */
	public String getBasicErrors(){
		StringBuilder res = new StringBuilder();		
		// Order follows HashMap iteration, not insertion. For messages "a" and "b", the builder
		// holds "a, b, ", trimming gives "a, b," and cutting the last comma leaves "a, b". With no
		// errors the result is "".
		for (String name : basicErrors.keySet()) {
			res.append(basicErrors.get(name)).append(", ");
		}
		
		String result = res.toString().trim();
		if (result.endsWith(",")) {
			result = result.substring(0, result.length() - 1);
		}
		
		return result;
	}	
	
	/**
	 * Получение строки альтернативных ошибок
	 * 
	 * @return
	 */
	public String getAltErrors(){
		StringBuilder res = new StringBuilder();		
		for (String name : altErrors.keySet()) {
			res.append(altErrors.get(name)).append(", ");
		}
		
		String result = res.toString().trim();
		if (result.endsWith(",")) {
			result = result.substring(0, result.length() - 1);
		}
		
		return result;
	}
	
	
	public String getAllErrors(){
		StringBuilder res = new StringBuilder();		
		
		String wrongBasicString = getBasicErrors();
		String wrongAltString = getAltErrors();
		
		// The separator is added only when both parts are non-empty, so either part alone is
		// returned unchanged.
		if (!wrongBasicString.isEmpty()){
			res.append(wrongBasicString);
		}
		if (!wrongAltString.isEmpty()) {
			if (!wrongBasicString.isEmpty()) {
				res.append(", ");
			}
			res.append(wrongAltString);
		}		
		return res.toString();
	}	
	
	public boolean hasBasicErrors(){
		if (basicErrors.isEmpty()) 
			return false;
		return true;
	}
	
	
	/**
	 * True when either map has at least one entry.
	 */
	public boolean hasErrors(){
		if (altErrors.isEmpty() && basicErrors.isEmpty()) 
			return false;
		return true;
	}
	
	/**
	 * Проеряем на пустоту компонент для двух разных типов проверок.
	 * 
	 * @param name Имя компонента, которое нужно проверить.
	 * @return
	 */
	protected boolean isFieldEmpty(String name){		
		if (validationMode == ACCESS_NEW_LIST_ELEMENT){
			// A missing key or a null value counts as empty, and a String is empty when it has no
			// characters. Any other value type falls through to false.
			if (!values.containsKey(name)) return true;
			if (values.get(name) == null) return true;
			if (values.get(name) instanceof String)
				return ((String)values.get(name)).isEmpty();				
		}
		else if (validationMode == ACCESS_UPDATE_PROTOCOL){		
			if (comps.getComponent(name) instanceof PanelWithTable){
				PanelWithTable tablePanel = (PanelWithTable)comps.getComponent(name);
				// A table panel counts as empty when its model has no rows; other components are
				// judged by the text that comps reads from them.
				return tablePanel.getTable().getModel().getRowCount() < 1;		
			}
			else
				return comps.getTextFromComponent(name).isEmpty();			
		}	
		
		return false;
	}
	
	/**
	 * Проверяем, пуст ли текст.
	 * 
	 * @param st Текст.
	 * @return Если текст пуст - true, иначе - false.
	 */
	protected boolean isBlank(String st){
		// Text made only of spaces is not treated as blank here.
		if (st == null || st.equals("")) 
			return true;
		else return false;
	}
}
