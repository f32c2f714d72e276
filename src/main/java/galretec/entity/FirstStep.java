/*
 * Holds one first-step record of a card: a catalog key, display flags, two study dates, refusal
 * and deviation flags and two long text fields. Persistence goes through JPA, while display goes
 * through getColumnValue, which turns the fields into seven columns and takes the row's title from
 * CardStepCatalog by entityKey rather than from the stored entityName. The shown row number is not
 * a persisted field; setNumber places it in the list inherited from TableRow and column 1 reads it
 * back, so setNumber has to run before that column is asked for.
 */
package galretec.entity;

import java.io.Serializable;
import java.text.DateFormat;
import java.util.Date;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.GeneratedValue;
import javax.persistence.GenerationType;
import javax.persistence.Id;
import javax.persistence.JoinColumn;
import javax.persistence.ManyToOne;
import javax.persistence.Table;
import javax.persistence.Temporal;
import javax.persistence.TemporalType;

import ru.medsoftpro.util.table.TableRow;

import unnamed.CardStepCatalog;

/**
 * JPA entity for FIRST_STEP rows, also shown as a table row through getColumnValue. Many rows
 * belong to one GalretecCard.
 */
@Entity
@Table(name = "FIRST_STEP")
public class FirstStep extends TableRow implements Serializable {
    private static final long serialVersionUID = 1L;
    
    @Id
    @GeneratedValue(strategy = GenerationType.TABLE)    
    @Column(name = "ID")
    private Integer id;
    
    /**
     * Owning side of the link: DISP_ID is written from this field, so the card must be set here
     * for the row to be tied to it.
     */
    @ManyToOne
    @JoinColumn(name = "DISP_ID")
    private GalretecCard galretecCard;
    
    @Column(name = "ENTITY_KEY", length = 50)
    private String entityKey;
    
    @Column(name = "ENTITY_NAME", length = 200)
    private String entityName;
    
    @Column(name = "ORDER_NUMBER")
    private Integer orderNumber;
    
    @Column(name = "NOT_INCLUDED")
    private Boolean notIncluded;
    
    @Column(name = "BLOCKED")
    private Boolean blocked;
    
    @Column(name = "COLOR_MARK")
    private Boolean colorMark;
    
    /**
     * TemporalType.DATE keeps only the calendar day; the time part of the Date is not stored.
     */
    @Column(name = "STUDY_DATE")
    @Temporal(TemporalType.DATE)
    private Date studyDate;
    
    @Column(name = "REFUSAL")
    private Boolean refusal;
    
    @Column(name = "STUDY_DATE_EARLIER")
    @Temporal(TemporalType.DATE)
    private Date studyDateEarlier;
    
    @Column(name = "DEVIATION")
    private Boolean deviation;
    
    /**
     * The LONG VARCHAR column definition is passed straight into the generated DDL, so the database must
     * accept that type.
     */
    @Column(name = "EXAM_TEXT", columnDefinition = "LONG VARCHAR")
    private String examText;
    
    /**
     * Uses the same LONG VARCHAR definition as examText; getColumnValue does not show it.
     */
    @Column(name = "EXAM_PANEL", columnDefinition = "LONG VARCHAR")
    private String examPanel;

    @Override
    public Integer getId() {
        return id;
    }

    public Boolean getColorMark() {
        return colorMark;
    }

    public void setColorMark(Boolean colorMark) {
        this.colorMark = colorMark;
    }
    
    public String getExamText() {
        return examText;
    }

    public void setExamText(String examText) {
        this.examText = examText;
    }

    public String getExamPanel() {
        return examPanel;
    }

    public void setExamPanel(String examPanel) {
        this.examPanel = examPanel;
    }

    public Boolean getBlocked() {
        return blocked;
    }

    public void setBlocked(Boolean blocked) {
        this.blocked = blocked;
    }

    public void setId(Integer id) {
        this.id = id;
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

    public String getEntityKey() {
        return entityKey;
    }

    public void setEntityKey(String entityKey) {
        this.entityKey = entityKey;
    }

    public GalretecCard getGalretecCard() {
        return galretecCard;
    }

    public void setGalretecCard(GalretecCard galretecCard) {
        this.galretecCard = galretecCard;
    }

    public Date getStudyDate() {
        return studyDate;
    }

    public void setStudyDate(Date studyDate) {
        this.studyDate = studyDate;
    }

    public Boolean getDeviation() {
        return deviation;
    }

    public void setDeviation(Boolean deviation) {
        this.deviation = deviation;
    }

    public Boolean getRefusal() {
        return refusal;
    }

    public void setRefusal(Boolean refusal) {
        this.refusal = refusal;
    }

    public Date getStudyDateEarlier() {
        return studyDateEarlier;
    }

    public void setStudyDateEarlier(Date studyDateEarlier) {
        this.studyDateEarlier = studyDateEarlier;
    }
    
    /**
     * Stores number at index 0 of the inherited list, the slot getColumnValue reads for column 1.
     */
    public void setNumber(String number) {
        this.list.add(0, number);
    }

    @Override
    public Object getColumnValue(int column) {
        // A MEDIUM date format in the default locale, built on each call; only columns 2 and 5 use
        // it.
        DateFormat df = DateFormat.getDateInstance(DateFormat.MEDIUM);
        switch (column) {
            // Looks the name up through the catalog singleton each time the column is read.
            case 0: CardStepCatalog filler = CardStepCatalog.getInstance();
                    return filler.getFirstStepName(entityKey);
            case 1: return list.get(0);
            // A null date gives an empty string rather than a formatted value, so the cell shows
            // blank.
            case 2: if (studyDate == null) return "";
                    return df.format(studyDate);
            case 3: return examText;
            // Returned as the Boolean itself, which may be null, not as text.
            case 4: return refusal;
            case 5: if (studyDateEarlier == null) return "";
                    return df.format(studyDateEarlier);
            case 6: return deviation;
        }
        // Any index outside 0 to 6 falls through to an empty string.
        return "";
    }
}
