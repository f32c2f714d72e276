/*
 * Plain JPA entity for the MARKER table with a generated id, a client code and name and an entry
 * date, exposed only through getters and setters.
 */
package galretec.entity;

import java.io.Serializable;
import java.util.Date;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.GeneratedValue;
import javax.persistence.GenerationType;
import javax.persistence.Id;
import javax.persistence.Table;
import javax.persistence.Temporal;
import javax.persistence.TemporalType;

@Entity
@Table(name = "MARKER")
public class Marker implements Serializable {
    @Id
    @GeneratedValue(strategy = GenerationType.TABLE)    
    @Column(name = "ID")
    private Integer id;

    @Column(name = "CLIENT_CODE")
    private Integer clientCode;

    /**
     * The 50 length only shapes the generated DDL; setClientName stores any length unchanged.
     */
    @Column(name = "CLIENT_NAME", length = 50)
    private String clientName;

    /**
     * Stored with TemporalType.DATE, so only the day of dateEnter survives a save and reload.
     */
    @Column(name = "DATE_ENTER")
    @Temporal(TemporalType.DATE)
    private Date dateEnter;

    public Integer getId() {
        return id;
    }

    public void setClientName(String clientName) {
        this.clientName = clientName;
    }

    public Integer getClientCode() {
        return clientCode;
    }

    public String getClientName() {
        return clientName;
    }

    public Date getDateEnter() {
        return dateEnter;
    }

    public void setId(Integer id) {
        this.id = id;
    }

    public void setClientCode(Integer clientCode) {
        this.clientCode = clientCode;
    }

    public void setDateEnter(Date dateEnter) {
        this.dateEnter = dateEnter;
    }
    
}
