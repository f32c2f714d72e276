/*
 * Maps one row of the PERSON table: the patient's name, birth date, integer-coded attributes,
 * address, phones and work details. Each person owns a one-to-one link to a Documents row and
 * holds the inverse list of its GalretecCard rows. Both links cascade every persistence operation.
 * The statistics queries reach these fields through the card's person path. No equals or hashCode
 * is defined, so instances compare by object identity.
 */
package galretec.entity;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import javax.persistence.CascadeType;
import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.GeneratedValue;
import javax.persistence.GenerationType;
import javax.persistence.Id;
import javax.persistence.JoinColumn;
import javax.persistence.OneToMany;
import javax.persistence.OneToOne;
import javax.persistence.Table;
import javax.persistence.Temporal;
import javax.persistence.TemporalType;

/**
 * 
 * Пациент. Поля связаны с формой пациента по именам столбцов.
 * 
 */
@Entity
@Table(name = "PERSON")
public class Person implements Serializable {

	private static final long serialVersionUID = 1L;

	/**
	 * Filled by the provider from a generator table when the person is persisted. Without a
	 * setter, nothing else in this class can assign it.
	 */
	@Id
	@GeneratedValue(strategy = GenerationType.TABLE)
	@Column(name = "ID")
	private Integer id;

	// Person owns the link column; a new Documents is saved together with the person.
	@OneToOne(cascade = CascadeType.ALL)
	@JoinColumn(name = "DOCUMENT_ID")
	private Documents document;

	/**
	 * The card's person field owns this link, so a card added only to this list is not tied to the
	 * person in the database until its own person is set. Because of cascade ALL, saving the
	 * person also saves the listed cards, and removing the person removes them. The field starts
	 * as an empty list, so a new Person never returns null here.
	 */
	@OneToMany(mappedBy = "person", cascade = CascadeType.ALL)
	private List<GalretecCard> listGalretecCard = new ArrayList<>();


	@Column(name = "SURNAME", length = 50)
	private String surname;

	@Column(name = "NAME", length = 50)
	private String name;

	@Column(name = "PATRONYMIC", length = 50)
	private String patronymic;

	/**
	 * DATE precision keeps only the day, so any time of day in the Date is dropped on storage.
	 */
	@Temporal(TemporalType.DATE)
	@Column(name = "DATE_BIRTH") // дата рождения
	private Date dateBirth;

	/**
	 * The statistics queries write this value directly into the query text as a number, so only
	 * these integer codes can match.
	 */
	@Column(name = "SEX") // 0 - мужской, 1 - женский
	private Integer sex;

	@Column(name = "TOWN") // индекс в списке: 0 - город, 1 - село
	private Integer town;

	/**
	 * countCardsBySocStatus matches cards through person.socStatus equal to a given code, so a
	 * null here matches no code.
	 */
	@Column(name = "SOC_STATUS")
	private Integer socStatus;

	/**
	 * The statistics count a person as having benefits only when this value is greater than 0.
	 * Null and 0 are both left out.
	 */
	@Column(name = "BENEFITS")
	private Integer benefits;

	/**
	 * Only true is counted by countCardsBelongingNorth. Null and false are treated alike.
	 */
	@Column(name = "BELONG_NORTH")
	private Boolean belongNorth;

	/**
	 * The getter returns the Boolean as stored, so callers can receive null as well as true or
	 * false.
	 */
	@Column(name = "DELETED")
	private Boolean deleted;

	/**
	 * Write-only in this class and stored with day precision, like dateBirth.
	 */
	@Temporal(TemporalType.DATE)
	@Column(name = "DATE_IMPORT")
	private Date dateImport;

	@Column(name = "REGION", length = 100)
	private String region;

	@Column(name = "DISTRICT", length = 100)
	private String district;

	@Column(name = "VILLAGE", length = 100)
	private String village;

	@Column(name = "STREET", length = 100)
	private String street;

	@Column(name = "HOUSE", length = 20)
	private String house;

	@Column(name = "FLAT", length = 20)
	private String flat;

	@Column(name = "DISTRICT_NAME", length = 1000)
	private String districtName;

	@Column(name = "DISTRICT_CODE")
	private Integer districtCode;

	@Column(name = "MOB_TELEPHON", length = 50)
	private String mobTelephon;

	@Column(name = "HOUME_TELEPHON", length = 50)
	private String houmeTelephon;

	@Column(name = "WORK_TELEPHON", length = 50)
	private String workTelephon;

	@Column(name = "WORK_SPEC", length = 200)
	private String workSpec;

	@Column(name = "WORK_ADRESS", length = 200)
	private String workAdress;

	public Integer getId() {
		return id;
	}

	public Documents getDocument() {
		return document;
	}

	public void setDocument(Documents document) {
		this.document = document;
	}

	/**
	 * Returns the field itself rather than a copy, so changes made by callers go straight into the
	 * mapped collection.
	 */
	public List<GalretecCard> getListGalretecCard() {
		return listGalretecCard;
	}

	public String getSurname() {
		return surname;
	}

	public void setSurname(String surname) {
		this.surname = surname;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getPatronymic() {
		return patronymic;
	}

	public void setPatronymic(String patronymic) {
		this.patronymic = patronymic;
	}

	public Date getDateBirth() {
		return dateBirth;
	}

	public void setDateBirth(Date dateBirth) {
		this.dateBirth = dateBirth;
	}

	public Integer getSex() {
		return sex;
	}

	public void setSex(Integer sex) {
		this.sex = sex;
	}

	public Integer getTown() {
		return town;
	}

	public void setTown(Integer town) {
		this.town = town;
	}

	public Integer getSocStatus() {
		return socStatus;
	}

	public void setSocStatus(Integer socStatus) {
		this.socStatus = socStatus;
	}

	public Integer getBenefits() {
		return benefits;
	}

	public void setBenefits(Integer benefits) {
		this.benefits = benefits;
	}

	public Boolean getBelongNorth() {
		return belongNorth;
	}

	public void setBelongNorth(Boolean belongNorth) {
		this.belongNorth = belongNorth;
	}

	public Boolean getDeleted() {
		return deleted;
	}

	public void setDeleted(Boolean deleted) {
		this.deleted = deleted;
	}

	public void setDateImport(Date dateImport) {
		this.dateImport = dateImport;
	}

	public String getRegion() {
		return region;
	}

	public void setRegion(String region) {
		this.region = region;
	}

	public String getDistrict() {
		return district;
	}

	public void setDistrict(String district) {
		this.district = district;
	}

	public String getVillage() {
		return village;
	}

	public void setVillage(String village) {
		this.village = village;
	}

	public String getStreet() {
		return street;
	}

	public void setStreet(String street) {
		this.street = street;
	}

	public String getHouse() {
		return house;
	}

	public void setHouse(String house) {
		this.house = house;
	}

	public String getFlat() {
		return flat;
	}

	public void setFlat(String flat) {
		this.flat = flat;
	}

	public String getDistrictName() {
		return districtName;
	}

	public void setDistrictName(String districtName) {
		this.districtName = districtName;
	}

	public Integer getDistrictCode() {
		return districtCode;
	}

	public void setDistrictCode(Integer districtCode) {
		this.districtCode = districtCode;
	}

	/**
	 * The phone and work fields from here on have setters only. They are written to the table, but
	 * no getter in this class reads them back.
	 */
	public void setMobTelephon(String mobTelephon) {
		this.mobTelephon = mobTelephon;
	}

	public void setHoumeTelephon(String houmeTelephon) {
		this.houmeTelephon = houmeTelephon;
	}

	public void setWorkTelephon(String workTelephon) {
		this.workTelephon = workTelephon;
	}

	public void setWorkSpec(String workSpec) {
		this.workSpec = workSpec;
	}

	public void setWorkAdress(String workAdress) {
		this.workAdress = workAdress;
	}
}
