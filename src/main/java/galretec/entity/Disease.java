/*
 * JPA entity for one disease entry of a dispensary card, mapped to the DISEASE table and shown as
 * a table row through TableRow. Each row points to its GalretecCard through DISP_ID, the same
 * column the card's diseaseMap joins on, and the card keys that map by entityKey. getColumnValue
 * turns the row into seven display cells, resolving the catalog key to a section name through
 * CardStepCatalog.
 */
package galretec.entity;

import java.io.Serializable;
import java.text.DateFormat;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.GeneratedValue;
import javax.persistence.GenerationType;
import javax.persistence.Id;
import javax.persistence.JoinColumn;
import javax.persistence.ManyToOne;
import javax.persistence.Table;

import ru.medsoftpro.util.table.TableRow;

import unnamed.CardStepCatalog;

/**
 * 
 * Заболевания
 * 
 */
@Entity
@Table(name = "DISEASE")
public class Disease extends TableRow implements Serializable {

	private static final long serialVersionUID = 1L;

	/**
	 * Assigned from a JPA table generator when the entity is persisted, so it is null for a new,
	 * unsaved row.
	 */
	@Id
	@GeneratedValue(strategy = GenerationType.TABLE)
	@Column(name = "ID")
	private Integer id;

	/**
	 * Written to DISP_ID, the column GalretecCard's diseaseMap also joins on. Set this to the card
	 * whose map holds the entry, so both sides point at the same row.
	 */
	@ManyToOne
	@JoinColumn(name = "DISP_ID")
	private GalretecCard galretecCard;

	/**
	 * Also the map key in GalretecCard's diseaseMap, so a card holds at most one Disease per key.
	 * Changing it on a stored row changes the key the row is reloaded under.
	 */
	@Column(name = "ENTITY_KEY", length = 50)
	private String entityKey; // ключ справочника

	@Column(name = "ENTITY_NAME", length = 200)
	private String entityName; // наименование из справочника

	@Column(name = "ST_NUMBER", length = 10)
	private String stNumber; // номер по стандарту

	@Column(name = "CODE_DIAGNOSIS", length = 20)
	private String codeDiagnosis; // код диагноза

	/**
	 * Stored as given; nothing here orders rows by it or checks it against other rows.
	 */
	@Column(name = "ORDER_NUMBER")
	private Integer orderNumber; // номер строки

	@Column(name = "NOT_INCLUDED")
	private Boolean notIncluded; // не заносить

	@Column(name = "DETECTION")
	private Boolean detection; // выявлено повследнему случаю

	@Column(name = "DISPENSARY_REG")
	private Boolean dispensaryReg; // взят на дисп. учет

	@Column(name = "FIRST_TIME_DETECTION")
	private Boolean firstTimeDetection; // впервые выявлено

	@Column(name = "FIRST_DISPENSARY_REG")
	private Boolean firstDispensaryReg; // впервые взят на диспансерный учет


	/**
	 * Stored as text of the same width as entityKey, and not shown in any display column.
	 */
	@Column(name = "PARENT_DISEASE", length = 50)
	private String parentDisease;

	@Override
	public Integer getId() {
		return id;
	}

	public String getParentDisease() {
		return parentDisease;
	}

	public void setParentDisease(String parentDisease) {
		this.parentDisease = parentDisease;
	}

	public void setId(Integer id) {
		this.id = id;
	}

	public GalretecCard getGalretecCard() {
		return galretecCard;
	}

	public void setGalretecCard(GalretecCard galretecCard) {
		this.galretecCard = galretecCard;
	}

	public String getEntityKey() {
		return entityKey;
	}

	public void setEntityKey(String entityKey) {
		this.entityKey = entityKey;
	}

	public String getEntityName() {
		return entityName;
	}

	public void setEntityName(String entityName) {
		this.entityName = entityName;
	}

	public Integer getOrderNumber() {
		return orderNumber;
	}

	public void setOrderNumber(Integer orderNumber) {
		this.orderNumber = orderNumber;
	}

	public Boolean getNotIncluded() {
		return notIncluded;
	}

	public void setNotIncluded(Boolean notIncluded) {
		this.notIncluded = notIncluded;
	}

	public String getCodeDiagnosis() {
		return codeDiagnosis;
	}

	public void setCodeDiagnosis(String codeDiagnosis) {
		this.codeDiagnosis = codeDiagnosis;
	}

	public Boolean getFirstTimeDetection() {
		return firstTimeDetection;
	}

	public void setFirstTimeDetection(Boolean firstTimeDetection) {
		this.firstTimeDetection = firstTimeDetection;
	}

	public String getStNumber() {
		return stNumber;
	}

	public void setStNumber(String stNumber) {
		this.stNumber = stNumber;
	}

	public Boolean getDetection() {
		return detection;
	}

	public void setDetection(Boolean detection) {
		this.detection = detection;
	}

	public Boolean getDispensaryReg() {
		return dispensaryReg;
	}

	public void setDispensaryReg(Boolean dispensaryReg) {
		this.dispensaryReg = dispensaryReg;
	}

	public Boolean getFirstDispensaryReg() {
		return firstDispensaryReg;
	}

	public void setFirstDispensaryReg(Boolean firstDispensaryReg) {
		this.firstDispensaryReg = firstDispensaryReg;
	}

	/**
	 * Column 0 shows the catalog section name for entityKey rather than the key itself. Columns 3
	 * to 6 return the Boolean objects, which may be null. Any index outside 0 to 6 yields an empty
	 * string.
	 */
	@Override
	public Object getColumnValue(int column) {
		DateFormat.getDateInstance(DateFormat.MEDIUM);
		switch (column) {
		case 0:
			CardStepCatalog filler = CardStepCatalog.getInstance();
			return filler.getSectionName(entityKey);
		case 1:
			return stNumber;
		case 2:
			return codeDiagnosis;
		case 3:
			return detection;
		case 4:
			return dispensaryReg;
		case 5:
			return firstTimeDetection;
		case 6:
			return firstDispensaryReg;
		default:
			return "";
		}
	}
}
