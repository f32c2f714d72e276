/*
 * Gives every district a code and then copies each district's code onto the persons and cards
 * filed under that district's name. startUpdate first fills in missing codes on the calling
 * thread. It then starts an UpdateWorker that walks the districts in the background while a
 * ProgressDialog counts two steps per district. The worker's done callback reports an error or a
 * cancellation, and it sets finished only after a complete run; isFinished stays false until then.
 */
package unnamed;

import galretec.entity.GalretecCard;
import galretec.entity.DistrictTable;
import galretec.entity.Person;

import java.awt.Window;
import java.util.List;
import java.util.concurrent.ExecutionException;

import javax.swing.SwingWorker;

import ru.medsoftpro.util.SUtil;

public class DistrictCodeUpdater {
	private Window owner;
	
	/**
	 * Set to true only by done, after a run that neither failed nor was cancelled; nothing sets it
	 * back to false.
	 */
	private boolean finished = false;
	
	public DistrictCodeUpdater(final Window parent) {
            owner = parent;
	}
	
	public boolean isFinished() {
		return this.finished;
	}
	
	private void assignMissingCodes() {
		List<DistrictTable> list = GalretecRepository.listDistrictsSorted();
		
		for(DistrictTable districtTable: list) {
			if(districtTable.getDistrictCode() == null) {
				// The new code is written into the same list objects that nextDistrictCode scans,
				// so each assignment raises the maximum: codes 3, null, 7, null give the two
				// blanks 8 and 9.
				districtTable.setDistrictCode(nextDistrictCode(list));
				GalretecRepository.saveDistrict(districtTable);
			}
		}
	}
	
	/**
	 * Returns one more than the highest non-null code in the list; with no codes, or only codes at
	 * or below zero, it returns 1.
	 */
	private int nextDistrictCode(final List<DistrictTable> list) {
		int max = 0;
		
		for(DistrictTable districtTable: list) {
			if(districtTable.getDistrictCode() != null && districtTable.getDistrictCode() > max) {
				max = districtTable.getDistrictCode();
			}
		}
		
		return max + 1;
	}
	
	public void startUpdate() {
		assignMissingCodes();
		
		UpdateWorker processor = new UpdateWorker();
		// execute comes before showProgress, so the work is scheduled before the dialog opens; if
		// the dialog is modal, showProgress blocks until done disposes it.
		processor.execute();
		processor.showProgress();
	}
	
	
	
    @SuppressWarnings("rawtypes")
	class UpdateWorker extends SwingWorker{
		private final ProgressDialog progressDialog;
		private int processedCount;
		
		public UpdateWorker(){
			progressDialog = new ProgressDialog(owner);
		}
		
		public void showProgress(){
			progressDialog.setVisible(true);
		}
		
		/**
		 * Sends the current count and then increments it, so the values sent are 0, 1, 2 and so
		 * on; once the dialog reports cancellation nothing is sent and the caller stops.
		 */
		private boolean publishStep() {
			if(!progressDialog.isCancelled()) {
				publish(processedCount);
				processedCount++;
				return true;
			}
			
			return false;
		}

		protected Integer updateDistrictCodes() throws Exception {
			List<DistrictTable> list = GalretecRepository.listDistrictsSorted();
			// Each district counts two steps, one after its persons and one after its cards, so
			// five districts give a maximum of 10.
			progressDialog.setProgressMaximum(list.size()*2);
			
			for(DistrictTable district : list) {
				List<Person> listPerson = GalretecRepository.listPersonsByDistrict(district.getDistrictName());
				for(Person person: listPerson) {
					person.setDistrictCode(district.getDistrictCode());
					PersonQueries.savePerson(person);
				}
				
				// Flushing and clearing after each batch writes the updates and detaches the
				// loaded entities, so the session does not hold every district's rows at once.
				GalretecRepository.getSession().flush();
				GalretecRepository.getSession().clear();
				
				// Cancellation is checked only between batches, and updates that were already
				// flushed stay stored.
				if(!publishStep()) {
					return null;
				}
				
				List<GalretecCard> listCard = GalretecRepository.listCardsByDistrict(district.getDistrictName());
				for(GalretecCard card : listCard) {
					card.setDistrictCode(district.getDistrictCode());
					GalretecRepository.saveCard(card);
				}
				
				if(!publishStep()) {
					return null;
				}
				GalretecRepository.getSession().flush();
				GalretecRepository.getSession().clear();
			}
			
			return null;
		}
		
		@Override
		protected Object doInBackground() throws Exception{
			try {
				return updateDistrictCodes();
			} finally {
				// SwingWorker reuses its threads: the next run must read what is stored now.
				GalretecRepository.closeSession();
			}
		}
		
		@Override
		protected void process(List chunks) {
			for(Object chunk: chunks) {
				Integer val = (Integer) chunk;
				progressDialog.setProgressValue(val);
			}
		}

		@Override
		protected void done(){
			// get rethrows an exception from doInBackground wrapped in ExecutionException; that
			// branch shows the error message and returns without setting finished.
			try{
				get();
			}catch(ExecutionException e){
				e.getCause().printStackTrace();
				SUtil.Msgbox(owner, "Ошибка при обновлении кодов участков");
				progressDialog.dispose();
				return;
			}catch(InterruptedException e){
				e.getCause().printStackTrace();
			}
			
			// finished is set when the update completed without error and the dialog was not cancelled.
			if(progressDialog.isCancelled()) {
				SUtil.Msgbox(owner, "Операция прервана пользователем");
			}else {
				DistrictCodeUpdater.this.finished =  true;
			}
			progressDialog.dispose();
		}
	}
}
