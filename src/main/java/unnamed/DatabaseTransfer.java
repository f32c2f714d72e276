/*
 * Copies records from an embedded Derby database into the application's repository: year plans,
 * locations, districts, doctors, hospital key-value pairs, and then persons with their examination
 * cards. The constructor opens one JDBC connection that every query here shares. runImport counts
 * source rows to size a progress dialog and starts ImportWorker, whose importAll runs the sections
 * in a fixed order off the event thread and publishes a progress tick per row. For each PERSON
 * row, readPerson reuses or builds a person, and loadCards builds that person's cards, filling
 * doctor, steps, risk factors and diseases through per-card queries that closeQuery releases.
 */
package unnamed;

import galretec.entity.Disease;
import galretec.entity.GalretecCard;
import galretec.entity.DistrictTable;
import galretec.entity.Doctor;
import galretec.entity.Documents;
import galretec.entity.FirstStep;
import galretec.entity.Location;
import galretec.entity.Person;
import galretec.entity.RiskFactor;
import galretec.entity.SecondStep;
import galretec.entity.StringDataHospital;
import galretec.entity.YearPlan;
import galretec.entity.YearPlanData;

import java.awt.Dialog;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.text.DateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutionException;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.swing.SwingWorker;

import ru.medsoftpro.util.SUtil;

/**
 * If the driver class cannot be loaded or the connection fails, the constructor only logs the
 * error and connection stays null, so a caller cannot tell from the object alone whether any later
 * query can run.
 */
public class DatabaseTransfer {

    private String driverClass = "org.apache.derby.jdbc.EmbeddedDriver";
    /**
     * The JDBC URL is this prefix joined directly to the path given to the constructor, so a path
     * of /data/old gives jdbc:derby:/data/old.
     */
    private String urlPrefix = "jdbc:derby:";
    private final String userUpper = "DBUSER";
    private final String user = "dbuser";
    private final String password = "DB_PASSWORD";
    private Connection connection = null;
    /**
     * Parent window for the progress dialog and for every message box the worker shows when it
     * finishes.
     */
    private Dialog owner;

    /**
     * The owner is stored before the connection attempt, so the object is usable as a dialog
     * parent even when connecting fails.
     */
    public DatabaseTransfer(Dialog owner, String pathDB) {
        this.owner = owner;
        try {
            Class.forName(driverClass);
            connection = DriverManager.getConnection(urlPrefix + pathDB, user, password);
        } catch (ClassNotFoundException ex) {
            Logger.getLogger(DatabaseTransfer.class.getName()).log(Level.SEVERE, null, ex);
        } catch (SQLException ex) {
            Logger.getLogger(DatabaseTransfer.class.getName()).log(Level.SEVERE, null, ex);
        }
    }

    public Connection getConnection() {
        return connection;
    }

    /**
     * Uses a scroll-insensitive cursor so that last() can jump to the final row, whose 1-based row
     * number equals the row count; a table of 12 rows gives 12, an empty table gives 0 because
     * getRow reports no current row, and an SQL error gives -1.
     */
    public int countRows(String tableName) {
        try (Statement sta = connection.createStatement(ResultSet.TYPE_SCROLL_INSENSITIVE, ResultSet.CONCUR_READ_ONLY)) {
            String sql = "SELECT *  FROM " + tableName;
            ResultSet rs = sta.executeQuery(sql);
            rs.last();
            return rs.getRow();
        } catch (SQLException ex) {
            Logger.getLogger(DatabaseTransfer.class.getName()).log(Level.SEVERE, null, ex);
            return -1;
        }
    }

    /**
     * Returns the person for one PERSON row, positioned by the caller's cursor, or null after an
     * SQL error, in which case the caller saves nothing for that row.
     */
    private Person readPerson(ResultSet rs, Date dateBegin, Date dateEnd) {
        Person res;
        try {
            String surname = rs.getString("SURNAME").trim();
            String name = rs.getString("NAME").trim();
            Date dateBirth = rs.getDate("DATE_BIRTH");
            // Matching is by trimmed surname, trimmed name and birth date; when a match exists,
            // none of its stored fields are overwritten from this row, and only cards are added to
            // it.
            res = PersonQueries.findPerson(surname, name, dateBirth);
            if (res == null) {
                res = new Person();
                res.setSurname(surname);
                res.setName(name);
                res.setDateBirth(dateBirth);
                res.setPatronymic(rs.getString("PATRONYMIC").trim());
                res.setSex(rs.getInt("SEX"));
                res.setTown(rs.getInt("TOWN"));
                res.setSocStatus(rs.getInt("SOC_STATUS"));
                res.setMobTelephon(rs.getString("MOB_TELEPHON"));
                res.setHoumeTelephon(rs.getString("HOUME_TELEPHON"));
                res.setWorkTelephon(rs.getString("WORK_TELEPHON"));
                res.setBenefits(rs.getInt("BENEFITS"));
                res.setBelongNorth(toBoolean(rs.getInt("BELONG_NORTH")));
                res.setDeleted(toBoolean(rs.getInt("DELETED")));
                res.setDateImport(rs.getDate("DATE_IMPORT"));
                res.setRegion(rs.getString("REGION"));
                res.setDistrict(rs.getString("DISTRICT"));
                res.setVillage(rs.getString("VILLAGE"));
                res.setDistrictName(rs.getString("DISTRICT_NAME"));
                // The district code comes from the repository's district with this name; districts
                // are imported earlier in importAll, so names from the source DISTRICTTABLE are
                // normally found, and otherwise the code is left unset.
                DistrictTable district = GalretecRepository.findFirstDistrictByName(rs.getString("DISTRICT_NAME"));
                if (district != null) {
                    res.setDistrictCode(district.getDistrictCode());
                }
                res.setStreet(rs.getString("STREET"));
                res.setWorkSpec(rs.getString("WORK_SPEC"));
                res.setWorkAdress(rs.getString("WORK_ADRESS"));              
                // Identity documents are loaded only for a newly built person, never for one
                // matched in the repository.
                loadDocuments(res, rs.getInt("DOCUMENT_ID"));
            }
            // Cards are loaded for both a matched and a new person, keyed by this source row's ID,
            // which is why this call sits outside the branch above.
            this.loadCards(res, rs.getInt("ID"), dateBegin, dateEnd);
        } catch (SQLException ex) {
            Logger.getLogger(DatabaseTransfer.class.getName()).log(Level.SEVERE, null, ex);
            return null;
        }
        return res;
    }

    /**
     * Builds one card per GALRETEC_CARD row of the given source person and appends it to the
     * person's list; rows are skipped when a card already exists on that creation date or when the
     * date falls outside the requested range.
     */
    private void loadCards(Person p, int id, Date dateBegin, Date dateEnd) {
        ResultSet rs = null;
        try {
            rs = queryByField("GALRETEC_CARD", "PERSON_ID", id);
            while (rs != null && rs.next()) {
                Date dateCreateCard = rs.getTimestamp("DATE_CREATE");
                if (GalretecUtils.hasCardOnDate(p, dateCreateCard))
                {
                    continue; // если на дату создания уже есть карта то переходим на следущий цикл
                }
                DateFormat.getDateInstance();
                // The range filter applies only when both bounds are given; if either is null,
                // every creation date passes.
                if (dateBegin != null && dateEnd != null && !GalretecUtils.isBetweenDates(dateCreateCard, dateBegin, dateEnd)) {
                    continue;
                }               
                GalretecCard card = new GalretecCard();
                // The catalog fills the card before the loaders below run, because those loaders
                // only update entries already present in the card's maps and ignore source rows
                // whose key is not found there.
                CardStepCatalog filler = CardStepCatalog.getInstance();
                filler.fillFirstStages(card);

                card.setDateCreate(dateCreateCard);
                card.setProfilac(toBoolean(rs.getInt("PROFILAC")));
                card.setDistrictName(rs.getString("DISTRICT_NAME"));               
                DistrictTable district = GalretecRepository.findFirstDistrictByName(rs.getString("DISTRICT_NAME"));
                if (district != null) {
                    card.setDistrictCode(district.getDistrictCode());
                }
                card.setDateImport(new Date());
                card.setNumberCard(rs.getString("NUMBER_CARD"));
                card.setDirectToSecondPhase(false);              
              
                // DATE_END alone decides completion: a non-null value marks the exam complete and
                // copies that same date into all three end dates, while null clears all three.
                if (rs.getDate("DATE_END") != null) {
                    card.setExamComplete(true);
                    card.setDateEndProf(rs.getDate("DATE_END"));
                    card.setDateEndFirstPhase(rs.getDate("DATE_END"));
                    card.setDateEndSecondPhase(rs.getDate("DATE_END"));
                } else {
                    card.setExamComplete(false);
                    card.setDateEndProf(null);
                    card.setDateEndFirstPhase(null);
                    card.setDateEndSecondPhase(null);
                }
                card.setObserveNurse(toBoolean(rs.getInt("OBSERV_NURSE"))); // признак диспнаблюдения у фельдшера
                // Therapist, specialist and paramedic observation are always set to false here, so
                // of the four number-line blocks below only the nurse one can take effect.
                card.setObserveTherapist(false);
                card.setObserveSpec(false);
                card.setObserveParamedic(false);
                card.setOutgoing(toBoolean(rs.getInt("OUTGOING"))); // выбывший                
                card.setHelthGroup(rs.getInt("HELTH_GROUP"));             
                card.setAdLevel140(false);
                card.setAltExamination(toBoolean(rs.getInt("ALT_EXAMINATION"))); // подлежит альтернативному обследованию
                // The direction dates for alternative examination and for specialist consultation
                // are both taken from DATE_END, whatever the matching flag holds.
                card.setDateDirectAltExam(rs.getDate("DATE_END")); // дата направление на "подлежат альтернативному обследованию"
                card.setSpecMedicine(toBoolean(rs.getInt("MEDICINE_SPEC"))); // нуждается в консультации спец
                card.setDateDirectspecMedicine(rs.getDate("DATE_END")); //  дата направление на "нуждается в консультации"
                card.setSanCur(toBoolean(rs.getInt("SAN_CUR"))); // нуждается в санкурорт лечении
                card.setRelCorRisk(rs.getInt("REL_COR_RISK")); // есть риск инфаркта или инсульта
                card.setAbsCorRisk(rs.getInt("ABS_COR_RISK"));
                card.setDateEnd(rs.getDate("DATE_END"));
                card.setDeleted(toBoolean(rs.getInt("DELETED"))); 
                card.setCorrect(toBoolean(rs.getInt("CORRECT")));
               
                // The doctor lookup uses the card row's DOCTOR_ID, while the four loaders after it
                // use the card row's own ID, matched against DISP_ID in their tables.
                loadDoctor(card, rs.getInt("DOCTOR_ID"));
                loadFirstSteps(card, rs.getInt("ID"));
                loadSecondSteps(card, rs.getInt("ID"));
                loadRiskFactors(card, rs.getInt("ID"));
                loadDiseases(card, rs.getInt("ID"));
               
                // Must follow loadRiskFactors, since it reads the revealed flags that call has
                // just set.
                card.setRiskFactors(hasRevealedRiskFactor(card));
               
                // Must follow loadDiseases, since the numbers come from the detection flags set
                // there.
                String markedDisease = markedDiseaseNumbers(card);                              
                if (card.getObserveNurse()) {
                    card.setObserveNurseNumberLine(markedDisease);
                }
                if (card.getObserveTherapist()) {
                    card.setObserveTherapistNumberLine(markedDisease);
                }
                if (card.getObserveSpec()) {
                    card.setObserveSpecNumberLine(markedDisease);
                }
                if (card.getObserveParamedic()) {
                    card.setObserveParamedicNumberLine(markedDisease);
                }
                
                int age = GalretecUtils.getAgeYears(p.getDateBirth(), card.getDateCreate()); 
                card.setAge(age); // возраст надо определять уже после того как установили дату создания
                
                
                // The card is linked to its person before the rule passes run, and it is added to
                // the person's list only after both passes finish.
                card.setPerson(p);
                // Stored with the step flags of its rules, in the order the editor applies them.
                new CellFactory().applyCardRules(card);
                new CellFactory().applySexRules(card);
                p.getListGalretecCard().add(card);
            }
        } catch (SQLException ex) {
            Logger.getLogger(DatabaseTransfer.class.getName()).log(Level.SEVERE, null, ex);
        } finally {
            // Runs even after an exception thrown mid-loop, so the statement behind the card query
            // is always closed.
            closeQuery(rs);
        }
    }

    /**
     * Each detected disease's number is put in front of the text built so far with a trailing
     * comma; detected numbers 3 and then 7 give "3, ", then "7, 3, ", which trimming and the comma
     * cut turn into "7, 3". Numbers come out in reverse of the map's iteration order, and with
     * none detected the result is an empty string.
     */
    public static String markedDiseaseNumbers(GalretecCard card) {  // получили номера заболеваний
        String res = "";
        for (String key : card.getDiseaseMap().keySet()) {
            Disease disease = card.getDiseaseMap().get(key);
            if (disease.getDetection() != null && disease.getDetection()) {
                res = disease.getStNumber() + ", " + res;
            }
        }
        res = res.trim();
        if (res.endsWith(",")) {
            res = res.substring(0, res.length() - 1);
        }
        return res;
    }
    
    /**
     * True as soon as one of the five listed entity keys has its revealed flag set to true; a null
     * flag counts as not revealed, and every other key is ignored.
     */
    public boolean hasRevealedRiskFactor(GalretecCard card) {
        for (String key : card.getRiskMap().keySet()) {
            RiskFactor risk = card.getRiskMap().get(key);
            if ( ( risk.getEntityKey().equals("Z72.0") ||
                   risk.getEntityKey().equals("Z72.4") ||
                   risk.getEntityKey().equals("Z72.3") ||
                   risk.getEntityKey().equals("Z72.1") ||
                   risk.getEntityKey().equals("Z72.2")   ) && risk.getRevealed() != null && risk.getRevealed()) {
                return true;
            }
        }
        return false;
    }

    /**
     * Reads only the first DOCTOR row with this ID and then looks for an already imported doctor
     * with the same surname, name and number, the same key used when doctors are imported; if none
     * matches, the card keeps no doctor.
     */
    private void loadDoctor(GalretecCard card, int id) {
        ResultSet rs = null;
        try {
            rs = queryByField("DOCTOR", "DOCTOR_ID", id);
            if (rs != null && rs.next()) {
                String name = rs.getString("DOCTOR_NAME");
                String number = rs.getString("DOCTOR_NUMBER");
                String surname = rs.getString("DOCTOR_SURNAME");
                Doctor doctor = GalretecRepository.findDoctor(surname, name, number);
                if (doctor != null) {
                    card.setDoctor(doctor);
                }
            }
        } catch (SQLException ex) {
            Logger.getLogger(DatabaseTransfer.class.getName()).log(Level.SEVERE, null, ex);
        } finally {
            closeQuery(rs);
        }
    }

    /**
     * Only the first DOCUMENTS row with this ID is used; when there is none, the person gets no
     * document.
     */
    private void loadDocuments(Person p, int id) {
        ResultSet rs = null;
        try {
            rs = queryByField("DOCUMENTS", "DOCUMENT_ID", id);
            if (rs != null && rs.next()) {
                Documents doc = new Documents();
                doc.setSnils(rs.getString("SNILS"));
                doc.setDocumentType(rs.getString("DOCUMENT_TYPE"));
                doc.setDocSer(rs.getString("DOC_SER"));
                doc.setDocNom(rs.getString("DOC_NOM"));
                doc.setPolisSer(rs.getString("POLIS_SER"));
                doc.setPolisNom(rs.getString("POLIS_NOM"));
                doc.setPolisStatus(rs.getInt("POLIS_STATUS"));
                doc.setPolisOgrn(rs.getString("POLIS_OGRN"));
                doc.setSmo(rs.getString("SMO"));
                doc.setSmoAdress(rs.getString("SMO_ADRESS"));
                doc.setDmoAdress(rs.getString("DMO_ADRESS"));
                doc.setDmo(rs.getString("DMO"));
                doc.setDmoSer(rs.getString("DMO_SER"));
                doc.setDmoNom(rs.getString("DMO_NOM"));               
                p.setDocument(doc);
            }
        } catch (SQLException ex) {
            Logger.getLogger(DatabaseTransfer.class.getName()).log(Level.SEVERE, null, ex);
        } finally {
            closeQuery(rs);
        }
    }

    /**
     * A risk factor counts as revealed exactly when its source row has a REVEALED_DATE; rows whose
     * ENTITY_KEY is not in the card's risk map are skipped.
     */
    private void loadRiskFactors(GalretecCard card, int id) {
        ResultSet rs = null;
        try {
            RiskFactor risk;
            rs = queryByField("RISK_FACTOR", "DISP_ID", id);
            while (rs != null && rs.next()) {
                risk = card.getRiskMap().get(rs.getString("ENTITY_KEY"));
                if (risk != null) {
                    if (rs.getDate("REVEALED_DATE") != null) {
                        risk.setRevealed(true);
                    } else {
                        risk.setRevealed(false);
                    }
                }
            }
        } catch (SQLException ex) {
            Logger.getLogger(DatabaseTransfer.class.getName()).log(Level.SEVERE, null, ex);
        } finally {
            closeQuery(rs);
        }
    }

    /**
     * Values from the source row overwrite the catalog entry with the same ENTITY_KEY; entries
     * without a matching row keep what the catalog gave them.
     */
    private void loadFirstSteps(GalretecCard card, int id) {
        ResultSet rs = null;
        try {
            rs = queryByField("FIRST_STEP", "DISP_ID", id);
            while (rs != null && rs.next()) {
                FirstStep firstStep = card.getFirstStepMap().get(rs.getString("ENTITY_KEY"));
                if (firstStep != null) {
                    firstStep.setDeviation(toBoolean(rs.getInt("DEVIATION")));
                    firstStep.setStudyDate(rs.getDate("STUDY_DATE"));
                    firstStep.setRefusal(toBoolean(rs.getInt("REFUSAL")));
                    firstStep.setExamPanel(rs.getString("EXAM_PANEL"));
                    firstStep.setExamText(rs.getString("EXAM_TEXT"));
                }
            }
        } catch (SQLException ex) {
            Logger.getLogger(DatabaseTransfer.class.getName()).log(Level.SEVERE, null, ex);
        } finally {
            closeQuery(rs);
        }
    }

    private void loadSecondSteps(GalretecCard card, int id) {
        ResultSet rs = null;
        try {
            rs = queryByField("SECOND_STEP", "DISP_ID", id);
            while (rs != null && rs.next()) {
                SecondStep secondStep = card.getSecondStepMap().get(rs.getString("ENTITY_KEY"));
                if (secondStep != null) {
                    // The first-step indication is derived from whether a direction date exists,
                    // not from any stored flag, and the earlier study date is always cleared.
                    if(rs.getDate("DIRECTION_DATE") != null) {
                        secondStep.setFirstStepIndication(true);
                    } else {
                        secondStep.setFirstStepIndication(false);
                    }
                    secondStep.setStudyDate(rs.getDate("STUDY_DATE"));
                    secondStep.setDeviation(toBoolean(rs.getInt("DEVIATION")));
                    secondStep.setRefusal(toBoolean(rs.getInt("REFUSAL")));
                    secondStep.setExamPanel(rs.getString("EXAM_PANEL"));
                    secondStep.setExamText(rs.getString("EXAM_TEXT"));
                    secondStep.setStudyDateEarlier(null);                   
                }
            }
        } catch (SQLException ex) {
            Logger.getLogger(DatabaseTransfer.class.getName()).log(Level.SEVERE, null, ex);
        } finally {
            closeQuery(rs);
        }
    }

    /**
     * Source disease keys differ from the card's keys, so each ENTITY_KEY is translated through
     * diseaseKeyMap first; only rows whose translated key names a disease already in the card's
     * map change anything.
     */
    private void loadDiseases(GalretecCard card, int id) {
        ResultSet rs = null;
        try {           
            rs = queryByField("DISEASE", "DISP_ID", id);
            Disease disease;
            // The translation map is built anew for each card this method handles.
            Map<String, String> map = diseaseKeyMap();
            while (rs != null && rs.next()) {
                disease = card.getDiseaseMap().get(map.get(rs.getString("ENTITY_KEY")));
                if (disease != null) {
                    // Detection and dispensary registration are both derived from whether their
                    // dates are present; a null date sets the flag to false rather than leaving it
                    // as it was.
                    if (rs.getDate("DETECTION_DATE") != null) {
                        disease.setDetection(true);
                    } else {
                        disease.setDetection(false);
                    }
                  
                    disease.setParentDisease(rs.getString("PARENT_DISEASE"));
                    disease.setFirstTimeDetection(toBoolean(rs.getInt("FIRST_TIME_DETECTION")));

                    if (rs.getDate("DISPENSARY_REG_DATE") != null) {
                        disease.setDispensaryReg(true);
                    } else {
                        disease.setDispensaryReg(false);
                    }
                }
            }
        } catch (SQLException ex) {
            Logger.getLogger(DatabaseTransfer.class.getName()).log(Level.SEVERE, null, ex);
        } finally {
            closeQuery(rs);
        }
    }

    /**
     * Builds the query by joining the names and the number, so ("DOCTOR", "DOCTOR_ID", 5) runs
     * SELECT * FROM DOCTOR WHERE DOCTOR_ID=5. It returns null on an SQL error, which every
     * caller's loop treats as no rows, and the caller must pass the result to closeQuery to
     * release its statement.
     */
    private ResultSet queryByField(String table, String field, int id) {
        ResultSet rs = null;
        try {
            String sql = "SELECT * FROM " + table + " WHERE " + field + "=" + Integer.toString(id);
            rs = connection.createStatement().executeQuery(sql);
        } catch (SQLException ex) {
            Logger.getLogger(DatabaseTransfer.class.getName()).log(Level.SEVERE, null, ex);
        }
        return rs;
    }

    /**
     * Closing the statement also closes its result set under JDBC rules; a null result set, as
     * left by a failed query, is ignored.
     */
    private void closeQuery(ResultSet rs) {
        if (rs == null) {
            return;
        }
        try {
            rs.getStatement().close();
        } catch (SQLException ex) {
            Logger.getLogger(DatabaseTransfer.class.getName()).log(Level.SEVERE, null, ex);
        }
    }

    /**
     * Zero maps to false and any other value, negative ones included, maps to true.
     */
    private Boolean toBoolean(int val) {
        if (val == 0) {
            return false;
        }
        return true;
    }

    /**
     * Translates a disease key from the imported database to the key used in the card; several
     * keys shift, so C_03 becomes C_04 and A_02 becomes A_01, and a source key missing from this
     * map finds no disease.
     */
    public Map<String, String> diseaseKeyMap() {
        Map<String, String> map = new HashMap<String, String>();
        // ключ из импортируемой базы -> ключ заболевания в карте
        map.put("A_02", "A_01");
        map.put("C_01", "C_01");
        map.put("C_03", "C_04");
        map.put("C_04", "C_05");
        map.put("C_05", "C_06");
        map.put("C_06", "C_07");
        map.put("C_07", "C_10");
        map.put("C_08", "C_11");
        map.put("C_09", "C_12");
        map.put("C_10", "C_13");
        map.put("C_13", "C_14");
        map.put("C_14", "C_15");
        map.put("C_15", "C_18");
        map.put("C_16", "C_20");
        map.put("C_17", "C_21");
        map.put("C_18", "C_23");
        map.put("C_23", "C_24");
        map.put("C_24", "C_25");
        map.put("E_02", "E_01");
        map.put("G_02", "G_01");
        map.put("H_02", "H_01");
        map.put("H_03", "H_02");
        map.put("H_04", "H_03");
        map.put("I_01", "I_01");
        map.put("I_02", "I_02");
        map.put("I_03", "I_03");
        map.put("I_09", "I_04");
        map.put("I_10", "I_05");
        map.put("J_01", "J_01");
        map.put("J_03", "J_02");
        map.put("J_04", "J_03");
        map.put("K_01", "K_01");
        map.put("K_02", "K_02");
        map.put("K_03", "K_03");
        map.put("Z_01", "Z_01");
        return map;
    }

    /**
     * The progress maximum is the sum of the PERSON, DOCTOR, DISTRICTTABLE and HOSPITAL row
     * counts. execute starts the background run before show makes the dialog visible, and done
     * later disposes of the dialog.
     */
    public void runImport(Date dateBegin, Date dateEnd) {
        int count = countRows("PERSON");
        count += countRows("DOCTOR");
        count += countRows("DISTRICTTABLE");
        count += countRows("HOSPITAL");
        ImportWorker processor = new ImportWorker(count, dateBegin, dateEnd);
        processor.execute();   
        processor.show();
    }

    /**
     * Progress values published from the background thread reach process on the event dispatch
     * thread, where they update the dialog.
     */
    class ImportWorker extends SwingWorker {

        private final ProgressDialog progressDialog = new ProgressDialog(owner);
        /**
         * Tick counter used only by publishNext on the background thread; the first tick published
         * is 0.
         */
        private int processed;   
        private Date dateEnd;
        private Date dateBegin;
       
        public ImportWorker(int max, Date beginDate, Date endDate) {
            progressDialog.setProgressMaximum(max);           
            this.dateBegin = beginDate;
            this.dateEnd = endDate;
        }

        public void show() {
            progressDialog.setVisible(true);
        }

        /**
         * Checks the dialog's cancel flag before each tick; once it is set, this returns false and
         * every import section returns null at its next row, so cancellation takes effect between
         * rows, not in the middle of one.
         */
        private boolean publishNext() {
            if (!progressDialog.isCancelled()) {
                publish(processed);
                processed++;
                return true;
            }
            return false;
        }

        /**
         * Sections run in a fixed order, so districts and doctors exist before persons, whose
         * cards look them up by name. Each section has its own try block: an SQL error is logged
         * and the next section still runs, and only the PERSON section ends the method with a
         * return.
         */
        protected Integer importAll() throws Exception {           
            // Runs before the LOCATIONS section, which only updates locations already found by
            // key.
            LocationListPanel.fillDefaultLocations();
            try {               
                String sql = "SELECT * FROM YEAR_PLAN";
                ResultSet rs = connection.createStatement().executeQuery(sql); 
               
                Integer key;
                while (rs.next()) {
                    key = rs.getInt("YEAR_DATE");
                    // A year plan is created only for a year not yet stored, with two data entries
                    // keyed PLAN_DISP and PLAN_PROF; a year that already exists is left untouched.
                    if (GalretecRepository.findYearPlanByYear(key) == null) {
                        YearPlan plan = new YearPlan();
                        plan.setYear(key);
                        YearPlanData data1 = new YearPlanData();
                        data1.setYear(plan);
                        data1.setKey("PLAN_DISP");
                        data1.setValue(rs.getInt("PLAN_DISP"));
                        YearPlanData data2 = new YearPlanData();
                        data2.setYear(plan);
                        data2.setKey("PLAN_PROF");
                        data2.setValue(rs.getInt("PLAN_PROF"));
                        plan.getListData().add(data1);
                        plan.getListData().add(data2);
                        GalretecRepository.saveYearPlan(plan);
                    }

                    if (!publishNext()) {
                        return null;
                    }
                }
            } catch (SQLException ex) {
                Logger.getLogger(DatabaseTransfer.class.getName()).log(Level.SEVERE, null, ex);
            }
            try {
                String sql = "SELECT * FROM LOCATIONS";
                ResultSet rs = connection.createStatement().executeQuery(sql);
               
                String key;
                Location loc;
                while (rs.next()) {
                    key = rs.getString("ENTITY_KEY");
                    loc = GalretecRepository.findLocationByKey(key);
                    // Only locations already in the repository are updated from the source; keys
                    // not found there are skipped.
                    if (GalretecRepository.findLocationByKey(key) != null) {                       
                        loc.setEntityKey(key);
                        loc.setFirstStep(toBoolean(rs.getInt("FIRST_STEP")));
                        loc.setLocationName(rs.getString("LOCATION_NAME"));
                        loc.setLocationPlace(rs.getString("LOCATION_PLACE"));
                        GalretecRepository.saveLocation(loc);
                    }

                    if (!publishNext()) {
                        return null;
                    }
                }
            } catch (SQLException ex) {
                Logger.getLogger(DatabaseTransfer.class.getName()).log(Level.SEVERE, null, ex);
            }
            try {
                String sql = "SELECT * FROM DISTRICTTABLE";
                ResultSet rs = connection.createStatement().executeQuery(sql);
              
                String dName;
                DistrictTable discrit;
                while (rs.next()) {
                    dName = rs.getString("DISTRICT_NAME");
                    // A district is added only when no district with that name exists yet.
                    if (GalretecRepository.findDistrictByName(dName) == null) {
                        discrit = new DistrictTable();
                        discrit.setDistrictName(dName);
                        discrit.setDistrictPlan(rs.getInt("DISTRICT_PLAN"));
                        discrit.setDistrictCode(rs.getInt("DISTRICT_CODE"));
                        GalretecRepository.saveDistrict(discrit);
                    }
                    if (!publishNext()) {
                        return null;
                    }
                }
            } catch (SQLException ex) {
                Logger.getLogger(DatabaseTransfer.class.getName()).log(Level.SEVERE, null, ex);
            }
            try {
                String sql = "SELECT * FROM DOCTOR";
                ResultSet rs = connection.createStatement().executeQuery(sql);
               
                String name;
                String surname;
                String number;
                Doctor doctor;
                while (rs.next()) {
                    // Rows whose fourth column equals admin are skipped entirely, including their
                    // progress tick.
                    if (!rs.getString(4).equals("admin")) {
                        name = rs.getString("DOCTOR_NAME");
                        number = rs.getString("DOCTOR_NUMBER");
                        surname = rs.getString("DOCTOR_SURNAME");
                        // A doctor is saved only when no doctor with the same surname, name and
                        // number exists, so an import that runs twice adds no duplicates.
                        if (GalretecRepository.findDoctor(surname, name, number) == null) {
                            doctor = new Doctor();
                            doctor.setDoctorName(name);
                            doctor.setDoctorPatronymic(rs.getString("DOCTOR_PATRONYMIC"));
                            doctor.setDoctorSurname(surname);
                            doctor.setPost(rs.getString("POST"));
                            doctor.setDoctorNumber(number);
                            doctor.setClientCode(rs.getInt("CLIENT_CODE"));
                            doctor.setWard(rs.getString("WARD"));
                            doctor.setPassword(rs.getString("PASSWORD"));
                            doctor.setLevel(rs.getInt("DOC_LEVEL"));
                            doctor.setDeleted(toBoolean(rs.getInt("DELETED")));
                            GalretecRepository.saveDoctor(doctor);
                        }
                        if (!publishNext()) {
                            return null;
                        }
                    }

                }
            } catch (SQLException ex) {
                Logger.getLogger(DatabaseTransfer.class.getName()).log(Level.SEVERE, null, ex);
            }
            try {
                String sql = "SELECT * FROM HOSPITAL";
                ResultSet rs = connection.createStatement().executeQuery(sql);
              
                String key;
                StringDataHospital hosp;
                while (rs.next()) {
                    key = rs.getString("KEY_VALUE");
                    // A hospital value is added only for a key not yet stored; an existing key
                    // keeps its stored text.
                    if (GalretecRepository.findHospitalDataByKey(key) == null) {
                        hosp = new StringDataHospital();
                        hosp.setKey(key);
                        hosp.setValue(rs.getString("VALUE_TEXT"));
                        GalretecRepository.saveHospitalData(hosp);
                    }
                    if (!publishNext()) {
                        return null;
                    }
                }
            } catch (SQLException ex) {
                Logger.getLogger(DatabaseTransfer.class.getName()).log(Level.SEVERE, null, ex);
            }                  
            try {
                String sql = "SELECT * FROM PERSON";
                ResultSet rs = connection.createStatement().executeQuery(sql);
                Person person;
                int index = 0;
                while (rs.next()) {
                    // The tick comes before reading each person, so a cancel stops the import
                    // before the next person is read or saved.
                    if (!publishNext()) {
                        return null; // обработка курсора окна, если нажали на отемену
                    }                 
                    person = readPerson(rs, dateBegin, dateEnd); // импорт                 
                    if (person != null) {
                        PersonQueries.savePerson(person);
                    }                  
                    // сбрасываем и очищаем сессию после каждой записи
                    GalretecRepository.getSession().flush();
                    GalretecRepository.getSession().clear();
                    // The running index is only printed to standard output; progress itself comes
                    // from publishNext.
                    index++;
                    System.out.println(index);
                }
                return null;
            } catch (SQLException ex) {
                Logger.getLogger(DatabaseTransfer.class.getName()).log(Level.SEVERE, null, ex);
                return null;
            }
        }

        /**
         * Values arrive in batches on the event dispatch thread; each one is applied in turn, so
         * the last value of a batch is what the bar shows.
         */
        @Override
        protected void process(List chunks) {
            for (Object val : chunks) {              
                progressDialog.setProgressValue((Integer) val);
            }
        }

        /**
         * get rethrows any failure from doInBackground as ExecutionException; that path disposes
         * of the dialog and shows the error message. Cancelling goes through the dialog's flag
         * rather than through SwingWorker cancellation, so a cancelled run returns normally here
         * and the flag picks the message.
         */
        @Override
        protected void done() 
        {

            try {
                get();
            } catch (ExecutionException e) {
                e.getCause().printStackTrace();
                progressDialog.dispose();
                SUtil.Msgbox(owner, "Ошибка при переносе данных");
                return;
            } catch (InterruptedException e) {
                e.getCause().printStackTrace();
            }         
            progressDialog.dispose();      
            
            if (progressDialog.isCancelled()) {
                SUtil.Msgbox(owner, "Операция прервана пользователем");
            } else {
                SUtil.Msgbox(owner, "Произведен перенос данных");
            }
        }

        /**
         * Runs importAll off the event dispatch thread; every return path shown in importAll
         * yields null.
         */
        @Override
        protected Object doInBackground() throws Exception {
            try {
                return importAll();
            } finally {
                // SwingWorker reuses its threads: the next run must read what is stored now.
                GalretecRepository.closeSession();
            }
        }
    }
}
