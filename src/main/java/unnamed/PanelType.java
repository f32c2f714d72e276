/*
 * Kinds of content panel; copyValues returns a new array each call.
 */
package unnamed;

public enum PanelType {

	TABLE_PATIENT, PATIENT, TOTAL_FORM, TABLE_GALRETEC_CARD;

	public static PanelType[] copyValues() {
		return values().clone();
	}
}
