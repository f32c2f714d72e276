/*
 * Fills a printable card template from one card entity, its person and the card's four keyed maps
 * (first steps, second steps, diseases and risk factors), then shows it in a preview dialog.
 * printCard calls configure, fillFields and show in that order. fillFields begins by clearing the
 * dialog's dynamic fields and then only writes text or turns lines visible. Exam measurements come
 * from serialized form strings stored on named first-step entries, and the date helpers split a
 * date into separate year, month and day fields.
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

/**
 * Fills the card template from one GalretecCard and opens it in a preview dialog. The dialog and
 * template are loaded once per instance and reused for every printCard call.
 */
public class GalretecCardReport2  {

    /**
     * The leading slash makes getResource resolve the template from the classpath root rather than
     * relative to this class's package.
     */
    private final String templatePath = "/resources/131_cvd.udx"; 
    /**
     * Created once in the constructor and shared by every printCard call, so each call refills the
     * same dialog.
     */
    private final PreviewManagerDialog preview;
   
            
    public GalretecCardReport2() {
        URL url = getClass().getResource(templatePath);
        // The dialog is parented to the application's main frame taken from MainFrameHolder.
        preview = new PreviewManagerDialog(MainFrameHolder.getMainFrame(), url);    
        preview.showBtnPrintParam();
    }
    
    /**
     * Runs at the start of every printCard, so scale and window size are reset to these values
     * before each card is shown.
     */
    public void configure() {
        preview.setNormScale();
        preview.getFrameTuning().setSize(1100, 600);
    }
    
    /**
     * The order matters: the dialog is configured and fully filled before show starts the preview.
     */
    public void printCard(GalretecCard disp) {
        configure();
        fillFields(disp);
        show();
    }
    
    
    private void fillFields(GalretecCard card) {
        // This method only ever writes text or sets lines visible and never hides a line, so
        // clearing first is what keeps marks from a previously printed card from showing on this
        // one.
        preview.clearDynamicFields();
        // MEDIUM style in the default locale, used for every full date written as a single text
        // field.
        DateFormat df = DateFormat.getDateInstance(DateFormat.MEDIUM);
        Person person;
        // шапка
        preview.setText("HOSPITAL_NAME", GalretecRepository.getHospitalValue("CORPORATE_NAME", ""));
        preview.setText("HOSP_ADRESS", getAddress());
        // A null profilac flag is treated as false, so such cards take the second branch.
        if (card.getProfilac()!=null && card.getProfilac()) {
            preview.setLineVisible("CARD_PROF", true);
            if (card.getDateEndFirstPhase() != null) {
                preview.setText("F15_DATE_2", df.format(card.getDateEndFirstPhase()));
            }
            if (card.getDateEndSecondPhase() != null) {
                preview.setText("F15_DATE_3", df.format(card.getDateEndSecondPhase()));
            }
        } else {
            preview.setLineVisible("CARD_DISP", true);
            // When getDateEnd is also present, the value written further down overwrites this
            // field because it is set later.
            if (card.getDateEndProf() != null) {
                preview.setText("F15_DATE_1", df.format(card.getDateEndProf()));
            }
        }
        
        // Writes F1_DATE_Y, F1_DATE_M and F1_DATE_D rather than one field.
        setDateFields("F1_DATE", card.getDateCreate());
        person = card.getPerson();
        preview.setText("SURNAME", GalretecUtils.formatFullName(person.getSurname(), person.getName(), person.getPatronymic()));
        // Sex 0 marks the first line and 1 the second; any other value leaves both lines hidden.
        if (person.getSex() == 0) {
            preview.setLineVisible("L_SEX_M", true);
        } else if (person.getSex() == 1) {
            preview.setLineVisible("L_SEX_F", true);
        }
        // Also writes the century digits into F4_YEAR, besides the three BIRTHDAY_ fields.
        setBirthDateFields("BIRTHDAY", person.getDateBirth());
        
        preview.setText("AGE", Integer.toString(card.getAge()) );
        preview.setText("REGION", person.getRegion());
        preview.setText("DISTRICT", person.getDistrict());
        preview.setText("VILLAGE", person.getVillage());
        preview.setText("STREET", person.getStreet());
        preview.setText("HOUSE", person.getHouse());
        preview.setText("FLAT", person.getFlat());

        // A null benefits value leaves the BENEFITS field empty.
        if (person.getBenefits() != null) {
            preview.setText("BENEFITS", Integer.toString(person.getBenefits()) );
        }

        // A null flag falls into the else branch, the same as false.
        if (person.getBelongNorth() != null && person.getBelongNorth()) {
            if (person.getBelongNorth()) {
                preview.setLineVisible("L_BELONG_NORTH_1", true);
            }
        } else {
            preview.setLineVisible("L_BELONG_NORTH_2", true);
        }
        
        // A null town, or any value other than 0 or 1, marks neither line.
        if (person.getTown()!= null) {
                if (person.getTown() == 0) {
                    preview.setLineVisible("TOWN_1", true);
                } else if (person.getTown() == 1){
                    preview.setLineVisible("TOWN_2", true);
                }
        }
        
        
        //F9
        if (person.getSocStatus() == 0) {
            preview.setLineVisible("F9_LINE_1", true);
        } else if (person.getSocStatus() == 1) {
            preview.setLineVisible("F9_LINE_2", true);
        } else if (person.getSocStatus() == 2) {
            preview.setLineVisible("F9_LINE_3", true);
        }
        
        // The yes/no pairs below follow one pattern: exactly one line of each pair becomes
        // visible, and a null flag selects the second line.
        if (card.getOutgoing() != null && card.getOutgoing()) {
            preview.setLineVisible("L_OUTGOING_1", true);
        } else {
            preview.setLineVisible("L_OUTGOING_2", true);
        }        
        
        // isTrue maps null to false, so a missing flag marks the "_2" line.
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
        //F17.1
        if (isTrue(card.getRiskFactors())) {
            preview.setLineVisible("F171_1", true);
        } else {
            preview.setLineVisible("F171_2", true);
        }
        //F19    
        if (isTrue(card.getObserveNurse())) {
            preview.setLineVisible("F191_1", true);
            // The number text is written only on the "_1" branch, so a card without this
            // observation leaves F191_3 empty.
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
        //F20
        if (card.getHelthGroup() != null) {
            // Groups 0 to 3 map to F20_1 to F20_4; a null group or any other value marks none.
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

        //F21 
        if (isTrue(card.getAdLevel140())) {
            preview.setLineVisible("F21_1", true);
        } else {
            preview.setLineVisible("F21_2", true);
        }

        //F22
        if (isTrue(card.getAltExamination())) {
            preview.setLineVisible("F22_1", true);
            // The date is read only when the flag is set, since setDateFields needs a non-null
            // date.
            setDateFields("F22_DATE", card.getDateDirectAltExam());
        } else {
            preview.setLineVisible("F22_2", true);
        }
        
        //F23 
        if (isTrue(card.getSpecMedicine())) {
            preview.setLineVisible("F23_1", true);
            setDateFields("F23_DATE", card.getDateDirectspecMedicine());
        } else {
            preview.setLineVisible("F23_2", true);
        }
        
        //F24
        if (card.getSanCur() != null && card.getSanCur()) {
            preview.setLineVisible("F24_1", true);
        } else {
            preview.setLineVisible("F24_2", true);
        }
           
        if (card.getDateEnd() != null) {
            // Written after the branch above, so when getDateEnd is set it replaces the date
            // written there.
            preview.setText("F15_DATE_1", df.format(card.getDateEnd()));
        }
        
        
        // first step order number -> row number in the template
        Map<Integer, Integer> map = buildAgeMap(card.getAge());
        
        // Each order number must be one of the map's keys (1 to 29), because map.get would return
        // null for any other number. Field names follow FIRST_STEP_<column>_<row>, with column 1
        // the study date, 2 a refusal "+", 3 the earlier date and 4 a deviation "+". For example
        // order 12 goes to row 20.
        for (String key : card.getFirstStepMap().keySet()) {
            FirstStep firstStep = card.getFirstStepMap().get(key);
             if (firstStep.getStudyDate() != null) {
                preview.setText("FIRST_STEP_1_"+Integer.toString(map.get(firstStep.getOrderNumber())), df.format(firstStep.getStudyDate()));
             }
             if (isTrue(firstStep.getRefusal())) {
                preview.setText("FIRST_STEP_2_"+Integer.toString(map.get(firstStep.getOrderNumber())), "+");                    
             }
             if (firstStep.getStudyDateEarlier() != null) {
                preview.setText("FIRST_STEP_3_"+Integer.toString(map.get(firstStep.getOrderNumber())), df.format(firstStep.getStudyDateEarlier()));
             }
             if (isTrue(firstStep.getDeviation())) {
                preview.setText("FIRST_STEP_4_"+Integer.toString(map.get(firstStep.getOrderNumber())), "+");                    
             }
                    
        }
        // Unlike first steps, the order number is used as the template row directly.
        for (String key : card.getSecondStepMap().keySet()) {
            SecondStep secondStep = card.getSecondStepMap().get(key);
            if (isTrue(secondStep.getFirstStepIndication())) {       
                preview.setText("SECOND_STEP_1_"+Integer.toString(secondStep.getOrderNumber()) , "+");                                            
            }
            if (secondStep.getStudyDate() != null) {
                preview.setText("SECOND_STEP_2_"+Integer.toString(secondStep.getOrderNumber()), df.format(secondStep.getStudyDate()));
            }
            if (isTrue(secondStep.getRefusal())) {       
                preview.setText("SECOND_STEP_3_"+Integer.toString(secondStep.getOrderNumber()), "+"); 
            }
            if (secondStep.getStudyDateEarlier() != null) {
                preview.setText("SECOND_STEP_4_"+Integer.toString(secondStep.getOrderNumber()), df.format(secondStep.getStudyDateEarlier()));
            }
            if (isTrue(secondStep.getDeviation())) {       
                preview.setText("SECOND_STEP_5_"+Integer.toString(secondStep.getOrderNumber()), "+"); 
            } 
        }
        // Each of the four flags puts a "+" in its own column of the row given by the disease's
        // order number.
        for (String key : card.getDiseaseMap().keySet()) {
            Disease disease = card.getDiseaseMap().get(key);
            if (isTrue(disease.getDetection())) {
                preview.setText("DISEASE_1_"+Integer.toString(disease.getOrderNumber()), "+");                                            
            }
            if (isTrue(disease.getDispensaryReg())) {
                preview.setText("DISEASE_2_"+Integer.toString(disease.getOrderNumber()), "+");                                            
            }
            if (isTrue(disease.getFirstTimeDetection())) {
                preview.setText("DISEASE_3_"+Integer.toString(disease.getOrderNumber()), "+");                                            
            }
            if (isTrue(disease.getFirstDispensaryReg())) {
                preview.setText("DISEASE_4_"+Integer.toString(disease.getOrderNumber()), "+");                                            
            }
        }
        for (String key : card.getRiskMap().keySet()) {
            RiskFactor riskFactor = card.getRiskMap().get(key);
            // A null revealed flag leaves the row blank, the same as false.
            if (riskFactor.getRevealed() != null && riskFactor.getRevealed()) {
                preview.setText("RISK_"+Integer.toString(riskFactor.getOrderNumber()), "+");
            }
        }   
        
        // Requires every first-step entry that collectExamValues reads to be present in the card.
        Map<String, String> mapValues = collectExamValues(card);
        preview.setText("HEIGHT", mapValues.get("GROWTH"));
        preview.setText("WEIGHT", mapValues.get("WEIGHT"));
        preview.setText("BMI", mapValues.get("IMT"));
        
        // Joins the two readings with a slash, so 130 and 85 print as "130/85".
        preview.setText("PRESSURE", mapValues.get("S_PRESSURE") + "/" + mapValues.get("D_PRESSURE"));

        preview.setText("HOLE", mapValues.get("HOLE"));        
        preview.setText("EYE_PRESSURE", mapValues.get("EYE_PRESSURE"));        
        preview.setText("GLUCOSE", mapValues.get("GLUCOSE"));
        // Only a non-empty value that Boolean.parseBoolean accepts as "true" (ignoring case) marks
        // the first line; missing, empty or other text marks the second.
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
        
        // Uses the same under-40 split as RiskCalculator: 40 and over gets the absolute value,
        // younger ages the relative one.
        if (card.getAge() >= 40) {
            preview.setText("ABS_RISK", mapValues.get("ABS_RISK"));
        } else {
            preview.setText("REL_RISK", mapValues.get("RISK"));
        }
                
    } 
    
    /**
     * The first-step map must hold an entry under each of the seven keys read here. A missing key
     * makes get return null and getExamPanel throw. Each panel is a serialized form string, and
     * individual fields are pulled out by name.
     */
    private Map<String, String> collectExamValues(GalretecCard card) {
         // Keys in the returned map are this class's own names, which fillFields reads back.
         Map<String, String> map = new HashMap<>();
         String sum;
         // The cholesterol and glucose panels both keep their reading under VALUE and their
         // medication flag under DRUGS.
         sum = card.getFirstStepMap().get(  "Холестерин"  ).getExamPanel(); 
         map.put("HOLE", FormSerializer.getField("VALUE", sum));
         map.put("HOLE_DRUGS", FormSerializer.getField("DRUGS", sum));
         sum = card.getFirstStepMap().get(  "Глюкоза"  ).getExamPanel();
         map.put("GLUCOSE", FormSerializer.getField("VALUE", sum));
         map.put("GLUCOSE_DRUGS", FormSerializer.getField("DRUGS", sum));
         sum = card.getFirstStepMap().get(  "АД"  ).getExamPanel();
         // The pressure panel stores systolic and diastolic as separate fields.
         map.put("S_PRESSURE", FormSerializer.getField("S_PRESSURE", sum));
         map.put("D_PRESSURE", FormSerializer.getField("D_PRESSURE", sum));
         map.put("PRESSURE_DRUGS", FormSerializer.getField("DRUGS", sum));
         sum = card.getFirstStepMap().get(  "Антропометрия"  ).getExamPanel();
         map.put("GROWTH", FormSerializer.getField("GROWTH", sum));
         map.put("WEIGHT", FormSerializer.getField("WEIGHT", sum));
         map.put("IMT", FormSerializer.getField("IMT", sum));
         sum = card.getFirstStepMap().get(  "Относительный СС риск"  ).getExamPanel();
         // Both risk panels store their value under RISK, so they are kept under distinct keys
         // RISK and ABS_RISK to avoid one overwriting the other.
         map.put("RISK", FormSerializer.getField("RISK", sum));
         sum = card.getFirstStepMap().get(  "Абсолютный СС риск"  ).getExamPanel();
         map.put("ABS_RISK", FormSerializer.getField("RISK", sum));
         sum = card.getFirstStepMap().get(  "Внутриглазное давление"  ).getExamPanel();
         map.put("EYE_PRESSURE", FormSerializer.getField("VALUE", sum));
         return map;
     }    
    
    
    
    /**
     * Splits a date into three fields named name_Y, name_M and name_D, using the default time
     * zone. The year field gets the last two digits of the four-digit year, the month is passed to
     * getMonthGenitive as Calendar's zero-based index, and the day is zero-padded, so day 5
     * becomes "05". The date must be non-null.
     */
    private void setDateFields(String name, Date date) {
        Calendar cDate = Calendar.getInstance();
        cDate.setTime(date);
        String year = Integer.toString(cDate.get(Calendar.YEAR));
        String month = GalretecUtils.getMonthGenitive(cDate.get(Calendar.MONTH));
        String day = String.format("%02d", cDate.get(Calendar.DAY_OF_MONTH));
        preview.setText(name+"_Y", year.substring(2,4));
        preview.setText(name+"_M", month);
        preview.setText(name+"_D", day);
    }
    
    /**
     * Fills the three fields through setDateFields, then writes the first two year digits to the
     * fixed field F4_YEAR, whatever name is passed.
     */
    private void setBirthDateFields(String name, Date date) {
        Calendar cDate = Calendar.getInstance();
        cDate.setTime(date);
        String year = Integer.toString(cDate.get(Calendar.YEAR));
        setDateFields(name, date);
        preview.setText("F4_YEAR", year.substring(0,2)); 
    }
    
    /**
     * Builds the hospital address in the order region, district, village, street, adding ", " only
     * after a non-empty part. For example region "A", district "", village "C" and street "D" give
     * "A, C, D".
     */
    private String getAddress() {
        String district = GalretecRepository.getHospitalValue("DISTRICT", "");
        String region = GalretecRepository.getHospitalValue("REGION", "");
        String street = GalretecRepository.getHospitalValue("STREET", "");
        String village = GalretecRepository.getHospitalValue("VILLAGE", "");
        
        StringBuilder text = new StringBuilder();
        text.append(region);
        if (!region.isEmpty()){
            text.append(", ");
        }
        text.append(district);
        if (!district.isEmpty()){
            text.append(", ");
        }
        text.append(village);
        
        if (!village.isEmpty()){
            text.append(", ");
        }
        text.append(street);

        return text.toString();
    }
    
    /**
     * Missing or empty text counts as false, and any other text is parsed with
     * Boolean.parseBoolean.
     */
    private boolean parseFlag(String val) {
        if (val != null && !val.isEmpty()) {
            return Boolean.parseBoolean(val);
        }
        return false;
    }
    
    /**
     * Unboxes a Boolean flag so that null counts as false.
     */
    private boolean isTrue(Boolean val) {
        if (val == null) {
            return false;
        } else {
            return val;
        }
    }
    
    
    /**
     * Starts the preview of whatever the fields currently hold, so fillFields must have run first.
     */
    public void show() {
        preview.start();
    }

    /**
     * Maps a first-step order number to its template row. Orders 1–11 and 16–19 keep their number,
     * 12 goes to row 20, 13–14 move to rows 12–13, and 21–29 move to rows 23–31. Order 15 goes to
     * row 14 under age 65 and row 15 from 65 up. Order 20 goes to row 21 under 40 and row 22 from
     * 40 up. For example, at age 50 order 15 lands on row 15 and order 20 on row 22.
     */
    private Map<Integer, Integer> buildAgeMap(int age) {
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
        map.put(22, 24);
        map.put(23, 25);
        map.put(24, 26);
        map.put(25, 27);
        map.put(26, 28);
        map.put(27, 29);
        map.put(28, 30);
        map.put(29, 31);

        return map;
    }
    
}
