/*
 * JPA entity for one dispensary card in GALRETEC_CARD, holding the patient, the doctor, the dates
 * and flags of each phase, and four keyed child collections. The first-step, second-step, disease
 * and risk-factor maps all join on the DISP_ID column of their child tables. They load lazily,
 * cascade every operation to their entries, and delete entries removed from a map. Each map is
 * keyed by the child's entityKey, so a lookup by catalog key goes straight to the matching entry.
 * The class holds only accessors, so no field here is checked or derived from another.
 */
package galretec.entity;

import java.io.Serializable;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

import javax.persistence.CascadeType;
import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.FetchType;
import javax.persistence.GeneratedValue;
import javax.persistence.GenerationType;
import javax.persistence.Id;
import javax.persistence.JoinColumn;
import javax.persistence.ManyToOne;
import javax.persistence.MapKey;
import javax.persistence.OneToMany;
import javax.persistence.Table;
import javax.persistence.Temporal;
import javax.persistence.TemporalType;

/**
 * 
 * Карта диспансеризации
 * 
 */
@Entity
@Table(name = "GALRETEC_CARD")
public class GalretecCard implements Serializable {

	/**
	 * Fixed at 1, so Java serialization treats instances from before and after a field change as
	 * the same version unless this number changes.
	 */
	private static final long serialVersionUID = 1L;

	/**
	 * Assigned from a JPA table generator at persist; until then getId returns null.
	 */
	@Id
	@GeneratedValue(strategy = GenerationType.TABLE)
	@Column(name = "ID")
	private Integer id;

	/**
	 * Cascade ALL with orphanRemoval makes persisting or deleting the card do the same to its
	 * first-step rows, and an entry removed from this map is deleted on flush. Keys are read from
	 * each FirstStep's entityKey, so put entries under that same key.
	 */
	@OneToMany(targetEntity = FirstStep.class, fetch = FetchType.LAZY, cascade = CascadeType.ALL, orphanRemoval = true)
	@JoinColumn(name = "DISP_ID")
	@MapKey(name = "entityKey")
	private Map<String, FirstStep> firstStepMap = new HashMap<>();

	/**
	 * Follows the same mapping rules as firstStepMap, for SecondStep rows.
	 */
	@OneToMany(targetEntity = SecondStep.class, fetch = FetchType.LAZY, cascade = CascadeType.ALL, orphanRemoval = true)
	@JoinColumn(name = "DISP_ID")
	@MapKey(name = "entityKey")
	private Map<String, SecondStep> secondStepMap = new HashMap<>();

	/**
	 * Follows the same mapping for Disease, whose own galretecCard field writes the same DISP_ID
	 * column.
	 */
	@OneToMany(targetEntity = Disease.class, fetch = FetchType.LAZY, cascade = CascadeType.ALL, orphanRemoval = true)
	@JoinColumn(name = "DISP_ID")
	@MapKey(name = "entityKey")
	private Map<String, Disease> diseaseMap = new HashMap<>();

	/**
	 * Follows the same mapping for RiskFactor rows.
	 */
	@OneToMany(targetEntity = RiskFactor.class, fetch = FetchType.LAZY, cascade = CascadeType.ALL, orphanRemoval = true)
	@JoinColumn(name = "DISP_ID")
	@MapKey(name = "entityKey")
	private Map<String, RiskFactor> riskMap = new HashMap<>();

	/**
	 * Loaded lazily, so reading more than the id may need the persistence context that loaded the
	 * card to still be open. There is no cascade, so saving the card does not save the person.
	 */
	@ManyToOne(targetEntity = Person.class, fetch = FetchType.LAZY)
	@JoinColumn(name = "PERSON_ID")
	private Person person;

	/**
	 * Lazy and uncascaded like person, so the doctor should already be stored when the card is
	 * saved.
	 */
	@ManyToOne(targetEntity = Doctor.class, fetch = FetchType.LAZY)
	@JoinColumn(name = "DOCTOR_ID")
	private Doctor doctor;

	@Column(name = "PROFILAC") // профилактика
	private Boolean profilac;

	/**
	 * Kept as text on the card itself. Nothing here ties it to DistrictTable, so it holds whatever
	 * name was copied in.
	 */
	@Column(name = "DISTRICT_NAME", length = 100) // название участка
	private String districtName;

	/**
	 * Stored once; nothing in this class recomputes it later.
	 */
	@Column(name = "AGE") // возраст на момент создания карты
	private Integer age;

	@Temporal(TemporalType.DATE)
	@Column(name = "DATE_IMPORT") // дата импорта ТАП из СМО
	private Date dateImport;

	@Column(name = "NUMBER_CARD", length = 10) // номер карты
	private String numberCard;

	/**
	 * Mapped as TIMESTAMP, so it keeps the time of day, unlike the other date fields here, which
	 * are DATE and drop it.
	 */
	@Temporal(TemporalType.TIMESTAMP)
	@Column(name = "DATE_CREATE") // дата создания карты
	private Date dateCreate;

	@Column(name = "DIRECT_TO_SECOND_PHASE") // направленна на второй этап
	private Boolean directToSecondPhase;

	/**
	 * DATE columns keep only the calendar day, so any time part set on these values is not stored.
	 */
	@Temporal(TemporalType.DATE)
	@Column(name = "DATE_END_PROF") // дата завершения профилактических осмотров
	private Date dateEndProf;

	@Temporal(TemporalType.DATE)
	@Column(name = "DATE_END_FIRST_PHASE") // дата завершения первого этапа 
	private Date dateEndFirstPhase;

	@Temporal(TemporalType.DATE)
	@Column(name = "DATE_END_SECOND_PHASE") // дата завершения второго этапа
	private Date dateEndSecondPhase;

	@Column(name = "EXAM_COMPLETE") // профилактическая часть выполнена
	private Boolean examComplete;

	@Column(name = "RISK_FACTORS") // выявлены высокие факторы риска
	private Boolean riskFactors;

	@Column(name = "OBSERVE_NURSE") // взят на учет к медсестре
	private Boolean observeNurse;

	/**
	 * Free text of up to 100 characters, paired with the observeNurse flag. Setting one does not
	 * set the other.
	 */
	@Column(name = "OBSERVE_NURSE_NUMBER_LINE", length = 100) //номер строки мед сестра
	private String observeNurseNumberLine;

	@Column(name = "OBSERVE_THERAPIST") // взят на учет к терапевту
	private Boolean observeTherapist;

	@Column(name = "OBSERVE_THERAPIST_NUMBER_LINE", length = 100) // номер строки терапевт
	private String observeTherapistNumberLine;

	@Column(name = "OBSERVE_SPEC") // взят на учет к профильному специалисту
	private Boolean observeSpec;

	@Column(name = "OBSERVE_SPEC_NUMBER_LINE", length = 100) // номер строки спец
	private String observeSpecNumberLine;

	/**
	 * Nullable Boolean like the other flags: null means never set and is distinct from false, so
	 * test it with Boolean.TRUE.equals rather than unboxing.
	 */
	@Column(name = "OBSERVE_PARAMEDIC")
	private Boolean observeParamedic;

	/**
	 * Up to 100 characters, the same width as the other observation line columns.
	 */
	@Column(name = "OBSERVE_PARAMEDIC_NUMBER_LINE", length = 100)
	private String observeParamedicNumberLine;

	@Column(name = "OUTGOING") // с выездом (на дому - yes), стационарно - no
	private Boolean outgoing;

	/**
	 * Integer with no range check here; any value is stored as given.
	 */
	@Column(name = "HELTH_GROUP") // группа здоровья
	private Integer helthGroup;

	@Column(name = "AD_LEVEL_140") // уровень артериального давления превышает 140/90 мм рт.ст
	private Boolean adLevel140;

	@Column(name = "ALT_EXAMINATION") // рекомендовано ангиографическое обследование
	private Boolean altExamination;

	@Temporal(TemporalType.DATE)
	@Column(name = "DATE_DIRECT_ALT_EXAM") // дата направления на ангиографическое обследование
	private Date dateDirectAltExam;

	@Column(name = "MEDICINE_SPEC") // рекомендована консультация врача-нарколога
	private Boolean specMedicine;

	@Temporal(TemporalType.DATE)
	@Column(name = "DATE_DIRECT_MEDICINE_SPEC") // дата направления на консультацию врача-нарколога
	private Date dateDirectspecMedicine;

	@Column(name = "SAN_CUR") //направлен на санаторно-курортное лечение
	private Boolean sanCur;

	/**
	 * Both risk sums are nullable Integer columns; nothing here computes them from riskMap.
	 */
	@Column(name = "REL_COR_RISK") // относительная сумма корштических рисков
	private Integer relCorRisk;

	@Column(name = "ABS_COR_RISK") // абсолютная сумма корштических рисков
	private Integer absCorRisk;

	@Temporal(TemporalType.DATE)
	@Column(name = "DATE_END") // дата завершения карты
	private Date dateEnd;

	/**
	 * Stored as a flag only; nothing in this class filters by it, so a card marked deleted still
	 * loads with its maps.
	 */
	@Column(name = "DELETED") // карта неактивна
	private Boolean deleted;

	@Column(name = "CORRECT") // карта сформирована корректно
	private Boolean correct;

	/**
	 * Numeric district code stored next to districtName; the two are set independently.
	 */
	@Column(name = "DISTRICT_CODE") // код участка
	private Integer districtCode;
	
	/**
	 * The last three flags follow the same nullable Boolean rule as the others.
	 */
	@Column(name = "SUCCESSFULLY")
	private Boolean successfully;
	
	@Column(name = "HAS_ERRORS")
	private Boolean hasErrors;
	
	@Column(name = "COVID")
	private Boolean covid;
	
	public Boolean getSuccessfully() {
		return successfully;
	}

	public void setSuccessfully(Boolean successfully) {
		this.successfully = successfully;
	}

	public Boolean getHasErrors() {
		return hasErrors;
	}

	public void setHasErrors(Boolean hasErrors) {
		this.hasErrors = hasErrors;
	}

	public Boolean getCovid() {
		return covid;
	}

	public void setCovid(Boolean covid) {
		this.covid = covid;
	}

	public Integer getDistrictCode() {
		return districtCode;
	}

	public void setDistrictCode(Integer districtCode) {
		this.districtCode = districtCode;
	}

	/**
	 * Static accessor for the serialization version; it does not depend on any card.
	 */
	public static long getSerialVersionUID() {
		return serialVersionUID;
	}

	public Integer getId() {
		return id;
	}

	/**
	 * Returns the mapped map itself, not a copy, so changes made through it are tracked and
	 * cascaded while the card is managed.
	 */
	public Map<String, FirstStep> getFirstStepMap() {
		return firstStepMap;
	}

	public Map<String, SecondStep> getSecondStepMap() {
		return secondStepMap;
	}

	public Map<String, Disease> getDiseaseMap() {
		return diseaseMap;
	}

	public Map<String, RiskFactor> getRiskMap() {
		return riskMap;
	}

	public Person getPerson() {
		return person;
	}

	public Doctor getDoctor() {
		return doctor;
	}

	public Boolean getProfilac() {
		return profilac;
	}

	public String getDistrictName() {
		return districtName;
	}

	public Integer getAge() {
		return age;
	}

	public Date getDateImport() {
		return dateImport;
	}

	public String getNumberCard() {
		return numberCard;
	}

	public Date getDateCreate() {
		return dateCreate;
	}

	public Boolean getDirectToSecondPhase() {
		return directToSecondPhase;
	}

	public Date getDateEndProf() {
		return dateEndProf;
	}

	public Date getDateEndFirstPhase() {
		return dateEndFirstPhase;
	}

	public Date getDateEndSecondPhase() {
		return dateEndSecondPhase;
	}

	public Boolean getExamComplete() {
		return examComplete;
	}

	public Boolean getRiskFactors() {
		return riskFactors;
	}

	public Boolean getObserveNurse() {
		return observeNurse;
	}

	public String getObserveNurseNumberLine() {
		return observeNurseNumberLine;
	}

	public Boolean getObserveTherapist() {
		return observeTherapist;
	}

	public String getObserveTherapistNumberLine() {
		return observeTherapistNumberLine;
	}

	public Boolean getObserveSpec() {
		return observeSpec;
	}

	public String getObserveSpecNumberLine() {
		return observeSpecNumberLine;
	}

	public Boolean getObserveParamedic() {
		return observeParamedic;
	}

	public String getObserveParamedicNumberLine() {
		return observeParamedicNumberLine;
	}

	public Boolean getOutgoing() {
		return outgoing;
	}

	public Integer getHelthGroup() {
		return helthGroup;
	}

	public Boolean getAdLevel140() {
		return adLevel140;
	}

	public Boolean getAltExamination() {
		return altExamination;
	}

	public Date getDateDirectAltExam() {
		return dateDirectAltExam;
	}

	public Boolean getSpecMedicine() {
		return specMedicine;
	}

	public Date getDateDirectspecMedicine() {
		return dateDirectspecMedicine;
	}

	public Boolean getSanCur() {
		return sanCur;
	}

	public Integer getRelCorRisk() {
		return relCorRisk;
	}

	public Integer getAbsCorRisk() {
		return absCorRisk;
	}

	public Date getDateEnd() {
		return dateEnd;
	}

	public Boolean getDeleted() {
		return deleted;
	}

	public Boolean getCorrect() {
		return correct;
	}

	public void setId(Integer id) {
		this.id = id;
	}

	/**
	 * Replaces the whole map instance. Keys in the new map should equal each entry's entityKey,
	 * since that is the key the entries come back under on reload.
	 */
	public void setFirstStepMap(Map<String, FirstStep> firstStepMap) {
		this.firstStepMap = firstStepMap;
	}

	public void setSecondStepMap(Map<String, SecondStep> secondStepMap) {
		this.secondStepMap = secondStepMap;
	}

	public void setDiseaseMap(Map<String, Disease> diseaseMap) {
		this.diseaseMap = diseaseMap;
	}

	public void setRiskMap(Map<String, RiskFactor> riskMap) {
		this.riskMap = riskMap;
	}

	/**
	 * Sets only the card side of the link; with no cascade, the person must be saved separately.
	 */
	public void setPerson(Person person) {
		this.person = person;
	}

	public void setDoctor(Doctor doctor) {
		this.doctor = doctor;
	}

	public void setProfilac(Boolean profilac) {
		this.profilac = profilac;
	}

	public void setDistrictName(String districtName) {
		this.districtName = districtName;
	}

	public void setAge(Integer age) {
		this.age = age;
	}

	public void setDateImport(Date dateImport) {
		this.dateImport = dateImport;
	}

	public void setNumberCard(String numberCard) {
		this.numberCard = numberCard;
	}

	public void setDateCreate(Date dateCreate) {
		this.dateCreate = dateCreate;
	}

	public void setDirectToSecondPhase(Boolean directToSecondPhase) {
		this.directToSecondPhase = directToSecondPhase;
	}

	public void setDateEndProf(Date dateEndProf) {
		this.dateEndProf = dateEndProf;
	}

	public void setDateEndFirstPhase(Date dateEndFirstPhase) {
		this.dateEndFirstPhase = dateEndFirstPhase;
	}

	public void setDateEndSecondPhase(Date dateEndSecondPhase) {
		this.dateEndSecondPhase = dateEndSecondPhase;
	}

	public void setExamComplete(Boolean examComplete) {
		this.examComplete = examComplete;
	}

	public void setRiskFactors(Boolean riskFactors) {
		this.riskFactors = riskFactors;
	}

	public void setObserveNurse(Boolean observeNurse) {
		this.observeNurse = observeNurse;
	}

	public void setObserveNurseNumberLine(String observeNurseNumberLine) {
		this.observeNurseNumberLine = observeNurseNumberLine;
	}

	public void setObserveTherapist(Boolean observeTherapist) {
		this.observeTherapist = observeTherapist;
	}

	public void setObserveTherapistNumberLine(String observeTherapistNumberLine) {
		this.observeTherapistNumberLine = observeTherapistNumberLine;
	}

	public void setObserveSpec(Boolean observeSpec) {
		this.observeSpec = observeSpec;
	}

	public void setObserveSpecNumberLine(String observeSpecNumberLine) {
		this.observeSpecNumberLine = observeSpecNumberLine;
	}

	public void setObserveParamedic(Boolean observeParamedic) {
		this.observeParamedic = observeParamedic;
	}

	public void setObserveParamedicNumberLine(String observeParamedicNumberLine) {
		this.observeParamedicNumberLine = observeParamedicNumberLine;
	}

	public void setOutgoing(Boolean outgoing) {
		this.outgoing = outgoing;
	}

	public void setHelthGroup(Integer helthGroup) {
		this.helthGroup = helthGroup;
	}

	public void setAdLevel140(Boolean adLevel140) {
		this.adLevel140 = adLevel140;
	}

	public void setAltExamination(Boolean altExamination) {
		this.altExamination = altExamination;
	}

	public void setDateDirectAltExam(Date dateDirectAltExam) {
		this.dateDirectAltExam = dateDirectAltExam;
	}

	public void setSpecMedicine(Boolean specMedicine) {
		this.specMedicine = specMedicine;
	}

	public void setDateDirectspecMedicine(Date dateDirectspecMedicine) {
		this.dateDirectspecMedicine = dateDirectspecMedicine;
	}

	public void setSanCur(Boolean sanCur) {
		this.sanCur = sanCur;
	}

	public void setRelCorRisk(Integer relCorRisk) {
		this.relCorRisk = relCorRisk;
	}

	public void setAbsCorRisk(Integer absCorRisk) {
		this.absCorRisk = absCorRisk;
	}

	public void setDateEnd(Date dateEnd) {
		this.dateEnd = dateEnd;
	}

	/**
	 * Only stores the flag; it neither deletes the row nor clears the child maps.
	 */
	public void setDeleted(Boolean deleted) {
		this.deleted = deleted;
	}

	public void setCorrect(Boolean correct) {
		this.correct = correct;
	}
	
	
}
