/*
 * Adapts a list of DistrictTable records from GalretecRepository to a Swing combo box and keeps
 * the current selection in a field. The list is fetched once at construction, so its order and
 * indexes stay fixed for the life of the model.
 */
package unnamed;

import galretec.entity.DistrictTable;

import java.util.List;

import javax.swing.ComboBoxModel;
import javax.swing.event.ListDataListener;

public class DistrictComboModel implements ComboBoxModel {
    private final List<DistrictTable> districts;
    private DistrictTable selectedDistrict = null;
    
    public DistrictComboModel() {
        this.districts = GalretecRepository.listDistrictsSorted();
    }

    @Override
    public int getSize() {
        return this.districts.size();
    }

    @Override
    public void addListDataListener(ListDataListener listener) {
        
    }

    @Override
    public void removeListDataListener(ListDataListener listener) {
        
    }

    public DistrictTable getDistrictAt(int index) {
        return this.districts.get(index);
    }

    @Override
    public void setSelectedItem(Object anItem) {
        // Accepts only a DistrictTable or null, and null clears the selection. Any other object
        // raises ClassCastException because the cast is unchecked.
        this.selectedDistrict = (DistrictTable)anItem;
    }

    @Override
    public Object getSelectedItem() {
        return this.selectedDistrict;
    }

    @Override
    public Object getElementAt(int index) {
        return this.getDistrictAt(index);
    }
}
