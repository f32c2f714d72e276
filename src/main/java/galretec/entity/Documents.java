/*
 * JPA entity that stores one record of identity and policy document values in the DOCUMENTS table,
 * one column per field, with plain getters and setters that store values unchanged. Its primary
 * key comes from a table-based generator run by the provider. The link to Person is held on the
 * Person side, so this class only reads it. Equality and hashing use documentId alone, so
 * instances match only by that id.
 */
package galretec.entity;

import java.io.Serializable;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.GeneratedValue;
import javax.persistence.GenerationType;
import javax.persistence.Id;
import javax.persistence.OneToOne;
import javax.persistence.Table;

@Entity
@Table(name = "DOCUMENTS")
public class Documents implements Serializable {
    private static final long serialVersionUID = 1L;
    
    /**
     * Assigned by the provider from a generator table when the entity is persisted; an instance
     * built with the no-argument constructor has a null id until then.
     */
    @Id
    @GeneratedValue(strategy = GenerationType.TABLE)    
    @Column(name = "DOCUMENT_ID")
    private Integer documentId;

    /**
     * Inverse side of the one-to-one: the foreign key belongs to Person's document field, so
     * calling setPerson here alone does not change the stored link.
     */
    @OneToOne(mappedBy = "document")
    private Person person;
    
    /**
     * The length values on this and the other string columns only shape the generated DDL; the
     * setters do not trim or check length.
     */
    @Column(name = "IDENTITY_CARD", length = 20)
    private String identityCard;    

    @Column(name = "SNILS", length = 20)
    private String snils;

    @Column(name = "DOCUMENT_TYPE", length = 50)
    private String documentType;
    
    @Column(name = "DOC_SER", length = 30)
    private String docSer;
    
    @Column(name = "DOC_NOM", length = 30)
    private String docNom;
    
    @Column(name = "POLIS_SER", length = 40)
    private String polisSer;
    
    @Column(name = "POLIS_NOM", length = 40)
    private String polisNom;
    
    /**
     * Held as a nullable Integer, so a missing status stays null rather than 0.
     */
    @Column(name = "POLIS_STATUS")
    private Integer polisStatus;
    
    @Column(name = "POLIS_OGRN", length = 20)
    private String polisOgrn;
    
    @Column(name = "SMO", length = 100)
    private String smo;
    
    @Column(name = "SMO_ADRESS", length = 100)
    private String smoAdress;
    
    @Column(name = "DMO_ADRESS", length = 100)
    private String dmoAdress;
    
    @Column(name = "DMO", length = 100)
    private String dmo;
    
    @Column(name = "DMO_SER", length = 50)
    private String dmoSer;
    
    @Column(name = "DMO_NOM", length = 50)
    private String dmoNom;

    public Documents() {
    }

    public Person getPerson() { return person; }

    public void setPerson(Person person) { this.person = person; }

    /**
     * Sets only the id; every other field, including person, stays null.
     */
    public Documents(Integer documentId) {
        this.documentId = documentId;
    }
    
    public String getIdentityCard() { return identityCard; }

    public void setIdentityCard(String identityCard) { this.identityCard = identityCard; }
    
    public String getSnils() { return snils; }

    public void setSnils(String snils) { this.snils = snils; }    

    public Integer getDocumentId() {
        return documentId;
    }

    public void setDocumentId(Integer documentId) {
        this.documentId = documentId;
    }

    public String getDocumentType() {
        return documentType;
    }

    public void setDocumentType(String documentType) {
        this.documentType = documentType;
    }

    public String getDocSer() {
        return docSer;
    }

    public void setDocSer(String docSer) {
        this.docSer = docSer;
    }

    public String getDocNom() {
        return docNom;
    }

    public void setDocNom(String docNom) {
        this.docNom = docNom;
    }

    public String getPolisSer() {
        return polisSer;
    }

    public void setPolisSer(String polisSer) {
        this.polisSer = polisSer;
    }

    public String getPolisNom() {
        return polisNom;
    }

    public void setPolisNom(String polisNom) {
        this.polisNom = polisNom;
    }

    public String getSmo() {
        return smo;
    }

    public void setSmo(String smo) {
        this.smo = smo;
    }

    public String getSmoAdress() { return smoAdress; }

    public void setSmoAdress(String smoAdress) { this.smoAdress = smoAdress; }

    public String getDmo() {
        return dmo;
    }

    public void setDmo(String dmo) {
        this.dmo = dmo;
    }

    public String getDmoAdress() { return dmoAdress; }

    public void setDmoAdress(String dmoAdress) { this.dmoAdress = dmoAdress; }

    public String getDmoSer() {
        return dmoSer;
    }

    public void setDmoSer(String dmoSer) {
        this.dmoSer = dmoSer;
    }

    public String getDmoNom() {
        return dmoNom;
    }

    public void setDmoNom(String dmoNom) {
        this.dmoNom = dmoNom;
    }

    public Integer getPolisStatus() {
        return polisStatus;
    }

    public void setPolisStatus(Integer polisStatus) {
        this.polisStatus = polisStatus;
    }

    public String getPolisOgrn() {
        return polisOgrn;
    }

    public void setPolisOgrn(String polisOgrn) {
        this.polisOgrn = polisOgrn;
    }

    @Override
    public int hashCode() {
        // Uses only documentId: a null id hashes to 0 and id 42 hashes to 42, which keeps it in
        // line with the id-only rule in equals.
        int hash = 0;
        hash += (documentId != null ? documentId.hashCode() : 0);
        return hash;
    }

    @Override
    public boolean equals(Object object) {
        // TODO: Warning - this method won't work in the case the id fields are not set
        if (!(object instanceof Documents)) {
            return false;
        }
        Documents other = (Documents) object;
        // Rejects when exactly one id is null or the ids differ; two instances whose ids are both
        // null fall through and count as equal, while a null or non-Documents argument was already
        // rejected above.
        if ((this.documentId == null && other.documentId != null) || (this.documentId != null && !this.documentId.equals(other.documentId))) {
            return false;
        }
        return true;
    }

    @Override
    public String toString() {
        // Shows only the id, so a new instance prints documentId=null.
        return "entity.Documents[ documentId=" + documentId + " ]";
    }
}
