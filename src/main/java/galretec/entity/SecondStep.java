/*
 * JPA entity for SECOND_STEP rows, each tied to one GalretecCard through the DISP_ID column and
 * shown as an eight-column table row. It carries the same kinds of fields as a first-step row plus
 * a firstStepIndication flag, which getColumnValue shows in column 2, moving each later column one
 * index up. The title is taken from CardStepCatalog.getSecondStepName by entityKey. The row number
 * comes from setNumber through the list inherited from TableRow, so setNumber has to run before
 * column 1 is read.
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

@Entity
@Table(name = "SECOND_STEP")
public class SecondStep extends TableRow implements Serializable {
    private static final long serialVersionUID = 1L;
    
    @Id
    @GeneratedValue(strategy = GenerationType.TABLE)    
    @Column(name = "ID")
    private Integer id;
    
    /**
     * Owning side of the many-to-one; DISP_ID is filled from this field when the row is saved.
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
    
    /**
     * NOT_INCLUDED, BLOCKED and COLOR_MARK are persisted only; getColumnValue shows none of them.
     */
    @Column(name = "NOT_INCLUDED")
    private Boolean notIncluded;
    
    @Column(name = "BLOCKED")
    private Boolean blocked;
    
    @Column(name = "COLOR_MARK")
    private Boolean colorMark;
    
    /**
     * Nullable Boolean; shown as is in column 2.
     */
    @Column(name = "FIRST_STEP_INDICATION")
    private Boolean firstStepIndication;
    
    /**
     * TemporalType.DATE drops the time of day, here and for studyDateEarlier.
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
     * The LONG VARCHAR column definition is passed into the generated DDL as is.
     */
    @Column(name = "EXAM_TEXT", columnDefinition = "LONG VARCHAR")
    private String examText;
    
    /**
     * Stored with the same LONG VARCHAR definition as examText but not shown in any column.
     */
    @Column(name = "EXAM_PANEL", columnDefinition = "LONG VARCHAR")
    private String examPanel;

    @Override
    public Integer getId() {
        return id;
    }

    public void setId(Integer id) {
        this.id = id;
    }

    public Boolean getColorMark() {
        return colorMark;
    }

    public void setColorMark(Boolean colorMark) {
        this.colorMark = colorMark;
    }

    public Boolean getBlocked() {
        return blocked;
    }

    public void setBlocked(Boolean blocked) {
        this.blocked = blocked;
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

    public Boolean getFirstStepIndication() {
        return firstStepIndication;
    }

    public void setFirstStepIndication(Boolean firstStepIndication) {
        this.firstStepIndication = firstStepIndication;
    }

    public Date getStudyDateEarlier() {
        return studyDateEarlier;
    }

    public void setStudyDateEarlier(Date studyDateEarlier) {
        this.studyDateEarlier = studyDateEarlier;
    }
    
    /**
     * Puts number at index 0 of the inherited list, the slot column 1 reads.
     */
    public void setNumber(String number) {
        this.list.add(0, number);
    }

    @Override
    public Object getColumnValue(int column) {
        // MEDIUM style in the default locale; created on every call though only columns 3 and 6
        // format dates.
        DateFormat df = DateFormat.getDateInstance(DateFormat.MEDIUM);
        switch (column) {
            case 0: CardStepCatalog filler = CardStepCatalog.getInstance();
                    // Each read goes through the catalog singleton; the stored entityName is not
                    // used for display.
                    return filler.getSecondStepName(entityKey);
            case 1: return list.get(0);
            case 2: return firstStepIndication;
            // A missing study date shows as an empty string rather than being passed to the
            // formatter.
            case 3: if (studyDate == null) return "";
                    return df.format(studyDate);
            case 4: return examText;
            // Refusal and deviation come back as Boolean objects that may be null.
            case 5: return refusal;
            case 6: if (studyDateEarlier == null) return "";
                    return df.format(studyDateEarlier);
            case 7: return deviation;
        }
        // Any index outside 0 to 7 gives an empty string.
        return "";
    }
    
    
}
