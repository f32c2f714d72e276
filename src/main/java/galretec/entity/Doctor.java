/*
 * Maps one row of the DOCTOR table to an entity that also serves as a table row for the UI through
 * TableRow. getColumnValue feeds three display columns: the full name built by toString, the post,
 * and the role name derived from the numeric level. Two doctors are compared and hashed by their
 * generated id alone.
 */
package galretec.entity;

import java.io.Serializable;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.GeneratedValue;
import javax.persistence.GenerationType;
import javax.persistence.Id;
import javax.persistence.Table;

import ru.medsoftpro.util.table.TableRow;
import unnamed.UserRoles;

/**
 * 
 * Врач (пользователь программы)
 * 
 */
@Entity
@Table(name = "DOCTOR")
public class Doctor extends TableRow implements Serializable {

	private static final long serialVersionUID = 1L;

	/**
	 * The id is assigned by the persistence provider from a generator table and stays null until
	 * the entity is persisted; no setter exists.
	 */
	@Id
	@GeneratedValue(strategy = GenerationType.TABLE)
	@Column(name = "DOCTOR_ID")
	private Integer id;

	@Column(name = "DOCTOR_SURNAME", length = 50)
	private String doctorSurname;

	@Column(name = "DOCTOR_NAME", length = 50)
	private String doctorName;

	@Column(name = "DOCTOR_PATRONYMIC", length = 50)
	private String doctorPatronymic;

	@Column(name = "POST", length = 100) // должность
	private String post;

	@Column(name = "DOCTOR_NUMBER", length = 20)
	private String doctorNumber;

	@Column(name = "CLIENT_CODE")
	private Integer clientCode;

	@Column(name = "WARD", length = 100)
	private String ward;

	@Column(name = "PASSWORD", length = 50)
	private String password;

	@Column(name = "DOC_LEVEL") // уровень доступа, UserRoles
	private Integer level;

	@Column(name = "DELETED")
	private Boolean deleted;

	@Override
	public Integer getId() {
		return id;
	}

	public String getDoctorSurname() {
		return doctorSurname;
	}

	public void setDoctorSurname(String doctorSurname) {
		this.doctorSurname = doctorSurname;
	}

	public String getDoctorName() {
		return doctorName;
	}

	public void setDoctorName(String doctorName) {
		this.doctorName = doctorName;
	}

	public String getDoctorPatronymic() {
		return doctorPatronymic;
	}

	public void setDoctorPatronymic(String doctorPatronymic) {
		this.doctorPatronymic = doctorPatronymic;
	}

	public void setPost(String post) {
		this.post = post;
	}

	public void setDoctorNumber(String doctorNumber) {
		this.doctorNumber = doctorNumber;
	}

	public Integer getClientCode() {
		return clientCode;
	}

	public void setClientCode(Integer clientCode) {
		this.clientCode = clientCode;
	}

	public void setWard(String ward) {
		this.ward = ward;
	}

	public String getPassword() {
		return password;
	}

	public void setPassword(String password) {
		this.password = password;
	}

	public Integer getLevel() {
		return level;
	}

	public void setLevel(Integer level) {
		this.level = level;
	}

	public void setDeleted(Boolean deleted) {
		this.deleted = deleted;
	}

	@Override
	public Object getColumnValue(int i) {
		// Index 0 gives the full name, 1 the post, and 2 the role name, or "" when level is null.
		// Any other index gives null.
		switch (i) {
		case 0:
			return toString();
		case 1:
			return post;
		case 2:
			return level == null ? "" : UserRoles.getRoleName(level);
		default:
			return null;
		}
	}

	@Override
	public String toString() {
		// A null surname starts as "". Name and patronymic are added only when non-empty, each
		// with one leading space. Surname "Ivanov", name "Ivan" and a null patronymic give "Ivanov
		// Ivan". A null surname with name "Ivan" gives " Ivan".
		StringBuilder sb = new StringBuilder(doctorSurname == null ? "" : doctorSurname);
		if (doctorName != null && !doctorName.isEmpty()) {
			sb.append(' ').append(doctorName);
		}
		if (doctorPatronymic != null && !doctorPatronymic.isEmpty()) {
			sb.append(' ').append(doctorPatronymic);
		}
		return sb.toString();
	}

	@Override
	public int hashCode() {
		// Uses only the id, so every doctor not yet saved hashes to 0.
		return id == null ? 0 : id.hashCode();
	}

	@Override
	public boolean equals(Object object) {
		if (!(object instanceof Doctor)) {
			return false;
		}
		Doctor other = (Doctor) object;
		// Ids are compared through other.getId(). Two doctors with null ids are therefore equal,
		// and a saved doctor never equals an unsaved one.
		if ((this.id == null && other.getId() != null) || (this.id != null && !this.id.equals(other.getId()))) {
			return false;
		}
		return true;
	}
}
