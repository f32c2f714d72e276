/*
 * Runs a modal dialog that edits one yearly plan. The plan has a year, a grid of 4 columns by 7
 * rows of numeric cells, a read-only total row 8, and two extra plan fields. loadPlan takes the
 * plan from the repository, or starts a new one, copies its stored key/value entries into the
 * fields whose component names match the keys, and then shows the dialog. While the user types,
 * pressing Enter or leaving a cell re-sums each column into its total. OK runs validateInput, and
 * only when that returns null does savePlan write every field back as a keyed entry, hand the
 * entity to the repository, set the saved flag and close. Component names such as CELL_c_r,
 * PLAN_DISP and YEAR_DATE tie together the layout, the componentsManager lookups and the stored
 * keys.
 */
package unnamed;

import galretec.entity.YearPlan;
import galretec.entity.YearPlanData;

import java.awt.Dialog;
import java.awt.Font;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JSeparator;
import javax.swing.JTextField;
import javax.swing.SwingConstants;
import javax.swing.text.AbstractDocument;

import org.netbeans.lib.awtextra.AbsoluteConstraints;
import org.netbeans.lib.awtextra.AbsoluteLayout;

import ru.medsoftpro.util.ComponentsManager;
import ru.medsoftpro.util.SUtil;

/**
 * Callers create the dialog and call loadPlan, which blocks while the modal dialog is open.
 * Afterwards they read isSaved and getYearPlan to learn the outcome.
 */
public class YearPlanDialog extends JDialog {
  /**
   * Set to true only in onOkClicked, after validation passes and savePlan returns. Closing the
   * window any other way disposes the dialog and leaves this false.
   */
  private boolean saved;

  /**
   * Null until loadPlan runs. savePlan, storeCell, findDataByKey and the year validator all read
   * it, so loadPlan must come before the user can press OK.
   */
  private YearPlan yearPlan;

  /**
   * Finds fields by the names given to them in initComponents. It is created only after
   * initComponents has built and named them.
   */
  private final ComponentsManager componentsManager;


  /**
   * Builds the layout, centres the dialog on the parent and wires every editable grid cell. It
   * then fills the totals once, so the dialog opens with numbers in row 8.
   */
  public YearPlanDialog(Dialog parent) {
    super(parent, true);
    initComponents();
    // Comes after initComponents because pack has already fixed the dialog size that the centring
    // uses.
    setLocationRelativeTo(parent);

    componentsManager = new ComponentsManager(this);

    ((AbstractDocument) yearField.getDocument()).setDocumentFilter(new DigitsFilter());
    ((AbstractDocument) planDispField.getDocument()).setDocumentFilter(new DigitsFilter());
    ((AbstractDocument) planProfField.getDocument()).setDocumentFilter(new DigitsFilter());

    // Covers the 28 editable cells, columns 1 to 4 and rows 1 to 7. Row 8 is left out because
    // those are the non-editable totals that recalculateTotals writes.
    for (int col = 1; col <= 4; col++) {
      for (int row = 1; row <= 7; row++) {
        // Each name is built the same way as the setName values in initComponents. For example,
        // col 2 and row 5 give "CELL_2_5", which is cell25Field.
        javax.swing.JTextField textField = componentsManager.getTextField("CELL_" + col + "_" + row);
        AbstractDocument document = (AbstractDocument) textField.getDocument();
        document.setDocumentFilter(new DigitsFilter());
        // JTextField fires its action event when Enter is pressed. This gives the user a way to
        // refresh totals without leaving the cell.
        textField.addActionListener(new ActionRecalcListener());
        // Leaving a cell by Tab or mouse also refreshes the totals. Together with the action
        // listener, a typed value reaches the total row as soon as the user moves on or confirms.
        textField.addFocusListener(new FocusRecalcListener());
      }
    }

    // All cells are still empty here, so each column sums to 0 and all four total fields show "0".
    recalculateTotals();
  }


  /**
   * Only focusLost does work. Gaining focus needs no recalculation because nothing has changed
   * yet.
   */
  class FocusRecalcListener implements FocusListener {
    @Override
    public void focusGained(FocusEvent e) {
    }

    @Override
    public void focusLost(FocusEvent e) {
      recalculateTotals();
    }
  }


  /**
   * Fired by Enter in any grid cell the constructor registered it on.
   */
  class ActionRecalcListener implements ActionListener {
    @Override
    public void actionPerformed(ActionEvent e) {
      recalculateTotals();
    }
  }


  // Sums rows 1..7 of each column into the row 8 total field
  private void recalculateTotals() {
    // The running count restarts for each column, so every column gets its own total in its own
    // row 8 field.
    for (int col = 1; col <= 4; col++) {
      int count = 0;
      for (int row = 1; row <= 7; row++) {
        JTextField textField = componentsManager.getTextField("CELL_" + col + "_" + row);
        AbstractDocument document = (AbstractDocument) textField.getDocument();
        document.setDocumentFilter(new DigitsFilter());
        // An empty cell adds nothing, which counts it as zero. For example, column 1 holding "10",
        // "", "5" and four empty cells totals 15, and "15" is written to CELL_1_8. parseInt throws
        // NumberFormatException on text it cannot read as an int, which ends the pass before the
        // remaining columns are updated.
        if (!textField.getText().isEmpty()) {
          count += Integer.parseInt(textField.getText());
        }
      }

      // The total is written as text into the field named with row 8. Since savePlan also stores
      // rows 1 to 8, the total is persisted along with the cells.
      componentsManager.getTextField("CELL_" + col + "_8").setText(Integer.toString(count));
    }
  }


  /**
   * Editing an existing plan reloads it by id and works on whatever instance getYearPlanById
   * returns, not on the passed object. Passing null starts a fresh entity.
   */
  public void loadPlan(YearPlan aYearPlan) {
    //загрузка для редактирования
    if (aYearPlan == null) {
      yearPlan = new YearPlan();
    } else {
      yearPlan = GalretecRepository.getYearPlanById(aYearPlan.getId());
    }

    // A plan with no entry list skips this step and leaves every cell empty.
    if (yearPlan.getListData() != null) {
      for (YearPlanData data : yearPlan.getListData()) {
        // Each entry key is used as a component name, for example "CELL_3_4" or "PLAN_PROF".
        // Entries whose key matches no field, or whose value is null, are skipped.
        JTextField field = componentsManager.getTextField(data.getKey());
        if (field != null && data.getValue() != null) {
          // Totals are not recomputed after loading. Row 8 therefore shows the stored CELL_c_8
          // values until the user presses Enter in a cell or leaves one.
          field.setText(Integer.toString(data.getValue()));
        }
      }
    }

    // Runs after the cell entries are copied, so anything it fills in from the entity is set last.
    componentsManager.fillFieldsFromEntity(yearPlan);
    // The dialog is modal, so this call does not return until the dialog is disposed by OK or by
    // closing the window.
    this.setVisible(true);
  }


  /**
   * Writes 4 columns by 8 rows, totals included, plus the two plan fields, which makes 34 entries
   * keyed by field name. Only after that does it copy the remaining fields into the entity and
   * send it to the repository.
   */
  private void savePlan() {
    for (int col = 1; col <= 4; col++) {
      for (int row = 1; row <= 8; row++) {
        javax.swing.JTextField textField = componentsManager.getTextField("CELL_" + col + "_" + row);
        // Includes row 8, so the saved totals are whatever the total fields show now. They reflect
        // the last recalculation, not a fresh sum taken at save time.
        storeCell(textField);
      }
    }

    storeCell(planDispField);
    storeCell(planProfField);

    // Runs after the entries are stored, so the entity passed to saveYearPlan carries both the
    // grid data and the other field values.
    componentsManager.fillEntityFromFields(yearPlan);
    GalretecRepository.saveYearPlan(yearPlan);
  }

  /**
   * Updates the entry whose key equals the field name, or appends a new entry linked back to
   * yearPlan. This keeps one entry per field across repeated saves. getListData() is iterated and
   * added to here without a null check, so the plan must already have a list when OK is pressed.
   */
  private void storeCell(javax.swing.JTextField textField) {
    YearPlanData yearPlanData = findDataByKey(textField.getName());
    if (yearPlanData == null) {
      yearPlanData = new YearPlanData();
      yearPlanData.setYear(yearPlan);
      yearPlan.getListData().add(yearPlanData);
    }

    // Setting the key again on an existing entry changes nothing. A new entry needs it so that
    // later lookups and loadPlan can match it to its field.
    yearPlanData.setKey(textField.getName());
    // Empty text clears the value. Clearing a field that had a stored number removes that number
    // on save, and a new entry from an empty field gets no value.
    if (!textField.getText().isEmpty()) {
      // The same parseInt rule as in recalculateTotals applies. Text that is not a valid int
      // throws, and the save stops partway.
      yearPlanData.setValue(Integer.parseInt(textField.getText()));
    } else {
      yearPlanData.setValue(null);
    }
  }


  /**
   * Does a linear search and returns the first entry with an equal key, so duplicate keys after
   * the first are never updated. Every entry's key must be non-null, because getKey() is
   * dereferenced directly. It returns null when there is no match, which makes storeCell create
   * the entry.
   */
  private YearPlanData findDataByKey(String key) {
    for (YearPlanData data : yearPlan.getListData()) {
      if (data.getKey().equals(key)) {
        return data;
      }
    }

    return null;
  }


  /**
   * Returns null when input is acceptable, or the collected error text otherwise. Borders are
   * reset first so that highlights from an earlier failed attempt do not stay on fields that are
   * now correct.
   */
  public String validateInput() {
    YearValidator.resetBorders(this);
    // All checks run inside the YearValidator constructor. Once this line finishes, the errors are
    // already collected.
    YearValidator validator = new YearValidator(componentsManager);
    // Only the year is checked. Grid cells and plan fields get no validation here beyond what
    // their filters and parseInt allow.
    if (validator.hasBasicErrors()) {
      validator.highlightBasicErrors(this);
      return validator.getAllErrors();
    }
    
    return null;
  }


  /**
   * Adds the year check on top of FormValidator. Errors are registered under the component name
   * "YEAR_DATE", which is the name given to yearField.
   */
  class YearValidator extends FormValidator {

    private final ComponentsManager components;


    public YearValidator(ComponentsManager componentsManager) {
      super(componentsManager);
      components = componentsManager;
      // Called from the constructor, so building a validator is all it takes to run the check.
      validateYear();
    }

    private void validateYear() {
      // Reads the year by component name instead of through yearField. The check chain runs in
      // order: blank, then range, then duplicate.
      if (isBlank(components.getTextFromComponent("YEAR_DATE"))) {
        addBasicError("YEAR_DATE", "не введен год");
      } else {
        // parseInt throws if the text is not an int, for example an over-long digit string, and
        // that exception leaves validateInput without a message.
        int i = Integer.parseInt(components.getTextFromComponent("YEAR_DATE"));
        // Bounds are inclusive. 2012 and 2100 pass, while 2011 or 2101 get the range error.
        if (i < 2012 || i > 2100) {
          addBasicError("YEAR_DATE", "неверный год");
        } else if (GalretecRepository.isYearPlanYearTaken(yearPlan, i)) {
          addBasicError("YEAR_DATE", "такой год уже есть");
        }
      }
    }
  }
  
  

  /**
   * Meaningful once the modal dialog has closed. True means OK passed validation and savePlan
   * completed.
   */
  public boolean isSaved() {
    return saved;
  }
  

  /**
   * Returns the entity set by loadPlan. If OK was pressed it carries the values just saved; if the
   * dialog was closed without saving, it holds whatever loadPlan put there.
   */
  public YearPlan getYearPlan() {
    return yearPlan;
  }
  

  /**
   * Places everything with absolute coordinates. Grid columns 1 to 4 start at x = 110, 190, 270
   * and 350 with width 81. Row r sits at y = 130 + 20 × (r − 1), so row 8 is at y = 270. For
   * example, CELL_3_5 lands at (270, 210).
   */
  private void initComponents() {//GEN-BEGIN:initComponents
    yearField = new JTextField();
    titleLabel = new JLabel();
    yearLabel = new JLabel();
    okButton = new JButton();
    bottomSeparator = new JSeparator();
    topSeparator = new JSeparator();
    secondColumnWomenLabel = new JLabel();
    cell11Field = new JTextField();
    age35to39Label = new JLabel();
    cell12Field = new JTextField();
    ageHeaderLabel = new JLabel();
    thirdColumnMenLabel = new JLabel();
    cell21Field = new JTextField();
    cell22Field = new JTextField();
    cell13Field = new JTextField();
    age55to59Label = new JLabel();
    cell14Field = new JTextField();
    age40to54Label = new JLabel();
    cell23Field = new JTextField();
    cell24Field = new JTextField();
    cell15Field = new JTextField();
    age65to74Label = new JLabel();
    cell16Field = new JTextField();
    age60to64Label = new JLabel();
    cell25Field = new JTextField();
    cell26Field = new JTextField();
    cell17Field = new JTextField();
    totalLabel = new JLabel();
    cell18Field = new JTextField();
    pmoPlanLabel = new JLabel();
    cell27Field = new JTextField();
    cell28Field = new JTextField();
    cell31Field = new JTextField();
    cell32Field = new JTextField();
    cell33Field = new JTextField();
    cell34Field = new JTextField();
    cell35Field = new JTextField();
    cell36Field = new JTextField();
    cell37Field = new JTextField();
    cell38Field = new JTextField();
    cell41Field = new JTextField();
    commonPlanLabel = new JLabel();
    cell42Field = new JTextField();
    cell43Field = new JTextField();
    cell44Field = new JTextField();
    cell45Field = new JTextField();
    cell46Field = new JTextField();
    cell47Field = new JTextField();
    cell48Field = new JTextField();
    fourthColumnWomenLabel = new JLabel();
    firstColumnMenLabel = new JLabel();
    populationLabel = new JLabel();
    age18to34Label = new JLabel();
    planDispField = new JTextField();
    planProfField = new JTextField();
    age75PlusLabel = new JLabel();
    dogvnPlanLabel = new JLabel();

    // Closing the window only disposes the dialog, so saved stays false and nothing is stored.
    setDefaultCloseOperation(JDialog.DISPOSE_ON_CLOSE);
    // pack at the end uses this preferred size, and setLocationRelativeTo centres on it.
    setPreferredSize(new java.awt.Dimension(460, 460));
    getContentPane().setLayout(new AbsoluteLayout());

    // A style of 1 is Font.BOLD and 0 is Font.PLAIN. The year field and the total row use bold.
    yearField.setFont(new Font("Tahoma", 1, 12));
    yearField.setMinimumSize(new java.awt.Dimension(150, 21));
    // This name is what the validator reads through getTextFromComponent and where its error is
    // registered.
    yearField.setName("YEAR_DATE");
    yearField.setPreferredSize(new java.awt.Dimension(150, 21));
    getContentPane().add(yearField, new AbsoluteConstraints(60, 50, 110, -1));

    titleLabel.setFont(new Font("Tahoma", 0, 14));
    titleLabel.setText("Редактирование данных");
    getContentPane().add(titleLabel, new AbsoluteConstraints(10, 10, 160, 20));

    yearLabel.setFont(new Font("Tahoma", 0, 12));
    yearLabel.setText("Год");
    getContentPane().add(yearLabel, new AbsoluteConstraints(10, 50, 60, 20));

    okButton.setFont(new Font("Tahoma", 0, 12));
    okButton.setText("ОК");
    // Routes the click to onOkClicked, which decides between showing errors and saving.
    okButton.addActionListener(new ActionListener() {
      @Override
      public void actionPerformed(ActionEvent evt) {
        onOkClicked(evt);
      }
    });
    getContentPane().add(okButton, new AbsoluteConstraints(230, 390, 200, -1));
    getContentPane().add(bottomSeparator, new AbsoluteConstraints(10, 380, 420, 10));
    getContentPane().add(topSeparator, new AbsoluteConstraints(10, 40, 420, 10));

    secondColumnWomenLabel.setFont(new Font("Tahoma", 0, 12));
    secondColumnWomenLabel.setHorizontalAlignment(SwingConstants.CENTER);
    secondColumnWomenLabel.setText("Женщины");
    secondColumnWomenLabel.setBorder(BorderFactory.createLineBorder(new java.awt.Color(153, 153, 153)));
    getContentPane().add(secondColumnWomenLabel, new AbsoluteConstraints(190, 110, 81, 21));

    cell11Field.setFont(new Font("Tahoma", 0, 12));
    cell11Field.setHorizontalAlignment(SwingConstants.CENTER);
    cell11Field.setBorder(BorderFactory.createLineBorder(new java.awt.Color(153, 153, 153)));
    cell11Field.setMinimumSize(new java.awt.Dimension(150, 21));
    // The name is both the componentsManager lookup key and the stored YearPlanData key. Renaming
    // a cell would break loading and summing for it and would create a new entry on save.
    cell11Field.setName("CELL_1_1");
    cell11Field.setPreferredSize(new java.awt.Dimension(150, 21));
    getContentPane().add(cell11Field, new AbsoluteConstraints(110, 130, 81, 21));

    age35to39Label.setFont(new Font("Tahoma", 0, 12));
    age35to39Label.setText(" 35 - 39 лет");
    age35to39Label.setBorder(BorderFactory.createLineBorder(new java.awt.Color(153, 153, 153)));
    getContentPane().add(age35to39Label, new AbsoluteConstraints(10, 150, 101, 21));

    cell12Field.setFont(new Font("Tahoma", 0, 12));
    cell12Field.setHorizontalAlignment(SwingConstants.CENTER);
    cell12Field.setBorder(BorderFactory.createLineBorder(new java.awt.Color(153, 153, 153)));
    cell12Field.setMinimumSize(new java.awt.Dimension(150, 21));
    cell12Field.setName("CELL_1_2");
    cell12Field.setPreferredSize(new java.awt.Dimension(150, 21));
    getContentPane().add(cell12Field, new AbsoluteConstraints(110, 150, 81, 21));

    ageHeaderLabel.setFont(new Font("Tahoma", 0, 12));
    ageHeaderLabel.setBorder(BorderFactory.createLineBorder(new java.awt.Color(153, 153, 153)));
    getContentPane().add(ageHeaderLabel, new AbsoluteConstraints(10, 90, 101, 41));

    thirdColumnMenLabel.setFont(new Font("Tahoma", 0, 12));
    thirdColumnMenLabel.setHorizontalAlignment(SwingConstants.CENTER);
    thirdColumnMenLabel.setText("Мужчины");
    thirdColumnMenLabel.setBorder(BorderFactory.createLineBorder(new java.awt.Color(153, 153, 153)));
    getContentPane().add(thirdColumnMenLabel, new AbsoluteConstraints(270, 110, 81, 21));

    cell21Field.setFont(new Font("Tahoma", 0, 12));
    cell21Field.setHorizontalAlignment(SwingConstants.CENTER);
    cell21Field.setBorder(BorderFactory.createLineBorder(new java.awt.Color(153, 153, 153)));
    cell21Field.setMinimumSize(new java.awt.Dimension(150, 21));
    cell21Field.setName("CELL_2_1");
    cell21Field.setPreferredSize(new java.awt.Dimension(150, 21));
    getContentPane().add(cell21Field, new AbsoluteConstraints(190, 130, 81, 21));

    cell22Field.setFont(new Font("Tahoma", 0, 12));
    cell22Field.setHorizontalAlignment(SwingConstants.CENTER);
    cell22Field.setBorder(BorderFactory.createLineBorder(new java.awt.Color(153, 153, 153)));
    cell22Field.setMinimumSize(new java.awt.Dimension(150, 21));
    cell22Field.setName("CELL_2_2");
    cell22Field.setPreferredSize(new java.awt.Dimension(150, 21));
    getContentPane().add(cell22Field, new AbsoluteConstraints(190, 150, 81, 21));

    cell13Field.setFont(new Font("Tahoma", 0, 12));
    cell13Field.setHorizontalAlignment(SwingConstants.CENTER);
    cell13Field.setBorder(BorderFactory.createLineBorder(new java.awt.Color(153, 153, 153)));
    cell13Field.setMinimumSize(new java.awt.Dimension(150, 21));
    cell13Field.setName("CELL_1_3");
    cell13Field.setPreferredSize(new java.awt.Dimension(150, 21));
    getContentPane().add(cell13Field, new AbsoluteConstraints(110, 170, 81, 21));

    age55to59Label.setFont(new Font("Tahoma", 0, 12));
    age55to59Label.setText(" 55 - 59 лет");
    age55to59Label.setBorder(BorderFactory.createLineBorder(new java.awt.Color(153, 153, 153)));
    getContentPane().add(age55to59Label, new AbsoluteConstraints(10, 190, 101, 21));

    cell14Field.setFont(new Font("Tahoma", 0, 12));
    cell14Field.setHorizontalAlignment(SwingConstants.CENTER);
    cell14Field.setBorder(BorderFactory.createLineBorder(new java.awt.Color(153, 153, 153)));
    cell14Field.setMinimumSize(new java.awt.Dimension(150, 21));
    cell14Field.setName("CELL_1_4");
    cell14Field.setPreferredSize(new java.awt.Dimension(150, 21));
    getContentPane().add(cell14Field, new AbsoluteConstraints(110, 190, 81, 21));

    age40to54Label.setFont(new Font("Tahoma", 0, 12));
    age40to54Label.setText(" 40 - 54 лет");
    age40to54Label.setBorder(BorderFactory.createLineBorder(new java.awt.Color(153, 153, 153)));
    getContentPane().add(age40to54Label, new AbsoluteConstraints(10, 170, 101, 21));

    cell23Field.setFont(new Font("Tahoma", 0, 12));
    cell23Field.setHorizontalAlignment(SwingConstants.CENTER);
    cell23Field.setBorder(BorderFactory.createLineBorder(new java.awt.Color(153, 153, 153)));
    cell23Field.setMinimumSize(new java.awt.Dimension(150, 21));
    cell23Field.setName("CELL_2_3");
    cell23Field.setPreferredSize(new java.awt.Dimension(150, 21));
    getContentPane().add(cell23Field, new AbsoluteConstraints(190, 170, 81, 21));

    cell24Field.setFont(new Font("Tahoma", 0, 12));
    cell24Field.setHorizontalAlignment(SwingConstants.CENTER);
    cell24Field.setBorder(BorderFactory.createLineBorder(new java.awt.Color(153, 153, 153)));
    cell24Field.setMinimumSize(new java.awt.Dimension(150, 21));
    cell24Field.setName("CELL_2_4");
    cell24Field.setPreferredSize(new java.awt.Dimension(150, 21));
    getContentPane().add(cell24Field, new AbsoluteConstraints(190, 190, 81, 21));

    cell15Field.setFont(new Font("Tahoma", 0, 12));
    cell15Field.setHorizontalAlignment(SwingConstants.CENTER);
    cell15Field.setBorder(BorderFactory.createLineBorder(new java.awt.Color(153, 153, 153)));
    cell15Field.setMinimumSize(new java.awt.Dimension(150, 21));
    cell15Field.setName("CELL_1_5");
    cell15Field.setPreferredSize(new java.awt.Dimension(150, 21));
    getContentPane().add(cell15Field, new AbsoluteConstraints(110, 210, 81, 21));

    age65to74Label.setFont(new Font("Tahoma", 0, 12));
    age65to74Label.setText(" 65 - 74 лет");
    age65to74Label.setBorder(BorderFactory.createLineBorder(new java.awt.Color(153, 153, 153)));
    getContentPane().add(age65to74Label, new AbsoluteConstraints(10, 230, 101, 21));

    cell16Field.setFont(new Font("Tahoma", 0, 12));
    cell16Field.setHorizontalAlignment(SwingConstants.CENTER);
    cell16Field.setBorder(BorderFactory.createLineBorder(new java.awt.Color(153, 153, 153)));
    cell16Field.setMinimumSize(new java.awt.Dimension(150, 21));
    cell16Field.setName("CELL_1_6");
    cell16Field.setPreferredSize(new java.awt.Dimension(150, 21));
    getContentPane().add(cell16Field, new AbsoluteConstraints(110, 230, 81, 21));

    age60to64Label.setFont(new Font("Tahoma", 0, 12));
    age60to64Label.setText(" 60 - 64 лет");
    age60to64Label.setBorder(BorderFactory.createLineBorder(new java.awt.Color(153, 153, 153)));
    getContentPane().add(age60to64Label, new AbsoluteConstraints(10, 210, 101, 21));

    cell25Field.setFont(new Font("Tahoma", 0, 12));
    cell25Field.setHorizontalAlignment(SwingConstants.CENTER);
    cell25Field.setBorder(BorderFactory.createLineBorder(new java.awt.Color(153, 153, 153)));
    cell25Field.setMinimumSize(new java.awt.Dimension(150, 21));
    cell25Field.setName("CELL_2_5");
    cell25Field.setPreferredSize(new java.awt.Dimension(150, 21));
    getContentPane().add(cell25Field, new AbsoluteConstraints(190, 210, 81, 21));

    cell26Field.setFont(new Font("Tahoma", 0, 12));
    cell26Field.setHorizontalAlignment(SwingConstants.CENTER);
    cell26Field.setBorder(BorderFactory.createLineBorder(new java.awt.Color(153, 153, 153)));
    cell26Field.setMinimumSize(new java.awt.Dimension(150, 21));
    cell26Field.setName("CELL_2_6");
    cell26Field.setPreferredSize(new java.awt.Dimension(150, 21));
    getContentPane().add(cell26Field, new AbsoluteConstraints(190, 230, 81, 21));

    cell17Field.setFont(new Font("Tahoma", 0, 12));
    cell17Field.setHorizontalAlignment(SwingConstants.CENTER);
    cell17Field.setBorder(BorderFactory.createLineBorder(new java.awt.Color(153, 153, 153)));
    cell17Field.setMinimumSize(new java.awt.Dimension(150, 21));
    cell17Field.setName("CELL_1_7");
    cell17Field.setPreferredSize(new java.awt.Dimension(150, 21));
    getContentPane().add(cell17Field, new AbsoluteConstraints(110, 250, 81, 21));

    totalLabel.setFont(new Font("Tahoma", 1, 12));
    totalLabel.setText(" Всего");
    totalLabel.setBorder(BorderFactory.createLineBorder(new java.awt.Color(153, 153, 153)));
    getContentPane().add(totalLabel, new AbsoluteConstraints(10, 270, 101, 21));

    // Non-editable because recalculateTotals owns this value. The explicit white background keeps
    // it looking like the editable cells.
    cell18Field.setEditable(false);
    cell18Field.setBackground(new java.awt.Color(255, 255, 255));
    cell18Field.setFont(new Font("Tahoma", 1, 12));
    cell18Field.setHorizontalAlignment(SwingConstants.CENTER);
    cell18Field.setBorder(BorderFactory.createLineBorder(new java.awt.Color(153, 153, 153)));
    cell18Field.setMinimumSize(new java.awt.Dimension(150, 21));
    // The total for column 1. The constructor's loop skips it, so it gets no recalculation
    // listeners.
    cell18Field.setName("CELL_1_8");
    cell18Field.setPreferredSize(new java.awt.Dimension(150, 21));
    getContentPane().add(cell18Field, new AbsoluteConstraints(110, 270, 81, 21));

    pmoPlanLabel.setFont(new Font("Tahoma", 0, 12));
    pmoPlanLabel.setText(" План по ПМО");
    pmoPlanLabel.setBorder(BorderFactory.createLineBorder(new java.awt.Color(153, 153, 153)));
    getContentPane().add(pmoPlanLabel, new AbsoluteConstraints(10, 340, 110, 21));

    cell27Field.setFont(new Font("Tahoma", 0, 12));
    cell27Field.setHorizontalAlignment(SwingConstants.CENTER);
    cell27Field.setBorder(BorderFactory.createLineBorder(new java.awt.Color(153, 153, 153)));
    cell27Field.setMinimumSize(new java.awt.Dimension(150, 21));
    cell27Field.setName("CELL_2_7");
    cell27Field.setPreferredSize(new java.awt.Dimension(150, 21));
    getContentPane().add(cell27Field, new AbsoluteConstraints(190, 250, 81, 21));

    // Column 2 total, with the same read-only treatment as cell18Field.
    cell28Field.setEditable(false);
    cell28Field.setBackground(new java.awt.Color(255, 255, 255));
    cell28Field.setFont(new Font("Tahoma", 1, 12));
    cell28Field.setHorizontalAlignment(SwingConstants.CENTER);
    cell28Field.setBorder(BorderFactory.createLineBorder(new java.awt.Color(153, 153, 153)));
    cell28Field.setMinimumSize(new java.awt.Dimension(150, 21));
    cell28Field.setName("CELL_2_8");
    cell28Field.setPreferredSize(new java.awt.Dimension(150, 21));
    getContentPane().add(cell28Field, new AbsoluteConstraints(190, 270, 81, 21));

    cell31Field.setFont(new Font("Tahoma", 0, 12));
    cell31Field.setHorizontalAlignment(SwingConstants.CENTER);
    cell31Field.setBorder(BorderFactory.createLineBorder(new java.awt.Color(153, 153, 153)));
    cell31Field.setMinimumSize(new java.awt.Dimension(150, 21));
    cell31Field.setName("CELL_3_1");
    cell31Field.setPreferredSize(new java.awt.Dimension(150, 21));
    getContentPane().add(cell31Field, new AbsoluteConstraints(270, 130, 81, 21));

    cell32Field.setFont(new Font("Tahoma", 0, 12));
    cell32Field.setHorizontalAlignment(SwingConstants.CENTER);
    cell32Field.setBorder(BorderFactory.createLineBorder(new java.awt.Color(153, 153, 153)));
    cell32Field.setMinimumSize(new java.awt.Dimension(150, 21));
    cell32Field.setName("CELL_3_2");
    cell32Field.setPreferredSize(new java.awt.Dimension(150, 21));
    getContentPane().add(cell32Field, new AbsoluteConstraints(270, 150, 81, 21));

    cell33Field.setFont(new Font("Tahoma", 0, 12));
    cell33Field.setHorizontalAlignment(SwingConstants.CENTER);
    cell33Field.setBorder(BorderFactory.createLineBorder(new java.awt.Color(153, 153, 153)));
    cell33Field.setMinimumSize(new java.awt.Dimension(150, 21));
    cell33Field.setName("CELL_3_3");
    cell33Field.setPreferredSize(new java.awt.Dimension(150, 21));
    getContentPane().add(cell33Field, new AbsoluteConstraints(270, 170, 81, 21));

    cell34Field.setFont(new Font("Tahoma", 0, 12));
    cell34Field.setHorizontalAlignment(SwingConstants.CENTER);
    cell34Field.setBorder(BorderFactory.createLineBorder(new java.awt.Color(153, 153, 153)));
    cell34Field.setMinimumSize(new java.awt.Dimension(150, 21));
    cell34Field.setName("CELL_3_4");
    cell34Field.setPreferredSize(new java.awt.Dimension(150, 21));
    getContentPane().add(cell34Field, new AbsoluteConstraints(270, 190, 81, 21));

    cell35Field.setFont(new Font("Tahoma", 0, 12));
    cell35Field.setHorizontalAlignment(SwingConstants.CENTER);
    cell35Field.setBorder(BorderFactory.createLineBorder(new java.awt.Color(153, 153, 153)));
    cell35Field.setMinimumSize(new java.awt.Dimension(150, 21));
    cell35Field.setName("CELL_3_5");
    cell35Field.setPreferredSize(new java.awt.Dimension(150, 21));
    getContentPane().add(cell35Field, new AbsoluteConstraints(270, 210, 81, 21));

    cell36Field.setFont(new Font("Tahoma", 0, 12));
    cell36Field.setHorizontalAlignment(SwingConstants.CENTER);
    cell36Field.setBorder(BorderFactory.createLineBorder(new java.awt.Color(153, 153, 153)));
    cell36Field.setMinimumSize(new java.awt.Dimension(150, 21));
    cell36Field.setName("CELL_3_6");
    cell36Field.setPreferredSize(new java.awt.Dimension(150, 21));
    getContentPane().add(cell36Field, new AbsoluteConstraints(270, 230, 81, 21));

    cell37Field.setFont(new Font("Tahoma", 0, 12));
    cell37Field.setHorizontalAlignment(SwingConstants.CENTER);
    cell37Field.setBorder(BorderFactory.createLineBorder(new java.awt.Color(153, 153, 153)));
    cell37Field.setMinimumSize(new java.awt.Dimension(150, 21));
    cell37Field.setName("CELL_3_7");
    cell37Field.setPreferredSize(new java.awt.Dimension(150, 21));
    getContentPane().add(cell37Field, new AbsoluteConstraints(270, 250, 81, 21));

    // Column 3 total, filled by recalculateTotals like the others.
    cell38Field.setEditable(false);
    cell38Field.setBackground(new java.awt.Color(255, 255, 255));
    cell38Field.setFont(new Font("Tahoma", 1, 12));
    cell38Field.setHorizontalAlignment(SwingConstants.CENTER);
    cell38Field.setBorder(BorderFactory.createLineBorder(new java.awt.Color(153, 153, 153)));
    cell38Field.setMinimumSize(new java.awt.Dimension(150, 21));
    cell38Field.setName("CELL_3_8");
    cell38Field.setPreferredSize(new java.awt.Dimension(150, 21));
    getContentPane().add(cell38Field, new AbsoluteConstraints(270, 270, 81, 21));

    fourthColumnWomenLabel.setFont(new Font("Tahoma", 0, 12));
    fourthColumnWomenLabel.setHorizontalAlignment(SwingConstants.CENTER);
    fourthColumnWomenLabel.setText("Женщины");
    fourthColumnWomenLabel.setBorder(BorderFactory.createLineBorder(new java.awt.Color(153, 153, 153)));
    getContentPane().add(fourthColumnWomenLabel, new AbsoluteConstraints(350, 110, 81, 21));

    cell41Field.setFont(new Font("Tahoma", 0, 12));
    cell41Field.setHorizontalAlignment(SwingConstants.CENTER);
    cell41Field.setBorder(BorderFactory.createLineBorder(new java.awt.Color(153, 153, 153)));
    cell41Field.setMinimumSize(new java.awt.Dimension(150, 21));
    cell41Field.setName("CELL_4_1");
    cell41Field.setPreferredSize(new java.awt.Dimension(150, 21));
    getContentPane().add(cell41Field, new AbsoluteConstraints(350, 130, 81, 21));

    cell42Field.setFont(new Font("Tahoma", 0, 12));
    cell42Field.setHorizontalAlignment(SwingConstants.CENTER);
    cell42Field.setBorder(BorderFactory.createLineBorder(new java.awt.Color(153, 153, 153)));
    cell42Field.setMinimumSize(new java.awt.Dimension(150, 21));
    cell42Field.setName("CELL_4_2");
    cell42Field.setPreferredSize(new java.awt.Dimension(150, 21));
    getContentPane().add(cell42Field, new AbsoluteConstraints(350, 150, 81, 21));

    cell43Field.setFont(new Font("Tahoma", 0, 12));
    cell43Field.setHorizontalAlignment(SwingConstants.CENTER);
    cell43Field.setBorder(BorderFactory.createLineBorder(new java.awt.Color(153, 153, 153)));
    cell43Field.setMinimumSize(new java.awt.Dimension(150, 21));
    cell43Field.setName("CELL_4_3");
    cell43Field.setPreferredSize(new java.awt.Dimension(150, 21));
    getContentPane().add(cell43Field, new AbsoluteConstraints(350, 170, 81, 21));

    cell44Field.setFont(new Font("Tahoma", 0, 12));
    cell44Field.setHorizontalAlignment(SwingConstants.CENTER);
    cell44Field.setBorder(BorderFactory.createLineBorder(new java.awt.Color(153, 153, 153)));
    cell44Field.setMinimumSize(new java.awt.Dimension(150, 21));
    cell44Field.setName("CELL_4_4");
    cell44Field.setPreferredSize(new java.awt.Dimension(150, 21));
    getContentPane().add(cell44Field, new AbsoluteConstraints(350, 190, 81, 21));

    cell45Field.setFont(new Font("Tahoma", 0, 12));
    cell45Field.setHorizontalAlignment(SwingConstants.CENTER);
    cell45Field.setBorder(BorderFactory.createLineBorder(new java.awt.Color(153, 153, 153)));
    cell45Field.setMinimumSize(new java.awt.Dimension(150, 21));
    cell45Field.setName("CELL_4_5");
    cell45Field.setPreferredSize(new java.awt.Dimension(150, 21));
    getContentPane().add(cell45Field, new AbsoluteConstraints(350, 210, 81, 21));

    cell46Field.setFont(new Font("Tahoma", 0, 12));
    cell46Field.setHorizontalAlignment(SwingConstants.CENTER);
    cell46Field.setBorder(BorderFactory.createLineBorder(new java.awt.Color(153, 153, 153)));
    cell46Field.setMinimumSize(new java.awt.Dimension(150, 21));
    cell46Field.setName("CELL_4_6");
    cell46Field.setPreferredSize(new java.awt.Dimension(150, 21));
    getContentPane().add(cell46Field, new AbsoluteConstraints(350, 230, 81, 21));

    cell47Field.setFont(new Font("Tahoma", 0, 12));
    cell47Field.setHorizontalAlignment(SwingConstants.CENTER);
    cell47Field.setBorder(BorderFactory.createLineBorder(new java.awt.Color(153, 153, 153)));
    cell47Field.setMinimumSize(new java.awt.Dimension(150, 21));
    cell47Field.setName("CELL_4_7");
    cell47Field.setPreferredSize(new java.awt.Dimension(150, 21));
    getContentPane().add(cell47Field, new AbsoluteConstraints(350, 250, 81, 21));

    // Column 4 total, which completes the read-only row at y = 270.
    cell48Field.setEditable(false);
    cell48Field.setBackground(new java.awt.Color(255, 255, 255));
    cell48Field.setFont(new Font("Tahoma", 1, 12));
    cell48Field.setHorizontalAlignment(SwingConstants.CENTER);
    cell48Field.setBorder(BorderFactory.createLineBorder(new java.awt.Color(153, 153, 153)));
    cell48Field.setMinimumSize(new java.awt.Dimension(150, 21));
    cell48Field.setName("CELL_4_8");
    cell48Field.setPreferredSize(new java.awt.Dimension(150, 21));
    getContentPane().add(cell48Field, new AbsoluteConstraints(350, 270, 81, 21));

    commonPlanLabel.setFont(new Font("Tahoma", 0, 12));
    commonPlanLabel.setHorizontalAlignment(SwingConstants.CENTER);
    commonPlanLabel.setText("Общий план ПМО и ДОГВН");
    commonPlanLabel.setBorder(BorderFactory.createLineBorder(new java.awt.Color(153, 153, 153)));
    // Spans columns 3 and 4, as populationLabel spans columns 1 and 2. The two headers split the
    // grid into two groups of paired columns.
    getContentPane().add(commonPlanLabel, new AbsoluteConstraints(270, 90, 161, 21));

    firstColumnMenLabel.setFont(new Font("Tahoma", 0, 12));
    firstColumnMenLabel.setHorizontalAlignment(SwingConstants.CENTER);
    firstColumnMenLabel.setText("Мужчины");
    firstColumnMenLabel.setBorder(BorderFactory.createLineBorder(new java.awt.Color(153, 153, 153)));
    getContentPane().add(firstColumnMenLabel, new AbsoluteConstraints(110, 110, 81, 21));

    populationLabel.setFont(new Font("Tahoma", 0, 12));
    populationLabel.setHorizontalAlignment(SwingConstants.CENTER);
    populationLabel.setText("Численность населения");
    populationLabel.setBorder(BorderFactory.createLineBorder(new java.awt.Color(153, 153, 153)));
    getContentPane().add(populationLabel, new AbsoluteConstraints(110, 90, 161, 21));

    age18to34Label.setFont(new Font("Tahoma", 0, 12));
    age18to34Label.setText(" 18 - 34 лет");
    age18to34Label.setBorder(BorderFactory.createLineBorder(new java.awt.Color(153, 153, 153)));
    getContentPane().add(age18to34Label, new AbsoluteConstraints(10, 130, 101, 21));

    planDispField.setFont(new Font("Tahoma", 0, 12));
    planDispField.setHorizontalAlignment(SwingConstants.CENTER);
    planDispField.setBorder(BorderFactory.createLineBorder(new java.awt.Color(153, 153, 153)));
    planDispField.setMinimumSize(new java.awt.Dimension(150, 21));
    // Sits on the row of dogvnPlanLabel (y = 310). Its name is the stored key, and it gets a
    // digits filter but no recalculation.
    planDispField.setName("PLAN_DISP");
    planDispField.setPreferredSize(new java.awt.Dimension(150, 21));
    getContentPane().add(planDispField, new AbsoluteConstraints(130, 310, 81, 21));

    planProfField.setFont(new Font("Tahoma", 0, 12));
    planProfField.setHorizontalAlignment(SwingConstants.CENTER);
    planProfField.setBorder(BorderFactory.createLineBorder(new java.awt.Color(153, 153, 153)));
    planProfField.setMinimumSize(new java.awt.Dimension(150, 21));
    // Lines up with pmoPlanLabel at y = 340. Like planDispField, it has a filter but no
    // recalculation listeners, and savePlan stores it under its name.
    planProfField.setName("PLAN_PROF");
    planProfField.setPreferredSize(new java.awt.Dimension(150, 21));
    getContentPane().add(planProfField, new AbsoluteConstraints(130, 340, 81, 21));

    age75PlusLabel.setFont(new Font("Tahoma", 0, 12));
    age75PlusLabel.setText(" 75 и старше");
    age75PlusLabel.setBorder(BorderFactory.createLineBorder(new java.awt.Color(153, 153, 153)));
    getContentPane().add(age75PlusLabel, new AbsoluteConstraints(10, 250, 101, 21));

    dogvnPlanLabel.setFont(new Font("Tahoma", 0, 12));
    dogvnPlanLabel.setText(" План по ДОГВН");
    dogvnPlanLabel.setBorder(BorderFactory.createLineBorder(new java.awt.Color(153, 153, 153)));
    getContentPane().add(dogvnPlanLabel, new AbsoluteConstraints(10, 310, 110, 21));

    // Sizes the dialog from the preferred size before the constructor centres it.
    pack();
  }//GEN-END:initComponents

  /**
   * On a validation error it shows the message and keeps the dialog open for correction. Otherwise
   * it saves, marks the dialog saved and closes it. If savePlan throws, the flag is never set and
   * the dialog stays open.
   */
  private void onOkClicked(ActionEvent evt) {
    String checkRes = validateInput();
    if (checkRes != null) {
      SUtil.Msgbox(this, "Ошибка при внесении данных: " + checkRes);
    } else {
      savePlan();
      saved = true;
      dispose();
    }
  }


  /**
   * Field names follow cellCRField, with C the column and R the row; for example, cell38Field
   * holds CELL_3_8. Grid cells are mostly reached by name through componentsManager. yearField,
   * planDispField and planProfField are also used directly.
   */
  private JButton okButton;
  private JLabel secondColumnWomenLabel;
  private JLabel age35to39Label;
  private JLabel ageHeaderLabel;
  private JLabel thirdColumnMenLabel;
  private JLabel age55to59Label;
  private JLabel age40to54Label;
  private JLabel age65to74Label;
  private JLabel age60to64Label;
  private JLabel totalLabel;
  private JLabel pmoPlanLabel;
  private JLabel commonPlanLabel;
  private JLabel fourthColumnWomenLabel;
  private JLabel firstColumnMenLabel;
  private JLabel populationLabel;
  private JLabel age18to34Label;
  private JLabel age75PlusLabel;
  private JLabel dogvnPlanLabel;
  private JLabel titleLabel;
  private JLabel yearLabel;
  private JSeparator bottomSeparator;
  private JSeparator topSeparator;
  private javax.swing.JTextField cell11Field;
  private javax.swing.JTextField cell12Field;
  private javax.swing.JTextField cell13Field;
  private javax.swing.JTextField cell14Field;
  private javax.swing.JTextField cell15Field;
  private javax.swing.JTextField cell16Field;
  private javax.swing.JTextField cell17Field;
  private javax.swing.JTextField cell18Field;
  private javax.swing.JTextField cell21Field;
  private javax.swing.JTextField cell43Field;
  private javax.swing.JTextField cell45Field;
  private javax.swing.JTextField cell47Field;
  private javax.swing.JTextField cell31Field;
  private javax.swing.JTextField cell23Field;
  private javax.swing.JTextField cell33Field;
  private javax.swing.JTextField cell25Field;
  private javax.swing.JTextField cell35Field;
  private javax.swing.JTextField cell27Field;
  private javax.swing.JTextField cell37Field;
  private javax.swing.JTextField cell41Field;
  private javax.swing.JTextField planDispField;
  private javax.swing.JTextField planProfField;
  private javax.swing.JTextField cell22Field;
  private javax.swing.JTextField cell44Field;
  private javax.swing.JTextField cell46Field;
  private javax.swing.JTextField cell48Field;
  private javax.swing.JTextField cell32Field;
  private javax.swing.JTextField cell24Field;
  private javax.swing.JTextField cell34Field;
  private javax.swing.JTextField cell26Field;
  private javax.swing.JTextField cell36Field;
  private javax.swing.JTextField cell28Field;
  private javax.swing.JTextField cell38Field;
  private javax.swing.JTextField cell42Field;
  private javax.swing.JTextField yearField;
}
