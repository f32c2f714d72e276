/*
 * JPA entity for one key and number pair in YEAR_PLAN_DATA, attached to a YearPlan through the
 * YEAR_PLAN_ID column.
 */
package galretec.entity;

import java.io.Serializable;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.FetchType;
import javax.persistence.GeneratedValue;
import javax.persistence.GenerationType;
import javax.persistence.Id;
import javax.persistence.JoinColumn;
import javax.persistence.ManyToOne;
import javax.persistence.Table;

@Entity
@Table(name = "YEAR_PLAN_DATA")
public class YearPlanData implements Serializable {
    @Id
    @GeneratedValue(strategy = GenerationType.TABLE)    
    @Column(name = "ID")
    private Integer id;
    
    /**
     * Loaded lazily, so the plan's fields are fetched on first access rather than with this row.
     * It maps the same YEAR_PLAN_ID column that YearPlan.listData joins on.
     */
    @ManyToOne(targetEntity = YearPlan.class, fetch = FetchType.LAZY)
    @JoinColumn(name = "YEAR_PLAN_ID")
    private YearPlan year;
    
    @Column(name = "KEY_VALUE", length = 50)
    private String key;
    
    /**
     * Nullable Integer; null stays distinct from 0.
     */
    @Column(name = "NUMBER_VALUE")
    private Integer value;

    public Integer getId() {
        return id;
    }

    public YearPlan getYear() {
        return year;
    }

    public void setYear(YearPlan year) {
        this.year = year;
    }

    public String getKey() {
        return key;
    }

    public void setId(Integer id) {
        this.id = id;
    }

    public void setKey(String key) {
        this.key = key;
    }

    public Integer getValue() {
        return value;
    }

    public void setValue(Integer value) {
        this.value = value;
    }    
    
}
