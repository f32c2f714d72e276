/*
 * Holds one risk-factor entry of a card with a catalog key, an order number, a diagnosis code and
 * revealed and not-included flags. getColumnValue builds the displayed row: the title comes from
 * CardStepCatalog.getIcdName by entityKey, the order number is zero-padded and the revealed flag
 * is passed through as a Boolean.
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
 * JPA entity for RISK_FACTOR rows, linked many-to-one to a GalretecCard and shown as a
 * four-column table row.
 */
@Entity
@Table(name = "RISK_FACTOR")
public class RiskFactor extends TableRow implements Serializable {
    private static final long serialVersionUID = 1L;
    
    @Id
    @GeneratedValue(strategy = GenerationType.TABLE)    
    @Column(name = "ID")
    private Integer id;
    
    /**
     * Owning side: the DISP_ID foreign key is written from this field, so the card has to be set
     * here to tie the row to it.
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
    
    @Column(name = "CODE_DIAGNOSIS", length = 10)
    private String codeDiagnosis;
    
    /**
     * Persisted but not shown by getColumnValue; entityName is likewise only stored.
     */
    @Column(name = "NOT_INCLUDED")
    private Boolean notIncluded;
    
    @Column(name = "REVEALED")
    private Boolean revealed;

    @Override
    public Integer getId() {
        return id;
    }

    public void setId(Integer id) {
        this.id = id;
    }

    public String getCodeDiagnosis() {
        return codeDiagnosis;
    }

    public void setCodeDiagnosis(String codeDiagnosis) {
        this.codeDiagnosis = codeDiagnosis;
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

    public Boolean getRevealed() {
        return revealed;
    }

    public void setRevealed(Boolean revealed) {
        this.revealed = revealed;
    }

    @Override
    public Object getColumnValue(int column) {
        DateFormat df = DateFormat.getDateInstance(DateFormat.MEDIUM);
        switch (column) {
            // Column 0 shows the value getIcdName returns for entityKey, not the stored
            // entityName.
            case 0: CardStepCatalog filler = CardStepCatalog.getInstance();
                    return filler.getIcdName(entityKey);
            // Pads to at least two digits: 7 becomes "07", while 123 stays "123".
            case 1: return String.format("%02d", orderNumber);
            case 2: return codeDiagnosis;
            // Returns the Boolean itself, which may be null.
            case 3: return revealed;
        }
        // Indexes other than 0 to 3 give an empty string.
        return "";
    }
    
}
