package galretec.entity;

import java.io.Serializable;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.GeneratedValue;
import javax.persistence.GenerationType;
import javax.persistence.Id;
import javax.persistence.Table;

/**
 * 
 * Настройка учреждения: значение по ключу (для фильтров - своё у каждого пользователя)
 * 
 */
@Entity
@Table(name = "HOSPITAL")
public class StringDataHospital implements Serializable {

	private static final long serialVersionUID = 1L;

	@Id
	@GeneratedValue(strategy = GenerationType.TABLE)
	@Column(name = "ID")
	private Integer id;

	@Column(name = "KEY_VALUE", length = 100)
	private String key;

	// Holds serialized forms too, so it needs a long text type.
	@Column(name = "VALUE_TEXT", columnDefinition = "LONG VARCHAR")
	private String value;

	@Column(name = "CLIENT_CODE") // код пользователя, null - общая настройка
	private Integer clientCode;

	public void setKey(String key) {
		this.key = key;
	}

	public String getValue() {
		return value;
	}

	public void setValue(String value) {
		this.value = value;
	}

	public void setClientCode(Integer clientCode) {
		this.clientCode = clientCode;
	}
}
