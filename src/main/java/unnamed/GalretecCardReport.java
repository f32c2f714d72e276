/*
 * Fills a printable report form from one card entity and shows it in a preview dialog. The
 * constructor loads the form template from a classpath resource and builds the dialog; openCard
 * then sizes the dialog, writes every field and starts it, in that order. Values go into named
 * text fields through setText, and each yes/no question is printed by making one of two
 * alternative named lines visible. Step, disease and risk entries from the card's maps go into
 * numbered fields whose suffix comes from each entry's order number, and exam measurements are
 * read from the serialized exam panels of named first-step entries.
 */
package unnamed;

import galretec.entity.Disease;
import galretec.entity.GalretecCard;
import galretec.entity.FirstStep;
import galretec.entity.Person;
import galretec.entity.RiskFactor;
import galretec.entity.SecondStep;

import java.net.URL;
import java.text.DateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

import ru.medsoftpro.report.PreviewManagerDialog;

public class GalretecCardReport {

    /**
     * The leading slash makes getResource look from the classpath root; if the resource is absent
     * the URL is null and is still passed to the dialog.
     */
    private final String reportPath = "/resources/131_new.udx";

    private final PreviewManagerDialog preview;

    public GalretecCardReport() {
        URL url = getClass().getResource(reportPath);
        preview = new PreviewManagerDialog(MainFrameHolder.getMainFrame(), url);
        preview.showBtnPrintParam();
    }

    public void configureDialog() {
        preview.setNormScale();
        preview.getFrameTuning().setSize(1100, 600);
    }

    /**
     * Configuration runs before filling and filling before start, so the dialog opens with every
     * value already written.
     */
    public void openCard(GalretecCard disp) {
        configureDialog();
        fillCard(disp);
        showDialog();
    }

    private void fillCard(GalretecCard card) {

        // Runs before any field is written, so none of the writes below are affected by it.
        preview.clearDynamicFields();
        // MEDIUM style of the default locale; the same formatter is used for every date printed as
        // a single field.
        DateFormat df = DateFormat.getDateInstance(DateFormat.MEDIUM);

        preview.setText("HOSPITAL_NAME", GalretecRepository.getHospitalValue("CORPORATE_NAME", ""));
        preview.setText("HOSP_ADRESS", buildAddress());

        // A null prophylaxis flag counts as false and takes the else branch, showing CARD_DISP.
        if (card.getProfilac() != null && card.getProfilac()) {
            preview.setLineVisible("CARD_PROF", true);

            if (card.getDateEndFirstPhase() != null) {
                preview.setText("F15_DATE_2", df.format(card.getDateEndFirstPhase()));
            }

            if (card.getDateEndSecondPhase() != null) {
                preview.setText("F15_DATE_3", df.format(card.getDateEndSecondPhase()));
            }

        } else {
            preview.setLineVisible("CARD_DISP", true);
            if (card.getDateEndProf() != null) {
                preview.setText("F15_DATE_1", df.format(card.getDateEndProf()));
            }
        }

        // setDateFields needs a non-null date: Calendar.setTime(null) throws NullPointerException,
        // so a card without a creation date stops the fill here.
        setDateFields("F1_DATE", card.getDateCreate());

        Person person = card.getPerson();

        preview.setText("SURNAME", GalretecUtils.formatFullName(person.getSurname(), person.getName(), person.getPatronymic()));

        // Sex codes other than 0 and 1 leave both sex lines hidden.
        if (person.getSex() == 0) {
            preview.setLineVisible("L_SEX_M", true);
        } else if (person.getSex() == 1) {
            preview.setLineVisible("L_SEX_F", true);
        }

        setBirthDateFields("BIRTHDAY", person.getDateBirth());

        preview.setText("AGE", Integer.toString(card.getAge()));
        preview.setText("REGION", person.getRegion());
        preview.setText("DISTRICT", person.getDistrict());
        preview.setText("VILLAGE", person.getVillage());
        preview.setText("STREET", person.getStreet());
        preview.setText("HOUSE", person.getHouse());
        preview.setText("FLAT", person.getFlat());
        // A null benefits value leaves the field unwritten rather than printing text.
        if (person.getBenefits() != null) {
            preview.setText("BENEFITS", Integer.toString(person.getBenefits()));
        }

        // Null and false both show the second line, so only an explicit true selects
        // L_BELONG_NORTH_1.
        if (person.getBelongNorth() != null && person.getBelongNorth()) {
            if (person.getBelongNorth()) {
                preview.setLineVisible("L_BELONG_NORTH_1", true);
            }
        } else {
            preview.setLineVisible("L_BELONG_NORTH_2", true);
        }

        // A null town, or any code other than 0 or 1, shows neither line.
        if (person.getTown() != null) {
            if (person.getTown() == 0) {
                preview.setLineVisible("TOWN_1", true);
            } else if (person.getTown() == 1) {
                preview.setLineVisible("TOWN_2", true);
            }
        }

        // Status codes 0, 1 and 2 select F9_LINE_1 to F9_LINE_3; any other code shows none.
        if (person.getSocStatus() == 0) {
            preview.setLineVisible("F9_LINE_1", true);
        } else if (person.getSocStatus() == 1) {
            preview.setLineVisible("F9_LINE_2", true);
        } else if (person.getSocStatus() == 2) {
            preview.setLineVisible("F9_LINE_3", true);
        }

        if (card.getOutgoing() != null && card.getOutgoing()) {
            preview.setLineVisible("L_OUTGOING_1", true);
        } else {
            preview.setLineVisible("L_OUTGOING_2", true);
        }

        // Through isTrue an unset answer prints the "no" line, so each of these questions always
        // has exactly one of its two lines shown.
        if (isTrue(card.getExamComplete())) {
            preview.setLineVisible("F16_1", true);
        } else {
            preview.setLineVisible("F16_2", true);
        }

        if (isTrue(card.getDirectToSecondPhase())) {
            preview.setLineVisible("F11_1", true);
        } else {
            preview.setLineVisible("F11_2", true);
        }

        if (isTrue(card.getRiskFactors())) {
            preview.setLineVisible("F171_1", true);
        } else {
            preview.setLineVisible("F171_2", true);
        }

        // The number-line text is written only in the "yes" case; in the "no" case F191_3 keeps
        // whatever the form holds.
        if (isTrue(card.getObserveNurse())) {
            preview.setLineVisible("F191_1", true);
            preview.setText("F191_3", card.getObserveNurseNumberLine());
        } else {
            preview.setLineVisible("F191_2", true);
        }

        if (isTrue(card.getObserveTherapist())) {
            preview.setLineVisible("F192_1", true);
            preview.setText("F192_3", card.getObserveTherapistNumberLine());
        } else {
            preview.setLineVisible("F192_2", true);
        }

        if (isTrue(card.getObserveSpec())) {
            preview.setLineVisible("F193_1", true);
            preview.setText("F193_3", card.getObserveSpecNumberLine());
        } else {
            preview.setLineVisible("F193_2", true);
        }

        if (isTrue(card.getObserveParamedic())) {
            preview.setLineVisible("F194_1", true);
            preview.setText("F194_3", card.getObserveParamedicNumberLine());
        } else {
            preview.setLineVisible("F194_2", true);
        }

        // Groups 0 to 3 map to F20_1 to F20_4, for example group 2 shows F20_3; null or any other
        // value shows none.
        if (card.getHelthGroup() != null) {
            if (card.getHelthGroup() == 0) {
                preview.setLineVisible("F20_1", true);
            } else if (card.getHelthGroup() == 1) {
                preview.setLineVisible("F20_2", true);
            } else if (card.getHelthGroup() == 2) {
                preview.setLineVisible("F20_3", true);
            } else if (card.getHelthGroup() == 3) {
                preview.setLineVisible("F20_4", true);
            }
        }

        if (isTrue(card.getAdLevel140())) {
            preview.setLineVisible("F21_1", true);
        } else {
            preview.setLineVisible("F21_2", true);
        }

        // When the flag is true the referral date must be non-null, for the same reason as the
        // creation date above.
        if (isTrue(card.getAltExamination())) {
            preview.setLineVisible("F22_1", true);
            setDateFields("F22_DATE", card.getDateDirectAltExam());
        } else {
            preview.setLineVisible("F22_2", true);
        }

        if (isTrue(card.getSpecMedicine())) {
            preview.setLineVisible("F23_1", true);
            setDateFields("F23_DATE", card.getDateDirectspecMedicine());
        } else {
            preview.setLineVisible("F23_2", true);
        }

        if (card.getSanCur() != null && card.getSanCur()) {
            preview.setLineVisible("F24_1", true);
        } else {
            preview.setLineVisible("F24_2", true);
        }

        // This runs after the prophylaxis branch, so when both dates are present this value
        // replaces the one written to F15_DATE_1 there.
        if (card.getDateEnd() != null) {
            preview.setText("F15_DATE_1", df.format(card.getDateEnd()));
        }

        Map<Integer, Integer> map = buildOrderMap(card.getAge());

        // Each entry writes only to fields named by its own row, so map iteration order does not
        // matter. map.get returns null for order numbers outside 1 to 21, and unboxing that null
        // into Integer.toString throws NullPointerException. Example: order number 12 writes to
        // FIRST_STEP_1_20, not FIRST_STEP_1_12.
        for (String key : card.getFirstStepMap().keySet()) {
            FirstStep firstStep = card.getFirstStepMap().get(key);
            if (firstStep.getStudyDate() != null) {
                preview.setText("FIRST_STEP_1_" + Integer.toString(map.get(firstStep.getOrderNumber())), df.format(firstStep.getStudyDate()));
            }
            if (isTrue(firstStep.getRefusal())) {
                preview.setText("FIRST_STEP_2_" + Integer.toString(map.get(firstStep.getOrderNumber())), "+");
            }
            if (firstStep.getStudyDateEarlier() != null) {
                preview.setText("FIRST_STEP_3_" + Integer.toString(map.get(firstStep.getOrderNumber())), df.format(firstStep.getStudyDateEarlier()));
            }
            if (isTrue(firstStep.getDeviation())) {
                preview.setText("FIRST_STEP_4_" + Integer.toString(map.get(firstStep.getOrderNumber())), "+");
            }
        }

        // Unlike first steps, second-step order numbers are used directly as field suffixes with
        // no remapping.
        for (String key : card.getSecondStepMap().keySet()) {
            SecondStep secondStep = card.getSecondStepMap().get(key);
            if (isTrue(secondStep.getFirstStepIndication())) {
                preview.setText("SECOND_STEP_1_" + Integer.toString(secondStep.getOrderNumber()), "+");
            }
            if (secondStep.getStudyDate() != null) {
                preview.setText("SECOND_STEP_2_" + Integer.toString(secondStep.getOrderNumber()), df.format(secondStep.getStudyDate()));
            }
            if (isTrue(secondStep.getRefusal())) {
                preview.setText("SECOND_STEP_3_" + Integer.toString(secondStep.getOrderNumber()), "+");
            }
            if (secondStep.getStudyDateEarlier() != null) {
                preview.setText("SECOND_STEP_4_" + Integer.toString(secondStep.getOrderNumber()), df.format(secondStep.getStudyDateEarlier()));
            }
            if (isTrue(secondStep.getDeviation())) {
                preview.setText("SECOND_STEP_5_" + Integer.toString(secondStep.getOrderNumber()), "+");
            }

        }

        for (String key : card.getDiseaseMap().keySet()) {
            Disease disease = card.getDiseaseMap().get(key);
            if (isTrue(disease.getDetection())) {
                preview.setText("DISEASE_1_" + Integer.toString(disease.getOrderNumber()), "+");
            }
            if (isTrue(disease.getDispensaryReg())) {
                preview.setText("DISEASE_2_" + Integer.toString(disease.getOrderNumber()), "+");
            }
            if (isTrue(disease.getFirstTimeDetection())) {
                preview.setText("DISEASE_3_" + Integer.toString(disease.getOrderNumber()), "+");
            }
            if (isTrue(disease.getFirstDispensaryReg())) {
                preview.setText("DISEASE_4_" + Integer.toString(disease.getOrderNumber()), "+");
            }
        }

        // Only factors marked revealed get a plus; the rest leave their field untouched.
        for (String key : card.getRiskMap().keySet()) {
            RiskFactor riskFactor = card.getRiskMap().get(key);
            if (riskFactor.getRevealed() != null && riskFactor.getRevealed()) {
                preview.setText("RISK_" + Integer.toString(riskFactor.getOrderNumber()), "+");
            }
        }

        // Every key this reads must be present in the card's first-step map.
        Map<String, String> mapValues = collectExamValues(card);

        preview.setText("HEIGHT", mapValues.get("GROWTH"));
        preview.setText("WEIGHT", mapValues.get("WEIGHT"));
        preview.setText("BMI", mapValues.get("IMT"));
        // String concatenation turns a missing value into the text null, so with no panel values
        // this prints "null/null".
        preview.setText("PRESSURE", mapValues.get("S_PRESSURE") + "/" + mapValues.get("D_PRESSURE"));

        preview.setText("HOLE", mapValues.get("HOLE"));
        preview.setText("EYE_PRESSURE", mapValues.get("EYE_PRESSURE"));
        preview.setText("GLUCOSE", mapValues.get("GLUCOSE"));

        // parseFlag treats null, empty and any text other than "true" (in any letter case) as no.
        if (parseFlag(mapValues.get("GLUCOSE_DRUGS"))) {
            preview.setLineVisible("GLUCOSE_DRUG_1", true);
        } else {
            preview.setLineVisible("GLUCOSE_DRUG_2", true);
        }

        if (parseFlag(mapValues.get("HOLE_DRUGS"))) {
            preview.setLineVisible("LYPO_DRUG_1", true);
        } else {
            preview.setLineVisible("LYPO_DRUG_2", true);
        }

        if (parseFlag(mapValues.get("PRESSURE_DRUGS"))) {
            preview.setLineVisible("PRESSURE_DRUG_1", true);
        } else {
            preview.setLineVisible("PRESSURE_DRUG_2", true);
        }

        // Age 40 and above fills the absolute-risk field from the absolute-risk step; younger ages
        // fill the relative-risk field from the relative-risk step.
        if (card.getAge() >= 40) {
            preview.setText("ABS_RISK", mapValues.get("ABS_RISK"));
        } else {
            preview.setText("REL_RISK", mapValues.get("RISK"));
        }


    }

    /**
     * Each first-step entry's exam panel is a serialized string, and FormSerializer.getField pulls
     * one named value out of it. The same field name is read from different panels: VALUE from the
     * cholesterol, glucose and eye-pressure panels, and RISK from both risk panels. The results
     * are therefore stored under distinct keys (for example RISK and ABS_RISK) so that later
     * entries do not overwrite earlier ones.
     */
    private Map<String, String> collectExamValues(GalretecCard card) {
        Map<String, String> map = new HashMap<>();
        // The card must hold all seven named first-step entries with an exam panel; a missing key
        // returns null here and the chained call throws.
        String sum = card.getFirstStepMap().get("Холестерин").getExamPanel();
        map.put("HOLE", FormSerializer.getField("VALUE", sum));
        map.put("HOLE_DRUGS", FormSerializer.getField("DRUGS", sum));
        sum = card.getFirstStepMap().get("Глюкоза").getExamPanel();
        map.put("GLUCOSE", FormSerializer.getField("VALUE", sum));
        map.put("GLUCOSE_DRUGS", FormSerializer.getField("DRUGS", sum));
        sum = card.getFirstStepMap().get("АД").getExamPanel();
        map.put("S_PRESSURE", FormSerializer.getField("S_PRESSURE", sum));
        map.put("D_PRESSURE", FormSerializer.getField("D_PRESSURE", sum));
        map.put("PRESSURE_DRUGS", FormSerializer.getField("DRUGS", sum));
        sum = card.getFirstStepMap().get("Антропометрия").getExamPanel();
        map.put("GROWTH", FormSerializer.getField("GROWTH", sum));
        map.put("WEIGHT", FormSerializer.getField("WEIGHT", sum));
        map.put("IMT", FormSerializer.getField("IMT", sum));
        sum = card.getFirstStepMap().get("Относительный СС риск").getExamPanel();
        map.put("RISK", FormSerializer.getField("RISK", sum));
        sum = card.getFirstStepMap().get("Абсолютный СС риск").getExamPanel();
        map.put("ABS_RISK", FormSerializer.getField("RISK", sum));
        sum = card.getFirstStepMap().get("Внутриглазное давление").getExamPanel();
        map.put("EYE_PRESSURE", FormSerializer.getField("VALUE", sum));
        return map;
    }

    /**
     * Splits a date into three fields suffixed _Y, _M and _D in the default time zone: the last
     * two year digits, the month name from GalretecUtils.getMonthGenitive given Calendar's
     * zero-based month, and the day padded to two digits. Example: 5 March 2021 writes "21", the
     * result of getMonthGenitive(2) and "05". substring(2, 4) needs a year of at least four digits
     * and throws StringIndexOutOfBoundsException for shorter ones.
     */
    private void setDateFields(String name, Date date) {
        Calendar cDate = Calendar.getInstance();
        cDate.setTime(date);
        String year = Integer.toString(cDate.get(Calendar.YEAR));
        String month = GalretecUtils.getMonthGenitive(cDate.get(Calendar.MONTH));
        String day = String.format("%02d", cDate.get(cDate.DAY_OF_MONTH));
        preview.setText(name + "_Y", year.substring(2, 4));
        preview.setText(name + "_M", month);
        preview.setText(name + "_D", day);

    }

    /**
     * Writes the usual three fields under name and also the first two year digits to the fixed
     * field F4_YEAR, whatever name is passed. Example: a birth year of 1975 puts "75" in
     * BIRTHDAY_Y and "19" in F4_YEAR.
     */
    private void setBirthDateFields(String name, Date date) {
        Calendar cDate = Calendar.getInstance();
        cDate.setTime(date);
        String year = Integer.toString(cDate.get(Calendar.YEAR));
        setDateFields(name, date);
        preview.setText("F4_YEAR", year.substring(0, 2));

    }

    /**
     * Joins region, district, village and street from the hospital settings, adding ", " after
     * each of the first three only when it is non-empty; street is last and gets no separator.
     * Example: region "R", empty district, village "V" and empty street give "R, V, ".
     */
    private String buildAddress() {
        String district = GalretecRepository.getHospitalValue("DISTRICT", "");
        String region = GalretecRepository.getHospitalValue("REGION", "");
        String street = GalretecRepository.getHospitalValue("STREET", "");
        String village = GalretecRepository.getHospitalValue("VILLAGE", "");
        StringBuilder text = new StringBuilder();
        text.append(region);
        if (!region.isEmpty()) {
            text.append(", ");
        }
        text.append(district);
        if (!district.isEmpty()) {
            text.append(", ");
        }
        text.append(village);
        if (!village.isEmpty()) {
            text.append(", ");
        }
        text.append(street);
        return text.toString();
    }

    /**
     * Boolean.parseBoolean already returns false for null; the explicit check makes the null and
     * empty cases visible here.
     */
    private boolean parseFlag(String val) {
        if (val == null || val.isEmpty()) {
            return false;
        }
        return Boolean.parseBoolean(val);
    }

    /**
     * Unboxing a null Boolean in a condition would throw NullPointerException, so every nullable
     * flag in fillCard goes through this and counts as false when unset.
     */
    private boolean isTrue(Boolean val) {
        if (val == null) {
            return false;
        }
        return val;
    }

    /**
     * Public, so it can also be called without openCard; the dialog then shows whatever its fields
     * currently hold.
     */
    public void showDialog() {
        preview.start();
    }

    // Maps first-step order numbers to row numbers of the report form
    private Map<Integer, Integer> buildOrderMap(int age) {
        Map<Integer, Integer> map = new HashMap<>();
        map.put(1, 1);
        map.put(2, 2);
        map.put(3, 3);
        map.put(4, 4);
        map.put(5, 5);
        map.put(6, 6);
        map.put(7, 7);
        map.put(8, 8);
        map.put(9, 9);
        map.put(10, 10);
        map.put(11, 11);

        map.put(12, 20);

        map.put(13, 12);
        map.put(14, 13);

        if (age < 65) {
            map.put(15, 14);
        } else {
            map.put(15, 15);
        }

        map.put(16, 16);
        map.put(17, 17);
        map.put(18, 18);
        map.put(19, 19);

        if (age < 40) {
            map.put(20, 21);
        } else {
            map.put(20, 22);
        }

        map.put(21, 23);
        return map;
    }

}
