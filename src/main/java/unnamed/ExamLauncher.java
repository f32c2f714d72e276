/*
 * Opens an entry dialog for one screening item, taken from either a first-step or a second-step
 * entity, and copies what the user confirmed back into that entity. A start method first builds an
 * ExamRequest by matching the entity's key against fixed strings, which picks the dialog class,
 * its unit or role argument and the title. The request then shows the dialog with the entity's
 * current panel text and study date. Only when the dialog reports confirmation are the panel, text
 * and date written back, and the started flag is set.
 */
package unnamed;

import galretec.entity.FirstStep;
import galretec.entity.SecondStep;

import java.util.Date;

public class ExamLauncher {
    /**
     * Set only by the FirstStep constructor, so it stays null when the launcher was built for a
     * second step.
     */
    private FirstStep firstStep;
    /**
     * Set only by the SecondStep constructor; each launcher carries exactly one of the two
     * entities.
     */
    private SecondStep secondStep;
    /**
     * Records whether the most recent start call ended with confirmed data, and is reset at the
     * beginning of every start call.
     */
    private boolean started;

    public ExamLauncher(FirstStep firstStep) {
        this.firstStep = firstStep;
    }

    public ExamLauncher(SecondStep secondStep) {
        this.secondStep = secondStep;
    }

    /**
     * Requires the FirstStep constructor, because it reads firstStep without checking it for null.
     */
    public void startFirstStep() {
        // Cleared before anything else, so a cancelled or failed run never leaves the flag from an
        // earlier confirmed run.
        started = false;
        ExamRequest starter = buildFirstStepRequest();
        // The builder shown always returns a request, so this guard only matters if that changes.
        if (starter == null) return;
        starter.execute();
        // If the user does not confirm, the entity is left exactly as it was and started stays
        // false.
        if (starter.hasData()) {
            // The panel written back comes from the dialog's comment, not from the panel string
            // the request was built with.
            firstStep.setExamPanel(starter.getExamPanel());
            firstStep.setExamText(starter.getExamText());
            firstStep.setStudyDate(starter.getStudyDate());
            started = true;
        }
    }

    /**
     * Mirrors startFirstStep for the SecondStep entity and requires the SecondStep constructor.
     */
    public void startSecondStep() {
        started = false;
        ExamRequest starter = buildSecondStepRequest();
        if (starter == null) return;
        starter.execute();
        if (starter.hasData()) {
            secondStep.setExamPanel(starter.getExamPanel());
            secondStep.setExamText(starter.getExamText());
            secondStep.setStudyDate(starter.getStudyDate());
            started = true;
        }
    }


    /**
     * Compares the key case-sensitively against each literal in turn; the keys are distinct, so
     * only one branch can match. For example, key "АД" yields a PressureDialog titled
     * "Артериальное давление". Each branch also passes along the step's current panel and study
     * date. A null key throws NullPointerException at the first comparison.
     */
    private ExamRequest buildFirstStepRequest() {
        if (firstStep.getEntityKey().equals("Опрос")) {
            return new ExamRequest(new ConsultationDialog(), "Данные опроса", firstStep.getExamPanel(), firstStep.getStudyDate());
        } else if (firstStep.getEntityKey().equals("Краткое консультирование")) {
            return new ExamRequest(new ConsultationDialog(), "Данные краткого консультирования", firstStep.getExamPanel(), firstStep.getStudyDate());
        } else if (firstStep.getEntityKey().equals("Антропометрия")) {
            return new ExamRequest(new AnthropometryDialog(), "Данные антропометрии", firstStep.getExamPanel(), firstStep.getStudyDate());
        } else if (firstStep.getEntityKey().equals("АД")) {
            return new ExamRequest(new PressureDialog(), "Артериальное давление", firstStep.getExamPanel(), firstStep.getStudyDate());
        } else if (firstStep.getEntityKey().equals("Холестерин")) {
            // The cholesterol, glucose and both PsaDialog branches pass a unit string to the
            // dialog; other dialogs take no argument or a role name.
            return new ExamRequest(new CholesterolDialog("ммоль/л"), "Уровень холестерина крови", firstStep.getExamPanel(), firstStep.getStudyDate());
        } else if (firstStep.getEntityKey().equals("Глюкоза")) {
            return new ExamRequest(new GlucoseDialog("ммоль/л"), "Уровень глюкозы крови", firstStep.getExamPanel(), firstStep.getStudyDate());
        } else if (firstStep.getEntityKey().equals("ПСА")) {
            return new ExamRequest(new PsaDialog("нг/мл"), "Простатспецифический антиген", firstStep.getExamPanel(), firstStep.getStudyDate());
        } else if (firstStep.getEntityKey().equals("ОАК")) {
            return new ExamRequest(new GeneralBloodAnalysisDialog(), "", firstStep.getExamPanel(), firstStep.getStudyDate());
        } else if (firstStep.getEntityKey().equals("Флюорография")) {
            return new ExamRequest(new FluorographyDialog(), "Флюорография легких", firstStep.getExamPanel(), firstStep.getStudyDate());
        } else if (firstStep.getEntityKey().equals("ЭКГ")) {
            return new ExamRequest(new FluorographyDialog(), "Электрокардиография", firstStep.getExamPanel(), firstStep.getStudyDate());
        } else if (firstStep.getEntityKey().equals("Внутриглазное давление")) {
            return new ExamRequest(new IntraocularPressureDialog(), "Измерение внутриглазного давления", firstStep.getExamPanel(), firstStep.getStudyDate());
        } else if (firstStep.getEntityKey().equals("Маммография")) {
            return new ExamRequest(new FluorographyDialog(), "Маммография", firstStep.getExamPanel(), firstStep.getStudyDate());
        } else if (firstStep.getEntityKey().equals("Мазок с шейки матки")) {
            return new ExamRequest(new FluorographyDialog(), "Мазок с шейки матки", firstStep.getExamPanel(), firstStep.getStudyDate());
        } else if (firstStep.getEntityKey().equals("ЭГДС")) {
            return new ExamRequest(new FluorographyDialog(), "Эзофагогастродуоденоскопия", firstStep.getExamPanel(), firstStep.getStudyDate());
        } else if (firstStep.getEntityKey().equals("Осмотр акушеркой")) {
            // This branch and the "Акушер-гинеколог" branch build the same dialog with the same
            // title and differ only in the key they match.
            return new ExamRequest(new SpecialistReviewDialog("Специалист"), "Осмотр фельдшером (акушеркой) или врачом акушер-гинекологом", firstStep.getExamPanel(), firstStep.getStudyDate());
        } else if (firstStep.getEntityKey().equals("Прием терапевта профосмотр")) {
            return new ExamRequest(new SpecialistReviewDialog("Врач-терапевт"), "Прием (осмотр) врачом-терапевтом, по результатам профосмотра", firstStep.getExamPanel(), firstStep.getStudyDate());
        } else if (firstStep.getEntityKey().equals("Акушер-гинеколог")) {
            return new ExamRequest(new SpecialistReviewDialog("Специалист"), "Осмотр фельдшером (акушеркой) или врачом акушер-гинекологом", firstStep.getExamPanel(), firstStep.getStudyDate());
        } else if (firstStep.getEntityKey().equals("Прием терапевта")) {
            return new ExamRequest(new SpecialistReviewDialog("Врач-терапевт"), "Прием (осмотр) врачом-терапевтом, по результатам первого этапа диспансеризации", firstStep.getExamPanel(), firstStep.getStudyDate());
        } else if (firstStep.getEntityKey().equals("Относительный СС риск")) {
            // The relative and absolute risk branches build the same dialog from the galretec
            // card and differ only in title.
            return new ExamRequest(new CardiacRiskDialog(firstStep.getGalretecCard()), "Определение относительного сердечно-сосудистого риска", firstStep.getExamPanel(), firstStep.getStudyDate());
        } else if (firstStep.getEntityKey().equals("Абсолютный СС риск")) {
            return new ExamRequest(new CardiacRiskDialog(firstStep.getGalretecCard()), "Определение абсолютного сердечно-сосудистого риска", firstStep.getExamPanel(), firstStep.getStudyDate());
        } else if (firstStep.getEntityKey().equals("Кал")) {
            return new ExamRequest(new OccultBloodDialog(), "Исследование кала на скрытую кровь", firstStep.getExamPanel(), firstStep.getStudyDate());
        } else if (firstStep.getEntityKey().equals("Сатурация")) {
            // PsaDialog is reused here with a percent unit, and below with "мкг/мл", so its
            // meaning is set by the unit and title rather than by the class.
            return new ExamRequest(new PsaDialog("%"), "Сатурация крови", firstStep.getExamPanel(), firstStep.getStudyDate());
        } else if (firstStep.getEntityKey().equals("Уровень Д-димера")) {
            return new ExamRequest(new PsaDialog("мкг/мл"), "Уровень Д-димера", firstStep.getExamPanel(), firstStep.getStudyDate());
        } else {
            // Unknown keys fall back to a generic dialog titled from the catalog
            CardStepCatalog filler = CardStepCatalog.getInstance();
            // The catalog is fetched as a singleton and asked for the display name of the
            // unmatched key.
            return new ExamRequest(new FluorographyDialog(), filler.getFirstStepName(firstStep.getEntityKey()), firstStep.getExamPanel(), firstStep.getStudyDate());
        }
    }

    /**
     * Works like buildFirstStepRequest but over second-step keys. Unlike the first step, an
     * unmatched key is used directly as the title, with no catalog lookup.
     */
    private ExamRequest buildSecondStepRequest() {
        if (secondStep.getEntityKey().equals("Невролог")) {
            return new ExamRequest(new SpecialistReviewDialog("Невролог"), "Осмотр (консультация) врачом-неврологом", secondStep.getExamPanel(), secondStep.getStudyDate());
        } else if (secondStep.getEntityKey().equals("ДСБЦА")) {
            return new ExamRequest(new FluorographyDialog(), "Дуплексное сканирование  брахицефальных артерий", secondStep.getExamPanel(), secondStep.getStudyDate());
        } else if (secondStep.getEntityKey().equals("Хирург (уролог)")) {
            return new ExamRequest(new SpecialistReviewDialog("Уролог"), "Осмотр (консультация) врачом-хирургом или врачом-урологом", secondStep.getExamPanel(), secondStep.getStudyDate());
        } else if (secondStep.getEntityKey().equals("Хирург (колопроктолог)")) {
            return new ExamRequest(new SpecialistReviewDialog("Колопроктолог"), "Осмотр (консультация) врачом-хирургом или врачом-колопроктологом", secondStep.getExamPanel(), secondStep.getStudyDate());
        } else if (secondStep.getEntityKey().equals("Колоноскопия")) {
            return new ExamRequest(new FluorographyDialog(), "Колоноскопия", secondStep.getExamPanel(), secondStep.getStudyDate());
        } else if (secondStep.getEntityKey().equals("ЭГДС")) {
            return new ExamRequest(new FluorographyDialog(), "Эзофагогастродуоденоскопия", secondStep.getExamPanel(), secondStep.getStudyDate());
        } else if (secondStep.getEntityKey().equals("Рентгенография")) {
            return new ExamRequest(new FluorographyDialog(), "Рентгенография легких, компьютерная томография легких", secondStep.getExamPanel(), secondStep.getStudyDate());
        } else if (secondStep.getEntityKey().equals("Спирометрия")) {
            return new ExamRequest(new FluorographyDialog(), "Спирометрия", secondStep.getExamPanel(), secondStep.getStudyDate());
        } else if (secondStep.getEntityKey().equals("Акушер-гинеколог")) {
            return new ExamRequest(new SpecialistReviewDialog("Акушер-гинеколог"), "Осмотр (консультация) врачом-акушером-гинекологом", secondStep.getExamPanel(), secondStep.getStudyDate());
        } else if (secondStep.getEntityKey().equals("Отоларинголог")) {
            return new ExamRequest(new SpecialistReviewDialog("Отоларинголог"), "Осмотр (консультация) врачом-отоларингологом", secondStep.getExamPanel(), secondStep.getStudyDate());
        } else if (secondStep.getEntityKey().equals("Офтальмолог")) {
            return new ExamRequest(new SpecialistReviewDialog("Офтальмолог"), "Осмотр (консультация) врачом-офтальмологом", secondStep.getExamPanel(), secondStep.getStudyDate());
        } else if (secondStep.getEntityKey().equals("Терапевт")) {
            return new ExamRequest(new SpecialistReviewDialog("Терапевт"), "Прием (осмотр) врачом-терапевтом", secondStep.getExamPanel(), secondStep.getStudyDate());
        } else {
            // For example, a key "Спирометрия" would match above, while any other string such as a
            // new test name appears verbatim as the dialog title.
            return new ExamRequest(new FluorographyDialog(), secondStep.getEntityKey(), secondStep.getExamPanel(), secondStep.getStudyDate());
        }
    }

    /**
     * Inner class that binds one dialog to the title, panel and date it will be shown with. The
     * getters read results from the dialog, not from these fields, so they are meaningful only
     * after execute.
     */
    class ExamRequest {
        private final ConsultationView dialog;
        private final String title;
        private final String panel;
        private final Date studyDate;

        /**
         * The four values are stored unchanged; nothing is checked for null here.
         */
        public ExamRequest(ConsultationView examDialog, String titleName, String panelString, Date date) {
            dialog = examDialog;
            title = titleName;
            panel = panelString;
            studyDate = date;
        }

        /**
         * Passes the panel, date and title to the dialog in that order; the start methods call
         * hasData right after this returns.
         */
        public void execute() {
            dialog.show(panel, studyDate, title);
        }

        /**
         * Confirmation is taken entirely from the dialog.
         */
        public boolean hasData() {
            return dialog.isConfirmed();
        }

        public String getExamText() {
            return dialog.getResultText();
        }

        /**
         * Returns the dialog's comment, which the callers store as the step's exam panel.
         */
        public String getExamPanel() {
            return dialog.getComment();
        }

        /**
         * Returns the dialog's date, which may differ from the studyDate passed to show.
         */
        public Date getStudyDate() {
            return dialog.getDate();
        }
    }
}
