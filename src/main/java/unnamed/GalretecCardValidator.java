/*
 * Checks the card form as soon as the validator is built, recording each problem with
 * addBasicError under the field's component name. The start date is required. The date order,
 * health group and first-phase checks run only when an end date is entered, while the district
 * check depends only on a hospital setting.
 */
package unnamed;

import galretec.entity.GalretecCard;

import java.util.Date;

import ru.medsoftpro.util.ComponentsManager;
import ru.medsoftpro.util.SUtil;

public class GalretecCardValidator extends FormValidator {
    /**
     * Same ComponentsManager that was passed to the superclass, kept here for the field lookups
     * below.
     */
    private final ComponentsManager comps2;
    private GalretecCard card;

    public GalretecCardValidator(ComponentsManager comps, GalretecCard card) {
        super(comps);
        this.comps2 = comps;
        this.card = card;
        validateFields();
    }

    private void validateFields() {
        if (isBlank(comps2.getTextFromComponent("DATE_CREATE"))) {
            addBasicError("DATE_CREATE", "не введена дата начала");
        } else {
            if (!isBlank(comps2.getTextFromComponent("DATE_END"))) {
                Date dateEnd = SUtil.stringToDate(comps2.getTextFromComponent("DATE_END"));
                Date dateBegin = SUtil.stringToDate(comps2.getTextFromComponent("DATE_CREATE"));
                if (GalretecUtils.isStartAfterEnd(dateBegin, dateEnd)) {
                    addBasicError("DATE_END", "дата окончания раньше даты начала");
                }
                if (comps2.getComboBox("HELTH_GROUP").getSelectedItem() == null) {
                    addBasicError("HELTH_GROUP", "не указана группа здоровья");
                }
                // A null profilac flag counts as false, so such a card still needs the first-phase
                // end date.
                if((card.getProfilac() == null || !card.getProfilac())&& isBlank(comps2.getTextFromComponent("DATE_END_FIRST_PHASE"))) {
                    addBasicError("DATE_END_FIRST_PHASE", "не отмечено завершение первого этапа диспансеризации");
                }
            }
        }
        // Only the exact string "true" turns the district check on; a missing setting falls back
        // to "false".
        if (GalretecRepository.getHospitalValue("REQUIRED_DISTRICT", "false").equals("true")) {
            // участок проверяем
            if (comps2.getComboBox("CMB_DISTRICT").getSelectedItem() == null) {
                addBasicError("CMB_DISTRICT", "не введено c какого участка обслуживания");
            }
        }
    }

}
