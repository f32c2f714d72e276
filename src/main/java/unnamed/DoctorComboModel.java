/*
 * Adapts the doctors returned by GalretecRepository.listNonDeletedDoctors to a Swing combo box.
 * The list is fetched once in the constructor, so repository changes appear only in a newly built
 * model.
 */
package unnamed;

import galretec.entity.Doctor;

import java.util.List;

import javax.swing.ComboBoxModel;
import javax.swing.event.ListDataListener;

public class DoctorComboModel implements ComboBoxModel {
    private final List<Doctor> doctors;
    private Doctor selectedDoctor = null;
    
    public DoctorComboModel() {
        this.doctors = GalretecRepository.listNonDeletedDoctors();
    }

    @Override
    public int getSize() {
        return this.doctors.size();
    }

    @Override
    public void addListDataListener(ListDataListener listener) {
        
    }

    @Override
    public void removeListDataListener(ListDataListener listener) {
        
    }

    public Doctor getDoctorAt(int index) {
        return this.doctors.get(index);
    }

    @Override
    public void setSelectedItem(Object anItem) {
        // Takes only a Doctor or null, and the cast is unchecked, so any other object raises
        // ClassCastException.
        this.selectedDoctor = (Doctor)anItem;
    }

    @Override
    public Object getSelectedItem() {
        return this.selectedDoctor;
    }

    @Override
    public Object getElementAt(int index) {
        return this.getDoctorAt(index);
    }
}
