/*
 * JPA entity for the LOCATIONS table that pairs a catalog key with a location name, a place and a
 * firstStep flag, and shows itself as a three-column table row. Column 0 resolves a display name
 * from CardStepCatalog, trying the first-step names before the second-step ones.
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

import unnamed.CardStepCatalog;

@Entity
@Table(name = "LOCATIONS")
public class Location extends TableRow implements Serializable {
    private static final long serialVersionUID = 1L;
    
    @Id
    @GeneratedValue(strategy = GenerationType.TABLE)    
    @Column(name = "ID")
    private Integer id;
    
    @Column(name = "ENTITY_KEY", length = 30)
    private String entityKey;
    
    @Column(name = "LOCATION_NAME", length = 150)
    private String locationName;
    
    @Column(name = "LOCATION_PLACE", length = 150)
    private String locationPlace;
    
    /**
     * Nullable Boolean; getColumnValue does not show it.
     */
    @Column(name = "FIRST_STEP")
    private Boolean firstStep;

    @Override
    public Integer getId() {
        return id;
    }

    public Boolean getFirstStep() {
        return firstStep;
    }

    public void setFirstStep(Boolean firstStep) {
        this.firstStep = firstStep;
    }

    public String getEntityKey() {
        return entityKey;
    }

    public void setEntityKey(String entityKey) {
        this.entityKey = entityKey;
    }

    public String getLocationName() {
        return locationName;
    }

    public String getLocationPlace() {
        return locationPlace;
    }

    public void setId(Integer id) {
        this.id = id;
    }

    public void setLocationName(String locationName) {
        this.locationName = locationName;
    }

    public void setLocationPlace(String locationPlace) {
        this.locationPlace = locationPlace;
    }
    
    /**
     * Falls back to getSecondStepName when the first-step lookup gives null or an empty string;
     * the second lookup's result is returned as is, even if it too is null.
     */
    private static String getNameByKey (String key) {
        CardStepCatalog filler = CardStepCatalog.getInstance();
        String value = filler.getFirstStepName(key);
        if (value == null || value.isEmpty()) {
            value = filler.getSecondStepName(key);
        }
        return value;
    }

    @Override
    public Object getColumnValue(int column) {
        switch (column) {
            case 0: return getNameByKey(entityKey);
            case 1: return locationName;
            case 2: return locationPlace;
        }
        // Unlike the other table rows in this package, an unknown column gives null rather than an
        // empty string.
        return null;
    }
}
