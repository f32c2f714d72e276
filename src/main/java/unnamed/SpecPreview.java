/*
 * Fills a single list-style preview template with the selected specialist rows and the patient
 * header. The template dialog is created once in the constructor. Each preview call clears its
 * dynamic fields, rebuilds three parallel text lists and refills the header before starting the
 * dialog.
 */
package unnamed;

import galretec.entity.GalretecCard;
import galretec.entity.Location;
import galretec.entity.Person;

import java.awt.Dialog;
import java.net.URL;
import java.text.DateFormat;
import java.util.ArrayList;
import java.util.List;

import ru.medsoftpro.report.PreviewManagerDialog;

public class SpecPreview {

     private final GalretecCard card;
    private final PreviewManagerDialog previewDialog;

    public SpecPreview(Dialog dialog, GalretecCard card) {
        this.card = card;

        URL url = getClass().getResource("/resources/runner.udx");
        // Loaded once here, so preview can run repeatedly on the same dialog instance.
        previewDialog = new PreviewManagerDialog(dialog, url);
        setupPreview(previewDialog);
    }

    public void setupPreview(PreviewManagerDialog previewManager) {
        previewManager.setNormScale();
        previewManager.getFrameTuning().setSize(900, 700);
        previewManager.showBtnExportPdf(null);
        previewManager.showBtnPrintParam();
    }

    public void preview(List<PrintableRow> listBlank) {
        fillSpecs(listBlank);
        previewDialog.start();
    }

    private void fillSpecs(List<PrintableRow> listBlank ) {
        // Cleared first so a repeated preview does not keep rows from an earlier call.
        previewDialog.clearDynamicFields();
        List<String> numbers = new ArrayList<String>();
        List<String> specs = new ArrayList<String>();
        List<String> locations = new ArrayList<String>();

        // The running number counts only printed rows: if rows A, B and C are selected and B has
        // no location, A and C print as 1 and 2.
        int i = 1;
        for (PrintableRow blank : listBlank) {
            if (blank.isPrint()) {
                Location  location = GalretecRepository.findLocationByKey(blank.getKey());
                // Rows without a location are dropped from all three lists together, which keeps
                // the lists index-aligned.
                if (location != null) {
                    numbers.add(Integer.toString(i));
                    specs.add(blank.getValue());
                    // A null location name yields an empty cell, and the place is then not shown
                    // at all.
                    if (location.getLocationName() != null) {
                        locations.add(location.getLocationName() + ", " + location.getLocationPlace());
                    } else {
                        locations.add("");
                    }
                    i++;
                }
            }
        }
        previewDialog.setTextList("SPEC_NUMBER", numbers);
        previewDialog.setTextList("SPEC_NAME", specs);
        previewDialog.setTextList("SPEC_LOCATION", locations);
        
        fillHeader();
    }



    private void fillHeader() {
        Person p = card.getPerson();
        DateFormat df = DateFormat.getDateInstance(DateFormat.MEDIUM);
        String namePatient = GalretecUtils.formatShortName(p.getSurname(), p.getName(),
                p.getPatronymic());
        if (p.getDateBirth() != null) {
            previewDialog.setText("PATIENT", namePatient + ", " + df.format(p.getDateBirth()) + " г.р.");
        } else {
            previewDialog.setText("PATIENT", namePatient);
        }
        
        previewDialog.setText("HOSPITAL", GalretecRepository.getHospitalValue("CORPORATE_NAME", ""));

        // Set without a null check, unlike the header fields in PreviewBuilder.
        previewDialog.setText("NUMBER", card.getNumberCard());

    }

         
}
