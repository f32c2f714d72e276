/*
 * JPA entity for a district row in DISTRICTTABLE, holding its name, code and three plan numbers,
 * and shown as a table row through TableRow. getColumnValue renders the numbers as text, with
 * blanks for missing values, and toString gives the name. Equality rests solely on the generated
 * district id.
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

/**
 * 
 * Таблица участков (наименование и план на этапы)
 * 
 */
@Entity
@Table(name = "DISTRICTTABLE")
public class DistrictTable extends TableRow implements Serializable {

	private static final long serialVersionUID = 1L;

	/**
	 * Also returned by getId, so TableRow code and equals both identify a district by this
	 * generated value. It is null until the row is persisted.
	 */
	@Id
	@GeneratedValue(strategy = GenerationType.TABLE)
	@Column(name = "DISTRICT_ID")
	private Integer districtId;


	@Column(name = "DISTRICT_NAME", length = 1000)
	private String districtName;

	@Column(name = "DISTRICT_PLAN")
	private Integer districtPlan;

	@Column(name = "DISTRICT_PLAN_PMO")
	private Integer districtPlanPmo;

	@Column(name = "DISTRICT_PLAN_DEEP")
	private Integer districtPlanDeep;

	/**
	 * A plain number column, separate from the generated districtId and not used in equality.
	 */
	@Column(name = "DISTRICT_CODE")
	private Integer districtCode;

	public Integer getDistrictPlanDeep() {
		return districtPlanDeep;
	}

	public void setDistrictPlanDeep(Integer districtPlanDeep) {
		this.districtPlanDeep = districtPlanDeep;
	}

	public Integer getDistrictPlanPmo() {
		return districtPlanPmo;
	}

	public void setDistrictPlanPmo(Integer districtPlanPmo) {
		this.districtPlanPmo = districtPlanPmo;
	}

	public Integer getDistrictCode() {
		return districtCode;
	}

	public void setDistrictCode(Integer districtCode) {
		this.districtCode = districtCode;
	}

	public void setDistrictId(Integer districtId) {
		this.districtId = districtId;
	}

	public void setDistrictPlan(Integer districtPlan) {
		this.districtPlan = districtPlan;
	}

	public Integer getDistrictPlan() {
		return districtPlan;
	}

	public void setDistrictName(String districtName) {
		this.districtName = districtName;
	}

	public Integer getDistrictId() {
		return districtId;
	}

	public String getDistrictName() {
		return districtName;
	}

	/**
	 * Maps the TableRow id onto districtId, which has its own column name here.
	 */
	@Override
	public Integer getId() {
		return districtId;
	}

	/**
	 * Columns 0 to 4 are name, plan, PMO plan, deep plan and code, and the numbers come back as
	 * strings. For example, districtPlan 150 gives "150" and a null plan gives an empty string,
	 * while an index past 4 returns null.
	 */
	@Override
	public Object getColumnValue(int i) {
		switch (i) {
		case 0:
			return districtName;
		case 1:
			if (districtPlan != null) {
				return Integer.toString(districtPlan.intValue());
			} else {
				return "";
			}
		case 2:
			if (districtPlanPmo != null) {
				return Integer.toString(districtPlanPmo.intValue());
			} else {
				return "";
			}			
		case 3:
			if (districtPlanDeep != null) {
				return Integer.toString(districtPlanDeep.intValue());
			} else {
				return "";
			}
		case 4:
			if (districtCode != null) {
				return Integer.toString(districtCode.intValue());
			} else {
				return "";
			}			
		default:
			return null;
		}
	}

	/**
	 * Returns the name as display text, or null when no name is set.
	 */
	@Override
	public String toString() {
		return districtName;
	}

	/**
	 * Two districts are equal when their ids match, including when both ids are null, so all
	 * unsaved districts compare equal to each other. For ids 5 and 5 it returns true; for null and
	 * 3 it returns false. Objects of any other type are never equal.
	 */
	@Override
	public boolean equals(Object object) {
		if (!(object instanceof DistrictTable)) {
            return false;
        }
		DistrictTable other = (DistrictTable) object;
		if ((this.districtId == null && other.getId() != null) || (this.districtId != null && !this.districtId.equals(other.getId()))) {
            return false;
        }
		return true;
	}	
}
