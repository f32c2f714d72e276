/*
 * JPA entity for a yearly plan: a year number plus a list of key and value rows (YearPlanData)
 * that are loaded and saved together with the plan. As a table row it shows the year and two
 * counts that GalretecUtils computes from the plan.
 */
package galretec.entity;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import javax.persistence.CascadeType;
import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.FetchType;
import javax.persistence.GeneratedValue;
import javax.persistence.GenerationType;
import javax.persistence.Id;
import javax.persistence.JoinColumn;
import javax.persistence.OneToMany;
import javax.persistence.Table;

import ru.medsoftpro.util.table.TableRow;

import unnamed.GalretecUtils;

@Entity
@Table(name = "YEAR_PLAN")
public class YearPlan extends TableRow implements Serializable {
    private static final long serialVersionUID = 1L;
    
    @Id
    @GeneratedValue(strategy = GenerationType.TABLE)
    @Column(name = "ID")
    private Integer id;    

    /**
     * Loaded eagerly with the plan; cascade ALL persists and removes the rows along with it, and
     * orphanRemoval deletes a row from the database once it is taken out of this list. The join
     * column lives in YEAR_PLAN_DATA.
     */
    @OneToMany(targetEntity = YearPlanData.class, fetch = FetchType.EAGER, 
            cascade = CascadeType.ALL, orphanRemoval = true)
    @JoinColumn(name = "YEAR_PLAN_ID")
    private List <YearPlanData> listData = new ArrayList<>();
    
    @Column(name = "YEAR_DATE")
    private Integer year;

    @Override
    public Integer getId() {
        return id;
    }

    public void setId(Integer id) {
        this.id = id;
    }

    public List<YearPlanData> getListData() {
        return listData;
    }

    public void setListData(List<YearPlanData> listData) {
        this.listData = listData;
    }
    
    public Integer getYear() {
        return year;
    }

    public void setYear(Integer year) {
        this.year = year;
    }

    /**
     * Turns null into an empty string and 7 into "7".
     */
    private String getString(Integer val) {
        if (val == null) return "";
        return Integer.toString(val);
    }

    /**
     * Column 0 is the year, and columns 1 and 2 are counts computed by GalretecUtils from this
     * plan. Other indexes give an empty string.
     */
    @Override
    public Object getColumnValue(int column) {
        switch (column) {
            case 0: return year;
            case 1: return GalretecUtils.countCells18(this);
            case 2: return GalretecUtils.countCells38(this);
        }
        return "";
    }
}
